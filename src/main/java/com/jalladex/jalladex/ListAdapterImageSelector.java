/*
 * Shows a list with one image per row from an ArrayList of drawable resource IDs, using the same
 * row layout and the same ViewHolder reuse as ListAdapterImageByID.
 */
package com.jalladex.jalladex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class ListAdapterImageSelector extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private ArrayList<Integer> listData;

	public ListAdapterImageSelector(Context context, ArrayList<Integer> listData) {
		this.listData=listData;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Holds the caller's list itself, so its current size is reported, and changes to it
		// appear once the adapter is notified.
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed resource ID at that position.
		return listData.get(position);
	}


	 @Override
	  public boolean isEnabled(int position) {
	      return super.isEnabled(position);
	    }

	 
	@Override
	public long getItemId(int position) {
		// The row position doubles as the item ID, so IDs shift if entries are inserted or
		// removed.
		return position;
	}
	 


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Unboxing means a null entry throws here, before any view work.
		final int curr_item_imgRes_id=listData.get(position);
		
		// A row is inflated only when no recycled view is offered, and the ImageView is cached in
		// the tag for reuse.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_row_layout_image_selector, null);
			holder = new ViewHolder();
			holder.IV_image = (ImageView) convertView.findViewById(R.id.IV_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Exceptions from setting the image are ignored, so the row view is still returned.
		try{
		   //set image on the holder
			holder.IV_image.setImageResource(curr_item_imgRes_id);
		}catch(Exception e){
		}

		return convertView;
	}


	static class ViewHolder {
		ImageView IV_image;
  	    }
}
