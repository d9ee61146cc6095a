/*
 * Tests of the Settings screen, run under Robolectric against the real app database through
 * Db_tasks. They check three things: the three check boxes are stored and read back, cleanup
 * deletes images of shows no longer kept, and backup and restore copy data to and from the SD card
 * and report the outcome in a progress dialog. For the backup tests, device() makes the app's
 * fixed data path and /sdcard real by linking them to Robolectric's folders, and after() removes
 * those links after every test. Call device() before open(), so that the screen sees the SD card
 * state it should.
 */
package gartaro.seriesdroid2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import IxriNex.Db_tasks;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The absolute data path that the backup reads. Deleting this link makes the backup fail, as
	 * aBackupWhoseDatabaseCannotBeCopiedReportsTheFailure shows.
	 */
	private final Path data = Paths.get("/data/data/gartaro.seriesdroid2");
	private final Path sdcard = Paths.get("/sdcard");

	/**
	 * Each call builds a new activity through create, start and resume, so anything checked after
	 * reopening comes from storage, not from the previous screen.
	 */
	private static Settings open() {
		return Robolectric.buildActivity(Settings.class).setup().get();
	}

	@Test
	public void theBoxesAreKeptAndReadBack() {
		Settings settings = open();
		// On a fresh database each box starts unchecked, so one click turns it on; the asserts
		// below show the stored values.
		for (int box : new int[] { R.id.autoup, R.id.wifimage, R.id.oldnew }) {
			settings.findViewById(box).performClick();
		}
		assertEquals("Y", Db_tasks.from_db_settings(app, new String[] { "auto" }));
		assertEquals("Y", Db_tasks.from_db_settings(app, new String[] { "wifi" }));
		// The oldnew box is not stored as "Y"; when checked it is read back as "old".
		assertEquals("old", Db_tasks.from_db_settings_oldornew(app));
		settings = open();
		assertTrue(((CheckBox) settings.findViewById(R.id.autoup)).isChecked());
		assertTrue(((CheckBox) settings.findViewById(R.id.wifimage)).isChecked());
		assertTrue(((CheckBox) settings.findViewById(R.id.oldnew)).isChecked());
		// A second click on wifimage switches only that setting off; the auto setting keeps its
		// "Y".
		settings.findViewById(R.id.wifimage).performClick();
		assertEquals("N", Db_tasks.from_db_settings(app, new String[] { "wifi" }));
		assertEquals("Y", Db_tasks.from_db_settings(app, new String[] { "auto" }));
		assertFalse(((CheckBox) open().findViewById(R.id.wifimage)).isChecked());
	}

	@Test
	public void cleanupRemovesTheImagesOfShowsNoLongerKept() throws Exception {
		Device.keep("80103");
		// Two of the four files belong to 80101, which is not kept, so the message counts 2 and
		// only those two go.
		for (String image : new String[] { "80103_high.jpg", "80103_1_low.jpg", "80101_high.jpg", "80101_3_low.jpg" }) {
			new File(app.getFilesDir(), image).createNewFile();
		}
		open().findViewById(R.id.cleanup).performClick();
		assertEquals("Cleanup removed 2 image files of shows no longer kept.", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(app.getFilesDir(), "80103_1_low.jpg").exists());
		assertFalse(new File(app.getFilesDir(), "80101_high.jpg").exists());
		assertFalse(new File(app.getFilesDir(), "80101_3_low.jpg").exists());
	}

	/** The device's layout: the app's data folder at its fixed path, and the SD card. */
	private void device(boolean sdCard) throws Exception {
		// Clears any leftover links first, because createSymbolicLink fails when the path already
		// exists.
		after();
		Files.createDirectories(data.getParent());
		// The database file sits in databases/ under the app folder, so its parent's parent is
		// that folder.
		Files.createSymbolicLink(data, app.getDatabasePath("SeriesDroid_DB").getParentFile().getParentFile().toPath());
		Files.createSymbolicLink(sdcard, Environment.getExternalStorageDirectory().toPath());
		// Controls what the app sees: mounted means a card is present, removed means none.
		ShadowEnvironment.setExternalStorageState(sdCard ? Environment.MEDIA_MOUNTED : Environment.MEDIA_REMOVED);
	}

	@After
	public void after() throws Exception {
		// On a link, deleteIfExists removes the link itself and leaves its target alone; tests
		// that never called device() find nothing to delete.
		Files.deleteIfExists(data);
		Files.deleteIfExists(sdcard);
	}

	/** Presses Backup or Restore, answers Yes and waits for the copy to end with the message. */
	private static void copy(Settings settings, int button, String message) throws Exception {
		settings.findViewById(button).performClick();
		Device.answer(AlertDialog.BUTTON_POSITIVE);
		// The view is taken once, before the wait, and the lambda keeps polling the same TextView
		// until the copy writes its closing message.
		TextView shown = ShadowDialog.getLatestDialog().findViewById(R.id.pmessage);
		Device.waitFor(10, () -> shown.getText().toString().equals(message));
	}

	@Test
	public void backupCopiesTheDataToTheSdCardAndRestoreBringsItBack() throws Exception {
		Device.keep("80103");
		new File(app.getFilesDir(), "80103_high.jpg").createNewFile();
		device(true);
		Settings settings = open();
		// No backup exists yet, so restore starts disabled.
		assertFalse(settings.findViewById(R.id.restore).isEnabled());
		copy(settings, R.id.backup, "Completed successfully");
		assertTrue(new File("/sdcard/SeriesDroid_Backup/SeriesDroid_DB").exists());
		assertTrue(new File("/sdcard/SeriesDroid_Backup/files/80103_high.jpg").exists());

		// Removes the show and its image so that the restore has something to bring back.
		Db_tasks.remove_from_db(app, "80103", true);
		new File(app.getFilesDir(), "80103_high.jpg").delete();
		settings = open();
		assertTrue(settings.findViewById(R.id.restore).isEnabled());
		copy(settings, R.id.restore, "Completed successfully");
		assertEquals(1, Db_tasks.is_show_in_db(app, "80103"));
		assertEquals(4, Db_tasks.from_db_episodes_cnt(app, "80103", "1"));
		assertTrue(new File(app.getFilesDir(), "80103_high.jpg").exists());
	}

	@Test
	public void theButtonCancelsARunningCopyAndClosesTheScreenOnceItEnded() throws Exception {
		Db_tasks.to_db_settings_storage(app, "int");
		new File(app.getFilesDir(), "80103_high.jpg").createNewFile();
		device(true);
		Settings settings = open();
		// Starts the copy directly, without the confirmation dialog that the buttons open.
		settings.backup_n_restore(1);
		Dialog progress = ShadowDialog.getLatestDialog();
		Button button = progress.findViewById(R.id.okbutton);
		// Pressed while the copy is still running, the button cancels it but leaves the screen
		// open.
		button.performClick();
		assertFalse(settings.isFinishing());
		Device.waitFor(10, () -> button.getText().toString().equals("Ok"));
		// The label reads "Ok" once the copy has ended, and a press then closes the screen.
		button.performClick();
		assertTrue(settings.isFinishing());
	}

	@Test
	public void aBackupWhoseDatabaseCannotBeCopiedReportsTheFailure() throws Exception {
		Db_tasks.to_db_settings_storage(app, "int");
		device(true);
		Files.delete(data);
		copy(open(), R.id.backup, "Could not complete the rquested task, please try again later.");
	}

	@Test
	public void withoutAnSdCardBackupAndRestoreRefuse() throws Exception {
		Db_tasks.to_db_settings_storage(app, "int");
		device(false);
		// A backup database is placed on the card so that restore also gets as far as the SD card
		// check, even with no card mounted.
		new File("/sdcard/SeriesDroid_Backup").mkdir();
		new File("/sdcard/SeriesDroid_Backup/SeriesDroid_DB").createNewFile();
		Settings settings = open();
		for (int button : new int[] { R.id.backup, R.id.restore }) {
			settings.findViewById(button).performClick();
			Device.answer(AlertDialog.BUTTON_POSITIVE);
			assertEquals("SDCard error!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		}
		// Neither button copied anything, since the files folder was never created.
		assertFalse(new File("/sdcard/SeriesDroid_Backup/files").exists());
	}
}
