/*
 * Lists farm-percentage entries. For each entry, the farm is looked up through the shared
 * controller by the entry's ID, and the row shows the farm's bitmap, its name, the percentage with
 * two decimals and a percent sign, and the partida name the farm gives for the entry's partidaID.
 * Tapping the cancel icon removes the entry from the held list, redraws, and then reports the
 * removed position through the delete callback. Rows whose entry is null, or whose farm is not
 * found, are blanked and their cancel action cleared.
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

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ListAdapter_FarmPercentage extends BaseAdapter {
	
	public interface DeleteCallbackInterface{
		void onDelete(int index);
	}	
	/**
	 * Public and optional; it is told the index after the entry is already gone from the list.
	 */
	public DeleteCallbackInterface callBack = null;
	
	Controller_Database controller;
	private ArrayList<Class_Farm_Percentage> listData;
	private LayoutInflater layoutInflater;
	private Context context;
	Resources res;
	DecimalFormat decimalFormat;
	
	/**
	 * The controller comes from the caller and is shared, not created per adapter as in the other
	 * adapters.
	 */
	public ListAdapter_FarmPercentage(Context context, Controller_Database controller, ArrayList<Class_Farm_Percentage> listData) {
		this.controller = controller;
		this.listData = listData;
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
		res = context.getResources();
		// Locale.US fixes the decimal separator as a dot on every device, and "0.00" always prints
		// two decimals, so 12.5 becomes "12.50" and 7 becomes "7.00".
		decimalFormat = (DecimalFormat)NumberFormat.getNumberInstance(Locale.US);
		decimalFormat.applyPattern("0.00");
		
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
    	ImageView IV_farmImage, IV_cancel;
    	TextView TV_farmName, TV_percentage, TV_partida;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    ViewHolder holder;

		// Find the Class_Farm_Percentage
	    final Class_Farm_Percentage farm_Percentage = listData.get(position);

	    Class_Farm farm;
	    if (farm_Percentage != null){
	    	// The farm is looked up in the database on every bind, including each time a recycled
	    	// row is rebound during scrolling.
	    	farm = controller.getOneFarm(farm_Percentage.ID);
	    } else {
	    	farm = null;
	    }
		
		if (convertView == null) {
			
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.list_row_layout_farm_percentage, null);
			holder.IV_farmImage = (ImageView)convertView.findViewById(R.id.IV_farmImage);
			holder.IV_cancel = (ImageView)convertView.findViewById(R.id.IV_cancel);
			holder.TV_farmName = (TextView)convertView.findViewById(R.id.TV_farmName);
			holder.TV_percentage = (TextView)convertView.findViewById(R.id.TV_percentage);
			holder.TV_partida = (TextView)convertView.findViewById(R.id.TV_partida); 
			
			convertView.setTag(holder);
		} else {
	         holder = (ViewHolder) convertView.getTag();
		}

	    if (farm != null){
	        // Set the data 
			holder.IV_farmImage.setImageBitmap(farm.icon);
			holder.TV_farmName.setText(farm.name);
			// With the format above, a percentage of 33.333 shows as "33.33%".
			holder.TV_percentage.setText(decimalFormat.format(farm_Percentage.percentage) + "%");
			holder.TV_partida.setText(farm.getPartidaName(farm_Percentage.partidaID));
			
			holder.IV_cancel.setOnTouchListener(PublicVoids.imageViewTouchListener);
			holder.IV_cancel.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is the index captured at bind time. The removal happens first, then
					// the redraw, then the callback with that same index, so the callback sees a
					// list already one shorter.
					listData.remove(position);
					notifyDataSetChanged();
					if (callBack != null) {
						callBack.onDelete(position);
					}
				}
			});	
	    } else { // a reused row keeps nothing of the row drawn in it before
			holder.IV_farmImage.setImageBitmap(null);
			holder.TV_farmName.setText("");
			holder.TV_percentage.setText("");
			holder.TV_partida.setText("");
			// Clearing the listener stops a tap on a blank row from removing whatever entry now
			// sits at that position.
			holder.IV_cancel.setOnClickListener(null);
	    }
		
		return convertView;
	}

}
