/*
 * Shows Class_KindTransaction rows for selection. Each row has the kind name, a formatted date and
 * final price, the category name looked up through Controller_Database, the quantity and the unit
 * price. When taxes_percent changes the unit price, the price with tax added follows in
 * parentheses. The date and number formats come from the static formatters on Activity_Main.
 */
package com.jalladex.jalladex;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapter_Transactions_select extends BaseAdapter {

	Controller_Database controller=null;
    /**
     * The constructor takes a raw ArrayList, so every element must really be a
     * Class_KindTransaction, or the read in getView throws ClassCastException.
     */
    private ArrayList<Class_KindTransaction> listData;
	private LayoutInflater layoutInflater;
	private Context mcontext;
    Resources res;
	public boolean showEditButton = false;

	public ListAdapter_Transactions_select(Context context, ArrayList listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        mcontext = context;
        controller = new Controller_Database(mcontext);
        res = context.getResources();
        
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
		    convertView = layoutInflater.inflate(R.layout.list_row_layout_kind_transaction_select, null);
            holder = new ViewHolder();
            
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.comment = (TextView) convertView.findViewById(R.id.comment);
            holder.comment2 = (TextView) convertView.findViewById(R.id.comment2);
            holder.comment3 = (TextView) convertView.findViewById(R.id.comment3);
            holder.TV_cost = (TextView) convertView.findViewById(R.id.TV_cost);
           
            holder.TV_date = (TextView) convertView.findViewById(R.id.TV_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Class_KindTransaction item = listData.get(position);
        holder.title.setText(item.kindName);	 
  	    holder.TV_date.setText(Activity_Main.TheDateFormat.format(item.date));	       					
        holder.TV_cost.setText(Activity_Main.decimalFormat.format(item.finalPrice));	
         
        // The category name is fetched by categoryID on every bind, so each scroll that rebinds a
        // row queries it again.
        holder.comment.setText(controller.GetCategory_name(item.categoryID));
        holder.comment2.setText(res.getString(R.string.lg_quantity)+": "+PublicVoids.doubleToString(item.quantity));
        // Adds taxes_percent to the unit price: a unit_price of 10 with taxes_percent 21 gives 10
        // + 2.1 = 12.1.
        double unitPriceComment = item.unit_price + (item.unit_price*item.taxes_percent/100);
        // The prices are equal when the tax is 0 or the unit price is 0; then only the formatted
        // unit price is shown. Otherwise the raw double, such as 10.0, is followed by the
        // formatted price with tax in parentheses.
        if (unitPriceComment != item.unit_price) {
            holder.comment3.setText(res.getString(R.string.lg_unitprice)+": "+item.unit_price+"  ("+Activity_Main.decimalFormat.format(unitPriceComment)+")");         
        } else {
            holder.comment3.setText(res.getString(R.string.lg_unitprice)+": "+Activity_Main.decimalFormat.format(item.unit_price));         
        }
 
        return convertView;
    }

    static class ViewHolder {
        TextView title,comment, comment2,comment3,TV_date,TV_cost;
        int idx;
    }

}
