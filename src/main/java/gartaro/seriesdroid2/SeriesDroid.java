/*
 * Runs the home screen: a gallery of the user's stored series, a details panel for the chosen one,
 * a scrolling news line, and background work that checks for updates, refreshes show data and
 * downloads banner images. onCreate settles the storage choice first and only then calls
 * do_main_tasks, which starts four workers on this same Runnable and fills the gallery. Workers do
 * not touch views; they set shared fields such as news_msg, news_path, thread_msg and comm and
 * post to one of three Handlers, which update the screen on the main thread and may start more
 * workers. start_news must hold the wanted job before a thread is started, and thread_cnt counts
 * work in progress for the busy indicator.
 */
package gartaro.seriesdroid2;

import IxriNex.Db_tasks;
import IxriNex.Gallery_Main;
import IxriNex.ImageFunctions;
import IxriNex.Misc;
import IxriNex.storage;
import IxriNex.xml_decoders;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;

public class SeriesDroid extends Activity implements Runnable {
	/**
	 * Parallel arrays indexed by gallery position: serlist holds series ids and sernames their
	 * display names. Both are handed to Gallery_Main, and display_galary reads a null serlist[0]
	 * as an empty list.
	 */
	private String[] serlist = new String[200];
	private String[] sernames = new String[200];
	/**
	 * Id of the series in the details panel, set by display_show_info; the panel's click opens its
	 * episode guide only once this is non-null.
	 */
	private String selected_serid=null;
	/**
	 * Series the next update_show call works on; the context menu, onActivityResult and the -1
	 * worker all write it, and update_show copies it once at its start.
	 */
	private String serid=null;
	/**
	 * Result string a worker leaves for handler, which picks its toast and follow-up from it; it
	 * is read when the message is handled, not when it was sent.
	 */
	private String comm;
	/**
	 * Count of work in progress, raised and lowered by the image worker around each fetch and by
	 * update workers until handler runs. While it is above zero the busy worker shows the progress
	 * bar and the image worker waits a round.
	 */
	private int thread_cnt=0;
	/**
	 * Pause in milliseconds between image worker rounds, so 15000 means one pass every 15 seconds.
	 */
	private int sleep_time=15000;
	/**
	 * Job selector read by run(): 1 to 4 for the startup workers, -2 for a forced update check, -1
	 * for updating all flagged shows, and 5 or any other value for a single-show update.
	 */
	private  int start_news=1;
	private File appPath;
	private String mirror_path;
	private String news_msg;
	private String news_path;
	private String thread_msg;
	private SlidingDrawer slider;
	private GoogleAnalyticsTracker tracker;
	/**
	 * Lets the automatic update check in job 4 run once; run() clears it after the first attempt.
	 */
	private boolean no_double_check=true;
	// Set when this activity is destroyed; the endless workers end their loops on it.
	private volatile boolean destroyed=false;
	/**
	 * "Y" makes the next check_for_updates run even when the automatic setting is off; the check
	 * resets it to "N" straight away.
	 */
	private String by_pass_check="N";
	/**
	 * Layout mode read from settings; "old" hands over to SeriesDroid_Old and makes onResume close
	 * this activity.
	 */
	private String oldornew;
	/**
	 * Request code for the AddShows screen; onActivityResult starts a show update only for results
	 * carrying it.
	 */
	protected static final int SUB_ACTIVITY_REQUEST_CODE = 1;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main2);
		// Create an ad.
	       MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
	       	AdView mAdView = (AdView)findViewById(R.id.ad);
	        AdRequest adRequest = new AdRequest.Builder().build();
	        mAdView.loadAd(adRequest);
		// A recreated activity keeps its once-only flag for the update check; if the bundle lacks
		// the key, getBoolean gives false and no automatic check runs.
		if (savedInstanceState != null) {
			// Restore value of members from saved state
			no_double_check = savedInstanceState.getBoolean("no_double_check");

		} 
		appPath = storage.get_storage_path(this);
		mirror_path=getString(R.string.base_path);
		tracker = GoogleAnalyticsTracker.getInstance();
	    tracker.start("UA-XXXXXXXX-X", 10, this);
	    tracker.setCustomVar(1, "Medium", "Series Droid");
	    tracker.trackPageView("/SDHomeScreen");
		findViewById(R.id.busy).setVisibility(ProgressBar.INVISIBLE);
		// Final so the drawer listeners can swap its background between the opened and closed
		// images.
		final Button slidebutton = (Button) findViewById(R.id.slideHandleButton);
		slider = (SlidingDrawer) findViewById(R.id.slider);
		slider.setOnDrawerOpenListener(new OnDrawerOpenListener()  {  
			public void onDrawerOpened() { 
				slidebutton.setBackgroundResource(R.drawable.opened);
			}});
		slider.setOnDrawerCloseListener(new OnDrawerCloseListener()  {  
			public void onDrawerClosed() { 
				slidebutton.setBackgroundResource(R.drawable.closed);
			}});

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.showdetails);
		// Tapping the details panel opens the episode guide for the series shown there and does
		// nothing until one is shown.
		rl.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (selected_serid!=null){
					Bundle bundle = new Bundle();
					bundle.putString("serid", selected_serid);
					Intent myIntent = new Intent(SeriesDroid.this,Seasons.class);
					myIntent.putExtras(bundle);
					startActivityForResult(myIntent,0);
				}
			}
		});
        // No usable external storage and no saved choice: internal storage is the only offer, and
        // answering No or cancelling closes the activity.
        if (!(storage.check_external_storage().equalsIgnoreCase("full")) && Db_tasks.from_db_settings_storage(this)==null){
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	builder.setMessage("No SDCard found, would you like to use internal storage to store images?")
        	.setTitle("Storage Choice!")
        	.setIcon(R.drawable.error)
        	.setCancelable(true)
        	.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int id) {
        			Db_tasks.to_db_settings_storage(SeriesDroid.this, "int");
        			do_main_tasks();
        		}
        	})
        	.setNegativeButton("No", new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int id) {
        			finish();
        		}
        	})
        	.setOnCancelListener(new DialogInterface.OnCancelListener() {
        	    public void onCancel(DialogInterface dialog) {
        	        finish();
        	    }
        	});
        	AlertDialog alert = builder.create();
        	alert.show();
        
        }else{
        	// Storage is available but no choice is saved yet, so the user picks internal or SD
        	// card; the choice is saved before do_main_tasks runs, and cancelling closes the
        	// activity.
        	if(Db_tasks.from_db_settings_storage(this)==null){
        		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        		builder.setMessage("Do you want to use phone's Internal storage or SDCard to store images?")
        		.setTitle("Storage Choice!")
        		.setIcon(R.drawable.error)
        		.setCancelable(true)
        		.setPositiveButton("Internal", new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog, int id) {
        				Db_tasks.to_db_settings_storage(SeriesDroid.this, "int");
        				do_main_tasks();
        			}
        		})
        		.setNegativeButton("SDCard", new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog, int id) {
        				Db_tasks.to_db_settings_storage(SeriesDroid.this, "ext");
        				do_main_tasks();
        			}
        		})
        		.setOnCancelListener(new DialogInterface.OnCancelListener() {
        		    public void onCancel(DialogInterface dialog) {
        		        finish();
        		    }
        		});
        		AlertDialog alert = builder.create();
        		alert.show();
        		}else{
        		// A storage choice already exists, so no dialog is shown; a missing layout setting
        		// counts as "new".
        		oldornew=Db_tasks.from_db_settings_oldornew(this);
        		if (oldornew==null){
        			oldornew="new";
        		}
        		if(oldornew.equalsIgnoreCase("old")){
        			// Hands over to the older home screen; onResume then finishes this activity,
        			// and no workers are started here.
        			Intent myIntent = new Intent(this,SeriesDroid_Old.class);
        			startActivityForResult(myIntent,0);
        		}else{
        			do_main_tasks();
        		}
        	}
        }

	}
	/**
	 * Starts the background workers and fills the gallery, or, when no storage path is available,
	 * shows a dialog whose every exit closes the activity. It runs right after a storage choice is
	 * made, or at once on later starts.
	 */
	public void do_main_tasks() {
		appPath = storage.get_storage_path(this);
		if (appPath ==null){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("This Application requires mass storage.")
			.setTitle("No mass Storage!")
			.setIcon(R.drawable.error)
			.setCancelable(true)
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					finish();
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
			    public void onCancel(DialogInterface dialog) {
			        finish();
			    }
			});
			AlertDialog alert = builder.create();
			alert.show();
		}else{
			// Four workers: news, busy indicator, image download, update check (see run())
			Thread thread =  new Thread(this);
			thread.setDaemon(true);
			thread.start();
			Thread thread4 =  new Thread(this);
			thread4.setDaemon(true);
			thread4.start();
			Thread thread3 =  new Thread(this);
			thread3.setDaemon(true);
			thread3.start();
			Thread thread1 =  new Thread(this);
			thread1.setDaemon(true);
			thread1.start();
			// Fills the gallery on the main thread while the workers start up.
			display_galary(); 
		}
	}
	/**
	 * Raises destroyed so the looping workers stop at their next loop check, then stops the
	 * analytics tracker, ignoring any failure there.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed=true;
		try
	    {
	      tracker.stop();
	    }
	    catch(Exception e)
	    {

	    }
	}
	/**
	 * Rebuilds the gallery from the database, restores the last viewed series and installs the
	 * click and selection listeners. It runs again after every change that can alter the list,
	 * including each handler message and each returning screen.
	 */
	public void display_galary() {
		final Gallery gallery = (Gallery) findViewById(R.id.gallery);
		registerForContextMenu(gallery); 
		gallery.removeAllViewsInLayout();
		// from_db gives the number of stored series; with none, no adapter is set and the gallery
		// stays empty.
		int count = Db_tasks.from_db(this); 
		if (count > 0) {
			gallery.setAdapter(new Gallery_Main(this,appPath,serlist,sernames));  
		}
		if(serlist[0] != null) {
			// The saved last viewed position picks both the series for the details panel and the
			// selected gallery item, so it must stay a valid index into serlist.
			display_show_info(serlist[Db_tasks.from_db_settings_lastviewedseries(this)]);
			gallery.setSelection(Db_tasks.from_db_settings_lastviewedseries(this), true);
		}
		gallery.setOnItemClickListener(new OnItemClickListener() {
			// A tap remembers its position for the next start, fills the details panel and closes
			// the drawer.
			public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
				Db_tasks.to_db_settings_lastviewedseries(SeriesDroid.this,position);
				display_show_info(serlist[position]);
				slider.animateClose();
			}
		});
		gallery.setOnItemSelectedListener(new OnItemSelectedListener(){
			// Resizes the selected item and its neighbours so sizes shrink with distance, scaling
			// every size by xdpi over DisplayMetrics.DENSITY_DEFAULT (160). With an xdpi of 320
			// the factor is 2, so the selected item is 200 by 264, items one away 180 by 244, two
			// away 160 by 224, three away 140 by 204, four after it 120 by 184 and five after it
			// 100 by 164.
			public void onItemSelected(AdapterView<?> parent, View v,int position, long id) {
				final Animation grow = AnimationUtils.loadAnimation(SeriesDroid.this, R.anim.grow);
				DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
				int px = Math.round(100 * (displayMetrics.xdpi/DisplayMetrics.DENSITY_DEFAULT));
				int py = Math.round(132 * (displayMetrics.xdpi/DisplayMetrics.DENSITY_DEFAULT));
				int deltapx = Math.round(10 * (displayMetrics.xdpi/DisplayMetrics.DENSITY_DEFAULT));
				int deltapy = Math.round(10 * (displayMetrics.xdpi/DisplayMetrics.DENSITY_DEFAULT));

				// Neighbours are looked up by a view id equal to their adapter position, and a
				// lookup that finds no such view is skipped.
				View sideView = parent.findViewById(position-1);
				if (sideView!=null){
					sideView.setLayoutParams(new Gallery.LayoutParams(px-deltapx, py-deltapy));}
				sideView = parent.findViewById(position+1);
				if (sideView!=null){
					sideView.setLayoutParams(new Gallery.LayoutParams(px-deltapx, py-deltapy));}
				sideView = parent.findViewById(position-2);
				if (sideView!=null){
					sideView.setLayoutParams(new Gallery.LayoutParams(px-(deltapx*2), py-(deltapy*2)));}
				sideView = parent.findViewById(position+2);
				if (sideView!=null){
					sideView.setLayoutParams(new Gallery.LayoutParams(px-(deltapx*2), py-(deltapy*2)));}
				sideView = parent.findViewById(position-3);
				if (sideView!=null){
					sideView.setLayoutParams(new Gallery.LayoutParams(px-(deltapx*3), py-(deltapy*3)));}
				sideView = parent.findViewById(position+3);
				if (sideView!=null){
					sideView.setLayoutParams(new Gallery.LayoutParams(px-(deltapx*3), py-(deltapy*3)));}
				sideView = parent.findViewById(position+4);
				if (sideView!=null){
					sideView.setLayoutParams(new Gallery.LayoutParams(px-(deltapx*4), py-(deltapy*4)));}
				sideView = parent.findViewById(position+5);
				if (sideView!=null){
					sideView.setLayoutParams(new Gallery.LayoutParams(px-(deltapx*5), py-(deltapy*5)));}
				// The selected item plays the grow animation and then takes the full size.
				v.startAnimation(grow);
				v.setLayoutParams(new Gallery.LayoutParams (px,py));
				TextView showname = (TextView) findViewById(R.id.showname);
				showname.setText(sernames[position]);
				// Selecting the TextView lets a marquee-style line scroll.
				showname.setSelected(true);
			}
			public void onNothingSelected(AdapterView<?> parent) {
				System.out.println("NOTHING SELECTED");
			}
		});
	}	
	/**
	 * Fills the details panel for one series from its stored image and the database, and records
	 * it as the selected series.
	 */
	public void display_show_info(String serid){
		selected_serid=serid;
		ImageView serimg = (ImageView) findViewById(R.id.serimg);
		// The large image is read from the storage folder under the series id followed by
		// _high.jpg, the same name the image worker checks for a show's main image.
		Bitmap bp = ImageFunctions.get_bitmap_from_sd(appPath.toString()+"//"+serid+"_high.jpg",this);
		serimg.setImageBitmap(bp);
		TextView sername = (TextView) findViewById(R.id.sername);
		TextView sgenre = (TextView) findViewById(R.id.sgenre);
		TextView scount = (TextView) findViewById(R.id.scount);
		TextView epcount = (TextView) findViewById(R.id.epcount);
		TextView nextep = (TextView) findViewById(R.id.nextep);
		TextView summary = (TextView) findViewById(R.id.info);
		TextView srating = (TextView) findViewById(R.id.srating);
		// from_db_main_overview_series fills the five slots; slot 0 is shown as the name, 1 as
		// rating, 2 as summary and 3 as genre, and any null slot is shown as empty text.
		String[] basicinfo=new String[5];
		Db_tasks.from_db_main_overview_series(this, basicinfo, serid);
		sername.setText(((basicinfo[0] == null) ? "" : basicinfo[0]));
		srating.setText("Rating: " + ((basicinfo[1] == null) ? "" : basicinfo[1]));
		// Genres are stored separated by "|", so "Drama|Comedy" is shown as "Genre: Drama Comedy".
		sgenre.setText("Genre: " + ((basicinfo[3] == null) ? "" : basicinfo[3]).replace("|", " "));
		summary.setText(((basicinfo[2] == null) ? "" : basicinfo[2]));
		scount.setText(Db_tasks.from_db_seasons_cnt_newhome(this, serid));
		epcount.setText(Db_tasks.from_db_episodes_cnt_newhome(this, serid));
		nextep.setText(Db_tasks.from_db_ep_unwatched_newhome(this, serid));
	}
	/**
	 * Handles the options menu; every branch returns true, including ids it does not handle.
	 * Adding shows and forcing an update need a connection, otherwise a dialog explains why
	 * nothing happens.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.add_shows:
			if (!(Misc.isOnline(this))){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("This feature requires an active data connection.")
				.setTitle("No data connection!")
				.setIcon(R.drawable.error)
				.setCancelable(true)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
				    public void onCancel(DialogInterface dialog) {
				    }
				});
				AlertDialog alert = builder.create();
				alert.show();
			}else{
				Intent i = new Intent(this, AddShows.class);
				// Started with SUB_ACTIVITY_REQUEST_CODE so its result can start an update for the
				// chosen show.
				startActivityForResult(i,SUB_ACTIVITY_REQUEST_CODE);
			}

			break;
		case R.id.refresh:
			display_galary(); 
			break;
		case R.id.settings:
			Intent myIntent = new Intent(this,Settings.class);
			startActivityForResult(myIntent,0);
			break;
		case R.id.update:
			if (!(Misc.isOnline(this))){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("This feature requires an active data connection.")
				.setTitle("No data connection!")
				.setIcon(R.drawable.error)
				.setCancelable(true)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Dismissing the dialog either way redraws the gallery.
						display_galary();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
				    public void onCancel(DialogInterface dialog) {
				    	display_galary();
				    }
				});
				AlertDialog alert = builder.create();
				alert.show();
			}else{
				// Must be set before start() so run() takes the forced update check job; run()
				// then moves start_news on to 5.
				start_news=-2;
				Thread thread =  new Thread(this);
				thread.setDaemon(true);
				thread.start();
			}
			break;
		}
		return true;
	}
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}
	/**
	 * Every returning screen redraws the gallery first so changes made there show up. For the
	 * AddShows screen, a returned "serid" extra starts a worker that fetches that show, provided a
	 * connection exists.
	 */
	protected void onActivityResult(final int requestCode, final int resultCode,final Intent data) {
		display_galary();
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==SUB_ACTIVITY_REQUEST_CODE) {
			if (!(Misc.isOnline(this))){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("This feature requires an active data connection.")
				.setTitle("No data connection!")
				.setIcon(R.drawable.error)
				.setCancelable(true)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
				    public void onCancel(DialogInterface dialog) {
				    }
				});
				AlertDialog alert = builder.create();
				alert.show();
			}else{
				try{
					// A missing result intent or extras bundle throws here and the catch drops it,
					// so no update starts; serid is written even when the extra is null.
					String input= data.getExtras().getString("serid");
					serid=input;
					if(input!=null){
						// start_news is normally 5 by now, so run() treats this thread as a
						// single-show update of serid.
						Thread thread =  new Thread(this);
						thread.setDaemon(true);
						thread.start();
					}
				}catch(Exception e){

				}
			}
		}
	}

	/**
	 * Shows the newest cached item at once, then fetches fresh news and cycles through it every 10
	 * seconds until the activity is destroyed. With nothing cached, a standby line shows until the
	 * fetch completes.
	 */
	public void news_flash(){ //thread NEWS
		try{
			String[] news_title;
			String[] news_date;
			String[] news_link;

			// Arrays are sized by the current row count before being filled, and from_db_news
			// returns how many it filled, which bounds every loop below.
			int cnt = Db_tasks.from_db_news_cnt(this);
			news_title=new String[cnt];
			news_date=new String[cnt];
			news_link=new String[cnt];
			int s = Db_tasks.from_db_news(this,news_title,news_date,news_link); 
			if (s>0){
				// The newest cached item shows before the network fetch, so the line has text
				// while the fetch runs.
				news_msg=news_title[0]+"[...click for more...]";
				news_path=news_link[0];
				// The message is empty; news_handler reads news_msg and news_path from the fields
				// when it runs.
				news_handler.sendEmptyMessage(0);
				// Fetches fresh news into the database, then reads the rows again into freshly
				// sized arrays.
				xml_decoders.get_series_news(this);
				cnt = Db_tasks.from_db_news_cnt(this);
				news_title=new String[cnt];
				news_date=new String[cnt];
				news_link=new String[cnt];
				s = Db_tasks.from_db_news(this,news_title,news_date,news_link);
				// Cycles through all items, one every 10 seconds; destroyed is only checked after
				// a full cycle.
				while (!destroyed){
					for (int i=0;i<s;i++){
						news_msg=news_title[i]+"[...click for more...]";
						news_path=news_link[i];
						news_handler.sendEmptyMessage(0);
						try {
							Thread.sleep(10000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}else{
				// No cached news: a standby line and no link are shown while the first fetch runs.
				news_msg="Please standby while we fetch you some news..";
				news_path=null;
				news_handler.sendEmptyMessage(0);
				xml_decoders.get_series_news(this);
				cnt = Db_tasks.from_db_news_cnt(this);
				news_title=new String[cnt];
				news_date=new String[cnt];
				news_link=new String[cnt];
				s = Db_tasks.from_db_news(this,news_title,news_date,news_link);
				if (s>0){
					while (!destroyed){
						for (int i=0;i<s;i++){
							news_msg=news_title[i]+"[...click for more...]";
							news_path=news_link[i];
							news_handler.sendEmptyMessage(0);
							try {
								Thread.sleep(10000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}else{
					// Still nothing after the fetch, so a failure line is shown once and the
					// worker ends.
					news_msg="Could not fetch you any news updates :(";
					news_path=null;
					news_handler.sendEmptyMessage(0);
				}
			}
		}catch (Exception e){
			// Any failure while reading or fetching shows the same failure line and ends the
			// worker.
			news_msg="Could not fetch you any news updates :(";
			news_path=null;
			news_handler.sendEmptyMessage(0);
		}
	}
	/**
	 * Polls thread_cnt once a second, so the progress bar stays visible while any worker counts
	 * itself as busy, until the activity is destroyed.
	 */
	public void thread_busy(){ //thread BUSY
		while(!destroyed){
			if (thread_cnt<=0){
				thread_msg="none";
			}else{
				thread_msg="busy";
			}
			thread_busy_handler.obtainMessage(0, thread_msg).sendToTarget();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views. thread_msg is
	 * both a command and text: "refresh", "busy" and "none" drive the gallery and the progress
	 * bar, and anything else is shown as a toast. Each message carries the value its worker set,
	 * since the busy worker rewrites the field every second.
	 */
	@SuppressLint("HandlerLeak")
	private Handler thread_busy_handler = new Handler() {
		public void handleMessage(Message msg) {
			String thread_msg=(String) msg.obj;
			if (thread_msg.equalsIgnoreCase("refresh")){
				display_galary();

			}else if(thread_msg.equalsIgnoreCase("busy")){
				findViewById(R.id.busy).setVisibility(ProgressBar.VISIBLE);
			}else if(thread_msg.equalsIgnoreCase("none")){
				findViewById(R.id.busy).setVisibility(ProgressBar.INVISIBLE);
			}else{
				Toast.makeText(getBaseContext(), thread_msg, Toast.LENGTH_LONG).show();
			}

		}
	};

	/**
	 * Checks stored shows for newer data when automatic checks are on or by_pass_check is "Y", and
	 * flags shows that have updates. It returns "failedtocheckforupdates" when offline or on an
	 * exception, otherwise "checkforupdatedone", also when no check was due; problems and found
	 * updates are also reported as toasts through thread_busy_handler.
	 */
	public String check_for_updates(){
		String[] whatnow={"auto"};
		if(Db_tasks.from_db_settings(this, whatnow).equalsIgnoreCase("Y")||by_pass_check.equalsIgnoreCase("Y")){
			// Reset before any return, so one forced check never carries over to the next.
			by_pass_check="N";
			if (!(Misc.isOnline(this))){
					// This text is not one of the command words, so thread_busy_handler shows it
					// as a toast.
					thread_msg="Could not check for updates, no data connection is available";
					thread_busy_handler.obtainMessage(0, thread_msg).sendToTarget();
					return("failedtocheckforupdates");
			}else{
				try{
					int cnt = Db_tasks.from_db_to_check_for_update_cnt(this);
					// With no shows due for checking, nothing is fetched and no toast is shown.
					if(cnt>0){
					String[] serid = new String[cnt];
					String[] lupdtime = new String[cnt];
					// The query's own return value replaces cnt as the loop bound.
					cnt = Db_tasks.from_db_to_check_for_update(this,serid,lupdtime);
					for (int i=0;i<cnt;i++){
						// Each show gets up to three attempts while the result is "error". "Yes"
						// flags the show for update, "No" records the check time, and anything
						// else, such as a third "error", leaves its records untouched.
						String x = xml_decoders.get_series_updates(lupdtime[i], serid[i],this); //for the first time try
						if (x.equalsIgnoreCase("error")){
							x = xml_decoders.get_series_updates(lupdtime[i], serid[i],this);
						}
						if (x.equalsIgnoreCase("error")){
							x = xml_decoders.get_series_updates(lupdtime[i], serid[i],this);
						}
						if (x.equalsIgnoreCase("Yes")){
							Db_tasks.update_db_ups(this,serid[i]);
						}else if (x.equalsIgnoreCase("No")){
							Db_tasks.update_db_ups_time(this,serid[i]);
						}		
					}
					int to_update_cnt = Db_tasks.from_db_to_check_to_update_cnt(this);
					// Any number of flagged shows produces a single toast.
					if (to_update_cnt>0){
						thread_msg="Updates available for some of your favourite shows.";
						thread_busy_handler.obtainMessage(0, thread_msg).sendToTarget();
					}
					}
				}catch(Exception e){
					return("failedtocheckforupdates");
				}

			}
		}
		return("checkforupdatedone");
	}
	/**
	 * Image worker. With no connection at its start it sleeps one interval and returns; otherwise
	 * it loops until the activity is destroyed, and each pass first turns queued series into
	 * queued season banners, then downloads and saves queued images.
	 */
	public void thread_down_img(){
			if (!(Misc.isOnline(this))){
				try {
					Thread.sleep(sleep_time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}else{
				while (!destroyed){
					// While any work is counted as busy, the pass is skipped and the worker only
					// sleeps.
					if (thread_cnt>0){
						try {
							Thread.sleep(sleep_time);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}else{
						ConnectivityManager connMgr = (ConnectivityManager)  getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
						boolean to_do;
						String[] whatnow = new String[1];
						whatnow[0]="wifi";
						String here = Db_tasks.from_db_settings(this, whatnow);
						// With the "wifi" setting at "N" images download on any connection;
						// otherwise only while Wi-Fi is connected, and the pass is skipped when it
						// is not.
						if (here.equalsIgnoreCase("N")){
							to_do=true;
						}else{
							if (wifi!=null && wifi.isConnected()){
								to_do=true;
							}else{
								to_do=false;
							}

						}
						if (to_do){
							try{
								// Phase one: for each queued series, a season whose banner file
								// exists gets a queue entry with the link "nothing", and any other
								// season has its banner location looked up and queued.
								int count = Db_tasks.from_db_imgqs_cnt(this);
								String[] serid = new String[count];

								Db_tasks.from_db_imgqs(this,serid);
								for (int i=0;i<count;i++){
									int scount = Db_tasks.from_db_seasons_cnt(this, serid[i]);
									String[] snum=new String[scount];
									Db_tasks.from_db_seasons(this, serid[i], snum , snum);
									for(int j=0;j<scount;j++){
										// Season banners are stored as id_season_high.jpg, so
										// series 123 season 2 is 123_2_high.jpg in the storage
										// folder.
										if((new File(appPath.toString()+"/"+serid[i]+"_"+snum[j]+"_high.jpg")).exists()){
											Db_tasks.to_db_imgq(this,"nothing",snum[j],serid[i]);
										}else{
											// Counted as busy while the banner lookup runs; the
											// lookup gets up to four attempts while the result is
											// "error".
											thread_cnt++;
											String loc = xml_decoders.get_season_banner(mirror_path,serid[i],snum[j], this);
											if (loc.equalsIgnoreCase("error")){
												loc = xml_decoders.get_season_banner(mirror_path,serid[i],snum[j], this);
											}
											if (loc.equalsIgnoreCase("error")){
												loc = xml_decoders.get_season_banner(mirror_path,serid[i],snum[j], this);
											}
											if (loc.equalsIgnoreCase("error")){
												loc = xml_decoders.get_season_banner(mirror_path,serid[i],snum[j], this);
											}
											// "noimage" and a final "error" queue nothing for that
											// season.
											if (!loc.equalsIgnoreCase("noimage") && !loc.equalsIgnoreCase("error")){		
												Db_tasks.to_db_imgq(this,
														mirror_path+"/banners/"+loc,snum[j],serid[i]);											
											}
											thread_cnt--;
										}
									}
									// The series leaves the series queue once its season loop
									// completes, whether or not each lookup succeeded.
									Db_tasks.remove_from_imgqs(this, serid[i]);
								}
							}catch(Exception e){

							}
							try{
								// Phase two: each queued image is read from disk when its file
								// exists, else downloaded; a season number of "M" marks the show's
								// main image, stored without a season part.
								int imgcount = Db_tasks.from_db_imgq_cnt(this);
								String[] snum = new String[imgcount];
								String[] serid = new String[imgcount];
								String[] link = new String[imgcount];
								Db_tasks.from_db_img(this,link , serid, snum);
								for (int i=0;i<imgcount;i++){
									try{
										File tempf;
										if (snum[i].equalsIgnoreCase("M")){
											tempf=new File(appPath.toString()+"/"+serid[i]+"_high.jpg");
										}else{
											tempf=new File(appPath.toString()+"/"+serid[i]+"_"+snum[i]+"_high.jpg");

										}
										Bitmap bp;
										if(tempf.exists()){bp = ImageFunctions.get_bitmap_from_sd(tempf.toString(),this);}
										else{
											//download
											thread_cnt++;
											bp=ImageFunctions.get_bitmap_from_url(link[i],this);
											thread_cnt--;
										}
										// The bitmap is saved in both cases, including one just
										// read from disk.
										if (snum[i].equalsIgnoreCase("M")){
											ImageFunctions.save_bitmap_to_sd(appPath,bp,serid[i],this);
										}else{
											ImageFunctions.save_bitmap_to_sd(appPath,bp,serid[i]+"_"+snum[i],this);
										}
										// A queue entry is removed only when a bitmap was
										// obtained, so a failed download stays queued and is tried
										// again on a later pass.
										if (bp!=null){
											Db_tasks.remove_from_imgq(this,serid[i],snum[i]);
										}
										// A new main image changes the gallery, so the main thread
										// is asked to redraw it.
										if (snum[i].equalsIgnoreCase("M")){
											thread_msg="refresh";
											thread_busy_handler.obtainMessage(0, thread_msg).sendToTarget();
										}
									}catch (Exception e) {
										e.printStackTrace();
									}
								}
							}catch(Exception e){

							}
						}
						// Sleeps one interval after each pass, whether or not it did any work.
						try {
							Thread.sleep(sleep_time);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
	}
	/**
	 * Fetches one show: its main banner location, queued for download as an "M" entry, and then
	 * its details. It returns what get_show_details returned, or "failed2fetch" when no banner was
	 * found, when details fail four times or on an exception; handler shows this string.
	 */
	public String update_show() {
		String comm;
		// Copied once, because other threads can change serid while this runs.
		String ser_id =serid;
		try{
		// Up to four attempts while the result is "error".
		String x = xml_decoders.get_show_banner(mirror_path,ser_id, this);
		if (x.equalsIgnoreCase("error")){
			x = xml_decoders.get_show_banner(mirror_path,ser_id, this);
		}
		if (x.equalsIgnoreCase("error")){
			x = xml_decoders.get_show_banner(mirror_path,ser_id, this);
		}
		if (x.equalsIgnoreCase("error")){
			x = xml_decoders.get_show_banner(mirror_path,ser_id, this);
		}
		// Without a banner the details are not fetched at all.
		if (!x.equalsIgnoreCase("noimage")&&!x.equalsIgnoreCase("error")){
			x=mirror_path+"/banners/"+x;
			Db_tasks.to_db_imgq(this,x,"M",ser_id);

			comm=xml_decoders.get_show_details(mirror_path,ser_id, this);
			if (comm.equalsIgnoreCase("failed2fetch")){
				comm=xml_decoders.get_show_details(mirror_path,ser_id, this);
			}
			if (comm.equalsIgnoreCase("failed2fetch")){
				comm=xml_decoders.get_show_details(mirror_path,ser_id, this);
			}
			if (comm.equalsIgnoreCase("failed2fetch")){
				comm=xml_decoders.get_show_details(mirror_path,ser_id, this);
			}
		}else{
			comm="failed2fetch";
		}
		}catch(Exception e){
			comm="failed2fetch";
		}
		return(comm);
	}

	/**
	 * Runs on the main thread after each update worker. It reads comm, not the message, shows a
	 * toast for the result, redraws the gallery and lowers thread_cnt to match the raise made in
	 * run(); "checkforupdatedone" starts the -1 worker instead of a toast.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (comm.equalsIgnoreCase("checkforupdatedone")){
				// Set before the start so run() takes the update-all job.
				start_news=-1;
				Thread thread2 =  new Thread(SeriesDroid.this);
				thread2.setDaemon(true);
				thread2.start();
			}else if(comm.equalsIgnoreCase("failedtocheckforupdates")){
				Toast.makeText(getBaseContext(),"Failed to update all or some shows, please try again." , Toast.LENGTH_LONG).show();
			}else if(comm.equalsIgnoreCase("failed2fetch")){
				Toast.makeText(getBaseContext(),"Could not get contents for the show." , Toast.LENGTH_LONG).show();
			}else if(comm.equalsIgnoreCase("all updated")){
				Toast.makeText(getBaseContext(),"All shows contents updated. Images will be downloaded in the background(only new images)." , Toast.LENGTH_LONG).show();
			}else if(comm.equalsIgnoreCase("nothing to do")){
				Toast.makeText(getBaseContext(),"Nothing to update" , Toast.LENGTH_LONG).show();
			}else{
				// Any other string is shown as the result update_show returned for a single show.
				Toast.makeText(getBaseContext(),"Updated/Added Tv Series "+ comm, Toast.LENGTH_LONG).show();
			}
			display_galary();
			thread_cnt--;
		}
	};
	/**
	 * Shows the current news_msg, keeping the old text when it is null, and makes the line open
	 * news_path in a viewer when tapped.
	 */
	@SuppressLint("HandlerLeak")
	private Handler news_handler = new Handler() { 
		public void handleMessage(Message msg) {
			TextView tv = (TextView) findViewById(R.id.tv);
			if(news_msg!=null){
				tv.setText(news_msg);
			}
			tv.setClickable(true);
			// The listener is replaced on each message and reads news_path at tap time; a failure
			// to open it, such as with no link, is ignored.
			tv.setOnClickListener(new OnClickListener (){
				public void onClick(View v){
					try{
						Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(news_path));
						startActivity(myIntent);
					}catch (Exception e){

					}
				}
			});
			tv.setSelected(true);
		}
	};

	/**
	 * Every worker shares this entry point and picks its job from start_news, advancing the value
	 * under a lock before the job starts so the next thread started gets the next job: 1 news, 2
	 * busy indicator, 3 image download, 4 automatic update check. From 5 on, and for any value not
	 * listed, a thread updates the single show held in serid.
	 */
	public void run() {
		// Each started thread takes its job from the current start_news state and advances it
		// at once, so threads started back to back never take the same job
		int job;
		synchronized(this){
			job=start_news;
			start_news=(job>=1&&job<=3)?job+1:5;
		}
		if(job==1){
			news_flash();
		}else if ((job==2)){
			thread_busy();
		}else if ((job==3)){
			thread_down_img();
		}else if ((job==4)){
			// The startup check runs only while no_double_check is true, and its result string is
			// dropped, so only its own toasts report it. This job does not touch thread_cnt.
			if (no_double_check){
				check_for_updates();
			}
			no_double_check=false;
		}else if (job==-2){
			// Set by the Update menu item. This forces a check even when the automatic setting is
			// off, and reports through handler, which starts the -1 worker when the check
			// completed. handler undoes this increment.
			thread_cnt++;
			by_pass_check="Y";
			comm=check_for_updates();
			handler.sendEmptyMessage(0);
		}else if (job==-1){
				// The array is sized by the flagged count, and the query returns how many it
				// filled.
				String[] serids = new String[Db_tasks.from_db_to_check_to_update_cnt(this)];
				int to_update_cnt = Db_tasks.from_db_to_check_to_update(this, serids);
				// handler undoes this increment, as it does the -2 run's.
				thread_cnt++;
				// Each flagged show is updated in turn through serid; each result is overwritten,
				// so handler sees only the summary below.
				for (int i=0;i<to_update_cnt;i++){
					serid=serids[i];
					comm=update_show();
				}
				if(to_update_cnt>0){
					comm="all updated";
				}else{
					comm="nothing to do";
				}
			handler.sendEmptyMessage(0);
		}
		else{
			// Any other job, normally 5, updates the single show in serid; handler lowers the
			// count again.
			thread_cnt++;
			comm=update_show();
			handler.sendEmptyMessage(0);
		}
	}
	/**
	 * Offers four actions for the long-pressed gallery item. Each item's id is set to that item's
	 * adapter position, so onContextItemSelected can find the series in serlist.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
	    
	    int itemID = info.position;
	    menu.setHeaderTitle("Actions");
	    menu.add(0, itemID, 0, "Delete this show"); 
	    menu.add(0, itemID, 0, "Update this show"); 
	    menu.add(0, itemID, 0, "Episode guide"); 
	    menu.add(0, itemID, 0, "Mark all episodes watched");

	}
	/**
	 * Actions are told apart by title, since all four items share one id, the adapter position.
	 * Every recognised action returns true; anything else returns false and is left to default
	 * handling.
	 */
	public boolean onContextItemSelected(final MenuItem item) {
		boolean returnvalue = false;
	  if (item.getTitle() == "Delete this show") { 
		  AlertDialog.Builder builder = new AlertDialog.Builder(this);
      	  builder.setMessage("Do you want to delete this show from your favourites?")
      	  .setTitle("Delete!")
      	  .setIcon(R.drawable.error)
      	  .setCancelable(true)
      	  .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
      		  public void onClick(DialogInterface dialog, int id) {
      			  Db_tasks.remove_from_db(SeriesDroid.this,serlist[item.getItemId()],true);
      			  // After deletion the gallery is redrawn so the show disappears.
      			  display_galary();

      		  }
      	  })
      	  .setNegativeButton("No", new DialogInterface.OnClickListener() {
      		  public void onClick(DialogInterface dialog, int id) {

      		  }
      	  })
      	  .setOnCancelListener(new DialogInterface.OnCancelListener() {
      		  public void onCancel(DialogInterface dialog) {

      		  }
      	  });
      	  AlertDialog alert = builder.create();
      	  alert.show();
		  returnvalue = true;
	  }else if (item.getTitle() == "Update this show") { 
		  	String input= serlist[item.getItemId()];
	  		if (!(Misc.isOnline(this))){
	  			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	  			builder.setMessage("This feature requires an active data connection.")
	  			.setTitle("No data connection!")
	  			.setIcon(R.drawable.error)
	  			.setCancelable(true)
	  			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	  				public void onClick(DialogInterface dialog, int id) {
	  					display_galary();
	  				}
	  			})
	  			.setOnCancelListener(new DialogInterface.OnCancelListener() {
	  			    public void onCancel(DialogInterface dialog) {
	  			    	display_galary();
	  			    }
	  			});
	  			AlertDialog alert = builder.create();
	  			alert.show();

	  		}else{
	  			// With start_news normally at 5, the new thread runs a single-show update for this
	  			// series.
	  			serid=input;
	  			Thread thread =  new Thread(this);
	  			thread.setDaemon(true);
	  			thread.start();
	  		}
	  		returnvalue = true;
	  }else if (item.getTitle() == "Mark all episodes watched") { 
		 	// Marks every episode of the show watched, on the main thread and without a redraw.
		 	Db_tasks.update_db_watched_all_episodes_show(this, serlist[item.getItemId()]);
		  		  returnvalue = true;
	  }else if (item.getTitle() == "Episode guide") {
		     Bundle bundle = new Bundle();
		     bundle.putString("serid", serlist[item.getItemId()]);
			 // The same episode guide screen the details panel opens.
			 Intent myIntent = new Intent(this,Seasons.class);
			 myIntent.putExtras(bundle);
			 startActivityForResult(myIntent,0);
	  		  returnvalue = true;
	  }

	  
	  return returnvalue;
	}	
	/**
	 * Called after onCreate too, so in old layout mode this activity closes right after it
	 * launched SeriesDroid_Old.
	 */
	@Override
	public void onResume(){
		super.onResume();
        if (oldornew!=null&&oldornew.equalsIgnoreCase("old")){
        		finish();
        }
	}
}
