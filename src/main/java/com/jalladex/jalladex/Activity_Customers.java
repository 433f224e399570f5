package com.jalladex.jalladex;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class Activity_Customers extends Activity {

    Resources res;
    ListView LV_list;

    /**
     * Sorts newest first by getlongDate(): a larger value comes before a smaller one, and equal
     * dates compare as 0, so their relative order is kept by Collections.sort.
     */
    public static Comparator<Class_CustomerItem> Customers_Comparator = new Comparator<Class_CustomerItem>() {
        @Override
        public int compare(Class_CustomerItem first, Class_CustomerItem other) {
            if (first.getlongDate() == other.getlongDate()) {return 0;}
            if (first.getlongDate() < other.getlongDate()) {return 1;
            } else {return -1;}
        }
    };

    Controller_Database controller = null;
    String searchText;
    int selectedGroupID = -1;
    int selectedCustomerID = -1;
    int return_customer_ID;



    /**
     * The form must finish with ADD_CUSTOMER_RESULT_CODE for the list to be refreshed; any other
     * result code leaves the list unchanged.
     */
    public static int ADD_CUSTOMER_REQUEST_CODE = 1001;
    public static int ADD_CUSTOMER_RESULT_CODE = 101;
    ArrayList<Class_CustomerItem> customerList = new ArrayList<Class_CustomerItem>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_customers);

        res = getResources();

        Intent intent = getIntent();
        return_customer_ID = intent.getIntExtra("return_code",0);

        controller = Activity_Main.controller;
        LV_list = (ListView) findViewById(R.id.LV_list);

        TextView TV_listTitle = (TextView) findViewById(R.id.TV_listTitle);

        final TextView TV_group = (TextView) findViewById(R.id.TV_group);
        TV_group.setText(res.getString(R.string.Main_spinner_all_item));
        TV_group.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClassSelectorGroup dialog = new ClassSelectorGroup(Activity_Customers.this,true,controller,new ClassSelectorGroup.CallbackInterface() {
                    @Override
                    public void onSelect(Class_CustomersCategoryItem selectedItem) {
                        selectedGroupID = selectedItem.ID;
                        TV_group.setText(selectedItem.name);
                        // The list is reloaded unfiltered and the search box is then cleared, so
                        // the box never shows text that the list is not filtered by.
                        set_items_to_list(selectedGroupID,"");
                        EditText ET_customer_search  = (EditText) findViewById(R.id.ET_search);
                        ET_customer_search.setText("");
                    }
                });
            }});


        EditText ET_customer_search  = (EditText) findViewById(R.id.ET_search);
        ET_customer_search.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                EditText ET_customer_search  = (EditText) findViewById(R.id.ET_search);
                // Only edits made while the box has focus reload the list, so a programmatic
                // setText, such as the clear after a group pick, does not trigger a second query
                // unless the box still holds focus.
                if (ET_customer_search.isFocused()) {

                    searchText = s.toString();
                    set_items_to_list(selectedGroupID,searchText);
                }
            }
        });


        final ImageView IV_back = (ImageView) findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final ImageView IV_add = (ImageView) findViewById(R.id.IV_add);
        IV_add.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddForm();
            }
        });

        ImageView IV_export = (ImageView) findViewById(R.id.IV_export);
        IV_export.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogExportListToEXCEL();
            }
        });

        set_items_to_list(selectedCustomerID,"");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ADD_CUSTOMER_REQUEST_CODE &&  resultCode == ADD_CUSTOMER_RESULT_CODE) {

            int cID = 0;
            Log.e("errorTag","======================correct");
            // The form reports the saved customer's ID as decimal text in the data URI; text that
            // does not parse leaves cID at 0.
            String s = data.getData().toString();
            Log.e("errorTag","======================data="+s);

            try {
                cID = Integer.parseInt(s);
            } catch (NumberFormatException nfe) {
                Log.e("errorTag","======================error");
            }
            Log.e("errorTag","======================cID="+cID);

            Class_CustomerItem addedCustomer = controller.getOneCustomerData(cID);

            if(addedCustomer!=null) {

                // When a group filter is active and the saved customer belongs to another group,
                // the filter drops back to all groups (-1) so the new entry is visible in the
                // list.
                if (selectedGroupID>0 &&  addedCustomer.category!=selectedGroupID) {
                        selectedGroupID = -1;
                        ((TextView) findViewById(R.id.TV_group)).setText(res.getString(R.string.Main_spinner_all_item));
                }

                set_items_to_list(selectedGroupID,"");
            }
            else set_items_to_list(selectedGroupID,"");

        }
    }

    @Override
    public void onBackPressed() { finish();}


    public void showAddForm() {
        Intent intent = new Intent(this.getApplicationContext(), Activity_CustomerForm.class);
        // An index of -1 opens the form for a new customer; showEditForm passes an existing idx
        // under the same request code, so edits also refresh the list.
        intent.putExtra("customerIdx", -1);
        startActivityForResult(intent,ADD_CUSTOMER_REQUEST_CODE);
    }

    public void showEditForm(int idx) {
        Intent intent = new Intent(this.getApplicationContext(), Activity_CustomerForm.class);
        intent.putExtra("customerIdx", idx);
        startActivityForResult(intent,ADD_CUSTOMER_REQUEST_CODE);
    }





    /**
     * Replaces customerList, which the click handler and the export both read; the export
     * therefore writes exactly the filtered, sorted rows on screen.
     */
    public void set_items_to_list(int selected_group_id, String text_filter) {

        // The old adapter is dropped first, because an empty result sets no new adapter and the
        // list must still show nothing.
        LV_list.setAdapter(null);

        customerList = controller.getAllCustomers(selected_group_id,text_filter);
        Collections.sort(customerList, Customers_Comparator);

        if (customerList.size()!=0) {
            ListAdapter_CustomersList adapter = new ListAdapter_CustomersList(Activity_Customers.this, customerList);
            LV_list.setAdapter(adapter);
            LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Class_CustomerItem selectedItem = customerList.get(position);

                    selectedCustomerID = selectedItem.idx;

                    // 0: open the customer's records, 1 and 2: return the selected customer to the caller
                    switch (return_customer_ID) {
                        case 0:
                            // Records are opened only when at least one "farm" row exists;
                            // otherwise an info dialog is shown instead.
                            if (controller.get_database_count("farm") > 0) {
                                Intent intent = new Intent(getApplicationContext(), Activity_Customer_Revenues_Expenses.class);
                                intent.putExtra("CUSTOMER_ID", selectedCustomerID);
                                startActivity(intent);
                            } else {
                                PublicVoids.showInfoDialog(Activity_Customers.this, getResources().getString(R.string.no_fields_info));
                            }
                            break;
                        case 1:
                            Intent intent = new Intent();
                            // The customer idx is returned as decimal text in the data URI, the
                            // same format onActivityResult parses with Integer.parseInt.
                            intent.setData(Uri.parse("" + selectedItem.idx));
                            setResult(Activity_EditInvoice.CUSTOMER_RESULT_CODE,intent);
                            finish();
                            break;
                        case 2:
                            intent = new Intent();
                            intent.setData(Uri.parse("" + selectedItem.idx));
                            setResult(Activity_Customer_Revenues_Expenses.RESULT_CODE_SELECT_CUSTOMER,intent);
                            finish();
                            break;
                    }

                }
            });
        }
    }


    ////////////////////////// Export EXCEL //////////////////////
    String excel_backup_folder  = "/jalladex_data/excel/";

    public void dialogExportListToEXCEL() {

        ClassSelectorSaveFile dialog = new ClassSelectorSaveFile(Activity_Customers.this, Activity_Main.excel_backup_folder,"", Activity_Main.excel_extention, "", new ClassSelectorSaveFile.FileCallbackInterface() {
            @Override
            public void onSelect(String selectedFilePath) {

                String fixed_filename = "";
                try {

                    fixed_filename = selectedFilePath;
                    // A path without the extension gets ".xls" appended, e.g. "/x/customers"
                    // becomes "/x/customers.xls" and the toast shows "customers.xls".
                    if (!selectedFilePath.endsWith(Activity_Main.excel_extention)) {
                        fixed_filename = selectedFilePath + ".xls";
                    }

                    int slashindex = fixed_filename.lastIndexOf("/");
                    String fileName_only = fixed_filename.substring(slashindex + 1);
                    // The toast appears before writing, so it is shown even when the export then
                    // fails.
                    PublicVoids.showToast(Activity_Customers.this,fileName_only);

                    exportToEXCEL(fixed_filename);

                } catch(IOException er) {
                    PublicVoids.showToast(Activity_Customers.this,er.getMessage());
                } catch(WriteException er) {
                    PublicVoids.showToast(Activity_Customers.this,er.getMessage());
                }

            }

        });

    }

    public void exportToEXCEL(String fileName) throws IOException, RowsExceededException, WriteException {
        WritableWorkbook myFirstWbook = null;
        File exportDir;

        File root = Environment.getExternalStorageDirectory();
        PublicVoids.getDecimalSeparatorChar();
        // Export requires a writable external storage root; otherwise an IOException with the
        // localized message is thrown and shown as a toast.
        if (root.canWrite()) {

            exportDir = new File(root.getAbsolutePath() + Activity_Main.excel_backup_folder);
            if (!exportDir.exists()) {
                exportDir.mkdirs();
            }

            // The workbook goes to the chosen path as given; the backup folder created above is
            // not part of that path unless the chosen path includes it.
            myFirstWbook = Workbook.createWorkbook(new File(fileName));
            WritableSheet excelSheet = myFirstWbook.createSheet("First Sheet", 0);

            // Row 0 and column 0 are left empty; the header goes in row 1 starting at column 1,
            // and data rows start at row 2.
            int tableX = 1;
            int tableY = 1;

            Resources res = getResources();

            // Twenty titles, one per value s1 to s20 and in the same order; adding a field means
            // changing both lists together.
            String[] column_titles = new String[]{
                    "",
                    res.getString(R.string.CustomerForm_editname_hint),
                    "-",
                    "-",
                    res.getString(R.string.CustomerForm_textview_code),
                    res.getString(R.string.CustomerForm_textview_address_info),
                    res.getString(R.string.CustomerForm_edit_pin_code_hint),
                    res.getString(R.string.CustomerForm_edit_city_hint),
                    res.getString(R.string.CustomerForm_edit_state_hint),
                    res.getString(R.string.CustomerForm_edit_country_hint),
                    res.getString(R.string.CustomerForm_textview_phone1),
                    res.getString(R.string.CustomerForm_textview_phone2),
                    res.getString(R.string.CustomerForm_textview_phone3),
                    res.getString(R.string.CustomerForm_textview_phone4),
                    res.getString(R.string.CustomerForm_textview_fax),
                    res.getString(R.string.CustomerForm_textview_email),
                    res.getString(R.string.CustomerForm_textview_site),
                    res.getString(R.string.CustomerForm_edit_vat_reg_number_hint),
                    res.getString(R.string.CustomerForm_edit_competent_tax_office_hint),
                    res.getString(R.string.CustomerForm_textview_info)
            };

            for (int i=0;i<column_titles.length;i++) {
                Label label = new Label(tableX+i, tableY, column_titles[i]);
                excelSheet.addCell(label);
            }

            String s1;String s2;String s3;String s4;String s5;String s6;String s7;String s8;String s9;
            String s10;String s11;String s12;String s13;String s14;String s15;String s16;String s17;String s18;
            String s19;String s20;

            ArrayList<Class_CustomersCategoryItem> categoryList = controller.getAllCustomersCategories(-1);
            String[] customer_icons = getResources().getStringArray(R.array.customer_icon_names);

            for (int i=0;i<customerList.size();i++) {
                Class_CustomerItem cs = customerList.get(i);
                int cs_idx = cs.idx;
                // Each customer is fetched again by idx so that every field is available to write,
                // not only those on the list item.
                Class_CustomerItem customer_item = controller.getOneCustomerData(cs_idx);

                String c_name = "";
                // A customer whose category matches no entry in categoryList gets an empty
                // category name.
                for (int j=0;j<categoryList.size();j++) {
                    Class_CustomersCategoryItem categoryItem = categoryList.get(j);
                    if (customer_item.category==categoryItem.ID) {
                        c_name = categoryItem.name;
                        break;
                    }
                }

                // The row number is 1-based, e.g. the third customer is written as "3".
                s1 = "" + (i + 1);
                s2 = customer_item.name;
                s3 = c_name;
                // icon_index must be a valid index into R.array.customer_icon_names, or an
                // ArrayIndexOutOfBoundsException stops the export.
                s4 = customer_icons[customer_item.icon_index];
                s5 = customer_item.code;
                s6 = customer_item.address;
                s7 = customer_item.pin_code;
                s8 = customer_item.city;
                s9 = customer_item.state;
                s10 = customer_item.country;
                s11 = customer_item.phone1;
                s12 = customer_item.phone2;
                s13 = customer_item.phone3;
                s14 = customer_item.phone4;
                s15 = customer_item.fax;
                s16 = customer_item.email;
                s17 = customer_item.site;
                s18 = customer_item.vat_reg_number;
                s19 = customer_item.compentent_tax_office;
                s20 = customer_item.info;

                int j=0;
                tableY++;
                Label label = new Label(tableX + j, tableY, s1);j++;
                excelSheet.addCell(label);
                label = new Label(tableX + j, tableY, s2);j++;
                excelSheet.addCell(label);
                label = new Label(tableX + j, tableY, s3);j++;
                excelSheet.addCell(label);
                label = new Label(tableX + j, tableY, s4);j++;
                excelSheet.addCell(label);
                label = new Label(tableX + j, tableY, s5);j++;
                excelSheet.addCell(label);
                label = new Label(tableX + j, tableY, s6);j++;
                excelSheet.addCell(label);
                label = new Label(tableX + j, tableY, s7);j++;
                excelSheet.addCell(label);
                label = new Label(tableX + j, tableY, s8);j++;
                excelSheet.addCell(label);
                label = new Label(tableX + j, tableY, s9);j++;
                excelSheet.addCell(label);
                label = new Label(tableX + j, tableY, s10);j++;
                excelSheet.addCell(label);
                label = new Label(tableX + j, tableY, s11);j++;
                excelSheet.addCell(label);
                label = new Label(tableX + j, tableY, s12);j++;
                excelSheet.addCell(label);
                label = new Label(tableX + j, tableY, s13);j++;
                excelSheet.addCell(label);
                label = new Label(tableX + j, tableY, s14);j++;
                excelSheet.addCell(label);
                label = new Label(tableX + j, tableY, s15);j++;
                excelSheet.addCell(label);
                label = new Label(tableX + j, tableY, s16);j++;
                excelSheet.addCell(label);
                label = new Label(tableX + j, tableY, s17);j++;
                excelSheet.addCell(label);
                label = new Label(tableX + j, tableY, s18);j++;
                excelSheet.addCell(label);
                label = new Label(tableX + j, tableY, s19);j++;
                excelSheet.addCell(label);
                label = new Label(tableX + j, tableY, s20);j++;
                excelSheet.addCell(label);

            }

            // Nothing is written to disk until every row has been added; write() followed by
            // close() produces the file.
            myFirstWbook.write();
            myFirstWbook.close();
        } else throw new IOException(getResources().getString(R.string.activity_backup_no_write_SD));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the app's chosen language after a configuration change.
        Class_Language.initLanguage(Activity_Customers.this);
    }


}
