package gartaro.seriesdroid2;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start on this host (README): SeriesDroid created as the launcher does, online, with
 * the TV data server stand-in running; after a while it writes target/screenshot.png. Left out of
 * the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Device.server();
		Device.online(true);
		SeriesDroid home = Robolectric.buildActivity(SeriesDroid.class).setup().get();
		for (int i = 0; i < 50; i++) {
			Thread.sleep(100);
			Device.idle();
		}
		View screen = home.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		screen.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View front = dialog.getWindow().getDecorView();
			canvas.translate((screen.getWidth() - front.getWidth()) / 2f, (screen.getHeight() - front.getHeight()) / 2f);
			front.draw(canvas);
		}
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
