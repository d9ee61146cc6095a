package gartaro.seriesdroid2;

import IxriNex.Db_handler;
import IxriNex.Db_tasks;
import IxriNex.Misc;
import IxriNex.storage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

/**
 * Settings screen with update and image options, cleanup, and SDCard backup and restore. It
 * implements Runnable so the copy in run() goes on a worker thread while the handler updates the
 * dialog.
 */
public class Settings extends Activity implements Runnable {
	private String Backup_Base_Path;
	private String Backup_File_Path;
	private String SourceDB_Base_Path;
	private String SourceDB_Middle_Path;
	private String DB_Name;
	private Dialog dialog;
	private TextView pmessage;
	private Button button;
	private ProgressBar pb;
	private int progress;
	private boolean BACKUP = true;
	private String pcomm;
	private boolean ok = true;
	private boolean cancel = false;
	private Thread fthread;
	/**
	 * Reads pcomm and progress written by the worker thread. pcomm is "completed", "failed",
	 * "aborted", or else taken as the name of the file just copied. The first three end the copy,
	 * so the button closes the screen again.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// This decides the string to show in the message box.
			if (pcomm.equalsIgnoreCase("completed")) {
				pmessage.setText("Completed successfully");
				button.setText("Ok");
				ok = true;
			} else if (pcomm.equalsIgnoreCase("failed") || pcomm.equalsIgnoreCase("aborted")) {
				pmessage.setText("Could not complete the rquested task, please try again later.");
				button.setText("Ok");
				ok = true;
				// On failure or cancel the bar is reset to empty.
				progress = 0;
				pb.setProgress(progress);
			} else {
				pb.setProgress(progress);
				pmessage.setText("Completed copying " + pcomm);
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		// Get the path where the data will be backed up or restored.
		Backup_Base_Path = getString(R.string.Backup_Base_Path);
		Backup_File_Path = getString(R.string.Backup_File_Path);
		// Get the path from where the data will be backed up or restored.
		SourceDB_Base_Path = getString(R.string.SourceDB_Base_Path);
		SourceDB_Middle_Path = getString(R.string.SourceDB_Middle_Path);
		// Get the name of the DB which is backed up or restored.
		DB_Name = getString(R.string.DB_Name);
		// Cleanup button
		Button cleanup = (Button) findViewById(R.id.cleanup);
		cleanup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Misc.cleanup_crew(Settings.this);
			}
		});
		// Automatic check for upadates check box
		final CheckBox auto_check_updates = (CheckBox) findViewById(R.id.autoup);
		final CheckBox download_images_wifi = (CheckBox) findViewById(R.id.wifimage);
		final CheckBox cboldnew = (CheckBox) findViewById(R.id.oldnew);
		// Any error while reading the settings leaves the boxes as the layout sets them.
		try {
			String[] what = { "auto" };
			String auto = Db_tasks.from_db_settings(this, what);
			what[0]="wifi";
			String wifi = Db_tasks.from_db_settings(this, what);
			String oldnew = Db_tasks.from_db_settings_oldornew(this);
			// Only "Y", in any case, checks the box. Every other value unchecks it.
			if (auto.equalsIgnoreCase("Y")) {
				auto_check_updates.setChecked(true);
			} else {
				auto_check_updates.setChecked(false);
			}
			if (wifi.equalsIgnoreCase("Y")) {
				download_images_wifi.setChecked(true);
			} else {
				download_images_wifi.setChecked(false);
			}
			if (oldnew.equalsIgnoreCase("old"))
				cboldnew.setChecked(true);
			else
				cboldnew.setChecked(false);
		} catch (Exception e) {
			// Do nothing if there was an error
		}
		auto_check_updates.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// change_db_settings takes the wifi value first and the auto value second, so the
				// value not being changed is read back and passed through as it is.
				String[] whatnow = { "wifi" };
				String here = Db_tasks.from_db_settings(Settings.this, whatnow);
				if (auto_check_updates.isChecked()) {
					Db_tasks.change_db_settings(Settings.this, here, "Y");
				} else {
					Db_tasks.change_db_settings(Settings.this, here, "N");
				}
			}

		});
		download_images_wifi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String[] whatnow = { "auto" };
				String here = Db_tasks.from_db_settings(Settings.this, whatnow);
				if (download_images_wifi.isChecked()) {
					Db_tasks.change_db_settings(Settings.this, "Y", here);
				} else {
					Db_tasks.change_db_settings(Settings.this, "N", here);
				}
			}
		});
		// Checked stores "old" and unchecked stores "new".
		cboldnew.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (cboldnew.isChecked())
					Db_tasks.to_db_settings_oldornew(Settings.this, "old");
				else
					Db_tasks.to_db_settings_oldornew(Settings.this, "new");
			}
		});
		// For Backup and restore buttons
		// Backup
		Button backup = (Button) findViewById(R.id.backup);
		backup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Settings.this);
				builder.setMessage(
						"This action will overwrite the old backups, would you like to continue?")
						.setTitle("Caution!")
						.setIcon(R.drawable.error)
						.setCancelable(true)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										backup_n_restore(1);
									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		// restore
		Button restore = (Button) findViewById(R.id.restore);
		// If the backup directory is not found or is empty, disable the
		// restore button. Else enable it.
		if (new File(Backup_Base_Path).exists()) {
			if (new File(Backup_Base_Path).listFiles().length == 0) {
				restore.setEnabled(false);
			} else {
				restore.setEnabled(true);
			}
		} else {
			restore.setEnabled(false);
		}
		restore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Settings.this);
				builder.setMessage(
						"This action will overwrite the existing application data, would you like to continue?")
						.setTitle("Caution!")
						.setIcon(R.drawable.error)
						.setCancelable(true)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										backup_n_restore(2);
									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

	/**
	 * 1 starts a backup and any other value a restore. Copying only starts when
	 * check_external_storage reports "full". The BACKUP flag set here tells data_copy which way to
	 * copy.
	 */
	public void backup_n_restore(int BACKUP_OR_RESTORE) {
		// Check if SDCard is there, if so go ahead or else show error
		// message.
		if (!storage.check_external_storage().equalsIgnoreCase("full")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Cannot backup, no SDCard found or access is denied.")
					.setTitle("SDCard error!")
					.setIcon(R.drawable.error)
					.setCancelable(true)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			// Build the progress dialog
			dialog = new Dialog(this);
			dialog.setContentView(R.layout.progress_dialog);
			dialog.setTitle("Backp/Restore");
			// Not cancelable, so the dialog button is the only way out while a copy runs.
			dialog.setCancelable(false);
			pb = (ProgressBar) dialog.findViewById(R.id.progressbar);
			// BACKUP_OR_RESTORE = 1 is backup and 2 is for restore.
			if (BACKUP_OR_RESTORE == 1) {
				((TextView) dialog.findViewById(R.id.header))
						.setText("Backing up data to SDCard");
				// Get the total number of files to be copied and increment
				// the progress bar using that.
				pb.setMax(storage.get_storage_path(this).listFiles().length);
				this.BACKUP = true;
			} else {
				((TextView) dialog.findViewById(R.id.header))
						.setText("Restoring data from SDCard");
				// Get the total number of files to be copied and increment
				// the progress bar using that.
				pb.setMax(new File(Backup_File_Path).listFiles().length);
				this.BACKUP = false;
			}
			// Get the pmessagebox to put the status.
			pmessage = (TextView) dialog.findViewById(R.id.pmessage);
			button = (Button) dialog.findViewById(R.id.okbutton);
			// Button to do on click of ok or cancel.
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When ok is false, the button only raises the cancel flag. The copy loop
					// checks it after each file.
					if (ok)
						// If ok was pressed, dismiss the box and finish the
						// activity.
					{
						dialog.dismiss();
						finish();
					} else
						// If cancel was pressed, then cancel it.
						cancel = true;
				}
			});
			dialog.show();
			// Until the copy ends, the button cancels it.
			ok = false;
			// Create a new thread
			fthread = new Thread(this);
			fthread.isDaemon();
			// The copy runs off the UI thread, and run() reports the result through the handler.
			fthread.start();
		}
	}

	public void run() {
		// Run the "data_copy" method in a different thread. When it returns,
		// use handler to capture the status and put the message.
		pcomm = data_copy();
		// Send an empty message to capture the status of progress.
		handler.sendEmptyMessage(0);
	}

	/**
	 * Returns "completed", "aborted", or "failed" if anything throws. The DB file is copied first,
	 * then each file in the source directory goes by name into the target directory.
	 */
	public String data_copy() {
		String result = "failed";
		try {
			File[] filelist;
			String to_path;
			// The storage setting is read before the DB file is overwritten and written back at
			// the end. After a restore it keeps the value that was in effect before.
			String storagetype = Db_tasks.from_db_settings_storage(this);
			// If this is Backup, copy from data folder to SDCARD.
			if (this.BACKUP) {
				// Create the directories if they are not already there
				String path_to = Backup_Base_Path;
				File dir = new File(path_to);
				// mkdir makes one level and returns false if the directory exists. The result is
				// ignored, and the base is made before the file directory.
				dir.mkdir();
				path_to = Backup_File_Path;
				File dir1 = new File(path_to);
				dir1.mkdir();

				// First copy the DB file itself to backup folder.
				String from = SourceDB_Base_Path + getPackageName()
						+ SourceDB_Middle_Path + DB_Name;
				// The backup holds the DB at the top of the base path and the other files under
				// Backup_File_Path.
				String to = Backup_Base_Path + "/" + DB_Name;
				Misc.copy_file(from, to);

				// Get the files in the file directory
				filelist = storage.get_storage_path(this).listFiles();
				to_path = Backup_File_Path + "/";
			}
			// If this is restore, copy from backup folder to data.
			else {
				// First copy the DB file itself from the backup folder.
				String to = SourceDB_Base_Path + getPackageName()
						+ SourceDB_Middle_Path + DB_Name;
				Misc.copy_file(Backup_Base_Path + "/" + DB_Name, to);
				// Get the files in the SDCard directory
				filelist = new File(Backup_File_Path + "/").listFiles();
				to_path = storage.get_storage_path(this).toString() + "/";
			}
			// Now copy each data file by name into the target path.
			Db_handler dbh = new Db_handler(this);
			// Runs after the DB file has been copied in and before the other files.
			dbh.onManualUpgrade(this);
			for (int i = 0; i < filelist.length; i++) {
				Misc.copy_file(filelist[i].getAbsolutePath(),
						to_path + filelist[i].getName());
				// Progress is the number of files copied so far, for the handler to show.
				this.progress = i + 1;
				this.pcomm = filelist[i].getName();
				handler.sendEmptyMessage(0);
				// If cancel was pressed then break.
				if (cancel)
					return "aborted";
			}
			Db_tasks.to_db_settings_storage(this, storagetype);
			return "completed";
		} catch (Exception e) {
		}
		// Reached only when an exception was caught, so the result is "failed".
		return result;
	}

}
