/*
 * Shows a list dialog of categories from Controller_Database and reports the tapped one through
 * CallbackInterface. The list comes from getAllCategories_2018 for the given invoiceExtra. When
 * showAllOption is set, an extra entry named from a string resource is put first. The dialog is
 * built, wired and shown entirely in the constructor.
 */
package com.jalladex.jalladex;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

public class ClassSelectorCategory {

    public interface CallbackInterface {
        void onSelect(Class_CategoryItem category);
    }

    final Resources res;
    Context context;
    CallbackInterface callBack;

    ArrayList<Class_CategoryItem> categoryList;
    ListAdapter_Category_Buttons categoryAdapter=null;
    Controller_Database controller=null;



    public ClassSelectorCategory(final Context context,boolean showAllOption, int invoiceExtra, final Controller_Database controller,final CallbackInterface callBack) {
        this.callBack=callBack;
        this.context=context;
        this.res =context.getResources();
        this.controller=controller;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_select_category);

        ListView listView = (ListView) dialog.findViewById(R.id.listView1);

        categoryList=this.controller.getAllCategories_2018(invoiceExtra);
        // The extra entry is a default Class_CategoryItem with only its name set. It is inserted
        // at index 0, so every loaded category moves down one position.
        if(showAllOption)
        {
            Class_CategoryItem c=new Class_CategoryItem();
            c.name=res.getString(R.string.lg_all_categories);
            categoryList.add(0,c);
        }

        categoryAdapter = new ListAdapter_Category_Buttons(context,categoryList);
        listView.setAdapter(categoryAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Positions index categoryList directly, so the extra entry, when present, is
                // position 0. The callback runs before the dialog is dismissed.
                Class_CategoryItem category=categoryList.get(i);
                if(callBack!=null) callBack.onSelect(category);
                dialog.dismiss();
            }
        });



        ImageView back = (ImageView) dialog.findViewById(R.id.IV_back);
        back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes the dialog without calling the callback.
                dialog.dismiss();
            }
        });

        // Shown last, after the adapter and listeners are set.
        dialog.show();
    }
}
