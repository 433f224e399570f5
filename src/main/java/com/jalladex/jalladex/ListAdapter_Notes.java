/*
 * Feeds a ListView with two kinds of rows, chosen per item by Class_NoteItem.listType: 0 shows a
 * note's title, formatted date and body text, and any other value shows a month header made from a
 * month name and the year. getViewTypeCount and getItemViewType keep recycled rows matched to
 * their layout. A ViewHolder stored as each view's tag saves repeated findViewById lookups.
 */
package com.jalladex.jalladex;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapter_Notes extends BaseAdapter {

    private ArrayList listData;
	private LayoutInflater layoutInflater;
	private String[] month;

	public ListAdapter_Notes(Context context, ArrayList listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        
        // Loaded once here; getView indexes it directly with item.month, so that value must lie
        // inside R.array.month or the header bind throws.
        month = context.getResources().getStringArray(R.array.month);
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
        // Android needs every getItemViewType result to lie in 0..1 here, so listType must be 0
        // for notes and 1 for headers.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
    	Class_NoteItem item = (Class_NoteItem) listData.get(position);
    	return item.listType;
    }
    
    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Class_NoteItem item = (Class_NoteItem) listData.get(position);
        // Because the view type follows listType, a recycled convertView always has this item's
        // layout, so the holder fields of the other type are never touched.
        if (convertView == null) {
        	holder = new ViewHolder();
            if (item.listType == 0) {
    		    convertView = layoutInflater.inflate(R.layout.list_row_layout_notes, null);

                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.note_date = (TextView) convertView.findViewById(R.id.noteDate_textView);
                holder.note_text = (TextView) convertView.findViewById(R.id.notesText_TextView);   
          
            } else {
    		    convertView = layoutInflater.inflate(R.layout.list_row_layout_month_info, null);

                holder.title = (TextView) convertView.findViewById(R.id.title);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
  
        if (item.listType == 0) {
            holder.title.setText(item.name);
        	
            holder.note_date.setText(Activity_Main.TheDateFormat.format(item.date));	   
        	holder.note_text.setText(item.bodyText);	       			
        } else {
        	holder.title.setTextColor(Color.parseColor("#000000"));
        	// For example, item.month 0 picks the first entry of R.array.month and is joined to
        	// the year with a space.
        	holder.title.setText(month[item.month]+" "+item.year);
        } 
        
        return convertView;
    }

    static class ViewHolder {
        TextView title, note_date, note_text;
    }

}
