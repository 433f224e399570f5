/*
 * Shows Class_KindItem_new entries with their name and the category name, looked up by categoryID
 * through Controller_Database. When showEditButton is on, each row also gets an edit icon. Tapping
 * that icon calls showKindDialog with the kind's ID on the hosting Activity_Kinds; with any other
 * context the tap does nothing.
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

public class ListAdapter_Kind_Buttons_new extends BaseAdapter {


    /**
     * Read on every bind, so rows drawn after a change pick up the new value; rows already visible
     * change only when they are rebound.
     */
    public boolean showEditButton = false;
    /**
     * Must hold only Class_KindItem_new entries, because getView casts each one.
     */
    private ArrayList listData;
    private LayoutInflater layoutInflater;
    Resources res;
    private Context mcontext;
    Controller_Database controller = null;

    public ListAdapter_Kind_Buttons_new(Context aContext, ArrayList listData) {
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
        return position;
    }

    static class ViewHolder {
        TextView title;
        TextView entries;
        TextView comment;
        ImageView IV_edit_kind;
        int idx;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_row_layout_kind_buttons_new, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.entries = (TextView) convertView.findViewById(R.id.entriesView);
            holder.comment = (TextView) convertView.findViewById(R.id.comment);
            holder.IV_edit_kind = convertView.findViewById(R.id.imageView2);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        final Class_KindItem_new kItem = (Class_KindItem_new) listData.get(position);

        holder.title.setText(kItem.name);
        // The category name is fetched from the database on every bind of the row.
        holder.comment.setText(controller.GetCategory_name(kItem.categoryID));

        if(showEditButton) {
            holder.IV_edit_kind.setOnTouchListener(PublicVoids.imageViewTouchListener);
            holder.IV_edit_kind.setVisibility(View.VISIBLE);
            // A new listener is attached on each bind because the row view is recycled. It
            // captures kItem for the current position, so a tap opens the kind now shown rather
            // than one the view showed before.
            holder.IV_edit_kind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (kItem != null) {
                        //show the dialog here
                        if (mcontext instanceof Activity_Kinds) {
                            ((Activity_Kinds) mcontext).showKindDialog(kItem.ID);
                        }
                    }
                }
            });
        }else{
            // INVISIBLE keeps the icon's space, so titles line up the same way with the button on
            // or off.
            holder.IV_edit_kind.setVisibility(View.INVISIBLE);
        }



        return convertView;
    }
}
