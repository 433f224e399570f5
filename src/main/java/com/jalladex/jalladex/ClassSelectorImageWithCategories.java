/*
 * Opens a dialog for choosing a picture from grouped resource ids: a spinner picks the group and
 * the list below shows that group's pictures. Tapping a picture decodes that resource to a Bitmap
 * and hands it to the callback. The folder button hands over null instead, so the callback tells
 * "from the gallery" apart by null. showCategory replaces imagesIDList and the list's adapter
 * together, and the list's click handler indexes into imagesIDList, so the two must stay in step.
 */
package com.jalladex.jalladex;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;

public class ClassSelectorImageWithCategories {
    Context context = null;
    public CallbackInterface callBack = null;
    /**
     * The ids of the group shown now. Each group change replaces this list.
     */
    ArrayList<Integer> imagesIDList = new ArrayList<Integer>();

    // the icon groups: fields, machines, farms
    static Integer[][] imageCategories = {Class_Images.fieldImageIds, Class_Images.machineImageIds, Class_Images.farmImageIds};

    public ClassSelectorImageWithCategories(Context context, final CallbackInterface callback) {
        this.context = context;
        this.callBack = callback;

        final Dialog dialogSelect = new Dialog(context);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_list_categories);
        final ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);

        //each group is shown by its first icon
        Integer[] categoryIcons = new Integer[imageCategories.length];
        // Spinner position i matches imageCategories index i. Every group needs at least one id,
        // or reading index 0 throws.
        for (int i = 0; i < imageCategories.length; i++) categoryIcons[i] = imageCategories[i][0];
        Spinner SP_category = (Spinner) dialogSelect.findViewById(R.id.SP_category);
        SP_category.setAdapter(new ListAdapter_FarmsIcons(context, R.layout.list_row_icon, R.id.image, categoryIcons));
        SP_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showCategory(LV_list, position);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Fills the list with group 0 before any spinner selection arrives, so the dialog never
        // opens empty.
        showCategory(LV_list, 0);
        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialogSelect.dismiss();
                // The position indexes imagesIDList, the list the current adapter was built from.
                int id1 = imagesIDList.get(position);
                Bitmap bitmapNew = null;
                try {
                    bitmapNew = BitmapFactory.decodeResource(context.getResources(), id1);
                } catch (Exception e) {}
                if (callBack != null) callBack.onSelect(bitmapNew);
            }
        });

        ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogSelect.dismiss();
            }
        });

        //from the gallery
        ImageView IV_folder = dialogSelect.findViewById(R.id.IV_folder);
        IV_folder.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_folder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogSelect.dismiss();
                if (callBack != null) callBack.onSelect(null);
            }
        });

        dialogSelect.show();
    }

    void showCategory(ListView LV_list, int category) {
        // The copy into a new ArrayList keeps changes to this list away from the static arrays
        // that Arrays.asList wraps.
        imagesIDList = new ArrayList<Integer>(Arrays.asList(imageCategories[category]));
        LV_list.setAdapter(new ListAdapterImageSelector(context, imagesIDList));
    }

    public interface CallbackInterface {
        void onSelect(Bitmap bitmap);
    }
}
