/*
 * Shows a list with one image per row from a two-column Integer table, where column 1 holds the
 * drawable resource ID and column 0 is not read. Rows reuse recycled views through a ViewHolder
 * kept in each view's tag.
 */
package com.jalladex.jalladex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class ListAdapterImageByID extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private Integer[][]listData; 

	public ListAdapterImageByID(Context context, Integer[][] listData) {
		this.listData=listData;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listData.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the resource ID from column 1, not a row object.
		return listData[position][1];
	}


	 @Override
	  public boolean isEnabled(int position) {
	      return super.isEnabled(position);
	    }

	 
	@Override
	public long getItemId(int position) {
		// The row position doubles as the item ID, so IDs shift if rows are inserted or removed.
		return position;
	}
	 


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Unboxing the Integer means a null cell throws here, before any view work.
		final int curr_item_imgRes_id=listData[position][1];
		
		// A row is inflated only when no recycled view is offered, and the ImageView is cached in
		// the tag, which avoids a findViewById call for every row.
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
