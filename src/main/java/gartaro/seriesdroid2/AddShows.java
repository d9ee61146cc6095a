/*
 * Searches for shows matching the typed text on a background thread and lets the user pick one to
 * hand back to the calling activity. A button tap opens a cancelable progress dialog and starts a
 * thread on this activity's run(), which calls getlist to fill the shared names and serids arrays
 * and leaves the match count in comm. The handler then builds the list on the main thread from
 * that count. Tapping a row whose id slot is filled asks for confirmation and, on yes, returns
 * that id and name and finishes.
 */
package gartaro.seriesdroid2;

import IxriNex.xml_decoders;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;

public class AddShows extends Activity implements Runnable {

	private AutoCompleteTextView actv;
	/**
	 * Passes the worker's result to the handler: a decimal match count, or "cancel" when the user
	 * cancelled the progress dialog.
	 */
	private String comm;
	private ProgressDialog pd;
	private Thread fthread;
	protected final int SUCCESS_RETURN_CODE = 1;

	/**
	 * Parallel arrays filled by get_show_list: row i of the list shows names[i] and maps to
	 * serids[i]; there is room for 100 entries.
	 */
	private String[] names = new String[100];
	private String[] serids = new String[100];
	private ListView lv;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Get the result from the comm variable. If non zero, write to the
			// list of shows in there.
			if (!comm.equalsIgnoreCase("cancel")) {
				pd.dismiss();
				int cnt = Integer.parseInt(comm);
				if (cnt <= 0) {
					// For a count of 0 the array gets one slot, which holds the message row.
					String[] sernameslist = new String[cnt + 1];
					sernameslist[0] = "No match found.";
					lv.removeAllViewsInLayout();
					lv.setAdapter(new ArrayAdapter<String>(AddShows.this, android.R.layout.simple_list_item_1, sernameslist));
				} else {
					String[] sernameslist = new String[cnt];
					for (int i = 0; i < cnt; i++) {
						sernameslist[i] = names[i];
					}
					lv.removeAllViewsInLayout();
					lv.setAdapter(new ArrayAdapter<String>(AddShows.this, android.R.layout.simple_list_item_1, sernameslist));
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addshows);

		actv = (AutoCompleteTextView) findViewById(R.id.sertxt);
		actv.setSelectAllOnFocus(true);
		actv.clearFocus();

		lv = (ListView) findViewById(R.id.showlist);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> list, View view, final int position, long id) {
				// Only rows whose id slot is filled open the confirm dialog.
				if (serids[position] != null) {

					final Dialog dialog = new Dialog(AddShows.this);
					dialog.setContentView(R.layout.favourite_dialog);
					dialog.setTitle("Add to favourites!");

					dialog.setCancelable(true);

					Button no_button = (Button) dialog.findViewById(R.id.no);
					no_button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					Button yes_button = (Button) dialog.findViewById(R.id.yes);
					yes_button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent myIntent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("serid", serids[position]);
							bundle.putString("sername", names[position]);
							myIntent.putExtras(bundle);
							// Result code is 1, not RESULT_OK, so the caller must compare against
							// SUCCESS_RETURN_CODE.
							setResult(SUCCESS_RETURN_CODE, myIntent);
							finish();
						}
					});
					dialog.show();

				}
			}
		});

		Button serbtn = (Button) findViewById(R.id.serbtn);
		serbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				pd = ProgressDialog.show(AddShows.this, "Please Wait", "Getting list of shows.", true, false);
				pd.setCancelable(true);
				pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						comm = "cancel";
						handler.sendEmptyMessage(0);
					}
				});

				pd.setIcon(R.drawable.sync);

				// The activity is its own Runnable, so the thread runs run() below and shares comm
				// and both arrays with the handler.
				fthread = new Thread(AddShows.this);
				fthread.isDaemon();
				fthread.start();

			}
		});

	}

	@Override
	public void run() {
		// Runs off the main thread; the message moves the view updates back to the main thread.
		comm = getlist();
		// Send message that we finished the work.
		handler.sendEmptyMessage(0);

	}

	/**
	 * Any exception from the lookup leaves the result at "0", so the handler shows the no-match
	 * row.
	 */
	public String getlist() {
		String s = "0";
		try {
			s = Integer.toString(xml_decoders.get_show_list(this, actv.getText().toString(), serids, names));
		} catch (Exception whatever) {
		}
		return s;
	}
}
