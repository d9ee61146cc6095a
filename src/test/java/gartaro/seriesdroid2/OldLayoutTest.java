package gartaro.seriesdroid2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import IxriNex.Db_tasks;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OldLayoutTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/** Starts the app with the old layout chosen, as the launcher does. */
	private static SeriesDroid_Old start() {
		Db_tasks.to_db_settings_oldornew(RuntimeEnvironment.getApplication(), "old");
		SeriesDroid home = Robolectric.buildActivity(SeriesDroid.class).setup().get();
		assertTrue(home.isFinishing());
		return Robolectric.buildActivity(SeriesDroid_Old.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	@Test
	public void theGridListsTheKeptShowsWithTheirBadgesAndATapOpensTheGuide() throws Exception {
		Device.keep("80101", "80102");
		Db_tasks.update_db_ups(app, "80102");
		SeriesDroid_Old old = start();
		GridView grid = old.findViewById(R.id.grid);
		assertEquals(2, grid.getCount());
		View orchard = grid.getAdapter().getView(1, null, grid);
		assertEquals("The Quiet Orchard", ((TextView) orchard.findViewById(R.id.icon_text)).getText().toString());
		assertNotNull(((ImageView) orchard.findViewById(R.id.iconups)).getDrawable());
		assertNotNull(((ImageView) orchard.findViewById(R.id.icon_image)).getDrawable());
		assertNull(((ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.iconups)).getDrawable());

		grid.performItemClick(null, 1, 1);
		Intent guide = shadowOf(old).getNextStartedActivity();
		assertEquals(Seasons.class.getName(), guide.getComponent().getClassName());
		assertEquals("80102", guide.getStringExtra("serid"));
	}

	@Test
	public void itsMenuAddsAndUpdatesShowsAndReachesSettings() throws Exception {
		Device.keep("80101");
		SeriesDroid_Old old = start();
		Device.online(false);
		shadowOf(old).clickMenuItem(R.id.add_shows);
		assertEquals("No data connection!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		Device.online(true);
		shadowOf(old).clickMenuItem(R.id.add_shows);
		Intent search = shadowOf(old).getNextStartedActivityForResult().intent;
		assertEquals(AddShows.class.getName(), search.getComponent().getClassName());
		shadowOf(old).receiveResult(search, 1, new Intent().putExtra("serid", "80103"));
		Device.waitFor(20, () -> ShadowToast.showedToast("Updated/Added Tv Series Harbour Patrol"));
		assertEquals(2, ((GridView) old.findViewById(R.id.grid)).getCount());
		assertTrue(new File(app.getFilesDir(), "80103_low.jpg").exists());

		shadowOf(old).clickMenuItem(R.id.update);
		Device.waitFor(20, () -> ShadowToast.showedToast("Nothing to update"));

		shadowOf(old).clickMenuItem(R.id.settings);
		assertEquals(Settings.class.getName(), shadowOf(old).getNextStartedActivity().getComponent().getClassName());
	}
}
