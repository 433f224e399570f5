/*
 * Renders Class_Farm entries as rows with name, description, an optional bitmap icon and an edit
 * icon, reusing rows through a ViewHolder in the view tag. Rows whose parent is above 0 get a
 * visible left spacer, so child farms appear indented under others. When showEditIcon is on, the
 * row matching Activity_Farms.selectedFarmID gets the selected text colour and the icon is
 * enlarged to bigHeight. Tapping the edit icon passes the farm ID, not the position, to the
 * CallbackInterface.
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

public class ListAdapter_Farms extends BaseAdapter
{
	Controller_Database controller=null;
	private LayoutInflater layoutInflater;
	private ArrayList<Class_Farm> listData;
	public boolean showEditIcon=false;
	/**
	 * Edit-mode icon size in pixels, converted once from 60 dp when the adapter is built.
	 */
	private int bigHeight=PublicVoids.dpToPx(60);
	Resources res;
	public	interface CallbackInterface {
        public void onEdit(final int farmID);
	}
	
	public CallbackInterface callBack;
	
	public ListAdapter_Farms(Context aContext, Controller_Database db, ArrayList<Class_Farm> listData,CallbackInterface callBack) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        this.controller=db;
        res=aContext.getResources();
        this.callBack=callBack;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
	    
		ViewHolder holder;
		
		final Class_Farm tmp = listData.get(position);
		
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.list_row_layout_farm, null);
			holder.headlineView = (TextView) convertView.findViewById(R.id.title);
			holder.reporterNameView = (TextView) convertView.findViewById(R.id.reporter);			
			holder.reportedDateView = (TextView) convertView.findViewById(R.id.date);
			holder.fieldlisticon = (ImageView) convertView.findViewById(R.id.listicon);
			holder.IV_edit_field = (ImageView) convertView.findViewById(R.id.IV_edit_field);
			holder.TV_leftSpace = (TextView) convertView.findViewById(R.id.TV_leftSpace);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	
		holder.headlineView.setText(tmp.name);		
		holder.reporterNameView.setText(tmp.description);		
		// Set to empty text on every bind, so a recycled row shows no text here from an earlier
		// farm.
		holder.reportedDateView.setText("");			
		if (tmp.icon != null) {															
			holder.fieldlisticon.setImageBitmap(tmp.icon);			
		}				
		
		if (showEditIcon){			
			holder.IV_edit_field.setVisibility(View.VISIBLE);
			holder.IV_edit_field.setOnTouchListener(PublicVoids.imageViewTouchListener);
			// The colour is set in both branches because a recycled row may still carry the
			// selected colour of another farm.
			if (Activity_Farms.selectedFarmID==tmp.ID){
				holder.headlineView.setTextColor(res.getColor(R.color.txtcolor_list_selected));
			}else{
				holder.headlineView.setTextColor(res.getColor(R.color.txtcolor));				
			}	
			// Makes the icon a bigHeight square by changing its existing layout params and setting
			// them back, which triggers a new layout.
			ViewGroup.LayoutParams params = holder.fieldlisticon.getLayoutParams();
			params.height = bigHeight;
			params.width = bigHeight;
			holder.fieldlisticon.setLayoutParams(params);
			
		}else{
			holder.IV_edit_field.setVisibility(View.INVISIBLE);
		}		
		
		// GONE removes the spacer from layout entirely, so top-level farms start at the left edge.
		if (tmp.parent>0){
			holder.TV_leftSpace.setVisibility(View.VISIBLE);
		}else{
			holder.TV_leftSpace.setVisibility(View.GONE);			
		}
		
		// Runs after the edit-mode branch so entries with ID below 1, e.g. 0, always lose the edit
		// icon and the selected colour, whatever showEditIcon says.
		if (tmp.ID<1){
			holder.IV_edit_field.setVisibility(View.INVISIBLE);
			holder.headlineView.setTextColor(res.getColor(R.color.txtcolor));				
		}
		
		// tmp is final and captured, so the callback receives the ID of the farm bound in this
		// call; the next bind replaces the listener.
		holder.IV_edit_field.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {							
				if (tmp!=null){		
					if (callBack != null) {
						callBack.onEdit(tmp.ID);
					}					
				}
			}
		});		
		
		return convertView;
	}
	
	
	static class ViewHolder {
		TextView headlineView;
		TextView reporterNameView;
		TextView reportedDateView;
		ImageView fieldlisticon;
		ImageView IV_edit_field;
		TextView TV_leftSpace;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
}
