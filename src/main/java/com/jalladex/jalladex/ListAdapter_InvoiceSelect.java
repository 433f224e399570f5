/*
 * Turns a list of Class_InvoiceType entries into rows that show each type's name and the icon
 * picked for its ID. Recycled rows are reused through a ViewHolder kept in the row's tag. When the
 * adapter is built with hasSpecial set, each row is also padded on the left in proportion to the
 * entry's isSystemInvoice value.
 */
package com.jalladex.jalladex;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapter_InvoiceSelect extends BaseAdapter {

    /**
     * Held by reference, so changes the caller makes to this list show up once the adapter is
     * notified.
     */
    private ArrayList<Class_InvoiceType> listData;
    private LayoutInflater layoutInflater;
    Context aContext;
    Resources res;
    boolean hasSpecial=false;
    /**
     * One indent step of 25 dp, converted to pixels once when the adapter is created.
     */
    int leftSpace= PublicVoids.dpToPx(25);


    public ListAdapter_InvoiceSelect(Context aContext, boolean the_hasSpecial, ArrayList<Class_InvoiceType> the_listData) {
        this.listData = the_listData;
        layoutInflater = LayoutInflater.from(aContext);
        this.aContext = aContext;
        this.res = aContext.getResources();
        hasSpecial = the_hasSpecial;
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
     * Caches the row's child views so a recycled row is rebound without repeating the findViewById
     * lookups.
     */
    static class ViewHolder {

        TextView TV_name;
        ImageView IV_image;
        RelativeLayout RL_body;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        final Class_InvoiceType rowItem = listData.get(position);

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = layoutInflater.inflate(R.layout.list_row_layout_invoice_select, null);
            holder.TV_name = (TextView) convertView.findViewById(R.id.TV_name);
            holder.IV_image = (ImageView) convertView.findViewById(R.id.IV_image);
            holder.RL_body = (RelativeLayout) convertView.findViewById(R.id.RL_body);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        holder.TV_name.setText(rowItem.name);

        //indent the row by its isSystemInvoice value
        if(hasSpecial) {
            // Example: with isSystemInvoice 2 the left padding is two steps, 50 dp in pixels, and
            // with 0 the row gets no indent. When hasSpecial is false the padding stays as the
            // layout set it.
            int theExtra = leftSpace * rowItem.isSystemInvoice;
            holder.RL_body.setPadding(theExtra, 0, 0, 0);
        }

        holder.IV_image.setImageResource(Class_InvoiceType.getInvoiceIconByID(rowItem.ID));
        return convertView;
    }
}
