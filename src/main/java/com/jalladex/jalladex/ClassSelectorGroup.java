/*
 * Lists customer categories from the database, optionally headed by an "all" entry, and reports
 * the tapped entry to the callback. A second form dialog, opened by the add image or by the
 * adapter's edit action, creates, renames or deletes a category. The form writes to the database
 * and then patches the shared groupList and refreshes groupAdapter, so the open list shows the
 * change without reloading. The list, adapter, controller, context and resources are kept as
 * fields because the form's handlers run after the constructor has returned.
 */
package com.jalladex.jalladex;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class ClassSelectorGroup {
    /**
     * Backs the adapter. The positions passed to editGroup are indexes into this list, including
     * the placeholder at 0 when showAll is set.
     */
    ArrayList<Class_CustomersCategoryItem> groupList;
    ListAdapter_CustomersCategoriesListMini groupAdapter = null;
    CallbackInterface callBack = null;
    Context context;
    final Resources res;

    Controller_Database controller = null;

    public ClassSelectorGroup(final Context context, boolean showAll, Controller_Database controller, CallbackInterface callback) {
        this.callBack = callback;
        this.context = context;
        this.res = context.getResources();
        this.controller = controller;

        //Ο διάλογος
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_customer_group_list);
        final ListView LV_mainlist = (ListView) dialog.findViewById(R.id.listView1);

        //Δεδομένα
        groupList = this.controller.getAllCustomersCategories2018();
        // The "all" item is a new object with only its name set. Inserting it at 0 shifts every
        // database row down by one position.
        if (showAll) {
            Class_CustomersCategoryItem item = new Class_CustomersCategoryItem();
            item.name = res.getString(R.string.Main_spinner_all_item);
            groupList.add(0, item);
        }

        groupAdapter = new ListAdapter_CustomersCategoriesListMini(context, groupList, new ListAdapter_CustomersCategoriesListMini.CallbackInterface() {
            @Override
            public void onEdit(int position) {
                // The adapter reports an edit by list position, and editGroup uses that number
                // directly as an index into groupList.
                editGroup(position);
            }
        });
        LV_mainlist.setAdapter(groupAdapter);

        // Λίστα
        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Class_CustomersCategoryItem item = (Class_CustomersCategoryItem) LV_mainlist.getItemAtPosition(position);
                if (callBack != null) callBack.onSelect(item);
                dialog.dismiss();
            }
            // end onItemClickListener
        });

        //Κουμπί επιστροφής
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //Κουμπί Προσθήκης
        ImageView IV_add = (ImageView) dialog.findViewById(R.id.IV_add);
        IV_add.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 marks a new category, so the form opens empty and without the delete image.
                editGroup(-1);
            }
        });

        dialog.show();

    }

    private void editGroup(final int position) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_customer_group_form);

        final EditText ET_name = (EditText) dialog.findViewById(R.id.ET_name);
        final EditText ET_description = (EditText) dialog.findViewById(R.id.ET_description);

        // Only an existing entry changes the title; a new one keeps the layout's title.
        if (position >= 0) {
            TextView TV_title = dialog.findViewById(R.id.TV_title);
            TV_title.setText(res.getString(R.string.CustomerCategoryForm_window_title_edit));
        }
        ImageView IV_del = dialog.findViewById(R.id.IV_del);

        ImageView IV_save = dialog.findViewById(R.id.IV_save);

        final Class_CustomersCategoryItem item = new Class_CustomersCategoryItem(); //Προσωρινός κενός
        // For a new entry, selectedGroup is the blank item. Its ID is tested later to choose
        // between insert and update.
        final Class_CustomersCategoryItem selectedGroup = (position >= 0) ? groupList.get(position) : item;

        if (position >= 0) { //Λήψη κατηγορίας και εμφάνιση
            ET_name.setText(selectedGroup.name);
            ET_description.setText(selectedGroup.info);
        } else { //Αν είναι προσθήκη
            IV_del.setVisibility(View.GONE);
        }

        //Κουμπί επιστροφής
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //Κουμπί Διαγραφής
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position < 0) {     //Αν είναι νέο στοιχείο
                    return;             //Μην το σβήσεις!!!
                } else {
                    final Class_CustomersCategoryItem group = groupList.get(position);
                    //Διαλογικό παραθυράκι: ΝΑΙ/ΛΑΘΟΣ
                    String text = res.getString(R.string.periodlistadapterbuttons_delete) + " " + selectedGroup.name;
                    new ClassSelectorYesNo(context, text, new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                        @Override
                        public void onSelect(int answer) {
                            if (answer == ClassSelectorYesNo.ID_OK) {
                                boolean noDel = false;
                                // Deletion is refused when the category still has customers or is
                                // the only category left. In either case an info dialog is shown
                                // and the form stays open.
                                if (controller.getCustomersCategoryNumOfCustomers(group.ID) > 0)
                                    noDel = true;
                                if (controller.getCustomersCategoriesNumOfEntries() == 1)
                                    noDel = true;
                                if (noDel) {
                                    String text = res.getString(R.string.CustomerCategoryForm_dialog_no_delete_info_intro2);
                                    PublicVoids.showInfoDialog(context, text);
                                } else {
                                    controller.deleteCustomersCategory(group.ID);
                                    // Removes the same object that was read from the list, then
                                    // refreshes the open list and closes the form.
                                    groupList.remove(group);
                                    groupAdapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                }
                            }
                            // end if (answer == ClassSelectorYesNo.ID_OK)
                        }
                    });
                }

            }
        });

        // Κουμπί αποθήκευσης
        IV_save.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first, on both the error path and the save path.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(ET_name.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // A name made only of spaces counts as empty, so a toast is shown and the form
                // stays open. A valid name is saved untrimmed.
                if (ET_name.getText().toString().trim().length() == 0) {
                    Toast.makeText(context, res.getString(R.string.dialog_work_toast_no_name), Toast.LENGTH_LONG).show();
                    return;
                } else {
                    Class_CustomersCategoryItem temp = new Class_CustomersCategoryItem();
                    temp.ID = selectedGroup.ID;
                    temp.name = ET_name.getText().toString();
                    temp.info = ET_description.getText().toString();

                    // ID > 0 means an existing row: it is updated and the entry at position is
                    // replaced. For example, editing row 2 with ID 7 updates ID 7 and sets
                    // groupList[2]. Otherwise the row is inserted, the returned ID is cast to int,
                    // and the new entry is appended to the end of the list.
                    if (temp.ID > 0) { //Αν είναι ενημέρωση
                        controller.updateCustomersCategory(temp);
                        groupList.set(position, temp);
                    } else { //Αν είναι εισαγωγή
                        temp.ID = (int) controller.insertCustomers_Category(temp);
                        groupList.add(temp);
                    }
                    groupAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    /**
     * Receives the tapped category, which may be the unsaved "all" placeholder.
     */
    public interface CallbackInterface {
        void onSelect(Class_CustomersCategoryItem group);
    }
}
