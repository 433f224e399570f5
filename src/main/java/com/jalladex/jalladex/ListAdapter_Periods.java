/*
 * Lists Class_PeriodItem entries by name and comment, and labels the one whose idx equals the home
 * period ID that the constructor reads through ClassSelectorPeriod.loadHomePeriodID. Taps on a
 * row's edit icon go back to the host through CallbackInterface.onEdit, carrying the row position.
 * All rows share one layout, and a ViewHolder kept in the view's tag holds its widgets.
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

public class ListAdapter_Periods extends BaseAdapter {

	Controller_Database controller=null;
	/**
	 * Stays -1 until the constructor loads it, and it is read only there, so a later change of
	 * home period shows only in a newly built adapter.
	 */
	private int startUpPeriod = -1;
	private ArrayList listData;
	private Context context;
	private LayoutInflater layoutInflater;
    Resources res;
	CallbackInterface callBack; // to communicate with activity
	

	/**
	 * listData is kept by reference, not copied, so the caller's later edits show up after the
	 * list is redrawn.
	 */
	public ListAdapter_Periods(Context context, Controller_Database controller, ArrayList<Class_PeriodItem> listData,CallbackInterface callBack) {
        this.listData = listData;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);        
        this.controller = controller;
        this.res = this.context.getResources();
        this.callBack = callBack;
        // find startup period
        startUpPeriod = ClassSelectorPeriod.loadHomePeriodID(this.context);    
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
		    convertView = layoutInflater.inflate(R.layout.list_row_layout_period, null);
            holder = new ViewHolder();
            
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.TV_startup = (TextView) convertView.findViewById(R.id.TV_startup);  
            holder.IV_edit = (ImageView) convertView.findViewById(R.id.IV_edit); 
            holder.TV_comment = (TextView) convertView.findViewById(R.id.TV_comment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Class_PeriodItem item = (Class_PeriodItem) listData.get(position);
        holder.title.setText(item.getName());
        // Both branches set visibility because a recycled row may have been the startup row;
        // INVISIBLE keeps the label's space so the rows stay aligned.
        if (startUpPeriod == item.idx) {
        	holder.TV_startup.setText(res.getString(R.string.periodlistadapterbuttons_listentry_startup));
        	holder.TV_startup.setVisibility(View.VISIBLE);
        } else {
        	holder.TV_startup.setVisibility(View.INVISIBLE);
        }
        holder.TV_comment.setText(item.comment);		 

    	// A new listener is set on each bind, replacing the one from the recycled view's earlier
    	// position, so the captured position always matches the row shown.
    	holder.IV_edit.setOnClickListener(new View.OnClickListener() {
     		 @Override
       		 public void onClick(View view) {
        			 // With no callback, taps on the edit icon do nothing.
        			 if (callBack != null) {
                         callBack.onEdit(position);
        			 }
       		 }
        });
    	
        return convertView;
    }

    /**
     * idx is the list position passed from getView, not the period's own idx field.
     */
    public interface CallbackInterface {
    	void onEdit(int idx);
    }    
    static class ViewHolder {
        TextView title, TV_startup, TV_comment;
        ImageView IV_edit;

    }

}
