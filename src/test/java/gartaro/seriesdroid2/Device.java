package gartaro.seriesdroid2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import IxriNex.Db_tasks;
import IxriNex.xml_decoders;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * What a user and the device do around the app: the TV data server stand-in (stubs/server),
 * started once for the whole run unless it already answers, the network, the main looper, dialogs.
 */
public class Device {

	public static void server() throws Exception {
		if (answers()) {
			return;
		}
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/TvServer.java")
				.redirectErrorStream(true).redirectOutput(new File("target/tvserver.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		for (int i = 0; i < 150 && !answers(); i++) {
			Thread.sleep(200);
		}
	}

	private static boolean answers() {
		try (Socket socket = new Socket("localhost", 8765)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static void online(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Runs what is due on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses a button of the newest alert dialog. */
	public static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	/** Idles the main looper until the condition holds, for up to the given seconds. */
	public static void waitFor(int seconds, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < seconds * 10 && !condition.call(); i++) {
			Thread.sleep(100);
			idle();
		}
		assertTrue("waited " + seconds + " s", condition.call());
	}

	/** How many files, sockets and databases this process holds open. */
	public static int openFiles() {
		return new File("/proc/self/fd").list().length;
	}

	/** The first run's storage choice, and a kept show fetched as the app adds it. */
	public static void keep(String... serids) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Db_tasks.to_db_settings_storage(app, "int");
		server();
		for (String serid : serids) {
			xml_decoders.get_show_details(app.getString(R.string.base_path), serid, app);
		}
	}
}
