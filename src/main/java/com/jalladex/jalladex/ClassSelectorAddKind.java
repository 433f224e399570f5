/*
 * Shows a dialog for creating a new kind with a name and a category, stores it through
 * Controller_Database, and hands the stored item to CallbackInterface. The starting category comes
 * from categoryID. Tapping the category text opens ClassSelectorCategory, and its choice replaces
 * selectedCategoryID. Set validates the name and category and inserts the kind; only then does it
 * close the dialog and call back.
 */
package com.jalladex.jalladex;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class ClassSelectorAddKind {

    public interface CallbackInterface {
        void onSelect(Class_KindItem_new kind);
    }
    CallbackInterface callBack;
    /**
     * Stays 0 until a category is found or picked. Set rejects any value below 1.
     */
    int selectedCategoryID=0;

    public ClassSelectorAddKind(final Context context_, final  Controller_Database controller, int categoryID, final int invoiceExtra, final CallbackInterface  callBack) {
        this.callBack=callBack;
        final Resources res = context_.getResources();
        final Dialog dialog= new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_kind_add);
        dialog.setCanceledOnTouchOutside(false);

        final EditText ET_kind_name=(EditText)dialog.findViewById(R.id.ET_name);

        final TextView TV_categories=(TextView)dialog.findViewById(R.id.TV_categories);
        Class_CategoryItem category= controller.getOneCategory(categoryID);
        // An unknown categoryID leaves this at 0 and the label at its layout text, so the user
        // must pick a category.
        if (category != null) {
            selectedCategoryID=category.ID;
            TV_categories.setText(category.name);
        }

        TV_categories.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_categories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the picker without the all-categories entry and with the same
                // invoiceExtra, so the list holds only what getAllCategories_2018 returns.
                new ClassSelectorCategory(context_,false,invoiceExtra,controller,new ClassSelectorCategory.CallbackInterface() {
                    @Override
                    public void onSelect(Class_CategoryItem category) {
                        selectedCategoryID=category.ID;
                        TV_categories.setText(category.name);
                    }
                });
            }
        });


        ImageView setButton = (ImageView) dialog.findViewById(R.id.set);
        dialog.show();
        setButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and the first failure stops the rest: a blank name shows a
                // toast, a missing category shows a toast, and a name already in use shows an info
                // dialog. Names are trimmed, so "  Tea " is tested and stored as "Tea".
                if(ET_kind_name.getText().toString().trim().length()==0) PublicVoids.showToast(context_,res.getString(R.string.Dialog_kind_no_name));
                else if(selectedCategoryID<1)PublicVoids.showToast(context_,res.getString(R.string.lg_category_select_text));
                else if(controller.isKindNameExist(ET_kind_name.getText().toString().trim(),-1))PublicVoids.showInfoDialog(context_,res.getString(R.string.Dialog_kind_the_name_exist_text));
                else
                {
                    // The item is built with ID -1 and an empty last argument. It then takes the
                    // ID returned by insertKind, narrowed from long to int.
                    Class_KindItem_new newKind=new Class_KindItem_new(-1,ET_kind_name.getText().toString().trim(),selectedCategoryID,"");
                    newKind.ID=(int)controller.insertKind(newKind);
                    // Hides the soft keyboard opened for the name field before the dialog closes.
                    InputMethodManager imm = (InputMethodManager) context_.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ET_kind_name.getWindowToken(), 0);
                    dialog.dismiss();
                    if(ClassSelectorAddKind.this.callBack!=null) ClassSelectorAddKind.this.callBack.onSelect(newKind);

                }
            }});


        ImageView back = (ImageView) dialog.findViewById(R.id.IV_back);
        back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes without inserting anything or calling back.
                dialog.dismiss();
            }
        });

    }

}
