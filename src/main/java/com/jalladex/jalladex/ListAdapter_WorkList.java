/*
 * Shows a work log that mixes three row kinds, chosen by Class_WorkItem.list_type: 0 is a full
 * work entry, 1 is a month header and 2 is a year header that also carries a month line. Entry
 * rows look up their farm, and their program when showSchedule is set, through Controller_Database
 * on every bind. They show the farm's partida name when it is not empty and the farm name
 * otherwise. Month labels come from R.array.month, indexed by item.month.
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

public class ListAdapter_WorkList extends BaseAdapter {

    Controller_Database controller = null;
    private ArrayList listData;
	private LayoutInflater layoutInflater;
    Resources res;
    private String[] month;
	/**
	 * showSchedule must be set before rows are bound. While it is false, TV_schedule is never
	 * written and keeps its inflated text.
	 */
	public boolean showFarm = false, showSchedule = false;
    
	public ListAdapter_WorkList(Context context, ArrayList<Class_WorkItem> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        res = context.getResources();
        controller = new Controller_Database(context);
        
        month = context.getResources().getStringArray(R.array.month);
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
        // list_type must be 0, 1 or 2, matching these three layouts and the recycling ranges
        // Android expects.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
    	Class_WorkItem item = (Class_WorkItem) listData.get(position);
    	return item.list_type;
    }
    
    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
  
        Class_WorkItem item = (Class_WorkItem) listData.get(position);
        ViewHolder holder;
        if (convertView == null) {
        	holder = new ViewHolder();
            // Only the values 0, 1 and 2 inflate a layout, so any other list_type would leave
            // convertView null.
            if (item.list_type == 0) {
        	    
    		    convertView = layoutInflater.inflate(R.layout.list_row_layout_work_new, null);
                holder.TV_name = (TextView) convertView.findViewById(R.id.TV_name);  
                holder.TV_description = (TextView) convertView.findViewById(R.id.TV_description);  
                
                holder.IV_farm = (ImageView) convertView.findViewById(R.id.IV_farm);  
                
                holder.TV_schedule = (TextView) convertView.findViewById(R.id.TV_schedule);  
                holder.TV_date = (TextView) convertView.findViewById(R.id.TV_date);  
                holder.TV_day = (TextView) convertView.findViewById(R.id.TV_day);  
                holder.TV_quantity = (TextView) convertView.findViewById(R.id.TV_quantity);  
                 
                holder.TV_price = (TextView) convertView.findViewById(R.id.TV_price);  
                
                
                holder.TV_farm = (TextView) convertView.findViewById(R.id.TV_farm);  

            } else if (item.list_type == 1) {
    		    convertView = layoutInflater.inflate(R.layout.list_row_layout_work_month_line, null);

                holder.headlineView = (TextView) convertView.findViewById(R.id.title);
            } else if (item.list_type == 2) {
    		    convertView = layoutInflater.inflate(R.layout.list_row_layout_work_year_line, null);

                holder.headlineView = (TextView) convertView.findViewById(R.id.title);
                holder.TV_month = (TextView) convertView.findViewById(R.id.TV_month);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
  
        if (item.list_type == 0) {
        	holder.TV_name.setText(item.name);	   
        	holder.TV_description.setText(item.description);	   
	
	        // The quantity is formatted by PublicVoids.doubleToString and followed by its unit
	        // text from quantityInfo.
	        holder.TV_quantity.setText(PublicVoids.doubleToString(item.quantity)+" "+item.quantityInfo);
	        
	        // When no farm is found, the icon and label are cleared so that a recycled row never
	        // keeps the previous entry's farm.
	        Class_Farm farmItem = controller.getOneFarm(item.farmID);
	        if (farmItem != null) {
	        	holder.IV_farm.setImageBitmap(farmItem.icon);
	        	
	        	// A non-empty partida name takes precedence over the farm's own name.
	        	String partidaName = farmItem.getPartidaName(item.farmPartida);
	        	if(partidaName.length()>0)
	        	{
	        		holder.TV_farm.setText(partidaName);
	        	}
	        	else
	        	{
	        		holder.TV_farm.setText(farmItem.name);
	        	}
	        } else {
	        	holder.IV_farm.setImageBitmap(null);
	        	holder.TV_farm.setText("");
	        }

	        // A cost of exactly 0 shows an empty field rather than a formatted zero.
	        if (item.cost != 0) {
	        	holder.TV_price.setText(Activity_Main.decimalFormat.format(item.cost));
	        } else {
	        	holder.TV_price.setText("");
	        }
	        
	   	    if (showSchedule) {
	        	Class_ProgramItem cProgramItem = controller.getOneProgram(item.Program_ID);
	        	if (cProgramItem != null) {
	        		holder.TV_schedule.setText(cProgramItem.name);	        		
	        	} else {
	        		holder.TV_schedule.setText("");
	        	}
	        }
	         
	        
        	holder.TV_date.setText(Activity_Main.TheDateFormat.format(item.Date));	  
        	// The day comes from the item's own day field, not from Date.
        	holder.TV_day.setText(""+item.day);	  
	    } else if (item.list_type == 1) {
        	// A month header joins the entry of R.array.month at item.month with the year, so
        	// item.month 0 gives the first name in the array.
        	holder.headlineView.setText(month[item.month]+" "+item.year);
        } else {
        	// This branch handles type 2: headlineView shows only the year, and TV_month repeats
        	// the month name with the year.
        	holder.headlineView.setText(""+item.year);
        	holder.TV_month.setText(month[item.month]+" "+item.year);	    	
	    } 
 
        return convertView;
    }

    static class ViewHolder {
        TextView TV_name, TV_description,TV_quantity, TV_month,TV_price,headlineView,TV_schedule,TV_date,TV_day,TV_farm;
        ImageView IV_farm;
    }

}
