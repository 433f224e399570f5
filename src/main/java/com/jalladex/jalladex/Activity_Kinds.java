/*
 * Lists kinds for one category or for all categories, filtered by typed search text, and lets the
 * user add, edit, delete and export them. set_items_to_list queries the database controller shared
 * by Activity_Main and binds a new adapter each time; search typing, the category selector, saving
 * and deleting all call it. showKindDialog builds the add/edit form, keeps the chosen category in
 * dialogSelectedCategory, validates and saves through the controller, and when an existing kind
 * moves to another category passes the old and new category to changeTransactionCategory. Export
 * writes the rows currently shown in the list to an Excel sheet with the jxl library.
 */
package com.jalladex.jalladex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class Activity_Kinds extends Activity {
    Controller_Database controller = null;
    ListView LV_list;
    EditText ET_search_text;
    TextView TV_category;
    ImageView IV_categoryIcon;

    /**
     * Read from the CATEGORY extra, 0 when absent; values above 0 are treated below as a filter on
     * one category.
     */
    int selectedCategoryID = 0;
    ArrayList<Class_KindItem_new> kindsList = new ArrayList<>();
    /**
     * Category chosen in the open kind dialog; set from the edited kind each time the dialog opens
     * and updated by the dialog's category picker.
     */
    int dialogSelectedCategory = -1;

    /**
     * Each call queries the controller with the category and search text and binds a fresh adapter
     * and click listener to the result, so the list view's items are what clicks and the export
     * read.
     */
    public void set_items_to_list(final int categoryID, final String searchStr) {
        if (kindsList != null) {
            kindsList.clear();
        }
        ArrayList<Class_KindItem_new> allKinds = controller.getAllKinds_2018(searchStr, categoryID, false);

        ListAdapter_Kind_Buttons_new listAdapter_kind_buttons = new ListAdapter_Kind_Buttons_new(this, allKinds);
        listAdapter_kind_buttons.showEditButton = true;
        LV_list.setAdapter(listAdapter_kind_buttons);
        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Class_KindItem_new selectedKindItem;
                // Taken from the list view so it matches the adapter currently bound.
                selectedKindItem = (Class_KindItem_new) LV_list.getItemAtPosition(position);

                Intent intent = new Intent(getApplicationContext(), Activity_Customer_Revenues_Expenses.class);
                // The revenues and expenses screen receives the kind's name and category rather
                // than its ID.
                intent.putExtra("KIND_NAME", selectedKindItem.name);
                intent.putExtra("CATEGORY_ID", selectedKindItem.categoryID);
                startActivity(intent);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_kinds);
        LV_list = (ListView) findViewById(R.id.LV_list);
        ET_search_text = (EditText) findViewById(R.id.ET_search);
        TV_category = (TextView) findViewById(R.id.TV_category);
        IV_categoryIcon = (ImageView) findViewById(R.id.IV_categoryIcon);

        controller = Activity_Main.controller;

        final Resources resources = getResources();
        Intent intent = getIntent();
        selectedCategoryID = intent.getIntExtra("CATEGORY", 0);

        ET_search_text.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only typing reloads; setText calls made while the field has no focus do not
                // trigger a second query.
                if (ET_search_text.isFocused()) {
                    set_items_to_list(selectedCategoryID, s.toString());
                }
            }
        });

        ImageView IV_export = (ImageView) findViewById(R.id.IV_export);
        IV_export.setOnClickListener(new OnClickListener() {
            public void onClick(View Arg0) {
                dialogExportListToEXCEL();

            }
        });
        TV_category.setText(resources.getString(R.string.lg_all_categories));
        IV_categoryIcon.setImageResource(R.drawable.category_icon_00);
        TV_category.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_category.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                new ClassSelectorCategory(Activity_Kinds.this, true, 0, controller, new ClassSelectorCategory.CallbackInterface() {
                    @Override
                    public void onSelect(Class_CategoryItem categoryItem) {
                        selectedCategoryID = categoryItem.ID;
                        // A new category clears the search; the list is loaded before the field is
                        // emptied.
                        set_items_to_list(selectedCategoryID, "");
                        ((EditText) findViewById(R.id.ET_search)).setText("");
                        TV_category.setText(categoryItem.name);
                        int categoryResID = Class_CategoryItem.getCategoryIcon(categoryItem.iconID);
                        IV_categoryIcon.setImageResource(categoryResID);
                    }
                });
            }
        });


        ImageView IV_back = (ImageView) findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        ImageView IV_add = (ImageView) findViewById(R.id.IV_add);
        IV_add.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_add.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showKindDialog(-1);
            }
        });
        set_items_to_list(selectedCategoryID, "");
    }  // end oncreate

    public void showKindDialog(final int kindID) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_kind_form);
        dialog.setCanceledOnTouchOutside(false);
        final EditText ET_kind_name = (EditText) dialog.findViewById(R.id.ET_name);
        final ImageView IV_categoryIcon = (ImageView) dialog.findViewById(R.id.IV_categoryIcon);
        final TextView TV_Title = (TextView) dialog.findViewById(R.id.TV_title);
        final TextView TV_category = (TextView) dialog.findViewById(R.id.TV_category);

        // kindID -1 means add; only IDs above 0 are looked up, and a kind that is not found falls
        // back to an empty placeholder in the current filter category.
        if (kindID == -1) {
            TV_Title.setText(getResources().getString(R.string.Dialog_kind_add_new_kind));
        }
        Class_KindItem_new aKindItem = null;
        if (kindID > 0) {  // if changing old kind
            aKindItem = controller.getOneKind(kindID);
        }
        // Stays -1 for a new kind and holds the original category of an existing one; it is
        // captured below as itemCategoryID to detect a category change after saving.
        int categoryID = -1;
        if (aKindItem == null) {
            aKindItem = new Class_KindItem_new(-1, "", selectedCategoryID, "");
        } else {
            categoryID = aKindItem.categoryID;
        }
        // Preselects the kind's category; for a new kind that is the list filter, which may be 0
        // when all categories are shown, so the save check then demands a pick.
        dialogSelectedCategory = aKindItem.categoryID;
        ET_kind_name.setText(aKindItem.name);
        Class_CategoryItem categoryItem = controller.getOneCategory(aKindItem.categoryID);

        if (categoryItem != null) {
            // If the category is not found, the dialog keeps its layout defaults for label and
            // icon.
            TV_category.setText(categoryItem.name);
            int categoryResID_00 = Class_CategoryItem.getCategoryIcon(categoryItem.iconID);
            IV_categoryIcon.setImageResource(categoryResID_00);
        }

        TV_category.setOnTouchListener(PublicVoids.textViewTouchListener);
        // These are the dialog's own TV_category and IV_categoryIcon locals, which shadow the
        // activity fields of the same names.
        TV_category.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                new ClassSelectorCategory(Activity_Kinds.this, false, 0, controller, new ClassSelectorCategory.CallbackInterface() {
                    @Override
                    public void onSelect(Class_CategoryItem categoryItem) {
                        dialogSelectedCategory = categoryItem.ID;
                        TV_category.setText(categoryItem.name);
                        int categoryResID = Class_CategoryItem.getCategoryIcon(categoryItem.iconID);
                        IV_categoryIcon.setImageResource(categoryResID);
                    }
                });
            }
        });

        ImageView IV_set = (ImageView) dialog.findViewById(R.id.set);
        dialog.show();
        IV_set.setOnTouchListener(PublicVoids.imageViewTouchListener);
        final int itemCategoryID = categoryID;
        final int itemKindID = kindID;

        IV_set.setOnClickListener(new OnClickListener() { // check the values and save
            public void onClick(View v) {
                // Checks run in order: a non-blank name, the name check (which also receives
                // itemKindID), then a category above 0; the dialog closes only after all pass and
                // the kind is saved.
                if (ET_kind_name.getText().toString().trim().length() == 0) {

                    PublicVoids.showToast(Activity_Kinds.this, getResources().getString(R.string.Dialog_kind_no_name));
                } else {
                    boolean a = controller.isKindNameExist(ET_kind_name.getText().toString().trim(), itemKindID);
                    if (a) {
                        PublicVoids.showInfoDialog(Activity_Kinds.this, getResources().getString(R.string.Dialog_kind_the_name_exist_text));
                    } else {
                        if (dialogSelectedCategory < 1) {
                            PublicVoids.showInfoDialog(Activity_Kinds.this, getResources().getString(R.string.lg_no_category));
                        } else {

                            int categoryID = dialogSelectedCategory;
                            // Existing kinds are re-read from the controller and updated; new ones
                            // are inserted with ID -1.
                            if (itemKindID > 0) { // old kind
                                Class_KindItem_new aKindItem1 = controller.getOneKind(itemKindID);
                                aKindItem1.name = ET_kind_name.getText().toString().trim();
                                aKindItem1.categoryID = categoryID;
                                controller.updateKind(aKindItem1);
                            } else { // new kind

                                Class_KindItem_new kindItem;
                                kindItem = new Class_KindItem_new(-1, ET_kind_name.getText().toString().trim(), categoryID, "");
                                controller.insertKind(kindItem);
                            }
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(ET_kind_name.getWindowToken(),
                                    InputMethodManager.RESULT_UNCHANGED_SHOWN);
                            dialog.dismiss();

                            // When the list is filtered to a category and the kind was saved into
                            // another one, the filter follows the kind so it stays visible;
                            // Activity_Kinds.this is needed to reach the activity's label past the
                            // dialog's shadowing local.
                            if (selectedCategoryID > 0) {
                                if (categoryID != selectedCategoryID) {
                                    selectedCategoryID = categoryID;
                                    Activity_Kinds.this.TV_category.setText(controller.GetCategory_name(selectedCategoryID));
                                }
                            }
                        }
                    }
                }

                // True only for an existing kind whose category was changed and whose dialog was
                // dismissed, which happens only on a successful save; a rejected save leaves the
                // dialog showing. The & operators evaluate all three parts. Example: original
                // category 3, chosen 5, saved, so the controller receives the kind ID, 3 and 5.
                boolean isThereChange = (itemCategoryID > 0) & (itemCategoryID != dialogSelectedCategory) & !dialog.isShowing();
                if (isThereChange) {
                    controller.changeTransactionCategory(itemKindID, itemCategoryID, dialogSelectedCategory);
                }
                // Runs after every tap on save, even when validation failed, reloading with an
                // empty search string whatever the field shows.
                set_items_to_list(selectedCategoryID, "");
            }
        });

        // A kind the controller reports as not deletable keeps its category, because the picker is
        // disabled.
        boolean canDelete = controller.isKindDeletable(kindID);
        if (canDelete == false) {
            TV_category.setEnabled(false);
        }
        ImageView IV_del = (ImageView) dialog.findViewById(R.id.del);

        // Delete is offered only for an existing, deletable kind; INVISIBLE keeps the button's
        // space in the layout.
        if (canDelete & (kindID > 0)) {
            IV_del.setVisibility(View.VISIBLE);
        } else {
            IV_del.setVisibility(View.INVISIBLE);
        }

        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // Emptiness is checked before asking and again after confirmation, so the kind is
                // deleted only if it is still empty at that moment.
                boolean kindIsEmpty = controller.isKindEmpty(kindID);
                if (kindIsEmpty == false) {
                    PublicVoids.showInfoDialog(Activity_Kinds.this, getResources().getString(R.string.delete_item_intro));
                } else {
                    new ClassSelectorYesNo(Activity_Kinds.this, getResources().getString(R.string.Dialog_delete_kind_intro), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                        @Override
                        public void onSelect(int OK0_Cancel1) {
                            if (OK0_Cancel1 == ClassSelectorYesNo.ID_OK) {
                                boolean a = controller.isKindEmpty(kindID); // check if kind may be deleted(not used anywhere)
                                if (a) // if kind is empty
                                {
                                    controller.deleteKind(kindID);
                                    dialog.dismiss();
                                    set_items_to_list(selectedCategoryID, "");
                                }
                            }
                        }
                    });
                }
            }
        });

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void dialogExportListToEXCEL() {

        // Lets the user pick a file name in the Excel backup folder; the callback completes the
        // extension, shows the bare file name and exports, turning IO and write errors into
        // toasts.
        new ClassSelectorSaveFile(this, Activity_Main.excel_backup_folder, "", Activity_Main.excel_extention, "",
                new ClassSelectorSaveFile.FileCallbackInterface() {
                    @Override
                    public void onSelect(String newFileName1) {
                        try {
                            // A name without the configured extension gets ".xls" appended.
                            if (!newFileName1.endsWith(Activity_Main.excel_extention)) {
                                newFileName1 = newFileName1 + ".xls";
                            }
                            // Keeps everything after the last slash, or the whole string if there
                            // is none.
                            String str = newFileName1.substring(newFileName1.lastIndexOf("/") + 1);
                            PublicVoids.showToast(Activity_Kinds.this, str);
                            exportToEXCEL(newFileName1);

                        } catch (IOException e) {
                            PublicVoids.showToast(Activity_Kinds.this, e.getMessage());
                        } catch (WriteException e) {
                            PublicVoids.showToast(Activity_Kinds.this, e.getMessage());
                        }
                    } // end onSelect
                });
    } // end dialog


    /**
     * Requires writable external storage and creates the backup folder under it if needed, but
     * writes to fileName1 exactly as passed; otherwise throws an IOException with a localized
     * message for the caller to show.
     */
    public void exportToEXCEL(String fileName1) throws IOException, RowsExceededException, WriteException {

        String str = "";

        File sd = Environment.getExternalStorageDirectory();
        if (sd.canWrite()) {
            String filePath = sd.getAbsolutePath() + Activity_Main.excel_backup_folder;
            File newFolder = new File(filePath);
            if (!newFolder.exists()) {
                newFolder.mkdirs();
            }

            File newFile = new File(fileName1);
            WritableWorkbook workbook = Workbook.createWorkbook(newFile);
            WritableSheet sheet = workbook.createSheet("First Sheet", 0);
            PublicVoids.showToast(Activity_Kinds.this, fileName1);
            Resources resources = getResources();
            String kindNameHeader = resources.getString(R.string.Dialog_kind_name_hint);
            String categoryHeader = resources.getString(R.string.WorkForm_category_intro);


            // jxl Label takes column then row, both zero-based, so the headers go into columns 1
            // to 3 of row 1 while column 0 and row 0 stay empty; the first header is blank above
            // the numbering column.
            String[] headerList = new String[]{"", kindNameHeader, categoryHeader};

            int i = 0;
            while (i < 3) {
                sheet.addCell(new Label(i + 1, 1, headerList[i]));
                i = i + 1;
            }

            Class_KindItem_new selectedKindItem;
            // Incremented before each write, so data starts on row 2 under the header; the kind at
            // list index 2 goes to row 4, numbered 3.
            int rowNr = 1;
            // Reads from the list view, so the export contains exactly the kinds shown under the
            // current category and search filter.
            for (int a = 0; a < LV_list.getCount(); a = a + 1) {
                selectedKindItem = (Class_KindItem_new) LV_list.getItemAtPosition(a);
                rowNr = rowNr + 1;

                // Category name looked up per row through the controller.
                str = controller.GetCategory_name(selectedKindItem.categoryID);
                String str1 = "" + (a + 1);
                String str2 = selectedKindItem.name;
                sheet.addCell(new Label(1, rowNr, str1));
                sheet.addCell(new Label(2, rowNr, str2));
                sheet.addCell(new Label(3, rowNr, str));
            }

            // Cells reach the file only when write is called; close then releases the workbook.
            workbook.write();
            workbook.close();
        } else throw new IOException(getResources().getString(R.string.activity_backup_no_write_SD));
    } // end exportExcel

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the app's language setting after a configuration change.
        Class_Language.initLanguage(this);
    }


}
