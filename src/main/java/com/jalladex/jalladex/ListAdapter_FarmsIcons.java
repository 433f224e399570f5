/*
 * Shows an array of drawable resource IDs as icon-only rows, both for the closed view and for the
 * drop-down list of a spinner-style widget. getView and getDropDownView both go through
 * getCustomView, so the two always look the same.
 */
package com.jalladex.jalladex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

public class ListAdapter_FarmsIcons extends ArrayAdapter<Integer>{

	private LayoutInflater layoutInflater;
	
	public ListAdapter_FarmsIcons(Context context, int resource, int textViewResourceId, Integer[] objects) {
        super(context, resource, textViewResourceId, objects);
        layoutInflater = LayoutInflater.from(context);
    }                                 
             
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
         return getCustomView(position, convertView, parent);
    }                                                                                  
                                                                                                       
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
         return getCustomView(position, convertView, parent);
    }
             
    public View getCustomView(int position, View convertView, ViewGroup parent) {
         
    	 // Inflates a new row on every call and does not reuse convertView; passing the parent
    	 // with false applies its layout params without attaching the row.
    	 View row = layoutInflater.inflate(R.layout.list_row_icon, parent, false);
        
         // Each item is itself a drawable resource ID, unboxed from Integer to int here.
         int icon = getItem(position);                       
 
         ImageView imageView = (ImageView)row.findViewById(R.id.image);
         imageView.setImageResource(icon);
 
         return row;
    }
}
