/*
 * Lists customer categories by name with an edit icon. A tap on the icon passes the row's
 * position, not the category ID, to the callback given to the constructor. The icon is shown only
 * when the item's ID is above zero and showEditIcon is true. Otherwise it is made INVISIBLE, which
 * keeps its space so names stay aligned.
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

public class ListAdapter_CustomersCategoriesListMini extends BaseAdapter {
	
	public interface CallbackInterface{
		void onEdit(int index);
	}	
	/**
	 * May be null; a null callback makes taps on the edit icon do nothing.
	 */
	CallbackInterface callBack;
	
	private ArrayList listData;
	private LayoutInflater layoutInflater;
	public boolean showEditIcon = true;

	public ListAdapter_CustomersCategoriesListMini(Context context, ArrayList listData, CallbackInterface callBack) {
		this.listData = listData;
		layoutInflater = LayoutInflater.from(context);
		this.callBack = callBack;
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

	static class ViewHolder {
		TextView headlineView;
		ImageView IV_edit;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Set the data from Category_item
		Class_CustomersCategoryItem newsItem = (Class_CustomersCategoryItem) listData.get(position);
		
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_row_layout_customers_categories_list_mini, null);

			holder = new ViewHolder();
			holder.headlineView = (TextView) convertView.findViewById(R.id.title);
			holder.IV_edit = (ImageView)convertView.findViewById(R.id.IV_edit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		holder.headlineView.setText(newsItem.name);
		
		// Both operands are booleans, so the single & gives the same result as && but always
		// evaluates both. An item with ID 0 hides the icon even when showEditIcon is true.
		if ((newsItem.ID > 0) & showEditIcon ) {
			holder.IV_edit.setVisibility(ImageView.VISIBLE);
		} else {
			holder.IV_edit.setVisibility(ImageView.INVISIBLE);
		}
		
		// Set listener to edit-button so in only this part of the list item is clickable
		holder.IV_edit.setOnTouchListener(PublicVoids.imageViewTouchListener);
		// A fresh listener is attached on each bind, so a recycled row reports its current
		// position.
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

}
