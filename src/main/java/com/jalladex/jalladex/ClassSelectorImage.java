/*
 * Shows a list of drawable resource IDs as images and returns the chosen one, decoded to a Bitmap,
 * through the callback. The folder image reports null instead of a bitmap. The back image closes
 * without calling back. A null ID list returns before any dialog is built.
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

import java.util.ArrayList;

public class ClassSelectorImage {
    Context context = null;
    public CallbackInterface callBack = null;

    public ClassSelectorImage(Context context, final ArrayList<Integer> imagesIDList, final CallbackInterface callback) {
        this.context = context;
        this.callBack = callback;

        if (imagesIDList == null) return;

        final Dialog dialogSelect = new Dialog(context);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_list);
        ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
        LV_list.setAdapter(new ListAdapterImageSelector(context, imagesIDList));
        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes before decoding, so it is gone even if decoding fails.
                dialogSelect.dismiss();
                int id1 = imagesIDList.get(position);
                Bitmap bitmapNew = null;
                // Any exception while decoding is swallowed and null is passed on. The caller then
                // gets the same value as it does for the folder choice.
                try {
                    bitmapNew = BitmapFactory.decodeResource(context.getResources(), id1);
                } catch (Exception e) {}
                if (callBack != null) callBack.onSelect(bitmapNew);
                return;
            }
        });

        //Κουμπί επιστροφής
        ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogSelect.dismiss();
            }
        });

        //Κουμπί από φακέλους
        ImageView IV_folder = dialogSelect.findViewById(R.id.IV_folder);
        IV_folder.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_folder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closes the list and signals the folder choice by sending null rather than a
                // bitmap.
                dialogSelect.dismiss();
                if (callBack != null) callBack.onSelect(null);
            }
        });

        dialogSelect.show();
    }

    /**
     * Receives the decoded image, or null for the folder choice or a failed decode.
     */
    public interface CallbackInterface {
        void onSelect(Bitmap bitmap);
    }
}
