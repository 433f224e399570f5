/*
 * Lists Class_FileList_item entries as rows with the file name, a creation label and a delete
 * icon, reusing rows through a ViewHolder in the view tag. The delete icon appears only for files
 * whose age, computed from getnumDate, exceeds 31 days. Confirming the delete dialog removes the
 * file from storage and, only when that succeeds, drops the entry from listData and refreshes the
 * list. listData holds the caller's list reference, so removals also show in the caller's list.
 */
package com.jalladex.jalladex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

public class ListAdapter_FileList extends BaseAdapter
{
	private LayoutInflater layoutInflater;
	private ArrayList<Class_FileList_item> listData;
    /**
     * Kept for the dialog title, message and button strings built when the delete icon is tapped.
     */
    Resources res;
	
	public ListAdapter_FileList(Context context, ArrayList<Class_FileList_item> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        res=context.getResources();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
	    
		ViewHolder holder;
		final Class_FileList_item tmp = listData.get(position);		
		
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.list_row_layout_filelist_, null);
			holder.TV_filename = (TextView) convertView.findViewById(R.id.textview_filename);							
			holder.TV_created = (TextView) convertView.findViewById(R.id.textview_created);							
			holder.IV_delbutton = (ImageView) convertView.findViewById(R.id.imageView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.TV_filename.setText( tmp.filename.getName() );	
		// The label after the prefix is whatever the item's toString returns.
		holder.TV_created.setText("Created: "+tmp.toString());	
			
		long nowDate=Calendar.getInstance().getTimeInMillis();			
		// Whole days come from integer division of elapsed milliseconds, so 32.5 days elapsed
		// gives 32 and passes the test below, while 31.9 days gives 31 and keeps the icon hidden.
		long daysPast=(nowDate-tmp.getnumDate())/86400000; //(milliseconds in a day=24*60*60*1000)			
			
		// only files older than 31 days can be deleted
		if (daysPast>31){
			holder.IV_delbutton.setVisibility(View.VISIBLE);
		}else{
			holder.IV_delbutton.setVisibility(View.INVISIBLE);
		}
		
		// The listener is replaced on every bind, so a recycled row acts on its current position.
		holder.IV_delbutton.setOnClickListener(new View.OnClickListener() {							
			@Override
			public void onClick(final View v) {										
				// The item is looked up again at click time from listData rather than taken from
				// tmp.
				final Class_FileList_item item = listData.get(position);								
				AlertDialog.Builder deldialog = new AlertDialog.Builder(v.getContext()); 
				deldialog.setTitle(res.getString(R.string.lg_delete_title_alertdialog));
				deldialog.setMessage(res.getString(R.string.activity_restore_dialog_delete_intro)+" "+item.filename.getName());
				deldialog.setPositiveButton(res.getString(R.string.lg_delete_button), 
							new DialogInterface.OnClickListener() {								
								@Override
								public void onClick(DialogInterface dialog, int which) {											
									try{										
										// File.delete reports failure by returning false, so
										// listData changes only after the file is really gone; an
										// exception skips the list update.
										boolean succes=item.filename.delete();														
										if (succes){
											listData.remove(position);
											// Makes the ListView rebind, so the removed row
											// disappears and later rows move up one position.
											notifyDataSetChanged();
										}
									}catch (Exception e){
									}										
								}
							});
				// Cancel does nothing beyond the dialog's own dismissal.
				deldialog.setNegativeButton(res.getString(R.string.lg_cancel_button), new DialogInterface.OnClickListener() {
							        	@Override
							        	public void onClick(DialogInterface dialog, int which) {
							        	}
						    		});
					 deldialog.show();						
			}
		});		
				
		return convertView;
	}
	
	
	static class ViewHolder {
		TextView TV_filename;
		TextView TV_created;
		ImageView IV_delbutton;		
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	@Override
    public int getViewTypeCount() {       
        return 2;
    }
}
