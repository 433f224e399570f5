/*
 * Shows categories as rows with an icon and a name, plus an edit icon that appears only while
 * show_edit_button is true. Each bind stores the category's ID in the row holder. Tapping the edit
 * icon passes that ID to showDialogCategory when the adapter's context is an Activity_Category; in
 * any other context the tap does nothing.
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

public class ListAdapter_Category_Buttons extends BaseAdapter {
	Controller_Database controller = null;
	private ArrayList listData;
	private LayoutInflater layoutInflater;
	/**
	 * Read on every bind, so a change only reaches rows on screen after they are rebound, for
	 * example through notifyDataSetChanged.
	 */
	public boolean show_edit_button = false;
	private Context mcontext;
	Resources res;

	public ListAdapter_Category_Buttons(Context context, ArrayList listData) {
		this.listData = listData;
		layoutInflater = LayoutInflater.from(context);
		mcontext = context;
		controller = new Controller_Database(mcontext);
		res = mcontext.getResources();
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
		TextView title;
		ImageView IV_edit_category;
		ImageView IV_icon;
		int idx;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_row_layout_category_buttons, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.IV_edit_category = (ImageView) convertView.findViewById(R.id.imageView2);
			holder.IV_icon = (ImageView) convertView.findViewById(R.id.IV_icon); 

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Set the data
		Class_CategoryItem item = (Class_CategoryItem) listData.get(position);
		holder.title.setText(item.name);
		// The ID is kept in the holder so the click handler reads the category that was last bound
		// into this row view.
		holder.idx = item.ID;
		
		if (show_edit_button){
			holder.IV_edit_category.setVisibility(ImageView.VISIBLE);
		} else {
			// GONE, unlike INVISIBLE, also frees the icon's space in the row layout.
			holder.IV_edit_category.setVisibility(ImageView.GONE);
		}

		// The drawable is chosen by the static helper from the item's icon number, and is set on
		// every bind so recycled rows get the right icon.
		holder.IV_icon.setImageResource(Class_CategoryItem.getCategoryIcon(item.iconID));

	    // A final copy of the holder, so the anonymous listener can capture it.
	    final ViewHolder holder2 = holder;
	    
		// Set listener to edit-button so in only this part of the list item is clickable
		holder.IV_edit_category.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// The item at the bound position is read again at click time only for the null
				// check; the ID passed on comes from the holder.
				Class_CategoryItem item = (Class_CategoryItem) listData.get(position);
				if (item != null) {
					if (mcontext instanceof Activity_Category) {
						// Execute the Category editor dialog and put 
						// the item index id (item.ID) as parameter
						int id = holder2.idx;
						((Activity_Category) mcontext).showDialogCategory(id);
				    }
				}
			}
		});	
		return convertView;
	}
	

}
