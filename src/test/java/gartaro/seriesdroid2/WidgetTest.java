/*
 * Tests of the two home-screen widgets, run through Robolectric's widget manager: Widget steps
 * through upcoming episodes and Widget2 through aired, unwatched ones. Before each test, every
 * widget receiver is registered again for its URI scheme so that button clicks reach it. shows()
 * reads the five text fields of a widget as one string and press() clicks a control and then lets
 * the handling run. Expected air dates are built with inDays(), as whole days from today in UTC.
 */
package gartaro.seriesdroid2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import IxriNex.Db_tasks;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	/**
	 * The shadow creates widgets from a layout and returns the view each one currently shows.
	 */
	private final ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));

	/**
	 * Robolectric registers the manifest's receivers by their actions alone, and an intent with a
	 * data URI (the widgets' controls, WidgetConfigure's update) only reaches a filter that names
	 * its scheme: each widget is registered again for the scheme that the manifest routes to it.
	 */
	@Before
	public void deliverAsTheManifestFiltersSay() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		for (String scheme : new String[] { Widget.URI_SCHEME, Widget2.URI_SCHEME }) {
			// The host and path do not matter for matching; only the action and the scheme select
			// the receiver.
			Intent control = new Intent("gartaro.seriesdroid.WIDGET_CONTROL", Uri.parse(scheme + "://widget/id/#next/1"));
			List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(control, 0);
			// Stops the test if the manifest routes the scheme to no receiver or to more than one.
			assertEquals(1, receivers.size());
			IntentFilter filter = new IntentFilter(control.getAction());
			// Update broadcasts that carry the scheme's URI must reach the same receiver too.
			filter.addAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			filter.addDataScheme(scheme);
			// A new instance is created by reflection from the manifest's class name and
			// registered with the wider filter.
			app.registerReceiver((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance(), filter);
		}
	}

	/**
	 * Each field is followed by " | ", so every expected string ends with it, and an empty field
	 * shows as two separators with nothing between them.
	 */
	private String shows(int widget) {
		View view = home.getViewFor(widget);
		StringBuilder s = new StringBuilder();
		for (int id : new int[] { R.id.message, R.id.message2, R.id.sepinfo, R.id.epname, R.id.airdate }) {
			s.append(((TextView) view.findViewById(id)).getText()).append(" | ");
		}
		return s.toString();
	}

	private void press(int widget, int button) {
		home.getViewFor(widget).findViewById(button).performClick();
		// Lets the click's broadcast be handled before the view is read.
		Device.idle();
	}

	private static String inDays(int days) {
		// UTC, so the date lines up with day offsets counted from today in UTC; for example,
		// inDays(-21) is three weeks ago.
		return LocalDate.now(ZoneOffset.UTC).plusDays(days).format(DateTimeFormatter.ofPattern("EEE, d MMM yyyy"));
	}

	@Test
	public void nextUpStepsThroughTheUpcomingEpisodesAndWraps() throws Exception {
		Device.keep("80101", "80103");
		int widget = home.createWidget(Widget.class, R.layout.widget_layout);
		assertEquals("Next up... | Harbour Patrol | Season 1 Episode 3 | Adrift | " + inDays(3) + " | ", shows(widget));
		// From the first upcoming episode (3 days out), forward moves to the next later one (7
		// days). Back twice returns to the first and then wraps round to the last (14 days), and
		// forward from the last wraps to the first again.
		press(widget, R.id.forward);
		assertEquals("Next up... | Harbour Lights | Season 3 Episode 3 | Landfall | " + inDays(7) + " | ", shows(widget));
		press(widget, R.id.back);
		press(widget, R.id.back);
		assertEquals("Next up... | Harbour Lights | Season 3 Episode 4 | Last Light | " + inDays(14) + " | ", shows(widget));
		press(widget, R.id.forward);
		assertEquals("Next up... | Harbour Patrol | Season 1 Episode 3 | Adrift | " + inDays(3) + " | ", shows(widget));
		home.getViewFor(widget).findViewById(R.id.icon).performClick();
		assertEquals(SeriesDroid.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void nextUpWithNothingToComeAsksForShows() {
		int widget = home.createWidget(Widget.class, R.layout.widget_layout);
		// With no shows stored, the widget shows placeholder text instead of an episode.
		assertEquals("Next up... | Nothing | N/A | Please add some shows. | N/A | ", shows(widget));
	}

	@Test
	public void unwatchedShowsTheAiredUnwatchedEpisodesUntilAllAreWatched() throws Exception {
		Device.keep("80102", "80103");
		// With every episode of 80102 marked watched, only the aired episodes of 80103 are left.
		// Back moves from the one aired 21 days ago to the one aired 14 days ago.
		Db_tasks.update_db_watched_all_episodes_show(RuntimeEnvironment.getApplication(), "80102");
		int widget = home.createWidget(Widget2.class, R.layout.widget_layout);
		assertEquals("Unwatched... | Harbour Patrol | Season 1 Episode 1 | Mayday | " + inDays(-21) + " | ", shows(widget));
		press(widget, R.id.back);
		assertEquals("Unwatched... | Harbour Patrol | Season 1 Episode 2 | Contraband | " + inDays(-14) + " | ", shows(widget));

		Db_tasks.update_db_watched_all_episodes_show(RuntimeEnvironment.getApplication(), "80103");
		press(widget, R.id.forward);
		// Once everything is watched, the season and date fields are left empty.
		assertEquals("Unwatched... | Nothing |  | Completely watched all shows |  | ", shows(widget));
	}

	@Test
	public void configuringANewWidgetReturnsItsIdAndBringsItUpToDate() throws Exception {
		// The widget is created before any show is kept, so its first render had nothing to show.
		int widget = home.createWidget(Widget.class, R.layout.widget_layout);
		Device.keep("80103");
		Activity configure = Robolectric.buildActivity(WidgetConfigure.class,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget)).setup().get();
		assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
		assertEquals(widget, shadowOf(configure).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		// The configure screen's update is a broadcast, so it has to run before the widget shows
		// the kept show.
		Device.idle();
		assertEquals("Next up... | Harbour Patrol | Season 1 Episode 3 | Adrift | " + inDays(3) + " | ", shows(widget));
	}
}
