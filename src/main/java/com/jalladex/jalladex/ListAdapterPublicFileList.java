/*
 * Shows a list of files as rows with the file name and a modified date and time, and gives each
 * row a menu icon. Tapping the icon opens a title-less dialog offering to send the file by email
 * or to delete it. Deletion first asks for a yes/no confirmation. The entry is removed from the
 * list, and the list redrawn, only when the file delete returns true. The list passed to the
 * constructor is kept by reference, so a removal here also shortens the caller's list.
 */
package com.jalladex.jalladex;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class ListAdapterPublicFileList extends BaseAdapter {
    private ArrayList<File> listData;
    private Context context;
    private Resources res;
    private LayoutInflater layoutInflater;

    /**
     * Resources and the inflater are cached once here, and the context is kept for building
     * dialogs and starting the email activity.
     */
    public ListAdapterPublicFileList(Context context, ArrayList<File> listData) {
    	this.listData = listData;
    	this.context = context;
    	res  = context.getResources();
    	layoutInflater = LayoutInflater.from(this.context);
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
	public boolean isEnabled(int position) {
		return super.isEnabled(position);
	}    	
    
    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id no longer matches the same file once an earlier
        // entry is deleted.
        return position;
    }

    class ViewHolder {
    	TextView TV_filename, TV_created_date;
    	ImageView IV_menu;
	}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
		// Read before the view is set up and made final so the click listener below can capture
		// the file this row shows now.
		final File flist_item = listData.get(position);
        
        // Inflates only when no recycled row is offered, and keeps the looked-up child views in
        // the tag so later binds skip findViewById.
        if (convertView == null) {
        	 holder = new ViewHolder();
        	 convertView = layoutInflater.inflate(R.layout.list_row_layout_filelist2, null);
        	 
        	 holder.TV_filename = (TextView)convertView.findViewById(R.id.TV_filename);
        	 holder.TV_created_date = (TextView)convertView.findViewById(R.id.TV_created_date);
        	 holder.IV_menu = (ImageView)convertView.findViewById(R.id.IV_menu);
             convertView.setTag(holder);
         } else {
             holder = (ViewHolder) convertView.getTag();
         }

        // Set the data
        holder.TV_filename.setText(flist_item.getName());
        
        // The label string is followed by the date and then the time, both formatted from the same
        // lastModified value. Java returns 0 for a file that no longer exists, so such a file
        // shows the epoch time.
        holder.TV_created_date.setText(res.getString(R.string.editnoteactivity_note_season) + " " + 
        		Activity_Main.TheDateFormat.format(flist_item.lastModified()) + " " +
           		Activity_Main.TheTimeFormat.format(flist_item.lastModified()));
        
        // The menu icon opens the file options menu
        holder.IV_menu.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // A new listener is set on every bind, so a recycled row opens the menu for the file and
        // position it shows now, not the ones it showed earlier.
        holder.IV_menu.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
		        showFileOptionsMenu(flist_item, position);
			}
		});        
        
        return convertView;
    }
    
    /**
     * The two menu entries carry ids 0 and 1, and the click handler switches on that id rather
     * than on the row's place in the dialog list, so reordering the entries keeps the actions
     * matched.
     */
    public void showFileOptionsMenu (final File file, final int position) {
    	final Dialog dialog = new Dialog(context);
    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	dialog.setContentView(R.layout.dialog_connections_menu);
    	
    	final ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);

    	ArrayList<ClassIconTextListItem> menuitems = new ArrayList<ClassIconTextListItem>();
    	menuitems.add(new ClassIconTextListItem (res.getString(R.string.public_send_file_by_email), R.drawable.icon_email, 0));
    	menuitems.add(new ClassIconTextListItem (res.getString(R.string.public_delete_file), R.drawable.delete, 1));
    	ListAdapter_menuTextIcon list_adapter = new ListAdapter_menuTextIcon(context, menuitems);
    	LV_mainlist.setAdapter(list_adapter);
    	
    	LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int mposition, long id) {
		        ClassIconTextListItem selectedItem = (ClassIconTextListItem)LV_mainlist.getItemAtPosition(mposition);
		        
		        switch(selectedItem.id) {
		        	case 0:
		            	sendProjectByEmail2(file);
		            	dialog.dismiss();
		        		break;
		        	case 1:
		            	// The options dialog is dismissed right after the confirmation is created,
		            	// not after the user answers. Only ID_OK leads to a delete.
		            	new ClassSelectorYesNo(context,
		            			res.getString(R.string.load_save_delete_intro) + "\n" + file.getName(),
		            			new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {	
									@Override
									public void onSelect(int response) {
										if (response == ClassSelectorYesNo.ID_OK) {
											try {
												// position is the index captured when the row was
												// bound. A false result from delete leaves both the
												// file list and the display unchanged.
												if (file.delete()) {
													listData.remove(position);
													notifyDataSetChanged();
												}
											} catch (Exception ex)
											{ PublicVoids.showToast(context, ex.getMessage());
											}
										}
									}
								});  
		            	dialog.dismiss();
		        		break;
		        }        
			}
		});
    	
    	dialog.show();
    	
    }

    
	/**
	 * Builds an ACTION_SENDTO intent with the app name as the subject and the file's URI as the
	 * stream extra.
	 */
	public void sendProjectByEmail2 (File file) {
		String emailSubject = res.getString(R.string.app_name);

    	Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
    	// The bare mailto: data limits the matching activities to email handlers.
    	emailIntent.setData(Uri.parse("mailto:"));
    	
    	// Set subject
    	emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
    	
    	// Add attachment
    	Uri uri = Uri.fromFile(file.getAbsoluteFile());
    	emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
    	
    	// When no activity can handle the intent, nothing is started and the user gets no message.
    	// Starting it anyway would throw ActivityNotFoundException.
    	if (emailIntent.resolveActivity(context.getPackageManager()) != null) {
    		context.startActivity(emailIntent);
    	}    
	}    

}
