/*
 * Lists Class_ProgramItem schedules with their name, description and a fixed calendar icon. An
 * edit icon shows only for items with a positive ID, and tapping it reports the row position to
 * the host through CallbackInterface.onEdit. All rows share one layout, and a ViewHolder kept in
 * the view's tag holds its widgets.
 */
package com.jalladex.jalladex;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapter_Schedules extends BaseAdapter {

    Controller_Database controller = null;
    private ArrayList listData;
	private LayoutInflater layoutInflater;
    Resources res;
    Context context_;
    CallbackInterface callBack; // to communicate with activity
    
	/**
	 * The list is kept by reference, so getCount and getView always read its current contents.
	 */
	public ListAdapter_Schedules(Context context, ArrayList<Class_ProgramItem> listData, CallbackInterface callBack) {
        this.listData = listData;
        
        layoutInflater = LayoutInflater.from(context);
        
        res = context.getResources();
        controller = new Controller_Database(context);
        
        this.context_ = context;
        this.callBack = callBack;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        Class_ProgramItem item = (Class_ProgramItem) listData.get(position);
        ViewHolder holder;
        if (convertView == null) {
        	holder = new ViewHolder();
        	
		    convertView = layoutInflater.inflate(R.layout.list_row_layout_programs_list, null);

    		holder.TV_text = (TextView) convertView.findViewById(R.id.image_text); 
    		holder.TV_description = (TextView) convertView.findViewById(R.id.TV_description) ;   
    		holder.IV_icon = (ImageView) convertView.findViewById(R.id.image) ;        
                holder.IV_edit_schedule = (ImageView) convertView.findViewById(R.id.IV_edit_schedule);
                
                    
         
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        holder.TV_text.setText(item.name);	 
	holder.TV_description.setText(item.description);	
   		holder.IV_icon.setImageResource(R.drawable.icon_calendar);
        
        // An ID of zero or less hides the edit icon. INVISIBLE still keeps its space, so the text
        // columns line up with the editable rows, and both branches run so that recycled rows are
        // reset.
        if(item.ID>0)
        {
            holder.IV_edit_schedule.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.IV_edit_schedule.setVisibility(View.INVISIBLE);
        }
        
        // Rebound on every bind so that the captured position matches the row shown now, not the
        // one the recycled view showed before.
        holder.IV_edit_schedule.setOnClickListener(new View.OnClickListener() {
     		 @Override
       		 public void onClick(View view) {
        			 // A null callback turns taps into no-ops.
        			 if (callBack != null) {
                         callBack.onEdit(position);
        			 }
       		 }
        });
        
        return convertView;
    }
    
    /**
     * idx is the list position, so the host finds the schedule with listData.get(idx).
     */
    public interface CallbackInterface {
    	void onEdit(int idx);
    }

    static class ViewHolder {
        TextView TV_text,TV_description;
        ImageView IV_icon;
        ImageView IV_edit_schedule;
    }

}
