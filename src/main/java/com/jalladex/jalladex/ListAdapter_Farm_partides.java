/*
 * Binds a list of Class_farm_partida entries to rows that show each entry's name and an edit icon,
 * reusing inflated rows through a ViewHolder kept in the view tag. Tapping the icon reports the
 * row position, not the entry itself, to the CallbackInterface given at construction, so the owner
 * must look the entry up in its own copy of the list.
 */
package com.jalladex.jalladex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapter_Farm_partides extends BaseAdapter
{
	private LayoutInflater layoutInflater;
	private ArrayList<Class_farm_partida> listData;
	/**
	 * Public so the owner can hide every edit icon; the change shows only when rows are rebound,
	 * e.g. after notifyDataSetChanged.
	 */
	public boolean showEditIcon=true;
	
	
	CallbackInterface callBack;
	
	public	interface CallbackInterface {
        /**
         * Receives the adapter position of the tapped row, which indexes the same list passed to
         * the constructor.
         */
        public void onEdit(final int position);
	}
	
	public ListAdapter_Farm_partides(Context context, ArrayList<Class_farm_partida> listData,CallbackInterface callBack) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);     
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
		Class_farm_partida tmp = listData.get(position);
		
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.list_row_layout_farm_partides, null);
			holder.headlineView = (TextView) convertView.findViewById(R.id.title);						
			holder.IV_edit = (ImageView) convertView.findViewById(R.id.IV_edit);			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	
		holder.headlineView.setText(tmp.name);						
		// The icon is shown only when the entry ID is zero or above and showEditIcon is on, so an
		// entry with ID -1 never gets one; INVISIBLE keeps its space so titles stay aligned.
		if ((tmp.ID>=0) & showEditIcon){
			holder.IV_edit.setVisibility(View.VISIBLE);
		}else{
			holder.IV_edit.setVisibility(View.INVISIBLE);
		}	
		holder.IV_edit.setOnTouchListener(PublicVoids.imageViewTouchListener);
		// A new listener is attached on every bind, so a recycled row reports its current position
		// rather than the one it was first built for.
		holder.IV_edit.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				if (callBack != null) {
					callBack.onEdit(position);
				}					
			}
		});		
		return convertView;
	}
	
	
	static class ViewHolder {
		TextView headlineView;			
		ImageView IV_edit;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
}
