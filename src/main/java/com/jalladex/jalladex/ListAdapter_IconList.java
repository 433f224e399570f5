/*
 * Binds Class_icon_list_item entries to rows that show a text label beside a drawable, reusing
 * inflated rows through a ViewHolder kept in the view tag. Each bind sets both the text and the
 * image, so recycled rows never keep content from another item.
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

public class ListAdapter_IconList extends BaseAdapter
{
	private LayoutInflater layoutInflater;
	/**
	 * A raw ArrayList, so each element is cast to Class_icon_list_item in getView; an element of
	 * any other type fails there with a ClassCastException.
	 */
	private ArrayList listData;
	
	private String[] month;
	
	public ListAdapter_IconList(Context context, ArrayList listData) {
        this.listData = listData;

        layoutInflater = LayoutInflater.from(context);
        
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
	public boolean isEnabled(int position) {
	    return super.isEnabled(position);	   
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    
		ViewHolder holder;
		
		Class_icon_list_item tmp = (Class_icon_list_item)listData.get(position);
		
		if (convertView==null) {
			holder = new ViewHolder();
			// Inflated only when the ListView has no recycled row to pass in.
			convertView = layoutInflater.inflate(R.layout.list_row_icon_spinner, null);
			holder.TV_text = (TextView) convertView.findViewById(R.id.image_text);			
			holder.IV_icon = (ImageView) convertView.findViewById(R.id.image);			
		
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	
		holder.TV_text.setText(tmp.get_text());		
		// get_icon must return a drawable resource ID, since the value goes straight to
		// setImageResource.
		holder.IV_icon.setImageResource(tmp.get_icon());						
				
		return convertView;
	}
	
	
	static class ViewHolder {
		TextView TV_text;
		ImageView IV_icon;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
}
