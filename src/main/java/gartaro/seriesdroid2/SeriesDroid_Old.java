package gartaro.seriesdroid2;

import IxriNex.Db_tasks;
import IxriNex.Grid_Main;
import IxriNex.ImageFunctions;
import IxriNex.Misc;
import IxriNex.storage;
import IxriNex.xml_decoders;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.Toast;

import java.io.File;

/**
 * The old layout's home screen: the kept shows as a grid, with the home's menu. SeriesDroid starts
 * it when the layout setting is "old". One worker thread adds the show in serid, or, with serid
 * null, checks every show for updates and updates the flagged ones.
 */
public class SeriesDroid_Old extends Activity implements Runnable {
	private String[] serlist = new String[200];
	private String serid;
	private String comm;
	private File appPath;
	private String mirror_path;
	protected static final int SUB_ACTIVITY_REQUEST_CODE = 1;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		appPath = storage.get_storage_path(this);
		mirror_path = getString(R.string.base_path);
		GridView grid = (GridView) findViewById(R.id.grid);
		grid.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("serid", serlist[position]);
				Intent myIntent = new Intent(SeriesDroid_Old.this, Seasons.class);
				myIntent.putExtras(bundle);
				startActivityForResult(myIntent, 0);
			}
		});
		display_grid();
	}

	/**
	 * Grid_Main fills serlist with the ids; the bitmaps are the stored images in the same order.
	 */
	public void display_grid() {
		int count = Db_tasks.from_db(this);
		String[] names = new String[count];
		String[] paths = new String[count];
		Db_tasks.from_db(this, names, paths);
		Bitmap[] bitmaps = new Bitmap[count];
		for (int i = 0; i < count; i++) {
			bitmaps[i] = ImageFunctions.get_bitmap_from_sd(appPath.toString() + paths[i], this);
		}
		((GridView) findViewById(R.id.grid)).setAdapter(new Grid_Main(this, serlist, bitmaps));
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.add_shows:
		case R.id.update:
			if (!(Misc.isOnline(this))) {
				new AlertDialog.Builder(this).setMessage("This feature requires an active data connection.")
				.setTitle("No data connection!")
				.setIcon(R.drawable.error)
				.setCancelable(true)
				.setPositiveButton("Ok", null)
				.show();
			} else if (item.getItemId() == R.id.add_shows) {
				startActivityForResult(new Intent(this, AddShows.class), SUB_ACTIVITY_REQUEST_CODE);
			} else {
				serid = null;
				new Thread(this).start();
			}
			break;
		case R.id.refresh:
			display_grid();
			break;
		case R.id.settings:
			startActivityForResult(new Intent(this, Settings.class), 0);
			break;
		}
		return true;
	}

	/**
	 * A show picked in AddShows is added by the worker.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		display_grid();
		if (requestCode == SUB_ACTIVITY_REQUEST_CODE && data != null) {
			serid = data.getExtras().getString("serid");
			new Thread(this).start();
		}
	}

	public void run() {
		if (serid != null) {
			String name = add_show(serid);
			comm = name.equalsIgnoreCase("failed2fetch") ? "Could not get contents for the show." : "Updated/Added Tv Series " + name;
		} else {
			// "Yes" flags a show for update, "No" only records the check time.
			int cnt = Db_tasks.from_db_to_check_for_update_cnt(this);
			if (cnt > 0) {
				String[] ids = new String[cnt];
				String[] lupdtime = new String[cnt];
				cnt = Db_tasks.from_db_to_check_for_update(this, ids, lupdtime);
				for (int i = 0; i < cnt; i++) {
					String x = xml_decoders.get_series_updates(lupdtime[i], ids[i], this);
					if (x.equalsIgnoreCase("Yes")) {
						Db_tasks.update_db_ups(this, ids[i]);
					} else if (x.equalsIgnoreCase("No")) {
						Db_tasks.update_db_ups_time(this, ids[i]);
					}
				}
			}
			String[] ids = new String[Db_tasks.from_db_to_check_to_update_cnt(this)];
			int to_update_cnt = Db_tasks.from_db_to_check_to_update(this, ids);
			for (int i = 0; i < to_update_cnt; i++) {
				add_show(ids[i]);
			}
			comm = (to_update_cnt > 0) ? "All shows contents updated." : "Nothing to update";
		}
		handler.sendEmptyMessage(0);
	}

	/**
	 * Saves the show's poster into storage, then fetches its details. Returns the show's name, or
	 * "failed2fetch" when it has no poster or the details could not be had.
	 */
	public String add_show(String ser_id) {
		String x = xml_decoders.get_show_banner(mirror_path, ser_id, this);
		if (x.equalsIgnoreCase("noimage") || x.equalsIgnoreCase("error")) {
			return "failed2fetch";
		}
		ImageFunctions.save_bitmap_to_sd(appPath, ImageFunctions.get_bitmap_from_url(mirror_path + "/banners/" + x, this), ser_id, this);
		return xml_decoders.get_show_details(mirror_path, ser_id, this);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Toast.makeText(getBaseContext(), comm, Toast.LENGTH_LONG).show();
			display_grid();
		}
	};
}
