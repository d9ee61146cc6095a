package gartaro.seriesdroid2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import IxriNex.Db_handler;
import IxriNex.Db_tasks;
import IxriNex.storage;
import IxriNex.xml_decoders;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.Gallery;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void firstRunAsksWhereToKeepImagesKeepsTheChoiceAndShowsTheHome() {
		SeriesDroid home = Robolectric.buildActivity(SeriesDroid.class).setup().get();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No SDCard found, would you like to use internal storage to store images?", shadowOf(ask).getMessage().toString());
		Device.answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(home.isFinishing());

		home = Robolectric.buildActivity(SeriesDroid.class).setup().get();
		Device.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("int", Db_tasks.from_db_settings_storage(home));
		assertEquals(home.getFilesDir(), storage.get_storage_path(home));
		assertEquals(0, ((Gallery) home.findViewById(R.id.gallery)).getCount());

		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		Robolectric.buildActivity(SeriesDroid.class).setup();
		assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void withAnSdCardTheFirstRunOffersInternalOrSdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SeriesDroid home = Robolectric.buildActivity(SeriesDroid.class).setup().get();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to use phone's Internal storage or SDCard to store images?", shadowOf(ask).getMessage().toString());
		Device.answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("ext", Db_tasks.from_db_settings_storage(home));
		assertTrue(storage.get_storage_path(home).getPath().endsWith("/Android/data/gartaro.seriesdroid/files"));
	}

	@Test
	public void noUsableStorageSaysNoMassStorage() {
		Db_tasks.to_db_settings_storage(RuntimeEnvironment.getApplication(), "none");
		Robolectric.buildActivity(SeriesDroid.class).setup();
		assertEquals("No mass Storage!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void tappingAShowShowsItsDetailsRemembersItAndOpensItsEpisodeGuide() throws Exception {
		Device.keep("80101", "80102");
		SeriesDroid home = Robolectric.buildActivity(SeriesDroid.class).setup().get();
		assertEquals("Harbour Lights", text(home, R.id.sername));
		Gallery gallery = home.findViewById(R.id.gallery);
		gallery.performItemClick(null, 1, 1);
		assertEquals("The Quiet Orchard", text(home, R.id.sername));
		assertEquals(1, Db_tasks.from_db_settings_lastviewedseries(home));
		gallery.performItemClick(null, 0, 0);
		assertEquals("Harbour Lights", text(home, R.id.sername));
		assertEquals("Rating: 8.4", text(home, R.id.srating));
		assertEquals("Genre:  Crime Drama ", text(home, R.id.sgenre));
		assertEquals("A lighthouse keeper's daughter turns detective in a fishing town with too many secrets.", text(home, R.id.info));
		assertEquals("3 Seasons", text(home, R.id.scount));
		assertEquals("9 Episodes", text(home, R.id.epcount));
		assertTrue(text(home, R.id.nextep).startsWith("Next Unwatched Episode: Season 1 Episode 1 Aired On "));

		home.findViewById(R.id.showdetails).performClick();
		Intent guide = shadowOf(home).getNextStartedActivity();
		assertEquals(Seasons.class.getName(), guide.getComponent().getClassName());
		assertEquals("80101", guide.getStringExtra("serid"));
	}

	/** Long press on the gallery's show at position, then the action at index in the menu. */
	private static void act(SeriesDroid home, int position, int action) {
		Gallery gallery = home.findViewById(R.id.gallery);
		gallery.showContextMenuForChild(gallery.getChildAt(position - gallery.getFirstVisiblePosition()));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
		Device.idle();
	}

	@Test
	public void theLongPressActionsMarkWatchedOpenTheGuideUpdateAndDelete() throws Exception {
		Device.keep("80101", "80102");
		Device.online(true);
		SeriesDroid home = Robolectric.buildActivity(SeriesDroid.class).setup().get();
		act(home, 1, 3);
		assertEquals("Completely Watched", Db_tasks.from_db_ep_unwatched_newhome(home, "80102"));
		act(home, 1, 2);
		assertEquals("80102", shadowOf(home).getNextStartedActivity().getStringExtra("serid"));
		act(home, 0, 1);
		Device.waitFor(20, () -> ShadowToast.showedToast("Updated/Added Tv Series Harbour Lights"));
		act(home, 1, 0);
		Device.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, Db_tasks.is_show_in_db(home, "80102"));
		assertEquals(0, Db_tasks.from_db_episodes_cnt(home, "80102", "1"));
		assertEquals(1, ((Gallery) home.findViewById(R.id.gallery)).getCount());
	}

	private static void changedOnTheServerSinceLastUpdate(String serid) {
		ContentValues old = new ContentValues();
		old.put("updated_time", String.valueOf(System.currentTimeMillis() / 1000 - 5 * 86400));
		new Db_handler(RuntimeEnvironment.getApplication()).getWritableDatabase().update("SeriesDroid_Main", old, "ser_id=?", new String[] { serid });
	}

	@Test
	public void updateUpdatesTheShowsChangedOnTheServer() throws Exception {
		Device.keep("80101", "80102");
		Device.online(true);
		SeriesDroid home = Robolectric.buildActivity(SeriesDroid.class).setup().get();
		shadowOf(home).clickMenuItem(R.id.update);
		Device.waitFor(20, () -> ShadowToast.showedToast("Nothing to update"));

		changedOnTheServerSinceLastUpdate("80101");
		shadowOf(home).clickMenuItem(R.id.update);
		Device.waitFor(20, () -> ShadowToast.showedToast("All shows contents updated. Images will be downloaded in the background(only new images)."));
		assertEquals(0, Db_tasks.from_db_to_check_to_update_cnt(home));
		assertEquals(2, Db_tasks.from_db_to_check_for_update_cnt(home));
	}

	@Test
	public void withTheAutomaticCheckOnTheStartFlagsTheChangedShows() throws Exception {
		Device.keep("80101", "80102");
		Device.online(true);
		changedOnTheServerSinceLastUpdate("80101");
		Db_tasks.change_db_settings(RuntimeEnvironment.getApplication(), "N", "Y");
		Robolectric.buildActivity(SeriesDroid.class).setup();
		Device.waitFor(20, () -> Db_tasks.from_db_to_check_to_update_cnt(RuntimeEnvironment.getApplication()) == 1);
		String[] flagged = new String[1];
		assertEquals(1, Db_tasks.from_db_to_check_to_update(RuntimeEnvironment.getApplication(), flagged));
		assertEquals("80101", flagged[0]);
	}

	/** How many live threads run the home's worker job. */
	private static long workers(String job) {
		return Thread.getAllStackTraces().values().stream()
				.filter(stack -> Arrays.stream(stack).anyMatch(frame -> frame.getMethodName().equals(job))).count();
	}

	@Test
	public void closingTheHomeEndsItsWorkers() throws Exception {
		Device.keep();
		long before = workers("thread_busy");
		ActivityController<SeriesDroid> home = Robolectric.buildActivity(SeriesDroid.class).setup();
		Device.waitFor(5, () -> workers("thread_busy") > before);
		home.pause().stop().destroy();
		Device.waitFor(5, () -> workers("thread_busy") == before);
	}

	@Test
	public void withoutWifiTheImageWorkerWaitsForIt() throws Exception {
		Device.keep("80103");
		Device.online(true);
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		Db_tasks.change_db_settings(RuntimeEnvironment.getApplication(), "Y", "N");
		List<Throwable> crashes = new ArrayList<>();
		Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
		try {
			SeriesDroid home = Robolectric.buildActivity(SeriesDroid.class).setup().get();
			Thread.sleep(2000);
			assertEquals(List.of(), crashes);
			assertFalse(new File(home.getFilesDir(), "80103_high.jpg").exists());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(was);
		}
	}

	@Test
	public void theNewsTickerShowsTheHeadlinesAndOpensTheirLinks() throws Exception {
		Device.keep();
		SeriesDroid home = Robolectric.buildActivity(SeriesDroid.class).setup().get();
		TextView tv = home.findViewById(R.id.tv);
		Device.waitFor(15, () -> tv.getText().toString().equals("Harbour Lights renewed for a fourth season[...click for more...]"));
		tv.performClick();
		Intent link = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://localhost:8765/news/0", link.getDataString());
	}

	@Test
	public void refreshRedrawsTheGallery() throws Exception {
		Device.keep();
		SeriesDroid home = Robolectric.buildActivity(SeriesDroid.class).setup().get();
		Gallery gallery = home.findViewById(R.id.gallery);
		assertEquals(0, gallery.getCount());
		xml_decoders.get_show_details(home.getString(R.string.base_path), "80102", home);
		shadowOf(home).clickMenuItem(R.id.refresh);
		assertEquals(1, gallery.getCount());
	}
}
