/*
 * Binds each Class_MainMenuItem to a recycled row, showing its name, its comment text and the
 * drawable resource given by iconID.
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

/* this is the adapter for the main menu items */
public class ListAdapter_MainMenu extends BaseAdapter {


    /**
     * Must hold only Class_MainMenuItem entries, since getView casts each one. It is held by
     * reference, so the caller's changes appear after notifyDataSetChanged.
     */
    private ArrayList listData;
    private LayoutInflater layoutInflater;
    Resources res;
    private Context mcontext;
    Controller_Database controller = null;

    public ListAdapter_MainMenu(Context aContext, ArrayList listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        this.mcontext = aContext;
        controller = new Controller_Database(mcontext);
        this.res = aContext.getResources();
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
        // The row ID is the position itself, so IDs follow the order of listData and shift when
        // entries are inserted or removed.
        return position;
    }

    static class ViewHolder {
        TextView TV_name;
        TextView TV_comment;
        ImageView IV_icon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        final Class_MainMenuItem kItem = (Class_MainMenuItem) listData.get(position);
        // A new row is inflated and its child views cached in the tag only when no recycled view
        // is offered; otherwise the cached holder is reused.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = layoutInflater.inflate(R.layout.list_row_layout_main_menu, null);
            holder.TV_name = (TextView) convertView.findViewById(R.id.title);
            holder.TV_comment = (TextView) convertView.findViewById(R.id.reporter);
            holder.IV_icon = (ImageView) convertView.findViewById(R.id.listicon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.TV_name.setText(kItem.name);
        holder.TV_comment.setText(kItem.comment);
        // iconID is used directly as a drawable resource ID.
        holder.IV_icon.setImageResource(kItem.iconID);

        return convertView;
    }
}
