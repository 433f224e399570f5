/*
 * Lists categories from the database controller in a ListView, opens the revenues and expenses
 * screen for a tapped category, and offers a dialog to create, edit or delete a category. onCreate
 * builds the controller and views first and then fills the list. Each successful save or delete in
 * the dialog calls set_items_to_list again, so the rows follow the database. The chosen icon lives
 * in the activity field selectedIconID: the dialog seeds it from the edited item, the icon picker
 * callback overwrites it, and the OK handler reads it.
 */
package com.jalladex.jalladex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public class Activity_Category extends Activity {

    Controller_Database controller = null;
    ListView LV_list;
    Resources res;

    final ArrayList<Class_CategoryItem> categoryList = null;

    /**
     * Kept as a field rather than a local so that the anonymous picker callback can change it
     * after the dialog is built and the OK handler can still see the new value.
     */
    int selectedIconID = 0;
    /**
     * Rebuilds the list from scratch by clearing the adapter first. When the controller returns no
     * categories the adapter stays null, so the ListView shows no rows instead of stale ones.
     */
    public void set_items_to_list(){

        LV_list.setAdapter(null);

        // This local list is captured by the click listener below, so each rebuild binds clicks to
        // the rows from that same fetch.
        final ArrayList<Class_CategoryItem> categoryList = controller.getAllCategories_2018(0);

        if(categoryList.size()!=0){

            ListAdapter_Category_Buttons listAdapter_category_buttons = new ListAdapter_Category_Buttons(this, categoryList);
            listAdapter_category_buttons.show_edit_button=true;
            LV_list.setAdapter(listAdapter_category_buttons);
            LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the same list given to the adapter, so tapping row 2
                    // opens the category at index 2 and sends its ID as the CATEGORY_ID extra.
                    Class_CategoryItem categoriItem = categoryList.get(position);
                    int customerID = categoriItem.ID;

                    Intent intent = new Intent(getApplicationContext(), Activity_Customer_Revenues_Expenses.class);
                    intent.putExtra("CATEGORY_ID", categoriItem.ID);
                    startActivity(intent);
                }
            });
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws an
        // exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_category);
        // Must be created before set_items_to_list runs at the end of onCreate, because the list
        // is filled from it.
        controller = new Controller_Database(Activity_Category.this);
        res = getResources();

        LV_list = findViewById(R.id.LV_list);

        ImageView IV_back = findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView IV_add = findViewById(R.id.IV_add);
        IV_add.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing -1 makes the dialog treat this as a new category, since any id of zero
                // or below means create.
                showDialogCategory(-1);
            }
        });

        set_items_to_list();
    }

    @Override
    public void onBackPressed() {
        // Behaves the same as the back icon and just closes the screen.
        finish();
    }

    @SuppressLint("ClickableViewAccessibility")
    public void showDialogCategory(final int id) {

        Class_CategoryItem categoryItem = new Class_CategoryItem();

        if(id>0){
            categoryItem = controller.getOneCategory(id);
        }

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_category_form);

        final ImageView IV_icon = dialog.findViewById(R.id.IV_icon);
        ImageView IV_delete = dialog.findViewById(R.id.IV_delete);
        ImageView IV_OK = dialog.findViewById(R.id.IV_OK);
        final EditText ET_category_name = dialog.findViewById(R.id.ET_name);

        ET_category_name.setText(categoryItem.name);

        // Reset from the item each time the dialog opens, so an icon picked in an earlier dialog
        // does not carry over.
        this.selectedIconID = categoryItem.iconID;
        IV_icon.setImageResource(Class_CategoryItem.getCategoryIcon(selectedIconID));

        IV_icon.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ClassSelectorImageByID(Activity_Category.this, Class_Images.categoryIcon, new ClassSelectorImageByID.CallbackInterface() {
                    @Override
                    public void onSelect(int selectedIconID, int selectedIconResourceID) {
                        IV_icon.setImageResource(selectedIconResourceID);
                        Activity_Category.this.selectedIconID = selectedIconID;
                    }
                });
            }
        });

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);

        // Delete is hidden for new items and for categories with a categoryCode of 1 or more. For
        // example, id 5 with categoryCode 2 shows only OK and back.
        if(id<=0 || categoryItem.categoryCode>=1){
            IV_delete.setVisibility(View.GONE);
        }

        dialog.show();

        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so that a name made only of spaces counts as empty, which shows the
                // toast and keeps the dialog open.
                String category_name = ET_category_name.getText().toString().trim();
                if(category_name.length()==0){
                    Toast.makeText(Activity_Category.this, getResources().getString(R.string.dialog_category_toast_no_name), Toast.LENGTH_LONG).show();
                    return;
                }

                // A fresh item carries only the ID, name and icon. The ID is the id the dialog was
                // opened with, so a new category is inserted with ID -1.
                Class_CategoryItem categoryItem = new Class_CategoryItem();
                categoryItem.ID = id;
                categoryItem.name = category_name;
                categoryItem.iconID = selectedIconID;

                if(id>0){
                    controller.updateCategory(categoryItem);
                }else{
                    controller.insertCategory(categoryItem);
                    Toast.makeText(Activity_Category.this, getResources().getString(R.string.category_category_text), Toast.LENGTH_LONG).show();
                }

                set_items_to_list();

                // Hide keyboard
                InputMethodManager imm = (InputMethodManager) Activity_Category.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(ET_category_name.getWindowToken(), 0);

                dialog.dismiss();
            }
        });

        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Guards the handler for new items, which reach this dialog with an id of zero or
                // below.
                if(id<=0){
                    return;
                }

                // A category still in use is not deleted; an info dialog explains why and the form
                // stays open.
                if(controller.isCategoryInUse(id)){
                    PublicVoids.showInfoDialog(Activity_Category.this, res.getString(R.string.categorylistadapterbuttons_category_no_empty));
                }else{
                    controller.deleteCategory(id);
                    set_items_to_list();
                    dialog.dismiss();
                }
            }
        });

        final ImageView IV_back = dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Called only for configuration changes this activity handles itself, and it reapplies the
        // app language each time.
        Class_Language.initLanguage(this);

    }
}
