/*
 * Lists per-kind statistics from Class_KindsItemStats, with up to three blocks per row: one for
 * R_code figures, one for E_code figures and a combined block when both apply. Each block shows
 * quantity, average price, the amount without tax, the tax part and the sum, all formatted with
 * Activity_Main.defult_DecimalFormat. The kind's name and category name are loaded from
 * Controller_Database by the row's ID on every bind.
 */
package com.jalladex.jalladex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapter_KindsList extends BaseAdapter {


    /**
     * Must hold only Class_KindsItemStats entries, since getView casts each one.
     */
    private ArrayList listData;
    private LayoutInflater layoutInflater;

    private Controller_Database controller;
    private String[] month;

    public ListAdapter_KindsList(Context aContext, ArrayList listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        controller = new Controller_Database(aContext);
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

    /**
     * Holds the views of all three blocks, numbered by block, so recycled rows skip the
     * findViewById calls.
     */
    static class ViewHolder {
        TextView kind_name_View;
        TextView category_name_View;
        RelativeLayout RL_1;
        RelativeLayout RL_2;
        RelativeLayout RL_3;
        TextView quantity_View;
        TextView overage_price_View;
        TextView sum_price_View;
        TextView TV_total_without_tax;
        TextView TV_total_tax;
        TextView quantity_View2;
        TextView overage_price_View2;
        TextView sum_price_View2;
        TextView TV_total_without_tax2;
        TextView TV_total_tax2;
        TextView quantity_View3;
        TextView overage_price_View3;
        TextView sum_price_View3;
        TextView TV_total_without_tax3;
        TextView TV_total_tax3;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_kinds, null);
            holder.kind_name_View = (TextView) convertView.findViewById(R.id.title);
            holder.category_name_View = (TextView) convertView.findViewById(R.id.reporter);
            holder.RL_1 = (RelativeLayout) convertView.findViewById(R.id.RL_1);
            holder.quantity_View = (TextView) convertView.findViewById(R.id.quantity);
            holder.overage_price_View = (TextView) convertView.findViewById(R.id.overage);
            holder.TV_total_without_tax = (TextView) convertView.findViewById(R.id.TV_total_without_tax);
            holder.TV_total_tax = (TextView) convertView.findViewById(R.id.TV_total_tax);
            holder.sum_price_View = (TextView) convertView.findViewById(R.id.TV_sum1);

            holder.RL_2 = (RelativeLayout) convertView.findViewById(R.id.RL_2);
            holder.quantity_View2 = (TextView) convertView.findViewById(R.id.quantity2);
            holder.overage_price_View2 = (TextView) convertView.findViewById(R.id.overage2);
            holder.TV_total_without_tax2 = (TextView) convertView.findViewById(R.id.TV_total_without_tax2);
            holder.TV_total_tax2 = (TextView) convertView.findViewById(R.id.TV_total_tax2);
            holder.sum_price_View2 = (TextView) convertView.findViewById(R.id.TV_sum2);

            holder.RL_3 = (RelativeLayout) convertView.findViewById(R.id.RL_3);
            holder.quantity_View3 = (TextView) convertView.findViewById(R.id.quantity3);
            holder.overage_price_View3 = (TextView) convertView.findViewById(R.id.overage3);
            holder.TV_total_without_tax3 = (TextView) convertView.findViewById(R.id.TV_total_without_tax3);
            holder.TV_total_tax3 = (TextView) convertView.findViewById(R.id.TV_total_tax3);
            holder.sum_price_View3 = (TextView) convertView.findViewById(R.id.TV_sum3);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Class_KindsItemStats rowItem = (Class_KindsItemStats) listData.get(position);
        // Both tax parts start at zero and are filled only in their own block. The combined block
        // reads them only when both flags are set, so by then both have been computed.
        double kindSum1 = 0.0;
        double kindSum2 = 0.0;
        if(rowItem.R_code){
            holder.RL_1.setVisibility(View.VISIBLE);
            holder.quantity_View.setText(rowItem.kind_quantity1.toString());
            holder.overage_price_View.setText(Activity_Main.defult_DecimalFormat.format(rowItem.get_kind_overage_price1()));
            holder.TV_total_without_tax.setText(Activity_Main.defult_DecimalFormat.format(rowItem.kind_up_sum1));
            // The tax part is the sum minus the amount without tax; for example, a sum of 118 with
            // 100 before tax gives 18.
            kindSum1 = rowItem.kind_sum_price1 - rowItem.kind_up_sum1;
            holder.TV_total_tax.setText(Activity_Main.defult_DecimalFormat.format(kindSum1));
            holder.sum_price_View.setText(Activity_Main.defult_DecimalFormat.format(rowItem.kind_sum_price1));

        }else{
            // GONE removes the block's space, so a row without R figures collapses.
            holder.RL_1.setVisibility(View.GONE);
        }

        if(rowItem.E_code){
            holder.RL_2.setVisibility(View.VISIBLE);
            holder.quantity_View2.setText(rowItem.kind_quantity2.toString());
            holder.overage_price_View2.setText(Activity_Main.defult_DecimalFormat.format(rowItem.get_kind_overage_price2()));
            holder.TV_total_without_tax2.setText(Activity_Main.defult_DecimalFormat.format(rowItem.kind_up_sum2));
            // The second block uses the same split; for example, a total of 55 with 50 before tax
            // gives a tax part of 5.
            kindSum2 = rowItem.kind_sum_price2 - rowItem.kind_up_sum2;
            holder.TV_total_tax2.setText(Activity_Main.defult_DecimalFormat.format(kindSum2));
            holder.sum_price_View2.setText(Activity_Main.defult_DecimalFormat.format(rowItem.kind_sum_price2));

        }else{
            holder.RL_2.setVisibility(View.GONE);
        }

        // Both operands of & are booleans, so it works as a logical and that evaluates both sides.
        // The combined block appears only when both R_code and E_code are set.
        if(rowItem.E_code & rowItem.R_code){
            //show the total 3
            holder.RL_3.setVisibility(View.VISIBLE);
            holder.quantity_View3.setText(rowItem.get_kind_quantity().toString());
            holder.overage_price_View3.setText(Activity_Main.defult_DecimalFormat.format(rowItem.get_overage_price()));
            // The combined tax is the first block's tax minus the second's, so 18 and 5 give 13.
            // The other combined figures come from rowItem's own getters.
            holder.TV_total_tax3.setText(Activity_Main.defult_DecimalFormat.format(kindSum1 - kindSum2));
            holder.TV_total_without_tax3.setText(Activity_Main.defult_DecimalFormat.format(rowItem.get_total_up_no_tax()));
            holder.sum_price_View3.setText(Activity_Main.defult_DecimalFormat.format(rowItem.get_kind_sum_price()));

        }else {
            // Unlike the first two blocks, the combined one is hidden with INVISIBLE, so it still
            // takes up its space in the row.
            holder.RL_3.setVisibility(View.INVISIBLE);
        }



        // The kind is looked up by rowItem.ID and its categoryID then gives the category name,
        // which makes two database reads per bind.
        Class_KindItem_new theKind = controller.getOneKind(rowItem.ID);
        holder.kind_name_View.setText(theKind.name);
        holder.category_name_View.setText(controller.GetCategory_name(theKind.categoryID));

        return convertView;
    }


}
