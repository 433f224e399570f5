/*
 * Lets the user browse external-storage folders and either pick a file to hand back to the caller
 * or save a copy of the app's database file under a chosen name. The location spinner or a
 * permission grant sets selectedFolder, and set_files_list then fills the list from that folder.
 * Tapping a folder row goes down into it and the back icon climbs up, both by resetting
 * selectedFolder and rebuilding the list. In save mode, saveProject builds the target path and
 * asks before overwriting, then saveFile copies the database with file channels. Each file row's
 * menu offers sharing through a FileProvider or deleting after a confirmation.
 */
package com.jalladex.jalladex;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The caller chooses the mode with the integer extra "TYPE" and may limit listed files with the
 * string extra "EXTENTION". In load mode the chosen path comes back in the "filename" result
 * extra.
 */
public class ActivityLoadSave extends Activity {

	/**
	 * Mode flag: 0 hides the filename field and save icon, and a tapped file is returned to the
	 * caller; 1 copies the tapped file's name into the filename field. With any other value,
	 * tapping only navigates into folders.
	 */
	private int windowType = 0;
	
	/**
	 * Request code passed to requestPermissions; onRequestPermissionsResult only reacts to this
	 * value.
	 */
	static private final int REQUEST_WRITE_STORAGE = 112;
	
	/**
	 * Locale-aware date and time formats used to build each file row's "Created:" text.
	 */
	private DateFormat DateFormat_2;
	private DateFormat TimeFormat;
	
	Spinner SP_location;
	
	EditText ET_filename;
	
	ListView filesList;
	
	ImageView IV_save;
	ImageView IV_back;
	
	TextView TV_windowTitle;
	TextView TV_folder;
	
	RelativeLayout RL_filename;
	
	Resources res;
	
	/**
	 * Name suffix used to filter listed files. The intent value replaces the empty default and is
	 * null when the extra is absent, in which case every file is listed.
	 */
	String fileExtention = "";
	
	/**
	 * Absolute path of the folder now shown. The back icon, saveProject, saveFile and the delete
	 * refresh all read it, so it must stay in step with the list contents.
	 */
	String selectedFolder = "";
	
	/**
	 * External storage root, cut from the front of selectedFolder for display; for example
	 * "<root>/jalladex_pro/database" is shown as "/jalladex_pro/database".
	 */
	String rootFolder = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
		setContentView(R.layout.activity_load_save);
		
		// Installs a VM policy built with no detections enabled, replacing whatever VM policy was
		// active for the process.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		
		res = getResources();
		
		DateFormat_2 = android.text.format.DateFormat.getDateFormat(this);
    	TimeFormat = android.text.format.DateFormat.getTimeFormat(this);
		
    	//toolbar
    	IV_save = (ImageView)findViewById(R.id.IV_save);
		TV_windowTitle = (TextView)findViewById(R.id.TV_windowTitle);
		//toolbar
		
		TV_folder = (TextView)findViewById(R.id.TV_folder);
		
		RL_filename = (RelativeLayout)findViewById(R.id.RL_filename);
		
		SP_location = (Spinner)findViewById(R.id.SP_location);
		
		ET_filename = (EditText)findViewById(R.id.ET_filename);
		
		filesList = (ListView)findViewById(R.id.list);
		
		Intent i = getIntent();
		
		// A missing "TYPE" extra gives 0, so the screen defaults to load mode.
		windowType = i.getIntExtra("TYPE", 0);
		
		fileExtention = i.getStringExtra("EXTENTION");
		
		IV_back = (ImageView)findViewById(R.id.IV_back);
		IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
		IV_back.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				// Moves one level up: the parent becomes the shown folder, and the back icon is
				// hidden once that parent is the storage root, so the user can't climb above it.
				File folder = new File(selectedFolder);
				
				String parentFolder = folder.getParent();
				
				if(isFolderRoot(parentFolder)) {
					IV_back.setVisibility(View.GONE);
				}
				
				selectedFolder = parentFolder;
				TV_folder.setText(selectedFolder.replaceFirst(rootFolder, ""));
				set_files_list(selectedFolder);
			}
		});
		
		// Spinner position 0 maps to the app's own database folder and position 1 to Downloads;
		// onItemSelected and saveProject depend on this order.
		ArrayList<String> location_list = new ArrayList<String>();
		location_list.add("jallaDex Pro folder");
		location_list.add("Download folder");
		
		// mkdir creates only this one level; its parent is the app's internal files directory.
		File files_dir = new File(getFilesDir(),"backup");
		if(!files_dir.exists())
		{
			files_dir.mkdir();
		}
		
		Activity_Main.createdDirs();
		
		rootFolder = Environment.getExternalStorageDirectory().getAbsolutePath();
		
		ListAdapterText SP_locationAdapter = new ListAdapterText(ActivityLoadSave.this, location_list);
		SP_location.setAdapter(SP_locationAdapter);
		SP_location.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
			{
				Context cntx = ActivityLoadSave.this;
				// Without storage permission nothing changes and the list stays empty until
				// onRequestPermissionsResult fills it.
				if(PublicVoids.doesUserHaveStoragePermission(cntx)) {
					if(arg2 == 0) {
						// The app folder is "<external root>/jalladex_pro/database".
						selectedFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jalladex_pro/database";
					} else if(arg2 == 1) {
						selectedFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
					}
					selectedFolder.replaceFirst(rootFolder, "");
					TV_folder.setText(selectedFolder.replaceFirst(rootFolder, ""));
					
					// The back icon shows only when the chosen folder sits below the storage root.
					if(isFolderRoot(selectedFolder)) {
						IV_back.setVisibility(View.GONE);
					} else {
						IV_back.setVisibility(View.VISIBLE);
					}
					
					set_files_list(selectedFolder);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		TextView TV_file_extention = (TextView)findViewById(R.id.TV_file_extention);
		
		// Shows the expected suffix next to the filename field; with no extension the label keeps
		// its layout text.
		if(fileExtention!=null) {
			TV_file_extention.setText(fileExtention);
		}
		
		// type 0 opens the window for loading
		if(windowType == 0) {
			RL_filename.setVisibility(View.GONE);
			IV_save.setVisibility(View.GONE);
			TV_windowTitle.setText("Load file");
		}
		
		Context cntx = this;
		// Asked last, after the views are wired, because the grant callback updates TV_folder and
		// the list.
		if(!doesUserHaveStoragePermission(cntx)) {
			makePermitionRequest(cntx);
		}
		
	}

	/**
	 * Reports whether WRITE_EXTERNAL_STORAGE is granted to this process or its caller.
	 */
	private boolean doesUserHaveStoragePermission(Context cntx) {
		int permissionCheck = cntx.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			
			if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
				return true;
			}

		return false;
	}

	/**
	 * The context must be an Activity, since it is cast to one; the answer arrives in that
	 * Activity's onRequestPermissionsResult with REQUEST_WRITE_STORAGE.
	 */
	protected static void makePermitionRequest(Context context) {
        ((Activity) context).requestPermissions(new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);

	}
	
	/**
	 * Exact string match with the storage root's absolute path, so a trailing slash or other
	 * spelling of the same folder returns false. Expects a non-null path.
	 */
	boolean isFolderRoot(String folderToEquel){
		File sdDir = Environment.getExternalStorageDirectory();
		if(folderToEquel.equals(sdDir.getAbsolutePath())){
			return true;
		}
		
		return false;
	}
	
	/**
	 * Takes a View so it can serve as a click handler. Builds the target path from the trimmed
	 * filename text and the selected location, then saves directly or after an overwrite prompt.
	 */
	public void saveProject(View view){

		// Runtime permission checks exist only from API 23; older devices skip straight to the
		// writable check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if(!PublicVoids.doesUserHaveStoragePermission(ActivityLoadSave.this)) {
				PublicVoids.showToast(ActivityLoadSave.this, "No permission");
				PublicVoids.makePermitionRequest(ActivityLoadSave.this);
				return;
			}
		}
		
		String text = ET_filename.getText().toString().trim();
		
		File sd = Environment.getExternalStorageDirectory();
		
		if(sd.canWrite()) {
			String currentDBPath = "";
			
			// For Downloads the path is built from the public Downloads folder, not from
			// selectedFolder, with exactly one separator: ".../Download" plus "/" plus "notes.db"
			// gives ".../Download/notes.db".
			if(SP_location.getSelectedItemPosition() == 1) {
				String downloadFolderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
				if(!downloadFolderPath.endsWith("/")) {
					downloadFolderPath += "/";
				}
				
				currentDBPath = downloadFolderPath + text;
			} else {
				// Any other spinner position saves into the folder being browsed, which may be a
				// subfolder the user opened.
				currentDBPath = selectedFolder + "/" + text;
			}
			
			final File file = new File(currentDBPath);
			
			// An existing target needs a Yes in the dialog before saveFile runs; No just closes
			// the dialog and leaves the file alone.
			if(file.exists()) {
				
				final Dialog dialog_yes_no = new Dialog(ActivityLoadSave.this);
				dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
				
				TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
				body.setText("File is already exists! Override?");
				
				TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
				TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
				
				TV_YES.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						String path = file.getAbsolutePath();
						saveFile(path, 1);
						dialog_yes_no.dismiss();
					}

				});
				
				TV_NO.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog_yes_no.dismiss();
					}

				});
				
				dialog_yes_no.show();
				
			} else {
				String path = file.getAbsolutePath();
				saveFile(path, 1);
			}
		}else{
			PublicVoids.showInfoDialog(this,"Can't load/save file");
		}
	}
	
	/**
	 * Copies the app's database file, located with getDatabasePath and
	 * Controller_Database.dbfilename, to dstPath_str. selectedFolder is created first if missing.
	 * On success it shows a toast and closes the screen; any exception shows an error dialog, and
	 * nothing happens when storage isn't writable.
	 */
	public void saveFile(String dstPath_str, int EXPORT_IN_DB_FOLDER) {
	
		try {
			
			File sd = Environment.getExternalStorageDirectory();
			File data = Environment.getDataDirectory();
			
			if(sd.canWrite()) {
				String currentDBPath = Controller_Database.dbfilename;
			
				String folderPath = selectedFolder;
				
				File file = new File(folderPath);
				
			    if (!file.exists()) {
			        file.mkdirs();
			    }
				
				File currentDB = getDatabasePath(currentDBPath);
				String dstPath = dstPath_str;
					
				File backupDB = new File(dstPath);
				
            	// try-with-resources closes both channels even on failure. FileOutputStream
            	// truncates an existing target, so an overwrite replaces the old contents and
            	// doesn't append to them.
            	try (FileChannel src = new FileInputStream(currentDB).getChannel();
            			FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
            		dst.transferFrom(src, 0, src.size());
            	}
				
        		PublicVoids.showToast(this, "File saved");

				// Finishes without setResult, so the caller gets the default result for a save.
				finish();
			}

		} catch (Exception e) {
			PublicVoids.showInfoDialog(this,"Can't save file");
		}
	}
	
	/**
	 * Copies the file at src into this app's databases folder under the same file name, for
	 * example ".../Download/a.db" to ".../databases/a.db", replacing any file of that name. Any
	 * failure is logged where possible and shown as a toast.
	 */
	public static void CopyFileToDatabaseFolder(Context cntx, String src){
		
		try{
			
			final File file_src = new File(src);
			
			final File file_dst = new File("//data//data//" + cntx.getPackageName() + "//databases//" + file_src.getName());
			
			try (FileChannel channelSrc = new FileInputStream(file_src).getChannel();
					FileChannel channelDst = new FileOutputStream(file_dst).getChannel()) {

	        	channelDst.transferFrom(channelSrc, 0, channelSrc.size());
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				PublicVoids.showToast(cntx, "Can't save file");
			} catch (IOException e) {
				e.printStackTrace();
				PublicVoids.showToast(cntx, "Can't save file");
			}
			
		} catch(Exception e) {
			PublicVoids.showToast(cntx, "Can't save file");
		}
	}
	
	/**
	 * Rebuilds the list for folderPath. A path that isn't a directory, or one whose listing
	 * returns null, leaves the current list as it is. Folders are always included; files are
	 * included only when they end with fileExtention, or all files when it is null.
	 */
	public void set_files_list(final String folderPath)
	{
		
		final File sdDir = new File(folderPath);
		
		if(sdDir.isDirectory()) {
			final ArrayList<File> fullFiles_list = new ArrayList<File>();
			
			File[] dirFiles = sdDir.listFiles();
			
			if(dirFiles==null) {
				return;
			}
			
			for(int i=0;i<dirFiles.length;i++)
			{				
				File file = dirFiles[i];
				
				if(file.isFile()){
					if(fileExtention!=null) {
						String name = file.getName();
						if(name.endsWith(fileExtention)){
							fullFiles_list.add(file);
						}
					}else{
						fullFiles_list.add(file);
					}
				}else{
					fullFiles_list.add(file);
				}
			}
	    	
	        // Folders and files are mixed together and ordered by modification time alone.
	        Collections.sort(fullFiles_list, Filelist_Comparator);
	        
			ListAdapter_FileList filesListAdapter = new ListAdapter_FileList(ActivityLoadSave.this,fullFiles_list);
			filesList.setAdapter(filesListAdapter);
			// The click listener is attached again on every rebuild; it reads the current
			// windowType and selectedFolder when a row is tapped.
			filesList.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) 
				{
        			File file = (File)filesList.getItemAtPosition(arg2);
        			
        			if(file.isDirectory()) {
        			
        				selectedFolder = file.getAbsolutePath();
        				TV_folder.setText(selectedFolder.replaceFirst(rootFolder, ""));
        				
        				set_files_list(selectedFolder);
        				
        				IV_back.setVisibility(View.VISIBLE);
        				
        				return;
        			}
        			
    				// Load mode returns the absolute path as the "filename" extra with RESULT_OK
    				// and closes.
    				if(windowType == 0) {
    					
						Intent i = new Intent();
						i.putExtra("filename", file.getAbsolutePath());
						setResult(RESULT_OK, i);
						finish();
						
    				}else if(windowType == 1) {
    					String filename = file.getName();
    					ET_filename.setText(filename);
    				}
				}
			});
		}
	}
	
	/**
	 * Newest first: obj2 is compared with obj1. Long.compare avoids the int overflow that
	 * subtracting two millisecond timestamps could cause.
	 */
	static public Comparator<File> Filelist_Comparator = new Comparator<File>()
	{
		@Override
		public int compare(File obj1, File obj2){

	    	return Long.compare(obj2.lastModified(), obj1.lastModified());
		}
	};
	
	/**
	 * Adapter for the rows of the file options dialog, each an icon and a label from
	 * ClassIconTextListItem.
	 */
	private class ListAdapterIconText extends BaseAdapter
	{	
		private LayoutInflater layoutInflater;
	    private ArrayList<ClassIconTextListItem> listData;
	    
	    public ListAdapterIconText(Context context, ArrayList<ClassIconTextListItem> listData) {
	    	this.listData = listData;
	        layoutInflater = LayoutInflater.from(context);
	    }

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
	    @Override
	    public boolean isEnabled(int position) {
	    	return super.isEnabled(position);
	    }
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

	        ViewHolder holder = null;

	        ClassIconTextListItem listItemData = listData.get(position);
	        
	        // A recycled row already holds its ViewHolder in its tag, so findViewById runs only
	        // when a row is first inflated.
	        if (convertView == null) {
	        	holder = new ViewHolder();
	        	
	            convertView = layoutInflater.inflate(R.layout.list_row_icon_file_options, null);
	            
	            holder.TV_text = (TextView) convertView.findViewById(R.id.info);
	            holder.IV_icon = (ImageView) convertView.findViewById(R.id.image);
	            
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }

            holder.TV_text.setText(listItemData.get_text());
            holder.IV_icon.setImageResource(listItemData.get_icon());
            
	        return convertView;
	        
		}
		
		private class ViewHolder {
			ImageView IV_icon;
	        TextView TV_text;
	    }

	}

	/**
	 * Adapter for the browser rows, backed by the sorted File list from set_files_list; getItem
	 * returns the File itself, which the item click handler casts back.
	 */
	public class ListAdapter_FileList extends BaseAdapter
	{
		 
		private LayoutInflater layoutInflater;
		
	    private ArrayList<File> listData;
	    
	    public ListAdapter_FileList(Context context,ArrayList<File> listData) {
	    	this.listData = listData;
	        layoutInflater = LayoutInflater.from(context);
	        // Sets the enclosing activity's res field, not a field of this adapter.
	        res = context.getResources();
	    }

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
	    @Override
	    public boolean isEnabled(int position) {
	    	return super.isEnabled(position); 
	    }
	    
	    class ViewHolder 
	    {
	        TextView TV_filename;			TextView TV_created_date;			ImageView IV_fileMenu;
	        TextView TV_filename_intro;		ImageView IV_folder;
	    }
	    
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

	    	
	        ViewHolder holder = null;
	        
	        final File file = listData.get(position);
	        
	        if (convertView == null) {
	        	holder = new ViewHolder();
	        	
	            convertView = layoutInflater.inflate(R.layout.list_row_layout_filelist3, null);
	            
	            
        		holder.TV_filename = (TextView) convertView.findViewById(R.id.TV_filename);
        		holder.TV_created_date = (TextView) convertView.findViewById(R.id.TV_created_date);
        		holder.IV_fileMenu = (ImageView) convertView.findViewById(R.id.IV_fileMenu);
        		holder.TV_filename_intro = (TextView) convertView.findViewById(R.id.TV_filename_intro);
        		holder.IV_folder = (ImageView)convertView.findViewById(R.id.IV_folder);

                convertView.setTag(holder);
                
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
			
			// INVISIBLE keeps the intro and date space so names line up, while GONE removes the
			// menu icon from folder rows.
			if(file.isDirectory()) {
				
				holder.IV_folder.setVisibility(View.VISIBLE);
				
        		holder.TV_filename_intro.setVisibility(View.INVISIBLE);
        		holder.TV_created_date.setVisibility(View.INVISIBLE);
        		holder.IV_fileMenu.setVisibility(View.GONE);
			} else {
				
				holder.IV_folder.setVisibility(View.INVISIBLE);
				
				holder.TV_filename_intro.setVisibility(View.VISIBLE);
				holder.TV_created_date.setVisibility(View.VISIBLE);
				holder.IV_fileMenu.setVisibility(View.VISIBLE);
				
        		// The date shown is the last-modified time, formatted with the locale date and
        		// time formats.
        		holder.TV_created_date.setText("Created: "+DateFormat_2.format(file.lastModified()) + " " + TimeFormat.format(file.lastModified()));
        		
        		// The listener is set on every bind because a recycled row would otherwise open
        		// the menu for the file it showed before.
        		holder.IV_fileMenu.setOnClickListener(new OnClickListener() {
        			
        			@Override
        			public void onClick(View view) {
        		
        				showFileOptionsMenu(file);
        			}
        		});
			}
			
            holder.TV_filename.setText(file.getName());
            

	        
	        return convertView;
	        
		}
		
	    /**
	     * Dialog with two actions chosen by item id, not position: 0 shares the file and 1 starts
	     * the delete confirmation. Either choice closes the dialog.
	     */
	    public void showFileOptionsMenu(final File selectedProject){
	    	
	        final Dialog dialog = new Dialog(ActivityLoadSave.this);
	        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        dialog.setContentView(R.layout.dialog_file_options_menu);
	        
	        final ListView LV_mainlist = (ListView)dialog.findViewById(R.id.LV_list);
	        TextView TV_file = (TextView)dialog.findViewById(R.id.TV_file);
	        
	        TV_file.setText(selectedProject.getName());
	        
            ArrayList<ClassIconTextListItem> list = new ArrayList<ClassIconTextListItem>();
            
		    list.add(new ClassIconTextListItem("Share", R.drawable.icon_email, 0));
		    list.add(new ClassIconTextListItem("Delete", R.drawable.icon_delete, 1));
            
		    ListAdapterIconText adapter = new ListAdapterIconText(ActivityLoadSave.this, list);
		    
		    LV_mainlist.setAdapter(adapter);
		    
		    LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener()
		    {
	        	@Override
	        	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) 
	        	{
	        		ClassIconTextListItem listItem = (ClassIconTextListItem)LV_mainlist.getItemAtPosition(arg2);
	        		int id = listItem.id;
	        		
					if(id == 0) {
						Log.e("devtag", "===  select: " + selectedProject.getAbsolutePath());
								       
	        			shareFile(ActivityLoadSave.this, selectedProject.getAbsolutePath());
	        			dialog.dismiss();
					} else if(id == 1) {
	        	       	deleteProject(selectedProject);
	        	       	dialog.dismiss();
	        		}
	        	}
		    });
		    
	        dialog.show();
	        
	    }
	    
		public void sendProjectByEmail2(File file)
		{
			String projectName = getApplicationInfo().loadLabel(getPackageManager()).toString();
		    
			Intent intent = new Intent(Intent.ACTION_SENDTO);
		    intent.setData(Uri.parse("mailto:"));
		    
		    intent.putExtra(Intent.EXTRA_SUBJECT,projectName);
		    intent.putExtra(Intent.EXTRA_STREAM, 
		    		Uri.fromFile(file.getAbsoluteFile()));
		    
		    if (intent.resolveActivity(getPackageManager()) != null){
		        startActivity(intent);
		    }
		}
		
	    /**
	     * The authority string must match a FileProvider declared for this package, or
	     * getUriForFile throws. A missing file produces no intent at all. The grant flags let the
	     * chosen app open the content Uri.
	     */
	    private void shareFile(Context cntx, String currentDBPath) {
	    	
	    	Log.e("devtag", "===shareFile");
	    	
	        File fileToShare = new File(currentDBPath);
	    	
	        Log.e("devtag", "===  fileToShare="+fileToShare.getAbsolutePath());
	    	
	        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
	        
	        if (fileToShare.exists()) {
	            Log.e("devtag", "===1");
	            Uri uri = FileProvider.getUriForFile(cntx,"com.jalladex.jalladex.provider", fileToShare);
	
	    	    Log.e("devtag", "=== uri="+uri);
	    	    
	            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
	            shareIntent.setType("application/octet-stream");
	            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getPackageName());
	            String sharinginfo= "Sharing File: "; 
	            shareIntent.putExtra(Intent.EXTRA_TEXT, sharinginfo+ fileToShare.getName());
	            shareIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
	            startActivity(Intent.createChooser(shareIntent,"Share File"));
	        }
	    }
		
		/**
		 * Copies src to "temp.pq" in the public Downloads folder, replacing any earlier copy.
		 * Returns that file on success, or null when src is missing or an IOException is caught
		 * and logged, so callers must check for null.
		 */
		public File copyAppDbToDownloadFolder(File src) throws IOException {
			try {

				String tempFileName = "temp.pq";
				
				File backupDB = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), tempFileName);

				if (src.exists()) {

					try (FileInputStream srcStream = new FileInputStream(src);
							FileOutputStream dstStream = new FileOutputStream(backupDB)) {
						dstStream.getChannel().transferFrom(srcStream.getChannel(), 0, srcStream
								.getChannel().size());
					}

					Log.i("Database successfully", " copied to download folder");

					if (backupDB.exists()) {
						return backupDB;
					}
				} else {
					Log.i("Copying Database", " fail, database not found");
				}
			} catch (IOException e) {

				Log.d("Copying Database", "fail, reason:", e);
			}
			return null;
		}
	    
	    /**
	     * Asks before deleting; Yes deletes, closes the dialog and reloads selectedFolder so the
	     * row disappears, and No only closes the dialog.
	     */
	    private void deleteProject(final File selectedProject){
	    	
			final Dialog dialog_yes_no = new Dialog(ActivityLoadSave.this);
			dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
			
			TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
			body.setText("Delete file: "+selectedProject.getName()+" ?");
			
			TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
			TV_YES.setOnTouchListener(PublicVoids.textViewTouchListener);
			
			TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
			TV_NO.setOnTouchListener(PublicVoids.textViewTouchListener);
			
			TV_YES.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					try {
						selectedProject.delete();
					} catch (Exception e) {
						// An exception here shows its message as a toast; the list is still
						// reloaded afterwards.
						PublicVoids.showToast(ActivityLoadSave.this, e.getMessage());
					}

					dialog_yes_no.dismiss();

					set_files_list(selectedFolder);
				}

			});
			
			TV_NO.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog_yes_no.dismiss();
				}

			});
			
			dialog_yes_no.show();
	    }
	}

	/**
	 * Handles the answer to the request made in onCreate or makePermitionRequest.
	 */
	@Override
	public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		// Only one permission is requested, so checking the first result is enough; an empty array
		// means the request was cancelled and is ignored.
		if (requestCode == REQUEST_WRITE_STORAGE && grantResults.length > 0) {
			if (grantResults[0] == getPackageManager().PERMISSION_GRANTED) {
				
				// After a grant the browser opens at the storage root; the back icon is left as it
				// was.
				selectedFolder = Environment.getExternalStorageDirectory().getAbsolutePath();
				TV_folder.setText( selectedFolder.replaceFirst(rootFolder, "") );
				set_files_list(selectedFolder);
				
			}
		}
	}
}
