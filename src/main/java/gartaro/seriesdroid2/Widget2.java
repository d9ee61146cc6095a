/*
 * Drives a second home-screen widget that steps through unwatched episodes with forward and back
 * buttons. It works like the upcoming-episode widget but keeps its own counter through the widget2
 * calls in Db_tasks, shared by all of its instances. onUpdate resets that counter, and onReceive
 * sends button broadcasts to onHandleAction, which moves it. buildUpdate wraps the counter into
 * the range of the unwatched list and fills the texts, and updateDisplayState attaches the buttons
 * and pushes the result.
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

public class Widget2 extends AppWidgetProvider {

	/**
	 * This scheme starts the data URI of each button broadcast, keeping these intents apart from
	 * the other widget's, whose URIs start with nextup_widget.
	 */
	public static final String URI_SCHEME = "unwatched_widget";
	/**
	 * The action string is the same as the other widget's; onReceive matches on it to take button
	 * presses.
	 */
	private static final String ACTION_WIDGET_CONTROL = "gartaro.seriesdroid.WIDGET_CONTROL";

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {

			RemoteViews updateViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout);

			// Every system update puts this widget back at the first unwatched entry; the counter
			// is not kept per widget id.
			Db_tasks.change_db_widget2_counter(context,0);
			updateViews=buildUpdate(context,updateViews);
			updateDisplayState(context, updateViews, appWidgetId);
		}
	}

	/**
	 * "next" adds one to the stored counter and "previous" takes one away. No bounds check is made
	 * here; buildUpdate wraps the value afterwards.
	 */
	public void onHandleAction(Context context, int appWidgetId,
			Uri data) {

		RemoteViews updateViews = new RemoteViews(context.getPackageName(),
				R.layout.widget_layout);


		// The fragment holds the command written into the URI by makeControlPendingIntent.
		final String controlType = data.getFragment();
		if (controlType.equalsIgnoreCase("next")) {
			final int current_pos=Db_tasks.from_db_widget2_counter(context);
			Db_tasks.change_db_widget2_counter(context,current_pos+1);
			Db_tasks.from_db_widget2_counter(context);
		} else if (controlType.equalsIgnoreCase("previous")) {
			final int current_pos=Db_tasks.from_db_widget2_counter(context);
			Db_tasks.change_db_widget2_counter(context,current_pos-1);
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

		// The icon launches the main SeriesDroid activity.
		Intent startapp=new Intent(context,SeriesDroid.class);
		PendingIntent pendingintentsa=PendingIntent.getActivity(context,
				0 /* no requestCode */, startapp, 0 /* no flags */);
		updateViews.setOnClickPendingIntent(R.id.icon,
				pendingintentsa);

		// Refilling the texts here makes the pushed views match the stored counter.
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

		// Every broadcast uses request code 0, so only the data URI separates them.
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

			// Broadcasts with no widget id extra are ignored.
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
	 * Picks the unwatched entry at the stored position, stores the wrapped position back, and
	 * fills the header, series name, episode number, title and air date.
	 */
	public RemoteViews buildUpdate(Context context,
			RemoteViews updateViews) {
		final int current_pos=Db_tasks.from_db_widget2_counter(context);
		final int cnt=Db_tasks.from_db_ep_unwatched_cnt(context);

		// Empty defaults, which stay when the first list slot comes back null.
		updateViews.setTextViewText(R.id.message, "Unwatched...");
		updateViews.setTextViewText(R.id.message2, "");
		updateViews.setTextViewText(R.id.epname,"");
		updateViews.setTextViewText(R.id.sepinfo,"");
		updateViews.setTextViewText(R.id.airdate,"");
		

		// A count of zero or less shows the all-watched message and skips the lookup.
		if(cnt<=0) {updateViews.setTextViewText(R.id.message2, "Nothing");
		updateViews.setTextViewText(R.id.epname,"Completely watched all shows");
		updateViews.setTextViewText(R.id.sepinfo,"");
		updateViews.setTextViewText(R.id.airdate,"");			
		}   else {
			// With 3 unwatched entries, a stored -1 wraps to 2 and a stored 3 wraps to 0.
			int curpos=current_pos;
			if (curpos<0) {
				curpos=cnt-1; 
			}
			if (curpos>=cnt) {
				curpos=0;
			}

			try{

				// Saving the wrapped value keeps the next button press one step from a valid
				// index.
				Db_tasks.change_db_widget2_counter(context,curpos);

				// Arrays are sized by the unwatched count and filled in place by
				// from_db_ep_unwatched.
				String[] serid=new String[cnt];
				String[] air_date=new String[cnt];
				String[] epname=new String[cnt];
				String[] sepnum=new String[cnt];
				Db_tasks.from_db_ep_unwatched(context, serid, air_date, epname, sepnum);

				if(serid[0]!=null) {
					updateViews.setTextViewText(R.id.message2,Db_tasks.from_db_get_name(context, serid[curpos]));
					updateViews.setTextViewText(R.id.sepinfo,sepnum[curpos]);
					// A title over 32 characters keeps its first 32 and gets "..." added.
					if(epname[curpos].length()>32) epname[curpos]=new StringBuilder(epname[curpos].substring(0, 32)).append("...").toString();
					updateViews.setTextViewText(R.id.epname,epname[curpos]);
					updateViews.setTextViewText(R.id.airdate,Misc.convertfrmt(air_date[curpos]));

				}			

			} catch(Exception e) {
				// If any step throws, the name and title fall back to the all-watched message.
				updateViews.setTextViewText(R.id.message2, "Nothing");
				updateViews.setTextViewText(R.id.epname,"Completely watched all");
			}

		}



		return updateViews;
	}
}
