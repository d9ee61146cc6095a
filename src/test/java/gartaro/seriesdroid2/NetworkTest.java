package gartaro.seriesdroid2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import IxriNex.Db_tasks;
import IxriNex.xml_decoders;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

	@Before
	public void online() throws Exception {
		Device.server();
		Device.online(true);
	}

	private AddShows search(Intent intent, String name) throws Exception {
		AddShows add = Robolectric.buildActivity(AddShows.class, intent).setup().get();
		((EditText) add.findViewById(R.id.sertxt)).setText(name);
		add.findViewById(R.id.serbtn).performClick();
		ListView list = add.findViewById(R.id.showlist);
		Device.waitFor(10, () -> list.getAdapter() != null);
		return add;
	}

	@Test
	public void searchListsTheMatchingShowsNotYetKept() throws Exception {
		Device.keep("80103");
		ListView list = search(new Intent(), "harbour").findViewById(R.id.showlist);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Harbour Lights", list.getAdapter().getItem(0));
		list = search(new Intent(), "").findViewById(R.id.showlist);
		assertEquals("No match found.", list.getAdapter().getItem(0));
		list = search(new Intent(), "no such show").findViewById(R.id.showlist);
		assertEquals("No match found.", list.getAdapter().getItem(0));
	}

	@Test
	public void aPickedShowIsAddedWithItsSeasonsEpisodesAndImages() throws Exception {
		SeriesDroid home = Robolectric.buildActivity(SeriesDroid.class).setup().get();
		Device.answer(AlertDialog.BUTTON_POSITIVE);
		shadowOf(home).clickMenuItem(R.id.add_shows);
		Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
		AddShows add = search(started, "lights");
		ListView list = add.findViewById(R.id.showlist);
		list.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		assertTrue(add.isFinishing());
		shadowOf(home).receiveResult(started, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

		Device.waitFor(20, () -> ShadowToast.showedToast("Updated/Added Tv Series Harbour Lights"));
		assertEquals(1, ((Gallery) home.findViewById(R.id.gallery)).getCount());
		assertEquals(3, Db_tasks.from_db_seasons_cnt(home, "80101"));
		assertEquals(4, Db_tasks.from_db_episodes_cnt(home, "80101", "3"));
		Device.waitFor(40, () -> new File(home.getFilesDir(), "80101_low.jpg").exists() && new File(home.getFilesDir(), "80101_3_high.jpg").exists());
	}

	@Test
	public void storingANewShowsEpisodesLeavesNoDatabaseOpen() throws Exception {
		Device.keep("80103");
		int open = Device.openFiles();
		Device.keep("80101");
		assertTrue(Device.openFiles() < open + 5);
	}

	@Test
	public void offlineTheNetworkJobsSayNoDataConnection() {
		Device.online(false);
		Db_tasks.to_db_settings_storage(RuntimeEnvironment.getApplication(), "int");
		SeriesDroid home = Robolectric.buildActivity(SeriesDroid.class).setup().get();
		shadowOf(home).clickMenuItem(R.id.add_shows);
		assertEquals("No data connection!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(null, shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void theMirrorListGivesThePathAndTypeMask() {
		String[] mirror = new String[2];
		xml_decoders.get_mirror_list(mirror, RuntimeEnvironment.getApplication());
		assertEquals("http://localhost:8765", mirror[0]);
		assertEquals("7", mirror[1]);
	}
}
