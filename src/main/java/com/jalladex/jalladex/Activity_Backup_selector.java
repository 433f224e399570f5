/*
 * Screen for database backup tasks: restoring from a chosen file, saving a user backup and sharing
 * a backup file. onCreate checks storage permission, prepares the program directories and wires
 * the back button, while the other actions are public View-taking methods. LoadDatabase starts
 * ActivityLoadSave for a result. onActivityResult hands the returned filename to RestoreDB, which
 * checks the file and copies it over the app's database file.
 */
package com.jalladex.jalladex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Comparator;

public class Activity_Backup_selector extends Activity {
	
	Controller_Database controller=new Controller_Database(this);
	Controller_Backup_Restore backup_controller;
	
	/**
	 * Request code that onActivityResult matches to pick up the chosen restore file.
	 */
	public static final int REQUEST_CODE_FILENAME=5555;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backup_selector);
		
        //==========Check if user has ALLOWED the storage permission
		 if(Build.VERSION.SDK_INT >= 23){
	 		 // Storage is a runtime permission from API 23, so when it is missing the user sees a
	 		 // toast and a request is made through Activity_Main.appContext.
	 		 if (!PublicVoids.doesUserHaveStoragePermission(this)) {
	 			 PublicVoids.showToast(this, "No permission");
	 			 PublicVoids.makePermitionRequest(Activity_Main.appContext);
	 		 }
		 }
		 
        //=========create program directories on sdcard (if we do not already have them).
		 Activity_Main.createdDirs();
		
        //back button
		ImageView back=(ImageView)this.findViewById(R.id.IV_back);
		back.setOnTouchListener(PublicVoids.imageViewTouchListener);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
	}


	@Override
	public void onBackPressed() {
		finish();
	}
	
	/*
	 * Filelist_Comparator:
	 * Sorts file list items by their numeric date, newest first.
	 */
	public static  Comparator<Class_FileList_item> 	Filelist_Comparator = new Comparator<Class_FileList_item>() {

		// Long.compare(b, a) reverses natural order so larger numeric dates come first: o1=3, o2=5
		// gives 1, placing o1 after o2. Long.compare also avoids the overflow a subtraction could
		// hit.
		@Override
		public int compare(Class_FileList_item o1, Class_FileList_item o2) {
			int sortValue;
			long a = o1.getnumDate();
			long b = o2.getnumDate();
        	sortValue=Long.compare(b, a);
			return sortValue;
        }
	};
	
	/*
	 * Get the user selected database filename and restore it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		Log.e("errorTag","======================onActivityResult   resultCode="+resultCode);
		switch (requestCode) {
		case REQUEST_CODE_FILENAME:
			// Only RESULT_OK is handled, and then data is expected to carry a "filename" extra.
			if (resultCode==Activity.RESULT_OK) {
				Bundle bundle=data.getExtras();
				String selectedDBFilename=bundle.getString("filename");
				PublicVoids.showToast(this, selectedDBFilename);
				RestoreDB(this, selectedDBFilename);
			}
			break;
		
		default:
			break;
		}
	}
	
	/*
	 * LoadDatabase button
	 */
	public void LoadDatabase(View v){
		Intent intent=new Intent(Activity_Main.appContext, ActivityLoadSave.class);
		intent.putExtra("TYPE", 0);
		intent.putExtra("EXTENTION",".pdb");
		// The chosen file returns to onActivityResult under REQUEST_CODE_FILENAME.
		startActivityForResult(intent, REQUEST_CODE_FILENAME);
	}
	
	
	public void CopyDatabase(View v){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle(R.string.activity_restore_dialog_backup_question_title);
		builder.setMessage(R.string.activity_restore_dialog_backup_question_intro);
		builder.setPositiveButton(R.string.lg_yes_button, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The backup is saved only on "yes", with the application context; this local
				// variable shadows the field.
				Controller_Backup_Restore backup_controller=new Controller_Backup_Restore(Activity_Backup_selector.this.getApplicationContext());
				backup_controller.Save_User_Backup();
			}
		});
		// "No" just lets the dialog close.
		builder.setNegativeButton(R.string.lg_no_button, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				
			}
		});
		
		builder.show();
	}

	public void ShareDatabase(View v){
		String packagename = getPackageName();
		String dbfilename = Controller_Database.dbfilename;

		// Gets a backup file named by Get_Name_of_BackupFile; a null result is only logged and
		// nothing is shared.
		File file = Controller_Backup_Restore.SaveBackupFile(
				this,
				Controller_Backup_Restore.Get_Name_of_BackupFile()
		);
		
		
		
	    if (file != null) {
	        Log.e("dbTag", "===F!=null   file="+file.getAbsolutePath());
	        shareFile(Activity_Backup_selector.this,file.getAbsolutePath());
	    }
	    else Log.e("dbTag", "===f=null");
			 
	}
	
	
	private void shareFile(Context context, String filePath) {
		Log.e("dbTag", "===shareFile");
	    File fileToShare = new File(filePath);

	    Log.e("dbTag", "===  fileToShare="+fileToShare.getAbsolutePath());
	    
	    Intent intent = new Intent(Intent.ACTION_SEND);
	    // Nothing is shared when the file does not exist.
	    if (fileToShare.exists()) {
	    	Log.e("dbTag", "===1");
	        // The authority string must match the FileProvider declared in the manifest, or
	        // getUriForFile throws.
	        Uri uri = FileProvider.getUriForFile(context, "com.jalladex.jalladex.provider" , fileToShare);
	        Log.e("dbTag", "=== uri="+uri);
	        intent.putExtra(Intent.EXTRA_STREAM, uri);
	        intent.setType("application/octet-stream");
	        intent.putExtra(Intent.EXTRA_SUBJECT, getPackageName());
	        intent.putExtra(Intent.EXTRA_TEXT, "Sharing File: " + fileToShare.getName());
	        // The grant flags let the receiving app open the content URI.
	        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

	        startActivity(Intent.createChooser(intent, "Share File"));
	    }
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Posts a finish() to run after the given seconds, converted to milliseconds, on a Handler
	 * created on the calling thread.
	 */
	private void timeWait(int seconds) {
		// finish the activity after the given number of seconds
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
		  @Override
		  public void run() {
			  doStuff();
		  }
		}, seconds*1000);
	}
	private void doStuff() {
		finish();
	}
	
	
	/**
	 * Shows a simple title/body dialog whose OK icon dismisses it.
	 */
	public void showInfoDialog(String title, String body){
		final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_info_ok);

        //views
        ImageView IV_ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        
        TextView TV_title = (TextView) dialog.findViewById(R.id.title);
        TextView TV_body = (TextView) dialog.findViewById(R.id.body);

        IV_ok.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			dialog.dismiss();
	    		}
	    	});
        
        TV_title.setText(title);
        TV_body.setText(body);
        dialog.show();
	}
	
	/**
	 * Opens the candidate file as a database and rejects it with a toast when isJalladexDatabase
	 * is false; otherwise its bytes overwrite the app's own database file.
	 */
	public static void RestoreDB(Context context, String DatabaseFilename){
		
		// Read from selected file
		Controller_Database new_database_received = new Controller_Database(context, DatabaseFilename);
		if (!new_database_received.isJalladexDatabase()) {
			//alert User
			PublicVoids.showToast(context, context.getResources().getString(R.string.no_valid_database));
			return;
		}
		
		//get program database file name
		String currentDBPath="//data//" + context.getPackageName()+"//databases//"+Controller_Database.dbfilename;
		String filename = DatabaseFilename;

		Log.e("dbTag","=====filename="+filename);
		Log.e("dbTag","=====currentDBPath="+currentDBPath);

		try {
			File sd = Environment.getExternalStorageDirectory();
			File data = Environment.getDataDirectory();
			// The copy runs only when external storage reports writable; otherwise a toast is
			// shown and nothing changes.
			if (sd.canWrite()) {
				File currentDB = context.getDatabasePath(Controller_Database.dbfilename);
				File backupDB = new File(filename);
				// Falls back to a file named like the app's database at the storage root when the
				// given path does not exist.
				if (!backupDB.exists()){
					backupDB = new File(sd, Controller_Database.dbfilename);
				}
				// FileOutputStream truncates the live database file, and transferFrom copies
				// src.size() bytes from position 0. The try-with-resources block closes both
				// channels.
				try (FileInputStream in = new FileInputStream(backupDB);
						FileChannel src = in.getChannel();
						FileChannel dst = new FileOutputStream(currentDB).getChannel()) {
					dst.transferFrom(src, 0, src.size());
				}
				Toast.makeText(context, R.string.lg_after_restore_text, Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(context, R.string.lg_no_read_SD, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Log.e("dbTag","=====error="+e.getMessage());
			Toast.makeText(context, R.string.lg_restore_error_text, Toast.LENGTH_SHORT).show();
		}
	
	}

}
