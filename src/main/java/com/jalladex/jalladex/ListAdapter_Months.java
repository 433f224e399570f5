/*
 * Renders Class_MonthItem entries as rows showing the month name and year, the number of entries,
 * the month's total, its separate R and E totals, and a pending marker. A negative total switches
 * the row to a red, minus-signed value with the expenses icon. Otherwise the total is dark green
 * with the calendar icon.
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

/** this adapter is used to display the months with their totals
 */
public class ListAdapter_Months extends BaseAdapter {


    private LayoutInflater layoutInflater;
    private ArrayList listData;
    private String[] month;
    private Context the_context;

    public ListAdapter_Months(Context aContext, ArrayList listData) {
        this.listData = listData;
        this.the_context = aContext;
        layoutInflater = LayoutInflater.from(aContext);
        // Month names from R.array.month, indexed by each item's month number.
        month = aContext.getResources().getStringArray(R.array.month);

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
     * Caches the row's views so recycled rows skip the findViewById calls.
     */
    static class ViewHolder {
        TextView headlineView;
        ImageView monthIcon;
        TextView entriesView;
        TextView valueView;
        TextView valueRView;
        TextView valueEView;
        ImageView pending_imageview;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_row_layout_month, null);
            holder = new ViewHolder();
            holder.headlineView = (TextView) convertView.findViewById(R.id.title);
            holder.entriesView = (TextView) convertView.findViewById(R.id.entries);
            holder.valueView = (TextView) convertView.findViewById(R.id.value);
            holder.valueEView = (TextView) convertView.findViewById(R.id.valueE);
            holder.valueRView = (TextView) convertView.findViewById(R.id.valueR);
            holder.monthIcon = (ImageView) convertView.findViewById(R.id.listicon);
            holder.pending_imageview = (ImageView) convertView.findViewById(R.id.pending_imageView);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        Class_MonthItem rowItem = (Class_MonthItem) listData.get(position);

        holder.headlineView.setText(rowItem.toString());

        // get_month_num() is used directly as an index into the month names, so it must lie within
        // that array's bounds.
        holder.headlineView.setText(month[rowItem.get_month_num()] + " " + rowItem.get_year_num());
        holder.entriesView.setText(String.valueOf(rowItem.getMonthNumEntries()));

        // A negative total is shown as a minus sign plus the formatted absolute value; for
        // example, -250.5 becomes "-" followed by the formatted 250.5, so this code places the
        // sign rather than the format.
        if (rowItem.get_Totalvalue_Double() < 0) {
            holder.valueView.setTextColor(Color.RED);
            holder.monthIcon.setImageResource(R.drawable.category_exprenses_icon);
            holder.valueView.setText("-" + Activity_Main.defult_DecimalFormat.format(Math.abs(rowItem.get_Totalvalue_Double())));
        }else{
            holder.valueView.setTextColor(Color.parseColor("#006400"));
            holder.monthIcon.setImageResource(R.drawable.icon_calendar);
            holder.valueView.setText(Activity_Main.defult_DecimalFormat.format(rowItem.get_Totalvalue_Double()));
        }

        // Only a pending value of exactly 1 shows the marker; any other value hides it while
        // keeping its space.
        if(rowItem.getPending() == 1){
            holder.pending_imageview.setVisibility(View.VISIBLE);
        }else{
            holder.pending_imageview.setVisibility(View.INVISIBLE);
        }

        // The R total is always dark green and the E total always red, whatever their sign.
        holder.valueRView.setText(Activity_Main.defult_DecimalFormat.format(rowItem.get_Totalvalue_R_Double()));
        holder.valueRView.setTextColor(Color.parseColor("#006400"));
        holder.valueEView.setText(Activity_Main.defult_DecimalFormat.format(rowItem.get_Totalvalue_E_Double()));
        holder.valueEView.setTextColor(Color.RED);


        return convertView;
    }
}
