package gartaro.seriesdroid2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import IxriNex.Db_tasks;
import IxriNex.storage;

import android.app.AlertDialog;
import android.os.Environment;
import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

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
}
