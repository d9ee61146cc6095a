/*
 * Shows one series's seasons in a gallery and the chosen season's episodes as a checkable list,
 * keeping watched state in the database through Db_tasks. onCreate sizes snum from the season
 * count, builds the gallery and restores the last viewed season. update_screen is the central
 * redraw, called from gallery taps, onResume, the mark-all menu and the details dialog's cancel.
 * It reallocates the per-episode arrays that the list click and context-menu handlers read by row
 * position, and it stores the season's position in snum as the last viewed value.
 */
package gartaro.seriesdroid2;

import IxriNex.Db_tasks;
import IxriNex.Gallery_Seasons;
import IxriNex.ImageFunctions;
import IxriNex.List_Episodes;
import IxriNex.storage;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class Seasons extends Activity {

	private Dialog dialog;
	private String serid;

	/**
	 * Season numbers in gallery order, passed to Gallery_Seasons; this class reads it by position
	 * only.
	 */
	private String[] snum;
	/**
	 * Season currently drawn; listeners and menu actions that run after update_screen use it.
	 */
	private String sesnum;

	/**
	 * Parallel per-episode arrays for the current season, all indexed by list row position and
	 * reallocated on each update_screen.
	 */
	private String[] epnumber;
	private String[] epid;
	private String[] state;
	private String[] epname;
	private String[] ratings_from_db;
	private String[] air_from_db;
	private String[] epinfo_from_db;
	private String[] gstars;
	private String[] director;
	private String[] writer;

	private File appPath;

	private String nowsname;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sermain);

		MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
		AdView mAdView = (AdView) findViewById(R.id.ad);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		appPath = storage.get_storage_path(this);

		serid = getIntent().getExtras().getString("serid");

		// The stored last-viewed index must be below this count, since it is used to index snum.
		snum = new String[Db_tasks.from_db_seasons_cnt(this, serid)];

		Gallery gallery = (Gallery) findViewById(R.id.gallery1);
		gallery.removeAllViewsInLayout();

		display_galary();

		// Now get the last viewed episode from the DB and then update the
		// screen accordingly.
		String last_viewed = Db_tasks.from_db_get_last_viewed(this, serid);
		if (last_viewed != null) {
			// The stored value is a position, not a season number: "1" selects the second gallery
			// item and season snum[1].
			gallery.setSelection(Integer.parseInt(last_viewed), true);
			update_screen(snum[Integer.parseInt(last_viewed)], serid);
		}

	}

	public void display_galary() {
		Gallery gallery = (Gallery) findViewById(R.id.gallery1);
		gallery.setAdapter(new Gallery_Seasons(this, appPath, serid, snum));
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// We need to update_screen with details from this season..
				update_screen(snum[position], serid);

			}
		});
	}

	/**
	 * Redraws header, image and episode list for the given season number. It also stores the index
	 * of that number in snum as the last viewed season.
	 */
	public void update_screen(final String season, final String serid) {
		sesnum = season;
		Db_tasks.change_db_last_viewed(this, serid, String.valueOf(Arrays.asList(snum).indexOf(season)));

		String[] info = new String[2];
		Db_tasks.from_db_main_overview_episodes(this, info, serid);
		TextView tv = (TextView) findViewById(R.id.sinfo);
		// info[0] holds the series name and info[1] the airing text; an empty airing text leaves
		// the view's previous text in place.
		if (!info[1].equalsIgnoreCase("")) {
			tv.setText("Airs :" + info[1]);
		}
		TextView sn = (TextView) findViewById(R.id.sname);
		sn.setText(info[0]);
		TextView snumview = (TextView) findViewById(R.id.snum);
		// Season "0" is labelled Bonus.
		if (season.equalsIgnoreCase("0")) {
			snumview.setText("Bonus");
		} else {
			snumview.setText("Season " + season);
		}

		ImageView simg = (ImageView) findViewById(R.id.simg);
		// With serid "123" and season "2" this reads <appPath>/123_2_high.jpg.
		String imgpath = appPath.toString() + "/" + serid + "_" + season + "_high.jpg";
		Bitmap bp = ImageFunctions.get_bitmap_from_sd(imgpath, this);
		simg.setImageBitmap(bp);

		// The count sizes every array before from_db_eps_overview fills them, so row i of the list
		// matches index i in each array.
		int cnt_eps = Db_tasks.from_db_episodes_cnt(this, serid, season);
		epnumber = new String[cnt_eps];
		epid = new String[cnt_eps];
		state = new String[cnt_eps];
		epname = new String[cnt_eps];
		ratings_from_db = new String[cnt_eps];
		epinfo_from_db = new String[cnt_eps];
		air_from_db = new String[cnt_eps];
		gstars = new String[cnt_eps];
		director = new String[cnt_eps];
		writer = new String[cnt_eps];

		Db_tasks.from_db_eps_overview(this, serid, season, ratings_from_db, epinfo_from_db, air_from_db, gstars, epname,
				director, writer, state, epnumber, epid);

		List<String> episodes = Arrays.asList(epname);

		final ListView episodelist = (ListView) findViewById(R.id.episodeslist);

		episodelist.setAdapter(new List_Episodes(this, R.layout.eplistview_checkbox, episodes, serid, sesnum));

		// Set the height of the list view...!
		ListAdapter listAdapter = episodelist.getAdapter();
		// Sums the measured row heights so the list is tall enough for every row; three rows of
		// 100 px with a 2 px divider give 300 + 2 × 2 = 304.
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, episodelist);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = episodelist.getLayoutParams();
		params.height = totalHeight + (episodelist.getDividerHeight() * (listAdapter.getCount() - 1));
		episodelist.setLayoutParams(params);

		// Make it multi choice!
		episodelist.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		// Restores check marks from the stored state; a null state stays unchecked.
		for (int i = 0; i < cnt_eps; i++) {
			if (state[i] != null) {
				if (state[i].equalsIgnoreCase("Yes")) {
					episodelist.setItemChecked(i, true);
				}
			}
		}

		registerForContextMenu(episodelist);

		episodelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// A null state counts as "No", so the first tap marks the episode "Yes"; each
				// toggle is written to the database at once.
				if (state[position] == null) {
					state[position] = "No";
				}
				if (state[position].equalsIgnoreCase("Yes")) {
					state[position] = "No";
				} else {
					state[position] = "Yes";
				}
				Db_tasks.update_db_watched(Seasons.this, serid, sesnum, epnumber[position], state[position],
						epname[position], epid[position]);
			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.markall:
			// Marks the whole season, then redraws so the check marks are reloaded from the
			// database.
			Db_tasks.update_db_watched_all_episodes_season(this, serid, sesnum);
			update_screen(sesnum, serid);
			break;

		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.eplistview_mark_menu, menu);
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The menu item's id is the row position, which onContextItemSelected uses as the index
		// into the episode arrays.
		int itemID = info.position;

		menu.setHeaderTitle("Actions");
		menu.add(0, itemID, 0, "Details");
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		boolean flag = false;

		// Get the series name for the dialog title.
		String[] info = new String[2];
		Db_tasks.from_db_main_overview_episodes(this, info, serid);
		nowsname = info[0];

		if (item.getTitle() == "Details") {
			// Create the custom dialog box.
			dialog = new Dialog(Seasons.this);
			dialog.setContentView(R.layout.episode_detail_dialog);

			dialog.setTitle(nowsname);

			dialog.setCancelable(true);

			dialog.show();

			final CheckBox cb = (CheckBox) dialog.findViewById(R.id.watched);
			// To update the database on the click of this check box! and set
			// the status of the check box at this point in time!
			String state = Db_tasks.from_db_to_check_watched(this, serid, sesnum, epnumber[item.getItemId()],
					epname[item.getItemId()], epid[item.getItemId()]);

			if (state.equalsIgnoreCase("Yes")) {
				cb.setChecked(true);
			} else {
				cb.setChecked(false);
			}

			cb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String state = "No";
					if (cb.isChecked()) {
						state = "Yes";
					}
					// Writes straight to the database; the list's check marks catch up only when
					// the dialog is cancelled and the screen is redrawn.
					Db_tasks.update_db_watched(Seasons.this, serid, sesnum, epnumber[item.getItemId()], state,
							epname[item.getItemId()], epid[item.getItemId()]);
				}
			});

			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					String last_viewed = Db_tasks.from_db_get_last_viewed(Seasons.this, serid);
					// Redraws the stored last viewed season so the list shows changes made through
					// the checkbox.
					update_screen(snum[Integer.parseInt(last_viewed)], serid);
				}

			});

			TextView tv = (TextView) dialog.findViewById(R.id.epov);
			String text = "";
			if (epname[item.getItemId()] != null) {
				text += epname[item.getItemId()] + "\n";
			}
			if (director[item.getItemId()] != null) {
				text += "Director: " + director[item.getItemId()] + "\n";
			}
			if (writer[item.getItemId()] != null) {
				text += "Writer: " + writer[item.getItemId()] + "\n";
			}
			if (ratings_from_db[item.getItemId()] != null) {
				text += "Episode Rating: " + ratings_from_db[item.getItemId()] + "\n";
			}
			if (air_from_db[item.getItemId()] != null) {
				text += "First Aired On: " + air_from_db[item.getItemId()] + "\n";
			}
			if (gstars[item.getItemId()] != null) {
				text += "Guest Starring:\n" + gstars[item.getItemId()];
			}

			// A blank line separates the header fields from the overview only when some header
			// field was present.
			if (text.length() > 0) {
				text += "\n\n";
			}

			if (epinfo_from_db[item.getItemId()] != null) {
				text += epinfo_from_db[item.getItemId()];
			}

			tv.setText(text);

			flag = true;

		}

		return flag;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Now get the last viewed episode from the DB and then update the
		// screen accordingly.
		String last_viewed = Db_tasks.from_db_get_last_viewed(this, serid);
		// Also runs right after onCreate, so on first start update_screen is called twice.
		if (last_viewed != null) {
			update_screen(snum[Integer.parseInt(last_viewed)], serid);
		}
	}

}
