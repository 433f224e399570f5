/*
 * Binds a list of menu entries to single-line text rows, one entry per row in list order. getView
 * inflates list_row_text only when no recycled row is offered, keeps its TextView in a ViewHolder
 * stored as the view tag, and on every call writes the entry's text, or an empty string for a null
 * entry.
 */
package com.jalladex.jalladex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapter_menuText extends BaseAdapter {

    private ArrayList<Class_textMenuItem> listData;

    private LayoutInflater layoutInflater;
    /**
     * Stores the caller's list by reference, so changes the caller makes to it appear after
     * notifyDataSetChanged.
     */
    public ListAdapter_menuText(Context aContext, ArrayList<Class_textMenuItem> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);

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
        // Row ids are just positions, so an id follows the slot rather than the entry when the
        // list changes.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    static class ViewHolder {
        TextView TV_text;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final Class_textMenuItem item = listData.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_text, null);

            holder.TV_text = (TextView) convertView.findViewById(R.id.text);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (item != null) {
            holder.TV_text.setText(item.text);
        } else {
            holder.TV_text.setText("");
        }


        return convertView;
    }

}
