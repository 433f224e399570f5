/*
 * Builds a mixed list in which transaction rows and month header rows share one adapter, and the
 * listType on each Class_KindTransaction chooses the layout. Transaction rows read the kind name
 * and supplier details from Controller_Database on each bind. They color the price by whether the
 * entry is an expense and highlight the row whose ID matches the selection held statically on
 * Activity_Customer_Revenues_Expenses. They also add a farm icon and a percentage line when
 * selectedFarm has been set. Month rows show the month name and year.
 */
package com.jalladex.jalladex;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapter_KindTransactions extends BaseAdapter {

     static class ViewHolder {
        TextView title;
        TextView TV_customer_name;
        TextView TV_date;
        TextView TV_percentagePrice;
        TextView TV_finalPrice;
        ImageView IV_farm_icon;
        ImageView IV_customer_icon;
         ImageView pending_imageview;
    }

    private LayoutInflater layoutInflater;
    private ArrayList<Class_KindTransaction> listData;
    Resources res;
    /**
     * Set from outside after construction; while it is null, binding leaves the farm icon and
     * percentage text untouched.
     */
    public Class_Farm selectedFarm = null;

    Context aContext;
    private Controller_Database controller;
    /**
     * Month names loaded from R.array.month, indexed by each header row's month value.
     */
    private String[] month;

    public ListAdapter_KindTransactions(Context the_context, ArrayList<Class_KindTransaction> the_listData) {
        this.listData = the_listData;
        layoutInflater = LayoutInflater.from(the_context);
        month = the_context.getResources().getStringArray(R.array.month);
        controller = new Controller_Database(the_context);
        this.aContext = the_context;
        this.res = the_context.getResources();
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

    @Override
    public int getViewTypeCount() {
        return 2; //have 2 types of rows
    }

    /**
     * ListView uses the returned value as an index into getViewTypeCount() recycle pools, so
     * listType must be 0 or 1. Because of this, a recycled convertView always has the same layout
     * as the row being bound.
     */
    @Override
    public int getItemViewType(int position) {
        return listData.get(position).listType; //0 for a transaction row, otherwise a month row
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        final Class_KindTransaction rowItem = listData.get(position);

        if (convertView == null) {
            holder = new ViewHolder();

            // The layout is chosen from the row's own type only when a new view is inflated. Month
            // rows fill just the title in their holder and leave the other fields null.
            if(rowItem.listType ==0) {
                convertView = layoutInflater.inflate(R.layout.list_row_layout_kind_transactions, null);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.TV_date = (TextView) convertView.findViewById(R.id.reporter);
                holder.TV_finalPrice= (TextView) convertView.findViewById(R.id.TV_finalPrice);
                holder.TV_percentagePrice= (TextView) convertView.findViewById(R.id.TV_percentagePrice);
                holder.TV_customer_name = (TextView) convertView.findViewById(R.id.TV_customer_name);
                holder.IV_farm_icon =(ImageView) convertView.findViewById(R.id.IV_farm_icon);
                holder.IV_customer_icon =(ImageView) convertView.findViewById(R.id.IV_customer_icon);
                holder.pending_imageview = convertView.findViewById(R.id.image_pending);
            }else{
                convertView = layoutInflater.inflate(R.layout.list_row_layout_month_info, null);
                holder.title = (TextView) convertView.findViewById(R.id.title);
            }

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        if(rowItem.listType ==0) {
            // The kind's current name from the database is preferred; the name stored on the
            // transaction is the fallback when the kind is not found.
            Class_KindItem_new theKind = controller.getOneKind(rowItem.kindID);
            if(theKind != null){
                holder.title.setText(theKind.name);
            }else{
                holder.title.setText(rowItem.kindName);
            }

            holder.TV_date.setText(Activity_Main.TheDateFormat.format(rowItem.date));
            // Expenses show in red, and every other RE_code in dark green.
            if(rowItem.RE_code == Class_Invoice.RE_CODE_EXPENSES){
                holder.TV_finalPrice.setTextColor(Color.RED);
            }else{
                holder.TV_finalPrice.setTextColor(Color.parseColor("#006400"));
            }

            if (Activity_Customer_Revenues_Expenses.selected_list_item_ID == rowItem.ID) {
                holder.title.setTextColor(res.getColor(R.color.txtcolor_list_selected));
            } else {
                holder.title.setTextColor(Color.parseColor("#000000"));
            }

            holder.TV_finalPrice.setText(Activity_Main.defult_DecimalFormat.format(rowItem.finalPrice));

            if(selectedFarm != null){
                holder.IV_farm_icon.setVisibility(View.VISIBLE);
                if(selectedFarm.ID > 0){
                    holder.IV_farm_icon.setImageBitmap(selectedFarm.icon);
                    // When the share equals the full price nothing is shown. Otherwise the
                    // percentage is cast to int, so 12.7 appears as 12, followed by "% = " and the
                    // formatted partial price.
                    if(rowItem.percentageTempPrice == rowItem.finalPrice){
                        holder.TV_percentagePrice.setText("");
                    }else{
                        holder.TV_percentagePrice.setText((int) rowItem.percentage + "% = " + Activity_Main.defult_DecimalFormat.format(rowItem.percentageTempPrice));
                    }
                }
            }

             // Customer data is fetched before the ID check, but it is only read when supplierID
             // is positive; its icon_index picks an image from Activity_Main.customerImageIds.
             Class_CustomerItemMini custMini = controller.getOneCustomerMiniData(rowItem.supplierID);
            if(rowItem.supplierID > 0) {
                holder.IV_customer_icon.setImageResource(Activity_Main.customerImageIds[custMini.icon_index]);
                holder.TV_customer_name.setText(custMini.name);
                holder.IV_customer_icon.setVisibility(View.VISIBLE);
                holder.TV_customer_name.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE keeps the space of the customer views, so rows with and without a
                // supplier keep the same layout.
                holder.IV_customer_icon.setVisibility(View.INVISIBLE);
                holder.TV_customer_name.setVisibility(View.INVISIBLE);
            }

        }else{// for the months
            // Header text is the month name at index rowItem.month, followed by a space and the
            // year.
            holder.title.setText( month[rowItem.month] + " " + rowItem.year);
        }

        return convertView;
    }


}
