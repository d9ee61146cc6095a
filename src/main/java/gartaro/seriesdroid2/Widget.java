/*
 * Drives a home-screen widget that shows one upcoming episode at a time and lets the user step
 * through the list with forward and back buttons. A single position counter, read and written
 * through Db_tasks and shared by every instance of this widget, selects the entry. onUpdate resets
 * it to zero; button presses come back as broadcasts to onReceive, which hands them to
 * onHandleAction to move the counter. buildUpdate wraps the counter into range and fills the
 * texts, and updateDisplayState wires the buttons and pushes the views to AppWidgetManager.
 */
package gartaro.seriesdroid2;

import IxriNex.Db_tasks;
import IxriNex.Misc;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

public class Widget extends AppWidgetProvider {

	/**
	 * Scheme of the data URI on each button broadcast; WidgetConfigure also uses it for its update
	 * broadcast.
	 */
	public static final String URI_SCHEME = "nextup_widget";
	/**
	 * onReceive uses this action to pick out the broadcasts sent by the forward and back buttons
	 * from ordinary widget broadcasts.
	 */
	private static final String ACTION_WIDGET_CONTROL = "gartaro.seriesdroid.WIDGET_CONTROL";
	

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		// The counter is reset to zero on every pass, so a system update always returns the widget
		// to the first entry.
		for (int appWidgetId : appWidgetIds) {

			RemoteViews updateViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout);

			Db_tasks.change_db_widget_counter(context,0);
			updateViews=buildUpdate(context,updateViews);
			updateDisplayState(context, updateViews, appWidgetId);
		}
	}

	/**
	 * Moves the shared counter one step for "next" or "previous" and leaves it alone for any other
	 * command; buildUpdate then wraps an out-of-range value, such as -1, back into the list.
	 */
	public void onHandleAction(Context context, int appWidgetId,
			Uri data) {

		RemoteViews updateViews = new RemoteViews(context.getPackageName(),
				R.layout.widget_layout);

		// The command travels in the URI fragment set by makeControlPendingIntent.
		final String controlType = data.getFragment();
		if (controlType.equalsIgnoreCase("next")) {
			final int current_pos=Db_tasks.from_db_widget_counter(context);
			Db_tasks.change_db_widget_counter(context,current_pos+1);
			Db_tasks.from_db_widget_counter(context);
		} else if (controlType.equalsIgnoreCase("previous")) {
			final int current_pos=Db_tasks.from_db_widget_counter(context);
			Db_tasks.change_db_widget_counter(context,current_pos-1);
		}

		updateViews=buildUpdate(context,updateViews);
		updateDisplayState(context, updateViews, appWidgetId);

	}

	public void updateDisplayState(Context context, RemoteViews updateViews,
			int appWidgetId) {





		// Attach on-click listeners to the navigation buttons
		updateViews.setOnClickPendingIntent(R.id.forward,
				makeControlPendingIntent(context, "next", appWidgetId));
		
		updateViews.setOnClickPendingIntent(R.id.back,
				makeControlPendingIntent(context, "previous", appWidgetId));


		// Tapping the icon opens the SeriesDroid activity.
		Intent startapp=new Intent(context,SeriesDroid.class);
		PendingIntent pendingintentsa=PendingIntent.getActivity(context,
                0 /* no requestCode */, startapp, 0 /* no flags */);
		updateViews.setOnClickPendingIntent(R.id.icon,
				pendingintentsa);

		// The texts are filled again from the stored counter just before the views are pushed, so
		// the widget shows the current position.
		updateViews=buildUpdate(context,updateViews);

		// Push update for this widget to the home screen
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.updateAppWidget(appWidgetId, updateViews);

		
		
	}

	/**
	 * Creates PendingIntent to notify the widget of a button click.
	 * 
	 * @param context
	 * @param command
	 * @param appWidgetId
	 * @return broadcast intent for the button
	 */
	private PendingIntent makeControlPendingIntent(Context context,
			String command, int appWidgetId) {
		Intent active = new Intent();
		active.setAction(ACTION_WIDGET_CONTROL);
		active.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

		// Data URI is needed to differentiate from other pending intents.
		Uri dataUri = Uri.withAppendedPath(Uri.parse(URI_SCHEME
				+ "://widget/id/#" + command), String.valueOf(appWidgetId));
		active.setData(dataUri);

		// The request code is 0 for every button, so the data URI alone tells them apart.
		return (PendingIntent.getBroadcast(context, 0 /* no requestCode */,
				active, PendingIntent.FLAG_ONE_SHOT));
	}

	/**
	 * Receives and processes a button pressed intent or state change.
	 * 
	 * @param context
	 * @param intent
	 *            Indicates the pressed button.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		final String action = intent.getAction();
		if (ACTION_WIDGET_CONTROL.equals(action)) {
			// Retrieve the widget ID from the intent
			final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);

			// A broadcast without a widget id is dropped.
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				// Delegate action based on appWidgetId and intent
				onHandleAction(context, appWidgetId, intent.getData());
			}
		} else {
			// Let parent process all other actions.
			super.onReceive(context, intent);
		}
	}

	/**
	 * Shows the entry at the stored position from the upcoming-episode list, and writes the
	 * wrapped position back so the next button press starts from a valid index.
	 */
	public RemoteViews buildUpdate(Context context,
			RemoteViews updateViews) {
		final int current_pos=Db_tasks.from_db_widget_counter(context);
		final int cnt=Db_tasks.from_db_ep_next_cnt(context);

		// Placeholders, shown as they stand when the first list slot comes back null.
		updateViews.setTextViewText(R.id.message2, "");
		updateViews.setTextViewText(R.id.epname,"");
		updateViews.setTextViewText(R.id.sepinfo,"N/A");
		updateViews.setTextViewText(R.id.airdate,"N/A");
		

		if(cnt<=0) {updateViews.setTextViewText(R.id.message2, "Nothing");
		updateViews.setTextViewText(R.id.epname,"Please add some shows.");
		updateViews.setTextViewText(R.id.sepinfo,"N/A");
		updateViews.setTextViewText(R.id.airdate,"N/A");			
		}  else {
			// Wraps around both ends: with 5 entries, a stored -1 becomes 4 and a stored 5 becomes
			// 0.
			int curpos=current_pos;
			if (curpos<0) {
				curpos=cnt-1; 
			}
			if (curpos>=cnt) {
				curpos=0;
			}

			try{

				Db_tasks.change_db_widget_counter(context,curpos);

				// The arrays are sized by the count just read, and from_db_ep_next fills them in
				// place.
				String[] serid=new String[cnt];
				String[] air_date=new String[cnt];
				String[] epname=new String[cnt];
				String[] sepnum=new String[cnt];
				Db_tasks.from_db_ep_next(context, serid, air_date, epname, sepnum);

				if(serid[0]!=null) {
					updateViews.setTextViewText(R.id.message2,Db_tasks.from_db_get_name(context, serid[curpos]));
					updateViews.setTextViewText(R.id.sepinfo,sepnum[curpos]);
					// Names over 32 characters are cut to their first 32 plus "...", so a
					// 40-character name becomes 35 characters.
					if(epname[curpos].length()>32) epname[curpos]=new StringBuilder(epname[curpos].substring(0, 32)).append("...").toString();
					updateViews.setTextViewText(R.id.epname,epname[curpos]);
					updateViews.setTextViewText(R.id.airdate,Misc.convertfrmt(air_date[curpos]));

				}			

			} catch(Exception e) {
				// Any exception while reading or formatting an entry replaces the name and title
				// with the empty-list message.
				updateViews.setTextViewText(R.id.message2, "Nothing");
				updateViews.setTextViewText(R.id.epname,"Please add some shows.");
			}

		}



		return updateViews;
	}
}
