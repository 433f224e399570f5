/*
 * Binds a list of strings to single-text rows. Row views are reused through a holder stored in
 * each view's tag, and a null string shows as empty text.
 */
package com.jalladex.jalladex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterText extends BaseAdapter {
    private ArrayList<String> listData;
    private LayoutInflater layoutInflater;

    public ListAdapterText(Context context, ArrayList<String> listData) {
    	this.listData = listData;
    	layoutInflater = LayoutInflater.from(context);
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
	public boolean isEnabled(int position) {
		return super.isEnabled(position);
	}    	
    
    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
    	TextView TV_text;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
		final String item = listData.get(position);
        
        // Inflates a row only when no recycled view is given. Otherwise it takes back the holder
        // saved in the tag, which the else branch relies on always being present.
        if (convertView == null) {
        	 holder = new ViewHolder();
        	 convertView = layoutInflater.inflate(R.layout.list_row_text, null);
        	 holder.TV_text = (TextView)convertView.findViewById(R.id.text);
        	 
             convertView.setTag(holder);
         } else {
             holder = (ViewHolder) convertView.getTag();
         }

        // Set the data
        if (item != null) {
        	holder.TV_text.setText(item);
		} else {
			// Setting an empty string, rather than skipping, clears the text a recycled row still
			// carries from the item it showed before.
			holder.TV_text.setText("");
		}

        return convertView;
    }


}
