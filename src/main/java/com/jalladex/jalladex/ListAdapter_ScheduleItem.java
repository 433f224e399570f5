/*
 * Builds a schedule laid out month by month. Each Class_ItemMonthSchedule with list_type 0 becomes
 * a row holding the month text, a coloured side box and a nested ListView of that month's
 * Class_WorkItem entries, filled by ListAdapter_ScheduleItem_ListItem; any other type shows a year
 * header. Since the nested list sits inside an outer row, its height is set from its item count so
 * that every entry shows. The static flags ActivityWork.sortOldFirst and ActivityWork.showComments
 * are read at bind time and choose the sort order and the row height.
 */
package com.jalladex.jalladex;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ListAdapter_ScheduleItem extends BaseAdapter {

    Controller_Database controller = null;
    private ArrayList listData;
	private LayoutInflater layoutInflater;
    /**
     * A field rather than a local: each getView call reassigns it before use, so it never carries
     * state from one row to the next.
     */
    ViewHolder holder;
    Resources res;
    Context the_context;
    
	public ListAdapter_ScheduleItem(Context context, ArrayList listData) {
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
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
    	// The value returned here must be 0 or 1 to match getViewTypeCount.
    	Class_ItemMonthSchedule item = (Class_ItemMonthSchedule) listData.get(position);
    	return item.list_type;
    }
    
    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
  
        Class_ItemMonthSchedule item = (Class_ItemMonthSchedule) listData.get(position);
        // The view type follows list_type, so a recycled view already has the layout this item
        // needs.
        if (convertView == null) {
        	holder = new ViewHolder();
            if (item.list_type == 0) {
    		    convertView = layoutInflater.inflate(R.layout.list_row_layout_schedule_list, null);
                holder.TV_month = (TextView) convertView.findViewById(R.id.TV_month);  
                holder.LV_itemList = (ListView) convertView.findViewById(R.id.LV_itemList);
                
                
                holder.RL_left_box = (RelativeLayout) convertView.findViewById(R.id.RL_left_box);
          
            } else {
  
    		    convertView = layoutInflater.inflate(R.layout.list_row_layout_month_info, null);

                holder.headlineView = (TextView) convertView.findViewById(R.id.title);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
  
        if (item.list_type == 0) {
        	holder.TV_month.setText(item.monthText);	  
        	
	   	    // Month indexes are grouped in threes, with 11, 0 and 1 sharing the first colour, so
	   	    // each index from 0 to 11 maps to one of four background colours.
	   	    if ((item.month == 11) || (item.month == 0) || (item.month == 1)) {	   	    	
	   	    	holder.RL_left_box.setBackgroundColor(Color.parseColor("#DAF1F5"));
	   	    } else if ((item.month == 2) || (item.month == 3) || (item.month == 4)) {	   	    	
	   	    	holder.RL_left_box.setBackgroundColor(Color.parseColor("#BEF781"));
	   	    } else if ((item.month == 5) || (item.month == 6) || (item.month == 7)) {	    	
	   	    	holder.RL_left_box.setBackgroundColor(Color.parseColor("#F3E2A9"));
	   	    } else if ((item.month == 8) || (item.month == 9) || (item.month == 10)) {	    	
	   	    	holder.RL_left_box.setBackgroundColor(Color.parseColor("#F5D0A9"));
	   	    }
        	
            ViewGroup.LayoutParams layoutParams = holder.LV_itemList.getLayoutParams();
            // Reset to 20dp first so that a recycled row which once held many entries shrinks
            // again when this month's workList is empty.
            layoutParams.height = dpToPx(20);  
            
            // Cleared so that an empty month never shows the entries of the recycled row's earlier
            // month.
            holder.LV_itemList.setAdapter(null);
            
			if (item.workList.size() > 0) {
	        	if (ActivityWork.sortOldFirst) {
	        		// Sorts item.workList in place by ascending Date, so the data list itself
	        		// stays in that order afterwards.
	        		Collections.sort(item.workList, Work_Comparator);
	        	}	
	        	ListAdapter_ScheduleItem_ListItem adapter = new ListAdapter_ScheduleItem_ListItem(the_context, item.workList);
	        	holder.LV_itemList.setAdapter(adapter);
	        	if (ActivityWork.showComments) {
		        	// Each entry adds its row height plus one pixel for the divider. At density 2
		        	// with comments shown, three entries give 3*68+3 = 207 px; without comments
		        	// they give 3*42+3 = 129 px.
		        	layoutParams.height = (item.workList.size()*dpToPx(34))+item.workList.size();
	        	} else {
		        	layoutParams.height = (item.workList.size()*dpToPx(21))+item.workList.size();	      		
	        	}
	        }
            
            // one pixel divider, counted in the height above
            int dividerH = 1;
            holder.LV_itemList.setDividerHeight(dividerH);
			holder.LV_itemList.setLayoutParams(layoutParams);
	    } else {
        	// The year is turned into text by string concatenation, because setText with a plain
        	// int would be read as a resource ID.
        	holder.headlineView.setText(""+item.year);
        	
        	holder.headlineView.setOnClickListener(new View.OnClickListener() {
         		 @Override
           		 public void onClick(View view) {

           		 }
       		});
        }      
        
        return convertView;
    }

    /**
     * Uses the system display density and truncates the result, so 21dp at density 1.5 becomes 31
     * px, not 32.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }    
    
    /**
     * Orders work items by their Date value, oldest first; equal dates return 0, and because
     * Collections.sort is stable they keep their earlier relative order.
     */
    public static Comparator<Class_WorkItem> Work_Comparator = new Comparator<Class_WorkItem>() {
    	public int compare(Class_WorkItem s1, Class_WorkItem s2) {
    		if (s1.Date < s2.Date) {
    			return -1;
    		} else if (s1.Date == s2.Date) {
    			return 0;
    		} else {
    			return 1;
    		}
    	}
    };
    /**
     * Only TV_month, RL_left_box and LV_itemList are filled for type 0 rows, and only headlineView
     * for header rows.
     */
    static class ViewHolder {
        TextView TV_month, headlineView;
        RelativeLayout RL_left_box;
        ListView LV_itemList;
    }

}
