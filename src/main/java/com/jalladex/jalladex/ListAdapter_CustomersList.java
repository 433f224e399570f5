/*
 * Shows customers as rows with the company name, a category name, a company icon and an optional
 * edit icon. The category name is fetched through Controller_Database each time a row is bound.
 * The icon comes from Activity_Main.customerImageIds, picked by the customer's icon_index. With
 * showEditButton on, tapping the edit icon opens the edit form in Activity_Customers for that
 * customer's index.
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

public class ListAdapter_CustomersList extends BaseAdapter {
	Controller_Database controller = null;
	private ArrayList listData;
	private LayoutInflater layoutInflater;
	public boolean showEditButton = true;
	Context the_context;

	public ListAdapter_CustomersList(Context context, ArrayList listData) {
		this.listData = listData;
		// Each adapter builds its own database controller, which getView queries for every row it
		// binds.
		controller = new Controller_Database(context);
		layoutInflater = LayoutInflater.from(context);
		the_context = context;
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
		TextView reporterNameView;
		TextView reportedDateView;
		ImageView company_icon;
		ImageView IV_edit_customer;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final Class_CustomerItem cItem  = (Class_CustomerItem) listData.get(position);
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.list_row_layout_customer_list, null);
			holder.headlineView = (TextView) convertView.findViewById(R.id.title);
			holder.reporterNameView = (TextView) convertView.findViewById(R.id.reporter);
			holder.reportedDateView = (TextView) convertView.findViewById(R.id.date);
			holder.company_icon = (ImageView) convertView.findViewById(R.id.listicon);
			holder.IV_edit_customer = (ImageView) convertView.findViewById(R.id.IV_edit_customer); 
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.headlineView.setText(cItem.getCompanyName());
		// The customer stores only a category id, and the displayed name is resolved through the
		// controller on every bind.
		holder.reporterNameView.setText(controller.getCustomerCategoryName(cItem.category));
		
		// Only the upper bound is checked. When icon_index is at or beyond the array length, no
		// image is set and a recycled row keeps the icon from the customer it showed before.
		if (cItem.icon_index < Activity_Main.customerImageIds.length) {
			holder.company_icon.setImageResource(Activity_Main.customerImageIds[cItem.icon_index]);
		} 
		
		// In the hidden case the listeners set during an earlier bind of this view are left in
		// place; only visibility changes.
		if (!showEditButton) {
			holder.IV_edit_customer.setVisibility(ImageView.INVISIBLE);
		} else {
			holder.IV_edit_customer.setOnTouchListener(PublicVoids.imageViewTouchListener);
			holder.IV_edit_customer.setVisibility(ImageView.VISIBLE);
			// Set listener to edit-button so in only this part of the customer button is clickable
			holder.IV_edit_customer.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					// Outside Activity_Customers the tap is ignored. cItem is the customer
					// captured at bind time, so the form opens for the row's current customer.
					if ((cItem != null) && (the_context instanceof Activity_Customers)) {
						((Activity_Customers) the_context).showEditForm(cItem.getIdx());
				    }
				}
			});
			
		}

		return convertView;
	}

}
