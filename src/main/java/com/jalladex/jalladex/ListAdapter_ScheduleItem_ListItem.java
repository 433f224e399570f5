/*
 * Renders one month's work entries inside the schedule's nested list. Each row shows the entry
 * name, the day of the month taken from its Date in milliseconds, and the description when
 * ActivityWork.showComments is set. The entry whose ID equals ActivityWork.hightLightWorkID is
 * drawn in a highlight colour, and tapping a name opens Activity_WorkForm for that entry.
 */
package com.jalladex.jalladex;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

public class ListAdapter_ScheduleItem_ListItem extends BaseAdapter {

    Controller_Database controller = null;
    private ArrayList listData;
	private LayoutInflater layoutInflater;
    Resources res;
    Context the_context;
    
	public ListAdapter_ScheduleItem_ListItem(Context context, ArrayList listData) {
        this.listData = listData;
        
        layoutInflater = LayoutInflater.from(context);
        
        res = context.getResources();
        controller = new Controller_Database(context);
        
        this.the_context = context;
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
  
        final Class_WorkItem item = (Class_WorkItem) listData.get(position);
        // Declared final so that the click listener below can reach the row's TV_text.
        final ViewHolder holder;
        if (convertView == null) {
			holder = new ViewHolder();
  
    		convertView = layoutInflater.inflate(R.layout.list_row_layout_schedule_list_of_listitem, null);

        	holder.TV_text = (TextView) convertView.findViewById(R.id.TV_text);	 
        	holder.TV_day = (TextView) convertView.findViewById(R.id.TV_day);	 
                holder.TV_comment = (TextView) convertView.findViewById(R.id.TV_comment);
              
  

			convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }	  
        
    	holder.TV_text.setText(item.name);	 
        Calendar calendar = Calendar.getInstance();    
        // Date holds epoch milliseconds, so the day is worked out in the device's default time
        // zone and calendar.
        calendar.setTimeInMillis(item.Date);    
        int day = calendar.get(Calendar.DAY_OF_MONTH);
    	holder.TV_day.setText(""+day);	 
        
    	// Both branches set a colour so that a recycled row that was highlighted goes back to the
    	// normal colour.
    	if (ActivityWork.hightLightWorkID == item.ID) {
    		holder.TV_text.setTextColor(Color.parseColor("#0000FF"));
	    } else {
	    	holder.TV_text.setTextColor(res.getColor(R.color.txtcolor));
	    }
    	if (ActivityWork.showComments) {
    		holder.TV_comment.setText(item.description);
    	} else {
    		// GONE removes the comment line from the layout, keeping each row near the 21dp height
    		// that ListAdapter_ScheduleItem gives it when comments are off, instead of 34dp.
    		holder.TV_comment.setVisibility(View.GONE);	
    	}
    	holder.TV_text.setOnClickListener(new View.OnClickListener() {
     		 @Override
       		 public void onClick(View view) {
             	   
        			// The tapped name is marked before the form opens.
        			holder.TV_text.setBackgroundColor(Color.parseColor("#F5D0A9"));
        		 
        		   	Log.d("error", "item.name="+item.name);
	            	Intent intent = new Intent(the_context, Activity_WorkForm.class);
					// Activity_WorkForm gets item.ID, farmID and Program_ID under these three
					// keys, so the receiving side must use the same names.
					intent.putExtra("WORK_ID",item.ID);
					intent.putExtra("FIELD_ID",item.farmID);
					intent.putExtra("PROGRAM_ID",item.Program_ID);
	            	the_context.startActivity(intent); 
       		 }
          });
        
        return convertView;
    }

    static class ViewHolder {
        TextView TV_text,TV_day,TV_comment;

    }

}
