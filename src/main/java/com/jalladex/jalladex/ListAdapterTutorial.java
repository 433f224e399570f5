/*
 * Shows tutorial entries as rows with a name, a comment and an icon. Type 0 shows the web-page
 * icon and any other type value shows the video icon. Rows are recycled through a holder kept in
 * the view tag, so each bind rewrites every field and none keeps data from an earlier item.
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

class ListAdapterTutorial extends BaseAdapter {
	Resources res;
    private ArrayList<ClassTutorial> listData;
    private LayoutInflater layoutInflater;
    private Context mcontext;

    public ListAdapterTutorial(Context context, ArrayList<ClassTutorial> listData) {
    	this.listData = listData;
    	layoutInflater = LayoutInflater.from(context);
    	mcontext = context;
		res = mcontext.getResources();    	    	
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

    class ViewHolder {
    	TextView TV_tutorialName, TV_tutorialComment;
    	ImageView IV_icon;
	}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
		
        // First use of a row: inflate it, look up its three child views once and keep them in the
        // tag for reuse.
        if (convertView == null) {
        	convertView = layoutInflater.inflate(R.layout.list_row_layout_tutorial, null);
        	
        	 holder = new ViewHolder();
        	 
        	 holder.TV_tutorialName = (TextView)convertView.findViewById(R.id.TV_tutorialName);
        	 holder.TV_tutorialComment = (TextView)convertView.findViewById(R.id.TV_tutorialComment);
        	 holder.IV_icon = (ImageView)convertView.findViewById(R.id.IV_icon);
             convertView.setTag(holder);
         } else {
             holder = (ViewHolder) convertView.getTag();
         }
        
        // The item is read only after the row is ready, so it applies equally to new and recycled
        // rows.
        ClassTutorial item = (listData.get(position));
        // Set the data 
        holder.TV_tutorialName.setText(item.name);
    	holder.TV_tutorialComment.setText(item.comment);
    	
    	// Only the value 0 selects the web-page icon; every other value, including unexpected
    	// ones, falls to the video icon. Both branches set an image, so a reused row never keeps
    	// its old icon.
    	if (item.type == 0) {
    		holder.IV_icon.setImageResource(R.drawable.icon_html_page);
    	} else {
    		holder.IV_icon.setImageResource(R.drawable.icon_youtube);
    	}

        
        return convertView;
    }


}
