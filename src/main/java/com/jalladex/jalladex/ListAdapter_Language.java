package com.jalladex.jalladex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapter_Language extends BaseAdapter {

    private ArrayList<Class_Language> listData;

    private LayoutInflater layoutInflater;
    public ListAdapter_Language(Context aContext, ArrayList<Class_Language> listData) {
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
        return position;
    }

    static class ViewHolder {
        TextView TV_text;
        ImageView IV_icon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final Class_Language item = listData.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_icon_text, null);
            holder.TV_text = (TextView) convertView.findViewById(R.id.image_text);
            holder.IV_icon = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.TV_text.setText(item.text);
        holder.IV_icon.setImageResource(item.icon);

        return convertView;
    }

}
