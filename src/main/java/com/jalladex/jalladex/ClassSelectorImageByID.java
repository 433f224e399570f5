/*
 * Shows a list built from pairs of resource IDs and reports the pair at the tapped row to the
 * callback. The back image closes without reporting, and the folder image in the shared layout is
 * hidden. A null array returns before any dialog is built.
 */
package com.jalladex.jalladex;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

public class ClassSelectorImageByID {
    Context context = null;
    public CallbackInterface callBack = null;

    public ClassSelectorImageByID(Context context, final Integer[][] imageID, final CallbackInterface callback) {
        this.context = context;
        this.callBack = callback;

        if (imageID == null) return;

        final Dialog dialogSelect = new Dialog(context);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_list);
        ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
        LV_list.setAdapter(new ListAdapterImageByID(context, imageID));
        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialogSelect.dismiss();
                // Each row is imageID[position]. Column 0 goes as iconID and column 1 as
                // imageResourceID, so every row needs at least two entries.
                if (callBack != null)
                    callBack.onSelect(imageID[position][0], imageID[position][1]);
                return;
            }
        });

        ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogSelect.dismiss();
            }
        });

        //Αφαίρεση του κουμπιού από φακέλους
        ImageView IV_folder = (ImageView) dialogSelect.findViewById(R.id.IV_folder);
        // The shared dialog_list layout also carries a folder image, which is hidden here because
        // this selector offers only the list.
        IV_folder.setVisibility(View.GONE);

        dialogSelect.show();

    }

    public interface CallbackInterface {
        /**
         * Receives both IDs from the tapped row, in column order.
         */
        void onSelect(int iconID, int imageResourceID);
    }
}
