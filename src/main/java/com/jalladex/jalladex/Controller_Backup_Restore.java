/*
 * Copies the app database file to and from a backup folder on external storage, and runs an
 * automatic backup every eighth new day. Manual restore and backup run on the calling thread and
 * report the result with a toast. The automatic path starts in createAutoBackup, which uses
 * SharedPreferences to remember the last call date and count calls on new dates, then starts an
 * AsyncTask that copies the database and prunes old automatic backups. Backup names embed the year
 * and the month and day padded to two digits.
 */
package com.jalladex.jalladex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class Controller_Backup_Restore {

	/**
	 * Supplies the package name and the toast context, so it must be non-null before RestoreDB
	 * runs.
	 */
	Context myContect=null;
	public Controller_Backup_Restore(Context context) {
		this.myContect=context;
	}
	//=======================================================================================

	//Restore backup file of database
	
	public void RestoreDB(String backupDB){
		// Overwrites the live database file with the given backup. If that path does not exist,
		// the database file name in the storage root is used instead. Any exception, including a
		// missing source, ends in the error toast. The write check is made on external storage,
		// not on the data directory.
		String myPackageName = this.myContect.getPackageName();
		
        try {
        	 File sd = Environment.getExternalStorageDirectory();
             File data = Environment.getDataDirectory();
        	
             if (sd.canWrite()) {
             	// Resolved under the data directory, giving the data/package/databases location;
             	// File collapses the doubled separators.
             	String dbfile= "//data//" + myPackageName + "//databases//"+Controller_Database.dbfilename;
             	File currentDB = new File(data, dbfile);
             	File backupDB_path= new File(backupDB);
             	if(!backupDB_path.exists()){backupDB_path=new File(sd, Controller_Database.dbfilename);}
             	File backupDB_to_restore = backupDB_path;
             	
             	// Both channels close when the block ends, even on failure, and transferFrom is
             	// asked for the whole source size from position 0.
             	try (FileChannel src = new FileInputStream(backupDB_to_restore).getChannel();
						FileChannel dst = new FileOutputStream(currentDB).getChannel()) {
						dst.transferFrom(src, 0, src.size());
					}
				
             	Toast.makeText(this.myContect, R.string.lg_after_restore_text, Toast.LENGTH_SHORT).show();
				
             }else {
 				Toast.makeText(this.myContect, R.string.lg_no_read_SD, Toast.LENGTH_SHORT).show();
             }
        } catch (Exception e) {
            Toast.makeText(this.myContect, R.string.lg_restore_error_text, Toast.LENGTH_SHORT).show();
        }
     }
	
	/**
	 * Returns the new backup file, or null when storage is not writable or the copy throws. The
	 * folder is created first when missing, and an existing file with the same name is
	 * overwritten.
	 */
	public static File SaveBackupFile(Context pContext, String pFilename){
		String myPackageName = pContext.getPackageName();
		File backup_file=null;
	      try {
	          File sd = Environment.getExternalStorageDirectory();
		      File data = Environment.getDataDirectory();

		      if (sd.canWrite()) {

		    	  String dbfile= "//data//" + myPackageName + "//databases//"+Controller_Database.dbfilename;
		    	  
		    	  String BackUpDBPath = sd.getAbsolutePath()+Activity_Main.database_backup_folder;
		    	  File Backup_Dir=new File(BackUpDBPath);
		    	  if(!Backup_Dir.exists()){
		    		  Backup_Dir.mkdirs();
		    	  }
		    	  // Root, folder and name are joined by plain concatenation, so the folder
		    	  // constant must begin and end with a separator for the file to land inside that
		    	  // folder.
		    	  String backupos_vazia= Environment.getExternalStorageDirectory().getPath()+ Activity_Main.database_backup_folder+pFilename;
		    	  
		    	  
		    	  // Resolved by getDatabasePath, so it follows the platform's database location
		    	  // for this app.
		    	  File currentDB = pContext.getDatabasePath(Controller_Database.dbfilename);
		    	  File backupDB = new File(backupos_vazia);
					
		      	  try (FileChannel src = new FileInputStream(currentDB).getChannel();
					  FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
					  dst.transferFrom(src, 0, src.size());
			      }
			      // Set only after the copy returns, so any failure leaves the result null.
			      backup_file=backupDB;		      	
		      	Toast.makeText(pContext, R.string.activity_backup_after_backup_text, Toast.LENGTH_SHORT).show();
		  		Log.e("agro_dev", "=======backupDB="+backupDB.getAbsolutePath());
				
		      }else {
			  	Toast.makeText(pContext, R.string.activity_backup_no_write_SD,Toast.LENGTH_SHORT).show();
		      }
	      } catch (Exception e) {
	      	Toast.makeText(pContext, R.string.activity_backup_error_text,Toast.LENGTH_SHORT).show();
	      }
	      return backup_file;
	}
	
	/**
	 * Builds the name as prefix_year_MM_DD plus the extension, adding 1 to the 0-based month and
	 * padding month and day, e.g. month index 2 and day 5 give _03_05.
	 */
	public static String Get_Name_of_BackupFile(){
		  Calendar calendar=Calendar.getInstance();
		  String mydate=Activity_Main.filename_of_month_buckup_database+"_"+calendar.get(Calendar.YEAR);
		  int intMonth=calendar.get(Calendar.MONTH)+1;
		  if(intMonth<10){
			  mydate=mydate+"_0"+intMonth;  
		  }else{
			  mydate=mydate+"_"+intMonth;
		  }
		  if(calendar.get(Calendar.DAY_OF_MONTH)<10){    		
			  mydate=mydate+"_0"+calendar.get(Calendar.DAY_OF_MONTH);
		  }else{
			  mydate=mydate+"_"+calendar.get(Calendar.DAY_OF_MONTH);
		  }
		  
		  String db_exit = mydate+Activity_Main.filename_extention;
		  return db_exit;
	  }
	
	/**
	 * The name depends only on today's date, so a second manual backup on the same day overwrites
	 * the first.
	 */
	public void Save_User_Backup(){
		SaveBackupFile(this.myContect, Get_Name_of_BackupFile());
		
		}
	
	
	//---Autobackup---- at launch
		
	//Save the variables
	private static void saveModifiedDays(Context pcontext,int num_of_days){
		  // modifiedDays counts createAutoBackup calls that fall on a new date since the last
		  // automatic backup; commit writes synchronously, so the value is stored before this
		  // returns.
		  SharedPreferences settings = pcontext.getSharedPreferences("CommonPrefs", 0);
		  SharedPreferences.Editor editor = settings.edit();
	      editor.putInt("modifiedDays", num_of_days);

	    // Commit the edits!
	    editor.commit();
	}

	// Load SharedPreferences
	private static int loadModifiedDays(Context pcontext){
		  SharedPreferences settings = pcontext.getSharedPreferences("CommonPrefs", 0);
		  // Returns 0 when nothing has been stored yet, which starts the count from the beginning.
		  int savedSilent = settings.getInt("modifiedDays", 0);
		  return savedSilent;
	}
	
	
	//save loaded date
		private static void saveLastWorkingDate(Context pcontext, long my_date){
			  // Shares the CommonPrefs file with the day count, and workingDate holds the time of
			  // the latest createAutoBackup call in milliseconds.
			  SharedPreferences settings = pcontext.getSharedPreferences("CommonPrefs", 0);
			  SharedPreferences.Editor editor = settings.edit();
		      editor.putLong("workingDate", my_date);
		    // Commit the edits!
		    editor.commit();
		}

	// Load last date that application was loading - used for autobackup
		private static long loadLastWorkingDate(Context pcontext){
			  SharedPreferences settings = pcontext.getSharedPreferences("CommonPrefs", 0);
			  // A result of 0 means no date is stored yet, which createAutoBackup treats as a
			  // first run.
			  long savedSilent = settings.getLong("workingDate", 0);
			  return savedSilent;
		}
		// End of Load SharePrefferences
	
	
	public static void createAutoBackup(Context pcontext){
		// The previous date is read before it is overwritten below, so the comparison uses the
		// earlier call's date; reversing these steps would always compare today with today.
		long lastWorkingDate=loadLastWorkingDate(pcontext);
		Calendar calendar=Calendar.getInstance();  //Get current date
		//first parameter is for next calls
		saveLastWorkingDate(pcontext,calendar.getTimeInMillis());
		
		// No day is counted on this first call.
		if(lastWorkingDate==0){
			//if this is installation
			return;  //exit function
		} 
		//if we are here, this is not installation
		
		//set variables of current day
		int myToday = calendar.get(Calendar.DAY_OF_MONTH);
	      int myCurrentMonth = calendar.get(Calendar.MONTH); //start from 0-->this is january
	      int myCurrentYear = calendar.get(Calendar.YEAR);
	      //set variables of last working day
      	  calendar.setTimeInMillis(lastWorkingDate);
      	  // Calendar days are compared, not elapsed time, so a call just after midnight counts as
      	  // a new day, while calls hours apart on the same date do not.
      	  int myLastWorkingDay = calendar.get(Calendar.DAY_OF_MONTH);
	      int myLastWorkingMonth = calendar.get(Calendar.MONTH); //start from 0-->this is january
	      int myLastWorkingYear = calendar.get(Calendar.YEAR);


		//check if it is the same date of last working
		
		if(myToday==myLastWorkingDay && myCurrentMonth==myLastWorkingMonth && myCurrentYear==myLastWorkingYear){
			//do nothing, out of the function
			return;
		}
		//if we are here, the day is different, either as year, as month or day

		int modifiedDays=loadModifiedDays(pcontext);
		// The eighth new day after a reset triggers a backup and sets the count back to 0, e.g. a
		// stored 7 becomes 8, which is above 7.
		modifiedDays++;
		boolean isDoBackup=false;
		if(modifiedDays>7){
			modifiedDays=0;
			isDoBackup=true;  //I have to do back up, next call the async task
		}
		// The count is stored before the backup starts, so a failed copy still resets it, and the
		// next attempt waits a full cycle.
		saveModifiedDays(pcontext, modifiedDays);
		
		
		if(isDoBackup){
			//convert day and month to strings, padding single digits with a leading 0
			String currentMonth=myCurrentMonth+1+"";
			if(currentMonth.length()<2){currentMonth="0"+currentMonth;}
			String currentDay=myToday+"";
			if(currentDay.length()<2){currentDay="0"+currentDay;}
			
			
			// This prefix must match the one delete_old_backups looks for, or these files are
			// never pruned.
			String filename_of_month_buckup_database="autoBackup";
			String prostasies="_";
			String backupDB_name=filename_of_month_buckup_database+prostasies+myCurrentYear+prostasies+currentMonth+prostasies+currentDay;
		  String auto_db_name = backupDB_name+Activity_Main.filename_extention;
		  // The copy runs off the calling thread, so this method returns at once without waiting
		  // for or learning the result.
		  new createAutoBackupAsyncTask(pcontext,auto_db_name).execute();
		}
		return;

	}
	
	
/**
 * Deletes only the single least recently modified automatic backup, and only when more than four
 * exist, so each run removes at most one file. Only names starting with autoBackup_ and ending
 * with the extension count, so manual backups are never touched.
 */
private static void delete_old_backups(){
	
	final String backup_folder=Environment.getExternalStorageDirectory().getAbsolutePath()+Activity_Main.database_backup_folder; 
	File directory = new File(backup_folder);
	
	if(directory.isDirectory()){
		File[] files = directory.listFiles();
		ArrayList<File> mylistFiles=new ArrayList<File>() ;
		boolean correctFormat=false;
		for (int i = 0; i < files.length; i++)
		{
		    correctFormat = files[i].getName().startsWith("autoBackup_");
		    correctFormat &=  files[i].getName().endsWith(Activity_Main.filename_extention);
		    if(correctFormat){
		    	mylistFiles.add(files[i]);
		    }
		}
		//now order by date, newest first
		Collections.sort(mylistFiles,  Filelist_Comparator_by_Date);
		
		// With five or more matches, the last entry after the newest-first sort is the least
		// recently modified file.
		if(mylistFiles.size()>4){  //check if we have more than 4 back up files
			//delete the last (oldest) file
    		try{
    		File toDelete=new File(mylistFiles.get(mylistFiles.size()-1).getAbsolutePath());
    		toDelete.delete();
					}catch(Exception e){
						
					}

		    	}
        }
	}


/**
 * Orders files by modification time, newest first, because f2 is passed first, e.g. times 200 and
 * 100 put the 200 file ahead.
 */
public static Comparator<File> Filelist_Comparator_by_Date = new Comparator<File>() {
    public int compare(File f1, File f2) {
    	return Long.compare(f2.lastModified(), f1.lastModified());
         
    }
};


/**
 * Copies the database to the named file in the background, then prunes old automatic backups
 * whether or not the copy worked.
 */
static class createAutoBackupAsyncTask extends AsyncTask<Void, Void, Void>{
	Context context;
	int errorCode=0;    //0: success .. 1: no write access ... 2: exception
	String filename="";
	public createAutoBackupAsyncTask(Context pcontext, String pFilename){
		this.context=pcontext;
		this.filename=pFilename;
	}
	
	@Override 
	protected void onPreExecute(){ 
	} 
	
	@Override
	  protected Void doInBackground(Void... params) {
		 // Same copy steps as SaveBackupFile but without toasts, with the result recorded in
		 // errorCode instead.
		 String myPackageName = this.context.getPackageName();
	      try {
	          File sd = Environment.getExternalStorageDirectory();
		      File data = Environment.getDataDirectory();

		      if (sd.canWrite()) {

		    	  String dbfile= "//data//" + myPackageName + "//databases//"+Controller_Database.dbfilename;
		    	  
		    	  String BackUpDBPath = sd.getAbsolutePath()+Activity_Main.database_backup_folder;
		    	  File Backup_Dir=new File(BackUpDBPath);
		    	  if(!Backup_Dir.exists()){
		    		  Backup_Dir.mkdirs();
		    	  }
		    	  String backupos_vazia= Environment.getExternalStorageDirectory().getPath()+Activity_Main.database_backup_folder+this.filename;
		    	  
		    	  
		    	  File currentDB = this.context.getDatabasePath(Controller_Database.dbfilename);
		    	  File backupDB = new File(backupos_vazia);
					
		      	  try (FileChannel src = new FileInputStream(currentDB).getChannel();
					  FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
					  dst.transferFrom(src, 0, src.size());
			      }
				
		      }else {
		    	  errorCode=1;
		      }
	      } catch (Exception e) {
	    	errorCode=2;
	      }
		  
		  //now delete the older
		  delete_old_backups();
		  
		  return null;

	}
	
	@Override 
	protected void onPostExecute(Void result) {
	}
	
}
}
