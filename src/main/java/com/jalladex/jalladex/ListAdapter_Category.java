/*
 * Lists category items with their name, entry count and three amounts, the total plus the R and E
 * values, all formatted by the shared decimal format in Activity_Main. The sign of the total
 * decides its colour and the row icon: negative totals are red with the expenses icon, and zero or
 * positive totals are dark green with the normal category icon. The list is untyped, and each
 * element is cast to Class_CategoryItem when bound, so any other element type fails with a
 * ClassCastException.
 */
package com.jalladex.jalladex;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapter_Category extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private ArrayList listData;
	private Context the_context;

	public ListAdapter_Category(Context context, ArrayList listData) {
		this.listData = listData;
		the_context = context;
		layoutInflater = LayoutInflater.from(context);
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
		TextView headlineView, entriesView, valueView, valueEView, valueRView, TV_categoryType;
		ImageView categoryIcon;
		ImageView pending_imageview;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Child views are looked up only when a row is first inflated; recycled rows reuse the
			// holder stored in the tag.
			convertView = layoutInflater.inflate(R.layout.list_row_layout_category, null);

			holder = new ViewHolder();
			holder.headlineView = (TextView) convertView.findViewById(R.id.title);
			holder.entriesView = (TextView) convertView.findViewById(R.id.entries);
			holder.valueView = (TextView) convertView.findViewById(R.id.value);
			holder.valueEView = (TextView) convertView.findViewById(R.id.valueE);
			holder.valueRView = (TextView) convertView.findViewById(R.id.valueR);
			holder.categoryIcon = (ImageView) convertView.findViewById(R.id.listicon);
			holder.pending_imageview = (ImageView) convertView.findViewById(R.id.pending_imageView); 
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Set the data from Category_item
		Class_CategoryItem newsItem = (Class_CategoryItem) listData.get(position);
		holder.headlineView.setText(newsItem.name);

		// For a negative total the minus sign is added by hand in front of the formatted absolute
		// value. A total of -12.5, for example, becomes "-" followed by the formatted 12.5, so the
		// format's own negative pattern is never used.
		if (newsItem.get_Totalvalue_Double() < 0 ){
			holder.valueView.setTextColor(Color.RED);
			
			holder.categoryIcon.setImageResource(R.drawable.category_exprenses_icon);
			
			holder.valueView.setText("-" + Activity_Main.defult_DecimalFormat.format(Math.abs(newsItem.get_Totalvalue_Double())));
		} else {
			// Zero falls in this branch, so a category with no movement shows in green with the
			// normal icon.
			holder.valueView.setTextColor(Color.parseColor("#006400"));	// DARKGREEN
			holder.categoryIcon.setImageResource(R.drawable.icon_category);
			holder.valueView.setText(Activity_Main.defult_DecimalFormat.format(newsItem.get_Totalvalue_Double()));
		}
		
		// Concatenating with an empty string turns the count into text; passing the int alone
		// would be taken as a string resource id.
		holder.entriesView.setText("" + newsItem.entries);
		
		// The R value is always green and the E value always red, whatever their sign, unlike the
		// total above.
		holder.valueRView.setText(Activity_Main.defult_DecimalFormat.format(newsItem.get_Totalvalue_R_Double()));
		holder.valueRView.setTextColor(Color.parseColor("#006400"));

		holder.valueEView.setText(Activity_Main.defult_DecimalFormat.format(newsItem.get_Totalvalue_E_Double()));
		holder.valueEView.setTextColor(Color.RED);
		
		return convertView;
	}
}
