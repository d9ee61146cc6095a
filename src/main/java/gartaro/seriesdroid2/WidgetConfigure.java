/*
 * Configuration activity run when a widget is placed: it confirms placement at once and asks for a
 * first update, without showing any screen.
 */
package gartaro.seriesdroid2;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Reads the widget id from the launch extras and sets the cancel result first, so the placement is
 * dropped if the activity ends before reaching the success path. With a valid id, it returns
 * RESULT_OK and sends an update broadcast for that id alone. It finishes in every case.
 */
public class WidgetConfigure extends Activity {

	/**
	 * Stays invalid when the launch intent has no extras, which skips the success block.
	 */
	private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent launchIntent = getIntent();
		Bundle extras = launchIntent.getExtras();

		if (extras != null) {
			appWidgetId = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);

			Intent cancelResultValue = new Intent();
			cancelResultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			setResult(RESULT_CANCELED, cancelResultValue);

		} else {
			finish();
		}

		if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
	        Intent resultValue = new Intent();
	        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
	        setResult(RESULT_OK, resultValue);
	        Intent widgetUpdate = new Intent();
	        widgetUpdate.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
	        widgetUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { appWidgetId });
	        // The data URI carries the widget id, so each widget's update intent differs from the
	        // others.
	        widgetUpdate.setData(Uri.withAppendedPath(Uri.parse(Widget.URI_SCHEME + "://widget/id/"), String.valueOf(appWidgetId)));
	        sendBroadcast(widgetUpdate);
		} //if (appWidgetId ...


		finish();
	}



}
