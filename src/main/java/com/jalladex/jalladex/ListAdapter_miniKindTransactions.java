/*
 * Lays out a table of per-kind transaction lines with kind, quantity, unit price, tax percent and
 * final price columns. Entries whose ID is -1 or -2 are not data: -1 renders a column-title header
 * and -2 a blank row with an add icon, while other entries show their values and a delete icon.
 * Deleting asks for confirmation, then removes the entry from the list shared with the caller,
 * refreshes the view and reports the deleted ID through callBack.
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

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ListAdapter_miniKindTransactions extends BaseAdapter {

    private ArrayList<Class_KindTransaction> listData;
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Receives the ID of a confirmed deletion after the entry has already left the list; null
     * means no one is told.
     */
    public DeleteCallbackInterface callBack = null;
    Controller_Database controller;
    DecimalFormat decimalFormat;
    Resources res;

    public interface DeleteCallbackInterface {
        void onDelete(int kindTran_id);
    }

    public ListAdapter_miniKindTransactions(Context aContext, Controller_Database a_controller, ArrayList<Class_KindTransaction> aListData) {
        controller = a_controller;
        listData = aListData;
        context = aContext;
        layoutInflater = LayoutInflater.from(aContext);
        context = aContext;
        res = context.getResources();

        // Prices use the formatter held by Activity_Main, while quantity and tax go through
        // PublicVoids.doubleToString.
        decimalFormat = Activity_Main.decimalFormat;

    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int i) {
        return listData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    static class ViewHolder {
        ImageView IV_image;
        TextView TV_kindName;
        TextView TV_quantity;
        TextView TV_unitPrice;
        TextView TV_taxes;
        TextView TV_finalPrice;
        TextView TV_index;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        final Class_KindTransaction item = listData.get(i);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_mini_kind_transaction, null);

            holder.IV_image = (ImageView) convertView.findViewById(R.id.IV_image);

            holder.TV_kindName = (TextView) convertView.findViewById(R.id.TV_kindName);
            holder.TV_quantity = (TextView) convertView.findViewById(R.id.TV_quantity);
            holder.TV_unitPrice = (TextView) convertView.findViewById(R.id.TV_unitPrice);
            holder.TV_taxes = (TextView) convertView.findViewById(R.id.TV_taxes);
            holder.TV_finalPrice = (TextView) convertView.findViewById(R.id.TV_finalPrice);
            holder.TV_index = (TextView) convertView.findViewById(R.id.TV_index);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Column widths are fractions of the parent's current width: with a 1000 px parent the
        // quantity, unit price, taxes and final price columns get 70, 150, 100 and 200 px, and the
        // name column's width is not set here.
        int margin_pix = viewGroup.getWidth();
        holder.TV_quantity.setWidth((int)(margin_pix * 0.07)); // 7/100
        holder.TV_unitPrice.setWidth((int)(margin_pix * 0.15)); // 15/100
        holder.TV_taxes.setWidth((int)(margin_pix * 0.1));      // 10/100
        holder.TV_finalPrice.setWidth((int)(margin_pix * 0.2)); // 20/100

        if (item != null) {
            // Header row: string resources fill the columns, a beige background marks it, and the
            // icon is made INVISIBLE, which still keeps its space in the layout.
            if (item.ID == -1) {
                holder.TV_kindName.setText(res.getString(R.string.csv_kind));
                holder.TV_quantity.setText(res.getString(R.string.quantity_));
                holder.TV_unitPrice.setText(res.getString(R.string.lg_unitprice));
                holder.TV_taxes.setText(res.getString(R.string.lg_taxes));
                holder.TV_finalPrice.setText(res.getString(R.string.lg_cost_text));
                holder.TV_index.setText("");
                holder.IV_image.setImageResource(R.drawable.add_light);

                convertView.setBackgroundColor(Color.parseColor("#E6E3D4"));
                holder.IV_image.setVisibility(View.INVISIBLE);
            } else if (item.ID == -2) {
                holder.TV_kindName.setText("");
                holder.TV_quantity.setText("");
                holder.TV_unitPrice.setText("");
                holder.TV_taxes.setText("");
                holder.TV_finalPrice.setText("");
                holder.TV_index.setText("");
                holder.IV_image.setImageResource(R.drawable.add_light);
                holder.IV_image.setContentDescription(res.getString(R.string.button_add));

                convertView.setBackgroundColor(Color.TRANSPARENT);
                holder.IV_image.setVisibility(View.VISIBLE);
            } else {
                holder.TV_kindName.setText(item.kindName);
                holder.TV_quantity.setText(PublicVoids.doubleToString(item.quantity));
                holder.TV_unitPrice.setText(decimalFormat.format(item.unit_price));
                holder.TV_taxes.setText(PublicVoids.doubleToString(item.taxes_percent));
                holder.TV_finalPrice.setText(decimalFormat.format(item.finalPrice));
                // The index shows the zero-based list position, so non-data rows count too: a data
                // entry right after one header shows 1.
                holder.TV_index.setText(i + "");
                holder.IV_image.setVisibility(View.VISIBLE);
                holder.IV_image.setImageResource(R.drawable.icons_x);
                holder.IV_image.setContentDescription(res.getString(R.string.button_delete));

                convertView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        // Only data rows get a delete handler; header and add rows turn clickability off so a
        // recycled row stops responding to its earlier listener.
        if (item.ID >= 0) {
            holder.IV_image.setClickable(true);

            holder.IV_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item == null) {
                        return;
                    }
                    // The position is captured at bind time; notifyDataSetChanged rebinds the
                    // visible rows, so each listener gets a fresh position after a removal.
                    final int p = i;
                    new ClassSelectorYesNo(context, res.getString(R.string.lg_delete_prompt_text) + " " + item.kindName, new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                        public void onSelect(int whichbutton) {

                            if (whichbutton == ClassSelectorYesNo.ID_OK) {

                                // Removes from the very list the caller passed in, before the
                                // callback, so the caller already sees the shorter list when
                                // onDelete runs.
                                listData.remove(p);
                                notifyDataSetChanged();

                                if (callBack != null) {
                                    callBack.onDelete(item.ID);
                                }
                            }

                        }

                    });

                }
            });
        } else {
            holder.IV_image.setClickable(false);
        }



        return convertView;
    }
}
