package gartaro.seriesdroid2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import IxriNex.Db_tasks;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SeasonsTest {

	private static Seasons open(String serid) {
		return Robolectric.buildActivity(Seasons.class, new Intent().putExtra("serid", serid)).setup().get();
	}

	private static String text(Seasons guide, int id) {
		return ((TextView) guide.findViewById(id)).getText().toString();
	}

	@Test
	public void theGuideOpensAtTheLastViewedSeasonWithItsEpisodesAndWatchedOnesChecked() throws Exception {
		Device.keep("80101", "80102", "80103");
		Db_tasks.update_db_watched(open("80103"), "80103", "1", "2", "Yes", "Contraband", "80103102");
		Seasons guide = open("80103");
		assertEquals("Harbour Patrol", text(guide, R.id.sname));
		assertEquals("Airs :Thursday 10:00 PM", text(guide, R.id.sinfo));
		assertEquals("Season 1", text(guide, R.id.snum));
		ListView list = guide.findViewById(R.id.episodeslist);
		assertEquals(4, list.getCount());
		assertFalse(list.isItemChecked(0));
		assertTrue(list.isItemChecked(1));

		Db_tasks.change_db_last_viewed(guide, "80101", "3");
		assertEquals("Season 3", text(open("80101"), R.id.snum));
		guide = open("80101");
		((Gallery) guide.findViewById(R.id.gallery1)).performItemClick(null, 0, 0);
		assertEquals("Season 1", text(open("80101"), R.id.snum));

		guide = open("80102");
		((Gallery) guide.findViewById(R.id.gallery1)).performItemClick(null, 0, 0);
		assertEquals("Bonus", text(guide, R.id.snum));
		assertEquals(1, ((ListView) guide.findViewById(R.id.episodeslist)).getCount());
	}

	@Test
	public void turningThroughTheSeasonsLeavesNoImageFileOpen() throws Exception {
		Device.keep("80103");
		Files.copy(Paths.get("res/drawable/noimage.png"), RuntimeEnvironment.getApplication().getFileStreamPath("80103_1_high.jpg").toPath());
		Gallery gallery = open("80103").findViewById(R.id.gallery1);
		int open = Device.openFiles();
		for (int i = 0; i < 30; i++) {
			gallery.performItemClick(null, 0, 0);
		}
		assertTrue(Device.openFiles() < open + 10);
	}

	@Test
	public void tappingAnEpisodeTogglesItsWatchedStateAndMarkAllMarksTheSeason() throws Exception {
		Device.keep("80103");
		Seasons guide = open("80103");
		ListView list = guide.findViewById(R.id.episodeslist);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("Yes", Db_tasks.from_db_to_check_watched(guide, "80103", "1", "1", "Mayday", "80103101"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("No", Db_tasks.from_db_to_check_watched(guide, "80103", "1", "1", "Mayday", "80103101"));

		shadowOf(guide).clickMenuItem(R.id.markall);
		list = guide.findViewById(R.id.episodeslist);
		for (int i = 0; i < 4; i++) {
			assertTrue(list.isItemChecked(i));
		}
		assertEquals("Yes", Db_tasks.from_db_to_check_watched(guide, "80103", "1", "4", "Pilot Boat", "80103104"));
	}

	@Test
	public void detailsShowTheEpisodeAndItsWatchedBoxUpdatesIt() throws Exception {
		Device.keep("80101");
		Seasons guide = open("80101");
		Db_tasks.change_db_last_viewed(guide, "80101", "3");
		guide = open("80101");
		assertEquals("Season 3", text(guide, R.id.snum));
		ListView list = guide.findViewById(R.id.episodeslist);
		list.showContextMenuForChild(list.getChildAt(0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Dialog details = ShadowDialog.getLatestDialog();
		String text = ((TextView) details.findViewById(R.id.epov)).getText().toString();
		assertTrue(text, text.startsWith("Breakwater\nDirector: Lena Falk\nWriter: Jo Pike\nEpisode Rating: 8.6\nFirst Aired On: "));
		assertTrue(text, text.endsWith("\nGuest Starring:\nIris Vale\n\nThe storm season opens with a rescue."));
		CheckBox watched = details.findViewById(R.id.watched);
		assertFalse(watched.isChecked());
		watched.performClick();
		assertEquals("Yes", Db_tasks.from_db_to_check_watched(guide, "80101", "3", "1", "Breakwater", "80101301"));
	}
}
