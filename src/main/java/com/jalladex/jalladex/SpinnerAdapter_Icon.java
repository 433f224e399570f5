/*
 * Supplies spinner rows pairing each string with an icon, using one row builder for both the
 * closed spinner and its drop-down. The static the_selected_view_icon_array picks which icon table
 * is used; being static, it applies to every instance and must be set before the spinner draws its
 * rows.
 */
package com.jalladex.jalladex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class SpinnerAdapter_Icon extends ArrayAdapter<String> {

    private LayoutInflater layoutInflater;
    public static int the_selected_view_icon_array = 0;
    public SpinnerAdapter_Icon(Context aContext, int resId, String[] strings) {
        super(aContext, resId, strings);
        layoutInflater = LayoutInflater.from(aContext);
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so no row is recycled.
        View row = layoutInflater.inflate(R.layout.list_row_icon_spinner, parent, false);
        TextView label = (TextView) row.findViewById(R.id.image_text);

        label.setText(getItem(position));

        ImageView icon = (ImageView) row.findViewById(R.id.image);

        int tem_id = R.drawable.calc;

        // 0 uses fieldImageIds, 1 machineImageIds and 2 farmImageIds by position; a position past
        // the table's end keeps the calc icon, and any other selector value gives icon_plant_1.
        switch (the_selected_view_icon_array) {
            case 0:
                if (position < Class_Images.fieldImageIds.length) {
                    tem_id = Class_Images.fieldImageIds[position];
                }
                break;
            case 1:
                if (position < Class_Images.machineImageIds.length) {
                    tem_id = Class_Images.machineImageIds[position];
                }
                break;
            case 2:
                if (position < Class_Images.farmImageIds.length) {
                    tem_id = Class_Images.farmImageIds[position];
                }
                break;

            default: tem_id = R.drawable.icon_plant_1;
        }
        icon.setImageResource(tem_id);

        return row;
    }


}
