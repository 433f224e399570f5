/*
 * Lists revenue and expense records from the local database and lets the user switch between four
 * views: individual kind transactions, invoices of one type, per-month totals and per-category
 * totals. Filter state is held in instance fields, in this class's static fields and in
 * Activity_Main static search fields. That state covers customer, period, farm with its child
 * farms, search text, payment, pending state, month and category. Each user action changes some of
 * that state and calls set_items_to_list, which starts the AsyncTask for the current view; the
 * task queries Controller_Database, stores the rows in selectedKindTransactionList or
 * selectedInvoiceList and binds a new adapter to the ListView. Those stored lists then feed the
 * summary dialogs, the kind statistics screen, bulk deletion and the jxl Excel export. Child
 * editors are started with REQUEST_CODE, and their result codes are handled in onActivityResult to
 * apply a chosen customer or to reload.
 */
package com.jalladex.jalladex;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * Several fields are public static, so their values outlive a single instance of this activity and
 * are visible to other classes; onCreate reads activeCustomerID and may reuse selectedPeriod from
 * an earlier instance.
 */
public class Activity_Customer_Revenues_Expenses extends Activity {

    /**
     * Header and toolbar views bound in onCreate. IV_add, IV_menu and IV_calc are looked up only
     * after the listeners for the other views are wired, and setup_navigation_bar touches them, so
     * no list load may start before they are bound.
     */
    ImageView IV_field_icon, IV_search, IV_x_symbol, IV_calc, IV_menu, IV_add, IV_viewBack, IV_group,
            IV_customer, IV_customer_icon;
    TextView TV_active_field_name, tab_line_text, TV_period_selector, TV_customer_suplier_worker, TV_listStatus, TV_farm_partida_name,
            TV_selectInvoiceView;
    RelativeLayout RL_customer, RL_farmSelector;
    /**
     * Constructed with this activity as its context at field initialisation; the same instance is
     * used from UI callbacks and from the AsyncTask background methods.
     */
    Controller_Database controller = new Controller_Database(this);
    ListView LV_list = null;
    ArrayList<String> search_names_list = new ArrayList<String>();
    Resources res = null;
    /**
     * Per-kind statistics rebuilt by ReportDlg just before Activity_Kinds_Stats is started; it is
     * static so it outlives the call that fills it.
     */
    public static ArrayList<Class_KindsItemStats> kinds_list;

    /**
     * Values for selectedViewType; set_items_to_list, setup_navigation_bar and setStatusLine all
     * branch on them, and any other value (such as the initial -1) starts no load.
     */
    static final int VIEW_KINDS = 0;
    static final int VIEW_INVOICES = 1;
    static final int VIEW_MONTHS = 2;
    static final int VIEW_CATEGORIES = 3;


    ArrayList<Class_PeriodItem> periodList = null;
    ArrayAdapter<Class_PeriodItem> periodMyArrayAdapter = null;
    int periodsCount = 0;
    /**
     * Toggled by the grouping menu, the invoice-type selector and onBackPressed; onBackPressed
     * reads it together with Activity_Main.tab_bar_state to decide what one back press undoes.
     */
    boolean showListitems = true;
    int activeFieldID = -1;
    /**
     * Kind name passed in the KIND_NAME extra; onCreate copies it into selectedSearchText, and
     * every filter reset empties it.
     */
    String activeKindName = "";
    /**
     * Label shown in the status line and in the search and summary dialog headers while a category
     * filter is active.
     */
    String activeCategoryName = "";

    /**
     * Filled once in onCreate and offered by the invoice-type selector.
     */
    ArrayList<Class_InvoiceType> invoicesTypeList = null;
    /**
     * The current invoice type. With ID 1101 the screen works on kind transactions and allows
     * category grouping; with any other ID it loads invoices of that type, and the search, summary
     * and export actions switch to their invoice variants.
     */
    Class_InvoiceType selectedInvoiceType = Class_InvoiceType.getInvoiceTypeByID(1101);
    /**
     * Active filters passed to every database query: an empty string or -1 means no filter.
     * selectedMonthItem and selectedCategory are applied in memory after loading.
     */
    String selectedSearchText = "";
    int selectedPaymentID = -1;
    int selectedPendingID = -1;
    ClassselectedMonthItem selectedMonthItem = null;
    int selectedCategory = -1;
    int selectedViewType = -1;

    /**
     * The rows from the most recent load. The AsyncTasks replace these lists rather than clearing
     * them, and the summaries, export, statistics, name suggestions and bulk delete all read
     * whatever list was loaded last.
     */
    ArrayList<Class_KindTransaction> selectedKindTransactionList = new ArrayList<Class_KindTransaction>();
    ArrayList<Class_Invoice> selectedInvoiceList = new ArrayList<Class_Invoice>();

    /**
     * Never null once onCreate has run: without a FARM_ID a placeholder named with the "all"
     * string is built. A real farm carries its own ID followed by its descendants' IDs in
     * children.
     */
    public static Class_Farm selectedFarm;

    /**
     * Null means no customer filter; set from activeCustomerID or CUSTOMER_ID in onCreate, from
     * the customer picker result, and cleared by the X button.
     */
    public static Class_CustomerItem selectedCustomer;
    /**
     * Static, so it is kept from an earlier instance unless onCreate finds a stored home period.
     */
    public static Class_PeriodItem selectedPeriod;
    /**
     * Holds the payment and pending choices made inside the invoice search dialog; they are copied
     * to selectedPaymentID and selectedPendingID only when that dialog's search button is pressed.
     */
    int temp_selectedPaymentID = 0;//-1 einai gia ola
    int temp_selectedPendingID = 0;
    int temp_active_customer_ID;
    /**
     * ID of the transaction last opened from the list; the kind loader scrolls back to it after a
     * reload. Every filter or period change resets it to -1 so the list does not jump to a row
     * that may no longer be there.
     */
    public static int selected_list_item_ID = -1; //contains the active selected item ID
    /**
     * When not -1 at onCreate, preselects that customer; a positive CUSTOMER_ID extra overrides
     * it.
     */
    public static int activeCustomerID = -1;


    /**
     * Orders items by getnumDate descending, so a larger value comes first.
     */
    public static Comparator<Class_NewsItem> Date_Comparator = new Comparator<Class_NewsItem>() {
        @Override
        public int compare(Class_NewsItem o1, Class_NewsItem o2) {
            if (o1.getnumDate() < o2.getnumDate())
                return 1;
            else
                return -1;
        }
    };

    /**
     * Orders months newest first: by year descending, then by month descending within a year. For
     * example, 2024/1 comes before 2023/11, and 2024/5 comes before 2024/2. The month loader sorts
     * with this before binding.
     */
    public static Comparator<Class_MonthItem> Month_Comparator = new Comparator<Class_MonthItem>() {
        @Override
        public int compare(Class_MonthItem o1, Class_MonthItem o2) {
            if (o1.get_year_num() < o2.get_year_num())
                return 1;
            else if (o1.get_year_num() > o2.get_year_num())
                return -1;
            else { //equal years
                if (o1.get_month_num() > o2.get_month_num())
                    return -1;
                else
                    return 1;
            }
        }
    };

    /**
     * Orders invoices by their date field descending, newest first.
     */
    public static Comparator<Class_Invoice> invoice_Comparator = new Comparator<Class_Invoice>() {
        @Override
        public int compare(Class_Invoice o1, Class_Invoice o2) {
            if (o1.date < o2.date)
                return 1;
            else
                return -1;
        }
    };


    /**
     * Every child activity is started with REQUEST_CODE. onActivityResult ignores other request
     * codes and reacts only to the two result codes below.
     */
    public static int REQUEST_CODE = 300;
    public static int RESULT_CODE_SELECT_CUSTOMER = 1001;
    public static int RESULT_CODE_REFRESH = 10100;


    /**
     * Starts the asynchronous load that matches selectedViewType. Each task shows its own progress
     * dialog and rebinds LV_list when it finishes.
     */
    public void set_items_to_list() {
        if (selectedViewType == VIEW_KINDS) {//view all kind transactions
            loadKindTransactionsAsyncTask allkinds = new loadKindTransactionsAsyncTask(this);
            allkinds.execute();
        } else if (selectedViewType == VIEW_CATEGORIES) {//category view
            loadCategoryTransactionsAsyncTask allCategories = new loadCategoryTransactionsAsyncTask(this);
            allCategories.execute();

        } else if (selectedViewType == VIEW_MONTHS) {//view by months
            loadMonthTransactionsAsyncTask allMonths = new loadMonthTransactionsAsyncTask(this);
            allMonths.execute();
        } else if (selectedViewType == VIEW_INVOICES) {//view all invoices
            loadInvoicesAsyncTask allInvoices = new loadInvoicesAsyncTask(this);
            allInvoices.execute();
        }
        // Runs right away, before the started task has finished, so the toolbar and status line
        // depend only on the view type and filter fields, not on loaded rows.
        setup_navigation_bar();
    }


    /**
     * Linear search for the month entry with the same year and month; returns null when none
     * matches, which tells the callers to create a new entry.
     */
    private Class_MonthItem getMonthFromList(ArrayList<Class_MonthItem> monthList, int year, int month) {
        int i = 0;
        for (i = 0; i < monthList.size(); i++) {
            Class_MonthItem monthItem = monthList.get(i);
            boolean checkYear = (monthItem.get_year_num() == year);
            boolean checkMonth = (monthItem.get_month_num() == month);
            if (checkYear & checkMonth)
                return monthItem;
        }
        return null;
    }

    /**
     * Groups invoices into one Class_MonthItem per (year, month) in first-seen order, adding each
     * totalWithTaxes with its RE_code. For example, invoices in March 2024 of 100 and 40 and one
     * in January 2024 of 10 give two entries: March receives two addvalue calls and January one.
     * An entry is marked pending if any invoice in it has isPending equal to 1.
     */
    public ArrayList<Class_MonthItem> convertInvoiceListToMonthList(ArrayList<Class_Invoice> invoiceList) {
        int i = 0;
        ArrayList<Class_MonthItem> itemList = new ArrayList<Class_MonthItem>();
        for (i = 0; i < invoiceList.size(); i++) {
            Class_Invoice invoiceData = invoiceList.get(i);
            // Rows with an ID of zero or below are not stored records (the list click handlers
            // treat them as total rows) and are left out of the month totals.
            if (invoiceData.ID <= 0)
                continue;
            int month = invoiceData.month;
            int year = invoiceData.year;
            Class_MonthItem monthItem = getMonthFromList(itemList, year, month);
            if (monthItem == null) { //new item
                Class_MonthItem new_item = new Class_MonthItem();
                new_item.set_month_data(month, year);
                // setPending(1) is only ever set here, never cleared, so one pending invoice marks
                // the whole month.
                if (invoiceData.isPending == 1)
                    new_item.setPending(1);
                new_item.addvalue(invoiceData.totalWithTaxes, invoiceData.RE_code);
                itemList.add(new_item);
            } else {
                if (invoiceData.isPending == 1)
                    monthItem.setPending(1);
                monthItem.addvalue(invoiceData.totalWithTaxes, invoiceData.RE_code);
            }
        }
        return itemList;
    }

    /**
     * Same grouping as the invoice version, but over kind transactions using finalPrice; this
     * version is used when the invoice type is 1101.
     */
    public ArrayList<Class_MonthItem> convertKindtransactionListToMonthList(ArrayList<Class_KindTransaction> transactionList) {
        int i = 0;
        ArrayList<Class_MonthItem> itemList = new ArrayList<Class_MonthItem>();
        for (i = 0; i < transactionList.size(); i++) {
            Class_KindTransaction transactionData = transactionList.get(i);
            if (transactionData.ID <= 0)
                continue;
            int month = transactionData.month;
            int year = transactionData.year;
            Class_MonthItem monthItem = getMonthFromList(itemList, year, month);
            if (monthItem == null) { //new item
                Class_MonthItem new_item = new Class_MonthItem();
                new_item.set_month_data(month, year);
                new_item.addvalue(transactionData.finalPrice, transactionData.RE_code);
                itemList.add(new_item);
            } else {
                // Only a month that receives a second or later transaction gets setPending(-1); a
                // month with a single transaction keeps the state Class_MonthItem starts with.
                monthItem.setPending(-1);
                monthItem.addvalue(transactionData.finalPrice, transactionData.RE_code);
            }
        }
        return itemList;
    }


    /**
     * Linear search by category ID; returns null when no category has that ID.
     */
    private Class_CategoryItem getCategoryFromList(ArrayList<Class_CategoryItem> categoryList, int categoryID) {
        int i = 0;
        for (i = 0; i < categoryList.size(); i++) {
            Class_CategoryItem categoryItem = categoryList.get(i);
            if (categoryItem.ID == categoryID)
                return categoryItem;
        }
        return null;
    }


    /**
     * Totals the transactions per category and returns only the categories that have entries, in
     * database order. Example: categories A, B and C with transactions in A and C only give a list
     * of A then C, each carrying its addvalue sums.
     */
    public ArrayList<Class_CategoryItem> convertKindtransactionListToCategoryList(ArrayList<Class_KindTransaction> transactionList) {
        int i = 0;
        // Starts from every category in the database, so the sums land directly on those objects
        // and categories with no transactions can be dropped afterwards.
        ArrayList<Class_CategoryItem> allCategories = controller.getAllCategories_2018(0);

        for (i = 0; i < transactionList.size(); i++) {
            Class_KindTransaction transactionData = transactionList.get(i);
            if (transactionData.ID <= 0)
                continue;
            int categoryID = transactionData.categoryID;
            Class_CategoryItem categoryItem = getCategoryFromList(allCategories, categoryID);
            // A transaction whose categoryID matches no database category is left out of every
            // total.
            if (categoryItem == null)
                continue;
            categoryItem.addvalue(transactionData.finalPrice, transactionData.RE_code);
        }

        //now escape categories without items.
        ArrayList<Class_CategoryItem> finalList = new ArrayList<Class_CategoryItem>();
        // Keeps only the categories whose entries count is above zero after the loop, so empty
        // categories do not appear as rows.
        for (i = 0; i < allCategories.size(); i++) {
            Class_CategoryItem categoryItem = allCategories.get(i);
            if (categoryItem.entries <= 0)
                continue;
            finalList.add(categoryItem);
        }
        return finalList;
    }

    /**
     * Shows or hides the add, search and calculator buttons for the current view, then refreshes
     * the status line.
     */
    public void setup_navigation_bar() {
        if (selectedViewType == VIEW_KINDS) {//view all kind transactions
            IV_add.setVisibility(View.VISIBLE);
            IV_add.setImageResource(R.drawable.add_light);
            IV_search.setVisibility(View.VISIBLE);
            IV_calc.setVisibility(View.VISIBLE);
        } else if (selectedViewType == VIEW_INVOICES) {//view all invoices
            IV_add.setVisibility(View.VISIBLE);
            IV_add.setImageResource(R.drawable.add_light);
            IV_search.setVisibility(View.VISIBLE);
            IV_calc.setVisibility(View.VISIBLE);
        } else if (selectedViewType == VIEW_CATEGORIES) {//category view
            IV_add.setImageResource(R.drawable.add_category_light);
            IV_add.setVisibility(View.VISIBLE);
            IV_search.setVisibility(View.GONE);
            IV_calc.setVisibility(View.GONE);
        } else if (selectedViewType == VIEW_MONTHS) {//view by months
            IV_add.setVisibility(View.GONE);
            IV_search.setVisibility(View.GONE);
            IV_calc.setVisibility(View.GONE);
        }
        setStatusLine();
    }

    /**
     * Builds the status text under the header and decides whether the back arrow is visible. Only
     * one of category, month and search text is shown, in that order of priority; payment and
     * pending labels are then appended with " / ". Example: search text "seed", payment ID 1002
     * and pending ID 1002 give "seed / <name for payment 1002> / <dialog_all_pending_row_3
     * string>".
     */
    public void setStatusLine() {
        String statusName = "";
        // selectedCategory must be above zero here, while the kind loader filters on zero or
        // above; a category ID of 0 therefore filters the list without appearing in the status
        // line.
        if (selectedCategory > 0) {
            statusName = activeCategoryName;
            IV_viewBack.setVisibility(View.VISIBLE);
        } else if (selectedMonthItem != null) {
            // The stored month number is used directly as an index into R.array.month, so month
            // numbers must follow that array's indexing.
            String[] months = getResources().getStringArray(R.array.month);
            String month_name = months[selectedMonthItem.month];
            statusName = month_name + " " + selectedMonthItem.year;
        } else if (selectedSearchText.length() > 0)
            statusName = statusName + selectedSearchText;

        // Any positive payment ID is named through Class_Invoice.getPaymentNameByID; -1 and 0 add
        // nothing.
        if (selectedPaymentID > 0) {
            if (statusName.length() > 0) statusName = statusName + " / ";
            String payment_name = Class_Invoice.getPaymentNameByID(selectedPaymentID);
            statusName = statusName + payment_name;
        }
        // Only the pending IDs 1001, 1002 and 1003 have labels; any other positive value adds just
        // the separator.
        if (selectedPendingID > 0) {
            if (statusName.equalsIgnoreCase("") == false) statusName = statusName + " / ";
            if (selectedPendingID == 1002)
                statusName = statusName + res.getString(R.string.dialog_all_pending_row_3);
            else if (selectedPendingID == 1001)
                statusName = statusName + res.getString(R.string.paid);
            else if (selectedPendingID == 1003)
                statusName = statusName + res.getString(R.string.paid_by_balance);
        }

        // Grouped views replace the whole label with a fixed title, so they always show the back
        // arrow. List views instead make the grouping button visible.
        if (selectedViewType == VIEW_MONTHS)
            statusName = res.getString(R.string.tab_months);
        else if (selectedViewType == VIEW_CATEGORIES)
            statusName = res.getString(R.string.menu1_categories);
        else
            IV_group.setVisibility(View.VISIBLE);

        // An empty label hides both the status text and the back arrow, because there is no filter
        // to undo.
        if (statusName.length() > 0) {
            TV_listStatus.setVisibility(View.VISIBLE);
            IV_viewBack.setVisibility(View.VISIBLE);
        } else {
            TV_listStatus.setVisibility(View.GONE);
            IV_viewBack.setVisibility(View.GONE);
        }
        TV_listStatus.setText(statusName);
    }

    /**
     * Runs in a fixed order: bind views, read the KIND_NAME, FARM_ID, CUSTOMER_ID and CATEGORY_ID
     * extras, wire the listeners, reset the filters to the kinds view, choose the period, and only
     * then start the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Full screen without a title bar; requestWindowFeature must come before setContentView,
        // or the platform rejects it.
        setContentView(R.layout.activity_customer_revenues_expenses);

        IV_field_icon = (ImageView) findViewById(R.id.activelisticon);
        TV_active_field_name = (TextView) findViewById(R.id.TV_active_field_name);
        TV_farm_partida_name = (TextView) findViewById(R.id.TV_farm_partida_name);
        IV_customer_icon = (ImageView) findViewById(R.id.IV_customer_icon);
        TV_customer_suplier_worker = (TextView) findViewById(R.id.TV_active_customer_name);
        TV_period_selector = (TextView) findViewById(R.id.TV_period_selector);
        tab_line_text = (TextView) findViewById(R.id.tab_line_textView);
        IV_search = (ImageView) findViewById(R.id.imageViewSearch_);
        IV_x_symbol = (ImageView) findViewById(R.id.IV_x_symbol);
        IV_customer = (ImageView) findViewById(R.id.IV_customer);
        IV_viewBack = (ImageView) findViewById(R.id.IV_viewBack);
        IV_group = (ImageView) findViewById(R.id.IV_group);
        TV_selectInvoiceView = (TextView) findViewById(R.id.TV_selectInvoiceView);
        LV_list = (ListView) findViewById(R.id.LV_list);
        TV_listStatus = (TextView) findViewById(R.id.TV_listStatus);
        RL_customer = (RelativeLayout) findViewById(R.id.RL_customer);
        RL_farmSelector = (RelativeLayout) findViewById(R.id.RL_farmSelector);


        res = getResources();
        // Extras read: KIND_NAME (string), FARM_ID, CUSTOMER_ID and CATEGORY_ID (ints, -1 when
        // absent).
        Intent callingIntent = getIntent();
        // getStringExtra returns null when the extra is missing; the null is replaced with an
        // empty string a few lines below, before the name is used.
        activeKindName = callingIntent.getStringExtra("KIND_NAME"); //if the caller intents pass kind transactions for query
        // The static customer ID is applied first; a positive CUSTOMER_ID extra further down
        // replaces it.
        if (activeCustomerID == -1)
            selectedCustomer = null;
        else {
            selectedCustomer = controller.getOneCustomerData(activeCustomerID);
        }
        if (activeKindName == null) activeKindName = "";
        Log.e("marek", "====== KIND_NAME=" + activeKindName);

        // Only a positive FARM_ID selects a real farm; otherwise the placeholder below stands for
        // all farms.
        int farmID = callingIntent.getIntExtra("FARM_ID", -1);
        if (farmID > 0) {
            selectedFarm = controller.getOneFarm(farmID);
        } else
            selectedFarm = null;


        // The placeholder keeps the selectedFarm non-null for the toolbar text and for the
        // queries.
        if (selectedFarm == null) {
            selectedFarm = new Class_Farm();
            selectedFarm.name = res.getString(R.string.dialog_fieldlist_all_item_name);
            selectedFarm.icon = BitmapFactory.decodeResource(getResources(), Class_Images.allFarmIcon);
        } else {
            // The queries get the chosen farm and all of its descendants. For example, farm 5 with
            // children 8 and 9 ends with children equal to [5, 8, 9].
            selectedFarm.children = controller.getAllFarmChildrenIDs(selectedFarm.ID);
            selectedFarm.children.add(0, selectedFarm.ID);//add father to children
        }

        IV_field_icon.setImageBitmap(selectedFarm.icon);
        TV_active_field_name.setText(selectedFarm.name);

        // The partida label is hidden when the farm has no selected partida.
        if (selectedFarm.selectedPartida != null)
            TV_farm_partida_name.setText(selectedFarm.selectedPartida.name);
        else
            TV_farm_partida_name.setVisibility(View.GONE);
        // A positive CUSTOMER_ID extra overrides any customer chosen through activeCustomerID.
        int customerID = callingIntent.getIntExtra("CUSTOMER_ID", -1);
        if (customerID > 0) {
            selectedCustomer = controller.getOneCustomerData(customerID);
        }
        if (selectedCustomer != null) {
            TV_customer_suplier_worker.setText(selectedCustomer.name);
            // icon_index selects the picture from Activity_Main.customerImageIds; the customer row
            // is visible only while a customer filter is set.
            IV_customer_icon.setImageResource(Activity_Main.customerImageIds[selectedCustomer.icon_index]);
            RL_customer.setVisibility(View.VISIBLE);
        } else
            RL_customer.setVisibility(View.GONE);

        // A CATEGORY_ID extra opens the screen filtered to that category in the kinds view. If no
        // category matches, selectedCategory keeps the extra's value and activeCategoryName stays
        // empty.
        selectedCategory = callingIntent.getIntExtra("CATEGORY_ID", -1);
        if (selectedCategory > 0) {
            Class_CategoryItem categoryItem = controller.getOneCategory(selectedCategory);
            if (categoryItem != null) {
                selectedCategory = categoryItem.ID;
                activeCategoryName = categoryItem.name;
                selectedViewType = VIEW_KINDS;
            }
        }

        // Removes the customer filter and reloads; the other filters are kept.
        IV_x_symbol.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_x_symbol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RL_customer.setVisibility(View.GONE);
                selectedCustomer = null;
                set_items_to_list();
            }
        });
        // Opens the customer list with return_code 2; the chosen customer comes back through
        // onActivityResult as RESULT_CODE_SELECT_CUSTOMER.
        IV_customer.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent thisAct = new Intent(getApplicationContext(), Activity_Customers.class);
                thisAct.putExtra("return_code", 2);
                startActivityForResult(thisAct, REQUEST_CODE);
            }
        });
        TV_active_field_name.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_active_field_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a farm is picked, its children list is rebuilt with the farm itself first,
                // so the next load covers the whole subtree, as it does in onCreate.
                new ClassSelectorFarm(Activity_Customer_Revenues_Expenses.this, 1, -1, false, controller, new ClassSelectorFarm.CallbackInterface() {
                    @Override
                    public void onSelect(Class_Farm selectedExpencesFarm) {
                        selectedFarm = selectedExpencesFarm;
                        IV_field_icon.setImageBitmap(selectedFarm.icon);
                        TV_active_field_name.setText(selectedFarm.name);
                        selectedFarm.children = controller.getAllFarmChildrenIDs(selectedFarm.ID);
                        selectedFarm.children.add(0, selectedFarm.ID);//add father to children
                        if (selectedFarm.selectedPartida != null) {
                            TV_farm_partida_name.setText(selectedFarm.selectedPartida.name);
                            TV_farm_partida_name.setVisibility(View.VISIBLE);
                        }
                        else
                            TV_farm_partida_name.setVisibility(View.GONE);
                        set_items_to_list();
                    }
                });
            }
        });
        TV_farm_partida_name.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_farm_partida_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The partida picker opens only when the farm has more than one partida;
                // cancelling leaves the current partida and list unchanged.
                if (selectedFarm.farmPartidaList.size() > 1) {
                    new ClassSelectorPartida(Activity_Customer_Revenues_Expenses.this, controller, 1, selectedFarm.farmPartidaList, new ClassSelectorPartida.CallbackInterface() {
                        @Override
                        public void onSelect(Class_farm_partida selectedPartida) {
                            selectedFarm.selectedPartida = selectedPartida;
                            if (selectedFarm.selectedPartida != null)
                                TV_farm_partida_name.setText(selectedFarm.selectedPartida.name);
                            else
                                TV_farm_partida_name.setVisibility(View.GONE);
                            set_items_to_list();
                        }
                        @Override
                        public void onCancel() {
                        }
                    });
                }
            }
        });


        TV_period_selector.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_period_selector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new period resets the remembered row, because that row may not exist in the
                // new period, and then reloads.
                new ClassSelectorPeriod(Activity_Customer_Revenues_Expenses.this, controller, new ClassSelectorPeriod.CallbackInterface() {
                    @Override
                    public void onSelect(Class_PeriodItem selectedPeriod2) {
                        selectedPeriod = selectedPeriod2;
                        TV_period_selector.setText(res.getString(R.string.spinner_period) + ": " + selectedPeriod.getName());
                        selected_list_item_ID = -1;
                        set_items_to_list();
                    }
                });
            }
        });
        TV_customer_suplier_worker.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_customer_suplier_worker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent thisAct = new Intent(getApplicationContext(), Activity_Customers.class);
                thisAct.putExtra("return_code", 2);
                startActivityForResult(thisAct, REQUEST_CODE);
            }
        });

        // Undoes grouping and every search filter in one step. It returns a grouped view to the
        // list view that fits the invoice type, clears the local filters and the Activity_Main
        // search fields, and reloads. Customer, farm and period stay as they are.
        IV_viewBack.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the grouped views change view type here; a list view keeps its type and
                // just loses its filters.
                if ((selectedViewType == VIEW_MONTHS) | (selectedViewType == VIEW_CATEGORIES)) {
                    if (selectedInvoiceType.ID == 1101)
                        selectedViewType = VIEW_KINDS;
                    else
                        selectedViewType = VIEW_INVOICES;
                }
                // selectedCategory is cleared along with the month and search filters, so a
                // category drill-down is left as well.
                selectedSearchText = "";
                selectedPaymentID = -1;
                selectedPendingID = -1;
                selectedMonthItem = null;
                selectedCategory = -1;
                selectedCategory = -1;
                Activity_Main.search_category = 0;
                Activity_Main.sName = "";
                activeKindName = ""; //used in the query filter
                Activity_Main.search_payment_method = -1;
                Activity_Main.search_pending = 0;
                Activity_Main.search_month = -1;
                selected_list_item_ID = -1;
                set_items_to_list();
            }
        });
        IV_group.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Grouping menu. "Ungroup" is always offered; grouping by month appears only when a list
        // view is showing, and grouping by category only in addition for invoice type 1101, whose
        // transactions carry categories.
        IV_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Class_textMenuItem> groupList = new ArrayList<>();
                groupList.add(new Class_textMenuItem(res.getString(R.string.group_ungroup), 0));
                // Grouped views cannot be grouped again; from there only "ungroup" is offered.
                boolean viewgroups = (selectedViewType != VIEW_MONTHS) & (selectedViewType != VIEW_CATEGORIES);
                if (viewgroups) {
                    groupList.add(new Class_textMenuItem(res.getString(R.string.group_by_month), 1));
                    if (selectedInvoiceType.ID == 1101)
                        groupList.add(new Class_textMenuItem(res.getString(R.string.group_by_category), 2));
                }
                new ClassSelectorTextMenu(Activity_Customer_Revenues_Expenses.this, groupList, new ClassSelectorTextMenu.CallbackInterface() {
                    @Override
                    public void onSelect(int index) {
                        selectedSearchText = "";
                        selectedPaymentID = -1;
                        selectedPendingID = -1;
                        selectedMonthItem = null;
                        selectedCategory = -1;
                        // Every choice first clears the search, payment, pending, month and
                        // category filters. Index 0 returns to the list view for the invoice type,
                        // 1 groups by month, and any other index groups by category.
                        if (index == 0) {//all list
                            if (selectedInvoiceType.ID == 1101)
                                selectedViewType = VIEW_KINDS;
                            else
                                selectedViewType = VIEW_INVOICES;
                            selectedCategory = -1;
                            Activity_Main.search_category = 0;
                            Activity_Main.sName = "";
                            activeKindName = ""; //used in the query filter
                            Activity_Main.search_payment_method = -1;
                            Activity_Main.search_pending = 0;
                            Activity_Main.search_month = -1;
                            selected_list_item_ID = -1;
                            set_items_to_list();
                        } else if (index == 1) {//months
                            // The grouping button is hidden while grouped; setStatusLine shows the
                            // back arrow instead, which returns to the list.
                            selectedViewType = VIEW_MONTHS;
                            IV_group.setVisibility(View.GONE);
                            Activity_Main.search_category = 0;
                            Activity_Main.sName = "";
                            activeKindName = ""; //used in the query filter
                            Activity_Main.search_payment_method = -1;
                            Activity_Main.search_pending = 0;
                            Activity_Main.search_month = -1;
                            showListitems = false;
                            selected_list_item_ID = -1;
                            set_items_to_list();
                        } else {//categories
                            // The category grouping loads data only for invoice type 1101, the
                            // only type for which it is offered.
                            selectedViewType = VIEW_CATEGORIES;
                            IV_group.setVisibility(View.GONE);
                            Activity_Main.sName = "";
                            Activity_Main.search_payment_method = -1;
                            Activity_Main.search_pending = 0;
                            Activity_Main.search_month = -1;
                            showListitems = false;
                            selected_list_item_ID = -1;
                            if (activeKindName == "")
                                Activity_Main.search_category = 0;
                            set_items_to_list();
                        }

                    }
                });
            }
        });

        IV_add = (ImageView) findViewById(R.id.IV_add);
        IV_add.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When version_licence is 0, no new record can be added once more than 30 invoices
                // exist: with 31 the info dialog shows and the handler returns, while with 30 the
                // menu still opens.
                if (Activity_Main.version_licence == 0) { //trial version has an invoice limit
                    int allinvoices = controller.getInvoiceCount();
                    if (allinvoices > 30) {
                        PublicVoids.showInfoDialog(Activity_Customer_Revenues_Expenses.this, res.getString(R.string.trial_limit2));
                        return;
                    }
                }

                // In the category view the add button manages categories. Activity_Category is
                // started without a result, so returning from it does not trigger a reload.
                if (selectedViewType == VIEW_CATEGORIES) {
                    ShowCategoriesActivity();
                } else {
                    // Creation menu with four record kinds: simple transaction, invoice, payment
                    // check and receipt or payment. Each opens its editor with INVOICE_ID 0 for a
                    // new record, started for a result so that a refresh result reloads this list.
                    ArrayList<Class_textMenuItem> mainList = new ArrayList<>();
                    String title = res.getString(R.string.simple_transaction);
                    Class_textMenuItem menuItem = new Class_textMenuItem(title, 1);
                    mainList.add(menuItem);
                    String title2 = res.getString(R.string.invoice);
                    Class_textMenuItem menuItem2 = new Class_textMenuItem(title2, 2);
                    mainList.add(menuItem2);
                    String title3 = res.getString(R.string.payments_check);
                    Class_textMenuItem menuItem3 = new Class_textMenuItem(title3, 3);
                    mainList.add(menuItem3);
                    String title4 = res.getString(R.string.receipt_or_pay);
                    Class_textMenuItem menuItem4 = new Class_textMenuItem(title4, 4);
                    mainList.add(menuItem4);

                    // Menu ids 1 to 4 map to Activity_OneTransaction, Activity_EditInvoice,
                    // Activity_Check and Activity_ProofPayment.
                    ClassSelectorTextMenu.CallbackInterface callback = new ClassSelectorTextMenu.CallbackInterface() {
                        @Override
                        public void onSelect(int index) {
                            if (index == 1) {
                                Intent thisAct = new Intent(getApplicationContext(), Activity_OneTransaction.class);
                                thisAct.putExtra("INVOICE_ID", 0);
                                startActivityForResult(thisAct, REQUEST_CODE);
                            } else if (index == 2) {
                                Intent thisAct = new Intent(getApplicationContext(), Activity_EditInvoice.class);
                                thisAct.putExtra("INVOICE_ID", 0);
                                Activity_Customer_Revenues_Expenses.this.startActivityForResult(thisAct, REQUEST_CODE);
                            } else if (index == 3) {
                                Intent thisAct = new Intent(getApplicationContext(), Activity_Check.class);
                                thisAct.putExtra("INVOICE_ID", 0);
                                Activity_Customer_Revenues_Expenses.this.startActivityForResult(thisAct, REQUEST_CODE);
                            } else if (index == 4) {
                                Intent thisAct = new Intent(getApplicationContext(), Activity_ProofPayment.class);
                                thisAct.putExtra("INVOICE_ID", 0);
                                Activity_Customer_Revenues_Expenses.this.startActivityForResult(thisAct, REQUEST_CODE);
                            } else {
                                controller.deleteAllInvoices();
                            }
                        }
                    };
                    new ClassSelectorTextMenu(Activity_Customer_Revenues_Expenses.this, mainList, callback);
                }
            }
        });
        // A kind name passed by the caller becomes the initial search text, so the first load is
        // already filtered by it.
        selectedSearchText = "";
        if (activeKindName.length() > 0)
            selectedSearchText = activeKindName;

        selectedPaymentID = -1;
        selectedPendingID = -1;
        selectedMonthItem = null;
        invoicesTypeList = Class_InvoiceType.getAllInvoiceTypes();

        Log.e("marek", "======= selectedViewType=" + selectedViewType);
        Log.e("marek", "======= farmID=" + farmID);
        // Resets the shared Activity_Main search state, because it is static and can still hold
        // values from another screen. tab_bar_state 1 is the starting state that onBackPressed
        // unwinds to.
        Activity_Main.tab_bar_state = 1;
        Activity_Main.search_category = 0;
        Activity_Main.sName = "";
        Activity_Main.search_payment_method = -1;
        Activity_Main.search_pending = 0;
        Activity_Main.search_month = -1;
        showListitems = true;
        selected_list_item_ID = -1;
        // Always starts in the kinds view, whatever the CATEGORY_ID branch set; a category from
        // the extra still filters the kinds list through selectedCategory.
        selectedViewType = VIEW_KINDS;
        // The farm row is shown only when the caller passed a farm.
        if (farmID > 0)
            RL_farmSelector.setVisibility(View.VISIBLE);
        else
            RL_farmSelector.setVisibility(View.GONE);

        String viewmodeName = selectedInvoiceType.name;
        TV_selectInvoiceView.setText(viewmodeName);
        TV_selectInvoiceView.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_selectInvoiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching the invoice type clears all filters. Type 1101 moves to the kinds view
                // with tab_bar_state 1 and the farm row shown; any other type moves to the invoice
                // view with tab_bar_state 4 and the farm row hidden.
                new ClassSelectorInvoiceMain(Activity_Customer_Revenues_Expenses.this, invoicesTypeList, true, new ClassSelectorInvoiceMain.CallbackInterface() {
                    @Override
                    public void onSelect(Class_InvoiceType selectedInvoiceTypel) {
                        selectedInvoiceType = selectedInvoiceTypel;
                        TV_selectInvoiceView.setText(selectedInvoiceType.name);

                        selectedSearchText = "";
                        selectedPaymentID = -1;
                        selectedPendingID = -1;
                        selectedMonthItem = null;
                        selectedCategory = -1;
                        if (selectedInvoiceTypel.ID == 1101) {
                            Activity_Main.tab_bar_state = 1;
                            Activity_Main.search_category = 0;
                            Activity_Main.sName = "";
                            activeKindName = "";
                            Activity_Main.search_payment_method = -1;
                            Activity_Main.search_pending = 0;
                            Activity_Main.search_month = -1;
                            showListitems = true;
                            selected_list_item_ID = -1;

                            selectedViewType = VIEW_KINDS;
                            RL_farmSelector.setVisibility(View.VISIBLE);
                            set_items_to_list();

                        } else {
                            Activity_Main.tab_bar_state = 4;
                            Activity_Main.sName = "";
                            Activity_Main.search_payment_method = -1;
                            Activity_Main.search_pending = 0;
                            Activity_Main.search_month = -1;
                            showListitems = false;
                            selected_list_item_ID = -1;

                            selectedViewType = VIEW_INVOICES;
                            RL_farmSelector.setVisibility(View.GONE);
                            if (activeKindName == "")
                                Activity_Main.search_category = 0;
                            set_items_to_list();
                        }
                    }
                });
            }
        });


        // Overflow menu: Excel export is always offered, kind statistics only in the kinds view,
        // because ReportDlg reads selectedKindTransactionList.
        IV_menu = (ImageView) findViewById(R.id.IV_menu);
        IV_menu.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Class_textMenuItem> mainList = new ArrayList<>();
                String title1 = res.getString(R.string.menu_transactions_exportEXCEL);
                Class_textMenuItem menuItem1 = new Class_textMenuItem(title1, 1);
                mainList.add(menuItem1);

                if (selectedViewType == VIEW_KINDS) {
                    String title3 = res.getString(R.string.kind_statistics);
                    Class_textMenuItem menuItem3 = new Class_textMenuItem(title3, 2);
                    mainList.add(menuItem3);
                }

                ClassSelectorTextMenu.CallbackInterface callback = new ClassSelectorTextMenu.CallbackInterface() {
                    @Override
                    public void onSelect(int index) {
                        // Export chooses between kind rows and invoices in
                        // dialogExportListToEXCEL, based on the invoice type.
                        if (index == 1) { //export to EXCEL
                            dialogExportListToEXCEL();
                        } else if (index == 2) { //kinds statistics
                            ReportDlg();
                        } else if (index == 3) {//DELETE ALL
                            deleteAllListInvoices();
                        }
                    }
                };
                new ClassSelectorTextMenu(Activity_Customer_Revenues_Expenses.this, mainList, callback);
            }
        });


        // The calculator opens a totals dialog for the current list.
        IV_calc = (ImageView) findViewById(R.id.IV_calc);
        IV_calc.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_calc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Grouped views have no row list to total, so the handler does nothing there.
                if ((selectedViewType == VIEW_CATEGORIES) | (selectedViewType == VIEW_MONTHS)) return;
                if (selectedInvoiceType.ID == 1101)
                    showListResults_kindtransaction();
                else
                    showListResults_invoice();
            }
        });

        // Search opens the name-based dialog for type 1101 and the invoice-number dialog with
        // payment and pending choices for other types.
        IV_search.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ((selectedViewType == VIEW_CATEGORIES) | (selectedViewType == VIEW_MONTHS)) return;
                if (selectedInvoiceType.ID == 1101)
                    searchItemTransactions();
                else
                    searchInvoices();
            }
        });

        // Uses the stored home period when its ID is positive and the database returns it.
        int periodID = ClassSelectorPeriod.loadHomePeriodID(Activity_Customer_Revenues_Expenses.this);
        if (periodID > 0)
            selectedPeriod = controller.get_one_Period(periodID);
        // When no home period applies, a static selectedPeriod left from an earlier instance is
        // kept; only a null value falls back to the current period.
        if (selectedPeriod == null)
            selectedPeriod = ClassSelectorPeriod.getCurrentPeriod();
        TV_period_selector.setText(res.getString(R.string.spinner_period) + ": " + selectedPeriod.getName());

        // The first load has to come after IV_add, IV_search and IV_calc are bound and after the
        // period is set, since setup_navigation_bar and the queries use them.
        set_items_to_list();


        ImageView backIMG = (ImageView) findViewById(R.id.IV_back);
        backIMG.setOnTouchListener(PublicVoids.imageViewTouchListener);
        backIMG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Handles results from every child started with REQUEST_CODE: a customer selection applies the
     * customer filter, and a refresh reloads the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE)
            return;
        if (resultCode == RESULT_CODE_SELECT_CUSTOMER) {
            // The customer picker returns the customer ID as the Intent data string.
            String str = data.getData().toString();
            int db_id = -1;
            try {
                db_id = Integer.parseInt(str);
            } catch (NumberFormatException nfe) {

            }
            // If the ID cannot be parsed, db_id stays -1, and the customer is applied only when
            // the lookup returns a non-null customer.
            Class_CustomerItem customer = controller.getOneCustomerData(db_id);
            if (customer != null) {
                selectedCustomer = customer;
                TV_customer_suplier_worker.setText(selectedCustomer.name);
                IV_customer_icon.setImageResource(Activity_Main.customerImageIds[selectedCustomer.icon_index]);
                RL_customer.setVisibility(View.VISIBLE);
                set_items_to_list();
            }
        } else if (resultCode == RESULT_CODE_REFRESH) {
            // After an edit made from the kinds view, the screen switches to the invoice list of
            // type 1100 with the farm row hidden; in any other view it just reloads.
            if (selectedViewType == VIEW_KINDS) {//first list "kind trasnactions"
                selectedCategory = -1;
                selectedViewType = VIEW_INVOICES;
                selectedInvoiceType = Class_InvoiceType.getInvoiceTypeByID(1100);
                RL_farmSelector.setVisibility(View.GONE);
                TV_selectInvoiceView.setText(selectedInvoiceType.name);
            }

            set_items_to_list();
        }
    }

    /**
     * Deletes every invoice in the loaded invoice list after confirmation, then reloads. It does
     * nothing when no invoices are loaded.
     */
    private void deleteAllListInvoices() {
        if (selectedInvoiceList == null) return;
        if (selectedInvoiceList.size() == 0) return;

        new ClassSelectorYesNo(Activity_Customer_Revenues_Expenses.this, res.getString(R.string.delete_list_invoices),
                new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int id) {
                        if (id == ClassSelectorYesNo.ID_OK) {
                            int i = 0;
                            for (i = 0; i < selectedInvoiceList.size(); i++) {
                                Class_Invoice invoice = selectedInvoiceList.get(i);
                                // Each invoice's kind transactions are deleted before the invoice
                                // itself.
                                controller.deleteListkindTransactions(invoice.transactionList);
                                controller.deleteInvoice(invoice.ID);
                            }
                            Activity_Customer_Revenues_Expenses.this.set_items_to_list();
                            PublicVoids.showToast(Activity_Customer_Revenues_Expenses.this, res.getString(R.string.lg_delete_item_toast));
                        }
                    }
                });
    }

    /**
     * Each back press undoes one layer of state and reloads; the activity finishes only when
     * nothing was left to undo. Example: with tab_bar_state 3, showListitems true and no search,
     * the first press clears search_month and showListitems, the second sets tab_bar_state 1 and
     * showListitems true, and the third finishes.
     */
    @Override
    public void onBackPressed() {
        //HERE WE CHECK ALL OPTIONS
        boolean dpressed = false;
        // First layer: a kind-name filter is dropped together with the search fields and the
        // category.
        if (activeKindName != "") {
            Activity_Main.sName = "";
            Activity_Main.search_payment_method = -1;
            Activity_Main.search_pending = 0;
            activeKindName = "";
            Activity_Main.search_category = 0;
            selected_list_item_ID = -1;
            dpressed = true;
        }
        // Second layer: a name search, a payment method or a pending-only filter held in
        // Activity_Main is cleared.
        if (Activity_Main.sName != "" | Activity_Main.search_payment_method > -1 | Activity_Main.search_pending == 1) {
            Activity_Main.sName = "";
            Activity_Main.search_payment_method = -1;
            Activity_Main.search_pending = 0;
            activeKindName = "";
            dpressed = true;
        }
        // The later layers run only when nothing above applied: tab states 2 and 3 first hide
        // their items, then return to tab state 1.
        if (!dpressed & showListitems & (Activity_Main.tab_bar_state == 2)) {
            showListitems = false;
            Activity_Main.search_category = 0;
            selected_list_item_ID = -1;
            dpressed = true;
        }
        if (!dpressed & showListitems & (Activity_Main.tab_bar_state == 3)) {
            showListitems = false;
            Activity_Main.search_month = -1;
            dpressed = true;
        }

        if (!dpressed & (Activity_Main.tab_bar_state == 3 | Activity_Main.tab_bar_state == 2)) {
            Activity_Main.tab_bar_state = 1;
            showListitems = true;
            dpressed = true;
        }
        // Any undone layer resets the remembered row and reloads instead of closing.
        if (!dpressed) {
            finish();
        } else {
            selected_list_item_ID = -1;
            set_items_to_list();
        }
    }

    /**
     * Fills the suggestion list with the distinct kind names from the loaded transactions that
     * contain sName, ignoring case. For example, "corn" matches "Corn seed" and "SWEET CORN", and
     * two rows named "Corn seed" give one suggestion.
     */
    public void set_kindtrans_names_to_list(ListView LV_kindtrans_names, String sName) {
        search_names_list.clear();
        for (int k = 0; k < selectedKindTransactionList.size(); k++) {
            Class_KindTransaction displayData = selectedKindTransactionList.get(k);
            if (displayData.listType != 0) continue; //escape total row.
            // Total rows (listType other than 0) are skipped so that only real kind names are
            // suggested.
            if (displayData.kindName.toUpperCase().contains(sName.toUpperCase())) {
                search_names_list.add(displayData.kindName);
            }
        }

        // A HashSet removes duplicates but does not keep order, so suggestions appear in no fixed
        // order.
        Set<String> uniqueNames = new HashSet<String>();
        uniqueNames.addAll(search_names_list); //REMOVE DUPLUICATE ITEMS
        //clear the list
        search_names_list.clear();
        search_names_list = new ArrayList<String>(uniqueNames);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(Activity_Customer_Revenues_Expenses.this, android.R.layout.simple_dropdown_item_1line, search_names_list);
        LV_kindtrans_names.setAdapter(adapter);
    }

    /**
     * Opens the category screen without waiting for a result.
     */
    public void ShowCategoriesActivity() {
        Intent i = new Intent(getApplicationContext(), Activity_Category.class);
        startActivity(i);
    }

    /**
     * Kind-name search dialog. The header repeats the farm, category and period; typing updates
     * the suggestions; the search button applies the typed text, while tapping a suggestion
     * applies that name.
     */
    public void searchItemTransactions() {
        final Dialog dialog = new Dialog(Activity_Customer_Revenues_Expenses.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //before
        dialog.setContentView(R.layout.dialog_search_item_transaction);

        final EditText search_text = (EditText) dialog.findViewById(R.id.ET_search);
        final ListView LV_kindtrans_names = (ListView) dialog.findViewById(R.id.LV_kindtrans_names);

        ImageView IV_use_search = (ImageView) dialog.findViewById(R.id.IV_search);
        TextView TV_agricultural_activity = (TextView) dialog.findViewById(R.id.TV_agricultural_activity);
        ImageView TV_field_icon = (ImageView) dialog.findViewById(R.id.TV_field_icon);
        // The category part of the header follows Activity_Main.search_category, not
        // selectedCategory.
        String agricultureStatus = "";
        if (Activity_Main.search_category > 0)
            agricultureStatus = " / " + activeCategoryName;
        TV_agricultural_activity.setText(TV_active_field_name.getText() + agricultureStatus);
        TV_field_icon.setImageDrawable(IV_field_icon.getDrawable());
        TextView TV_dlg_period = (TextView) dialog.findViewById(R.id.TV_dlg_period);
        String year_text = "";
        String monthtxt = "";
        // The month part is added only when Activity_Main.search_month is set, using the same
        // month name array as the status line.
        if (Activity_Main.search_month > -1) {
            String[] months = getResources().getStringArray(R.array.month);
            monthtxt = "  (" + months[Activity_Main.search_month];
            year_text = " " + Activity_Main.search_year + ")";
        }
        TV_dlg_period.setText(res.getString(R.string.spinner_period) + ": " + selectedPeriod.getName() + monthtxt + year_text);
        IV_field_icon = (ImageView) findViewById(R.id.activelisticon);


        // Only onTextChanged does work; the other two TextWatcher methods are required by the
        // interface.
        search_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Suggestions come from kind transactions, so they are skipped for invoice types.
                if (selectedInvoiceType.ID != 1101) //invoice, doesnt need raw names
                    return;
                set_kindtrans_names_to_list(LV_kindtrans_names, s.toString());
            }
        });


        dialog.show();
        ImageView backImage = (ImageView) dialog.findViewById(R.id.IV_back);
        backImage.setOnTouchListener(PublicVoids.imageViewTouchListener);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        IV_use_search.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_use_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text goes both to Activity_Main.sName, which onBackPressed and the
                // kind totals dialog read, and to selectedSearchText, which the queries use.
                Activity_Main.sName = search_text.getText().toString();
                selectedSearchText = search_text.getText().toString();
                dialog.dismiss();
                selected_list_item_ID = -1;
                set_items_to_list();
            }
        });
        //listener for items. names
        LV_kindtrans_names.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A picked suggestion sets only selectedSearchText and keeps the remembered row,
                // unlike the search button.
                Object o = parent.getItemAtPosition(position);
                String str = o.toString();
                selectedSearchText = str;
                dialog.dismiss();
                set_items_to_list();
            }
        });
    }

    /**
     * Invoice search dialog with invoice-number text, a payment selector and a pending selector.
     * Choices are held in the temp fields and become active filters only when the search button is
     * pressed.
     */
    public void searchInvoices() {
        final Dialog dialog = new Dialog(Activity_Customer_Revenues_Expenses.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //before
        dialog.setContentView(R.layout.dialog_search_invoices);

        final EditText search_text = (EditText) dialog.findViewById(R.id.ET_search);
        final TextView TV_payments = (TextView) dialog.findViewById(R.id.TV_payments);
        final TextView TV_pending = (TextView) dialog.findViewById(R.id.TV_pending);
        ImageView IV_search = (ImageView) dialog.findViewById(R.id.IV_search);
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        search_text.setHint(res.getString(R.string.invoice_number));

        TextView TV_agricultural_activity = (TextView) dialog.findViewById(R.id.TV_agricultural_activity);
        ImageView TV_field_icon = (ImageView) dialog.findViewById(R.id.TV_field_icon);
        TV_field_icon.setImageDrawable(IV_field_icon.getDrawable());

        TextView TV_dlg_period = (TextView) dialog.findViewById(R.id.TV_dlg_period);
        String year_text = "";
        String monthtxt = "";
        if (Activity_Main.search_month > -1) {
            String[] months = getResources().getStringArray(R.array.month);
            monthtxt = "  (" + months[Activity_Main.search_month];
            year_text = " " + Activity_Main.search_year + ")";
        }
        TV_dlg_period.setText(res.getString(R.string.spinner_period) + ": " + selectedPeriod.getName() + monthtxt + year_text);
        IV_field_icon = (ImageView) findViewById(R.id.activelisticon);

        // Payment names come from the database in getAllPayments2 order; the selector position
        // mapping below relies on that order.
        ArrayList<Class_PaymentItem> paymentList = controller.getAllPayments2();
        ArrayList<String> payment_array = new ArrayList<>();
        int i = 0;
        for (i = 0; i < paymentList.size(); i++) {
            Class_PaymentItem invoTypeItem = paymentList.get(i);
            payment_array.add(invoTypeItem.Name);
        }
        // Inserting "all payments" at position 0 means that position k (k from 1 to 5) stands for
        // payment ID 1000 + k. For example, position 2 gives 1002, and showListResults_invoice
        // maps back with index ID - 1001.
        payment_array.add(0, res.getString(R.string.all_payments));

        // Both temp values start at 0 on every opening. Without a selector choice, 0 is committed,
        // which setStatusLine and showListResults_invoice treat like no filter because they test
        // for values above zero.
        temp_selectedPaymentID = 0;
        temp_selectedPendingID = 0;

        // Position 0 and any position past 5 mean all payment methods (-1).
        ClassSelectorText pamentMethoSelector = new ClassSelectorText(this, 0, TV_payments, payment_array, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int id) {
                switch (id) {
                    case 0:
                        temp_selectedPaymentID = -1; //ola ta payment methods.
                        break;
                    case 1:
                        temp_selectedPaymentID = 1001;
                        break;
                    case 2:
                        temp_selectedPaymentID = 1002;
                        break;
                    case 3:
                        temp_selectedPaymentID = 1003;
                        break;
                    case 4:
                        temp_selectedPaymentID = 1004;
                        break;
                    case 5:
                        temp_selectedPaymentID = 1005;
                        break;
                    default:
                        temp_selectedPaymentID = -1;
                        break;
                }
            }
        });
        // The pending choices depend on the invoice type. Types 1022, 1021 and 1102 offer all,
        // paid and pending; types 1032, 1031 and 1103 offer only all; every other type also offers
        // paid by balance.
        ArrayList<String> pending_array = new ArrayList<>();
        if ((selectedInvoiceType.ID == 1022) |
                (selectedInvoiceType.ID == 1021) |
                (selectedInvoiceType.ID == 1102)) {
            pending_array.add(res.getString(R.string.Main_spinner_all_item));
            pending_array.add(res.getString(R.string.paid));
            pending_array.add(res.getString(R.string.pending));
        } else if ((selectedInvoiceType.ID == 1032) |
                (selectedInvoiceType.ID == 1031) |
                (selectedInvoiceType.ID == 1103)) {
            pending_array.add(res.getString(R.string.Main_spinner_all_item));
        } else {
            pending_array.add(res.getString(R.string.Main_spinner_all_item));
            pending_array.add(res.getString(R.string.paid));
            pending_array.add(res.getString(R.string.pending));
            pending_array.add(res.getString(R.string.paid_by_balance));
        }
        // Positions 1, 2 and 3 map to pending IDs 1001, 1002 and 1003; position 0 maps to -1.
        ClassSelectorText pendingSelector = new ClassSelectorText(this, 0, TV_pending, pending_array, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int id) {
                // Any choice other than "all" hides the payment selector, but a payment picked
                // before stays in temp_selectedPaymentID and is still applied.
                if (id == 0)
                    TV_payments.setVisibility(View.VISIBLE);
                else
                    TV_payments.setVisibility(View.GONE);
                switch (id) {
                    case 1:
                        temp_selectedPendingID = 1001;
                        break;
                    case 2:
                        temp_selectedPendingID = 1002;
                        break;
                    case 3:
                        temp_selectedPendingID = 1003;
                        break;
                    default:
                        temp_selectedPendingID = -1;
                        break;
                }


            }
        });


        // The dialog is shown before its search button is wired; the listener still applies
        // because it is registered on the same view.
        dialog.show();
        IV_search.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits the text and both temp choices together, then reloads from the first
                // row.
                selectedSearchText = search_text.getText().toString();
                selectedPaymentID = temp_selectedPaymentID;
                selectedPendingID = temp_selectedPendingID;
                Log.e("marek", "===============selectedSearchText=" + selectedSearchText);
                Log.e("marek", "===============selectedPaymentID=" + selectedPaymentID);
                Log.e("marek", "===============selectedPendingID=" + selectedPendingID);
                dialog.dismiss();
                selected_list_item_ID = -1;
                set_items_to_list();
            }
        });


    }


    /**
     * Totals dialog for kind transactions. It sums finalPrice and percentageTempPrice over every
     * loaded row, split into revenue and expense by RE_code, and shows them with the active farm,
     * period, search and customer.
     */
    public void showListResults_kindtransaction() {
        if (selectedKindTransactionList == null)
            return;
        double expences1 = 0, taxes1 = 0;
        double revenues1 = 0, taxesrev1 = 0;
        int i = 0;
        for (i = 0; i < selectedKindTransactionList.size(); i++) {
            Class_KindTransaction displayData = selectedKindTransactionList.get(i);
            // Any RE_code other than RE_CODE_REVENUE counts as an expense.
            int rev = displayData.RE_code == Class_Invoice.RE_CODE_REVENUE ? 1 : -1; //1 revenue -1 expense
            double price = displayData.finalPrice;
            double tax_value = displayData.percentageTempPrice;
            if (rev == 1) {
                revenues1 = revenues1 + price;
                taxesrev1 = taxesrev1 + tax_value;
            } else {
                expences1 = expences1 + price;
                taxes1 = taxes1 + tax_value;
            }
        }
        Dialog dialog = new Dialog(Activity_Customer_Revenues_Expenses.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_revenues_expenses_results_transactions);

        TextView TV_agricultural_activity = (TextView) dialog.findViewById(R.id.TV_agricultural_activity);
        ImageView TV_field_icon = (ImageView) dialog.findViewById(R.id.TV_field_icon);
        String agricultureStatus = "";
        if (Activity_Main.search_category > 0)
            agricultureStatus = " / " + activeCategoryName;
        TV_agricultural_activity.setText(TV_active_field_name.getText() + agricultureStatus);
        TV_field_icon.setImageDrawable(IV_field_icon.getDrawable());
        TextView TV_dlg_period = (TextView) dialog.findViewById(R.id.TV_dlg_period);
        String year_text = "";
        String monthtxt = "";
        if (Activity_Main.search_month > -1) {
            String[] months = getResources().getStringArray(R.array.month);
            monthtxt = "  (" + months[Activity_Main.search_month];
            year_text = " " + Activity_Main.search_year + ")";
        }

        TV_dlg_period.setText(res.getString(R.string.spinner_period) + ": " + selectedPeriod.getName() + monthtxt + year_text);

        TextView TV_search_status = (TextView) dialog.findViewById(R.id.TV_search_status);
        String searchStatus = "";
        // The search summary is built from Activity_Main fields, not from the selected* fields
        // that the invoice totals dialog uses.
        if (Activity_Main.sName.equalsIgnoreCase("") == false) {
            searchStatus = searchStatus + Activity_Main.sName;
            TV_search_status.setVisibility(View.VISIBLE);
        }
        // search_payment_method is used directly as an index into the payment list.
        if (Activity_Main.search_payment_method > -1) {
            if (searchStatus.equalsIgnoreCase("") == false) searchStatus = searchStatus + " / ";
            ArrayList<Class_PaymentItem> paymentList2 = controller.getAllPayments2();
            searchStatus = searchStatus + paymentList2.get(Activity_Main.search_payment_method).Name;
            TV_search_status.setVisibility(View.VISIBLE);
        }
        if (Activity_Main.search_pending > 0) {
            if (searchStatus.equalsIgnoreCase("") == false) searchStatus = searchStatus + " / ";
            searchStatus = searchStatus + res.getString(R.string.dialog_all_pending_row_3);
            TV_search_status.setVisibility(View.VISIBLE);
        }


        TV_search_status.setText(searchStatus);
        IV_field_icon = (ImageView) findViewById(R.id.activelisticon);
        // The customer line is shown only while a customer filter is set.
        if (selectedCustomer != null) {
            TextView TV_customer_name = (TextView) dialog.findViewById(R.id.TV_customer_name);
            TV_customer_name.setVisibility(View.VISIBLE);
            TV_customer_name.setText(selectedCustomer.getCompanyName());
        }
        TextView TV_revenues_sum_with_taxes, TV_revenues_sum_with_taxes_, TV_expenses_sum_with_taxes, TV_expenses_sum_with_taxes_, TV_total_sum_with_taxes;
        TV_revenues_sum_with_taxes = (TextView) dialog.findViewById(R.id.TV_revenues_sum_with_taxes);
        TV_revenues_sum_with_taxes_ = (TextView) dialog.findViewById(R.id.TV_revenues_sum_with_taxes_);
        TV_expenses_sum_with_taxes = (TextView) dialog.findViewById(R.id.TV_expenses_sum_with_taxes);
        TV_expenses_sum_with_taxes_ = (TextView) dialog.findViewById(R.id.TV_expenses_sum_with_taxes_);
        TV_total_sum_with_taxes = (TextView) dialog.findViewById(R.id.TV_total_sum_with_taxes);

        // With a real farm selected and the percentageTempPrice sum smaller than the full sum, the
        // line shows that sum together with its share of the full amount. For example, revenues1
        // 200 and taxesrev1 50 show 50 and "25% x 200". Otherwise the full sum is shown.
        if ((taxesrev1 < revenues1) & (selectedFarm.ID > 0)) {
            //revenues
            TV_revenues_sum_with_taxes.setText(Activity_Main.defult_DecimalFormat.format(taxesrev1));
            TV_revenues_sum_with_taxes_.setText(Activity_Main.posostoFormat.format(taxesrev1 / revenues1 * 100) + "% x " + Activity_Main.defult_DecimalFormat.format(revenues1));
        } else {
            TV_revenues_sum_with_taxes.setText(Activity_Main.defult_DecimalFormat.format(revenues1));
        }

        if ((taxes1 < expences1) & (selectedFarm.ID > 0)) {
            //expenses
            TV_expenses_sum_with_taxes.setText(Activity_Main.defult_DecimalFormat.format(taxes1));
            TV_expenses_sum_with_taxes_.setText(Activity_Main.posostoFormat.format(taxes1 / expences1 * 100) + "% x " + Activity_Main.defult_DecimalFormat.format(expences1));
        } else {
            TV_expenses_sum_with_taxes.setText(Activity_Main.defult_DecimalFormat.format(expences1));
        }

        // total1 is the net of the full sums and total2 the net of the percentageTempPrice sums.
        // Negative values are shown with a leading minus on the absolute value, in the color the
        // code uses for negatives.
        double total1 = revenues1 - expences1;
        double total2 = taxesrev1 - taxes1;


        // The percentageTempPrice net is used only for a real farm and when its magnitude is below
        // the full net, the same rule as for the two lines above.
        if ((Math.abs(total2) < Math.abs(total1)) & (selectedFarm.ID > 0)) {
            if (total2 < 0) {
                TV_total_sum_with_taxes.setTextColor(Color.parseColor("#FF0000"));
                TV_total_sum_with_taxes.setText("-" + Activity_Main.defult_DecimalFormat.format(Math.abs(total2)));
            } else {
                TV_total_sum_with_taxes.setTextColor(Color.parseColor("#7FFF00"));
                TV_total_sum_with_taxes.setText(Activity_Main.defult_DecimalFormat.format(total2));
            }
        } else {
            if (total1 >= 0) {
                TV_total_sum_with_taxes.setTextColor(Color.parseColor("#7FFF00"));
                TV_total_sum_with_taxes.setText(Activity_Main.defult_DecimalFormat.format(total1));
            } else {
                TV_total_sum_with_taxes.setTextColor(Color.parseColor("#FF0000"));
                TV_total_sum_with_taxes.setText("-" + Activity_Main.defult_DecimalFormat.format(Math.abs(total1)));
            }
        }


        dialog.show();
    }

    /**
     * Totals dialog for the loaded invoices. It sums them into revenue and expense buckets, then
     * shows or hides the dialog rows according to a mode that depends on the invoice type.
     */
    public void showListResults_invoice() {
        if (selectedInvoiceList == null) return;

        // intMode is 1 for types 1100, 1001, 1002, 1011 and 1012, 3 for 1103, 1031 and 1032, 2 for
        // 1102, 1021 and 1022, and 0 for any other type.
        int intMode = 0;
        if ((selectedInvoiceType.ID == 1100) |
                (selectedInvoiceType.ID == 1001) |
                (selectedInvoiceType.ID == 1002) |
                (selectedInvoiceType.ID == 1011) |
                (selectedInvoiceType.ID == 1012))
            intMode = 1;
        else if ((selectedInvoiceType.ID == 1103) |
                (selectedInvoiceType.ID == 1031) |
                (selectedInvoiceType.ID == 1032))
            intMode = 3;
        else if ((selectedInvoiceType.ID == 1102) |
                (selectedInvoiceType.ID == 1021) |
                (selectedInvoiceType.ID == 1022))
            intMode = 2;

        int i = 0;
        double revenues1 = 0, rev_check = 0, rev_check_rest = 0, rev_proof = 0, revenues_paid = 0, rev_covered = 0;
        double revenues_no_taxes = 0, taxesrev1 = 0;
        double expences1 = 0, exp_check = 0, exp_rest_check = 0, exp_proof = 0, exp_paid = 0, exp_covered = 0;
        double expences_no_taxes = 0, taxes1 = 0;
        double exp_pending = 0;
        double rev_pending = 0;

        // Each invoice lands in exactly one bucket: check, proof, or the main total, which is
        // split by pending state.
        for (i = 0; i < selectedInvoiceList.size(); i++) {
            Class_Invoice invoiceData = selectedInvoiceList.get(i);


            // Revenue side: type 1022 goes to rev_check (and also to rev_check_rest when isPending
            // is 1), type 1032 goes to rev_proof, and every other type goes to the main sums.
            if (invoiceData.RE_code == Class_Invoice.RE_CODE_REVENUE) {
                Log.e("marek", "============ invoiceType=" + invoiceData.type);
                // Check invoices count pending as isPending == 1, while main invoices use the
                // codes 1002 and 1003.
                if (invoiceData.type == 1022) { //metafiregrafa
                    rev_check = rev_check + invoiceData.totalWithTaxes;
                    if (invoiceData.isPending == 1)
                        rev_check_rest = rev_check_rest + invoiceData.totalWithTaxes;
                } else if (invoiceData.type == 1032) { //proof of delivery
                    rev_proof = rev_proof + invoiceData.totalWithTaxes;
                } else {
                    revenues1 = revenues1 + invoiceData.totalWithTaxes;
                    revenues_no_taxes = revenues_no_taxes + invoiceData.totalNoTaxes;
                    taxesrev1 = taxesrev1 + invoiceData.taxes;

                    // Example: revenue invoices of 100 with isPending 1002, 50 with 1003 and 30
                    // with any other value give revenues1 180, rev_pending 100, rev_covered 50 and
                    // revenues_paid 30.
                    if (invoiceData.isPending == 1002) { //pending
                        rev_pending = rev_pending + invoiceData.totalWithTaxes;
                    } else if (invoiceData.isPending == 1003) { //balanced
                        rev_covered = rev_covered + invoiceData.totalWithTaxes;
                    } else { //payed
                        revenues_paid = revenues_paid + invoiceData.totalWithTaxes;
                    }
                }
            } else {
                // Expense side mirrors the revenue side with types 1021 for checks and 1031 for
                // proofs.
                if (invoiceData.type == 1021) {
                    exp_check = exp_check + invoiceData.totalWithTaxes;
                    if (invoiceData.isPending == 1)
                        exp_rest_check = exp_rest_check + invoiceData.totalWithTaxes;
                } else if (invoiceData.type == 1031) {
                    exp_proof = exp_proof + invoiceData.totalWithTaxes;
                } else {
                    expences1 = expences1 + invoiceData.totalWithTaxes;
                    expences_no_taxes = expences_no_taxes + invoiceData.totalNoTaxes;
                    taxes1 = taxes1 + invoiceData.taxes;

                    if (invoiceData.isPending == 1002) { //pending
                        exp_pending = exp_pending + invoiceData.totalWithTaxes;
                    } else if (invoiceData.isPending == 1003) { //balanced
                        exp_covered = exp_covered + invoiceData.totalWithTaxes;
                    } else { //payed
                        exp_paid = exp_paid + invoiceData.totalWithTaxes;
                    }
                }
            }
        }

        // The dialog variable is read inside the back listener, which Java allows because it is
        // never reassigned.
        Dialog dialog = new Dialog(Activity_Customer_Revenues_Expenses.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //before
        dialog.setContentView(R.layout.dialog_revenues_expenses_results2);

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Row containers that intMode shows or hides further down.
        RelativeLayout RL_topStatus = (RelativeLayout) dialog.findViewById(R.id.RL_topStatus);
        RelativeLayout RL_total = (RelativeLayout) dialog.findViewById(R.id.RL_total);
        RelativeLayout RL_paid = (RelativeLayout) dialog.findViewById(R.id.RL_paid);
        RelativeLayout RL_covered = (RelativeLayout) dialog.findViewById(R.id.RL_covered);
        RelativeLayout RL_Check = (RelativeLayout) dialog.findViewById(R.id.RL_Check);
        RelativeLayout RL_proof = (RelativeLayout) dialog.findViewById(R.id.RL_proof);
        RelativeLayout RL_pending = (RelativeLayout) dialog.findViewById(R.id.RL_pending);
        RelativeLayout RL_rest = (RelativeLayout) dialog.findViewById(R.id.RL_rest);

        TextView TV_dlg_period = (TextView) dialog.findViewById(R.id.TV_dlg_period);
        String year_text = "";
        String monthtxt = "";
        // The month part of the period line comes from selectedMonthItem, the in-memory month
        // filter.
        if (selectedMonthItem != null) {
            String[] months = getResources().getStringArray(R.array.month);
            monthtxt = "  (" + months[selectedMonthItem.month];
            year_text = " " + selectedMonthItem.year + ")";
        }
        TV_dlg_period.setText(res.getString(R.string.spinner_period) + ": " + selectedPeriod.getName() + monthtxt + year_text); //PERIOD

        TextView TV_search_status = (TextView) dialog.findViewById(R.id.TV_search_status);
        String searchStatus = "";
        if (selectedSearchText.length() > 0) {
            searchStatus = searchStatus + selectedSearchText;
            TV_search_status.setVisibility(View.VISIBLE);
        }
        // Payment IDs 1001 to 1005 map back to list indexes 0 to 4, the inverse of the mapping in
        // searchInvoices.
        if (selectedPaymentID > 0) {
            if (searchStatus.length() > 0) searchStatus = searchStatus + " / ";
            ArrayList<Class_PaymentItem> paymentList2 = controller.getAllPayments2();
            // For example, selectedPaymentID 1003 reads the third payment name.
            searchStatus = searchStatus + paymentList2.get(selectedPaymentID - 1001).Name;
            TV_search_status.setVisibility(View.VISIBLE);
        }
        // Pending 1001 is labelled no_pending here, while setStatusLine labels the same ID paid.
        if (selectedPendingID > 0) {
            if (searchStatus.equalsIgnoreCase("") == false) searchStatus = searchStatus + " / ";
            if (selectedPendingID == 1002) //pending
                searchStatus = searchStatus + res.getString(R.string.dialog_all_pending_row_3);
            else if (selectedPendingID == 1001)//non pending
                searchStatus = searchStatus + res.getString(R.string.no_pending);
            else if (selectedPendingID == 1003)
                searchStatus = searchStatus + res.getString(R.string.paid_by_balance);
            TV_search_status.setVisibility(View.VISIBLE);
        }

        TV_search_status.setText(searchStatus);
        IV_field_icon = (ImageView) findViewById(R.id.activelisticon);
        RelativeLayout RL_customer = (RelativeLayout) dialog.findViewById(R.id.RL_customer);
        if (selectedCustomer != null) {
            RL_customer.setVisibility(View.VISIBLE);
            TextView TV_customer_name = (TextView) dialog.findViewById(R.id.TV_customer_name);
            TextView TV_customerInfo = (TextView) dialog.findViewById(R.id.TV_customerInfo);
            ImageView IV_customerIcon = (ImageView) dialog.findViewById(R.id.IV_customerIcon);
            TV_customer_name.setVisibility(View.VISIBLE);
            TV_customerInfo.setVisibility(View.VISIBLE);
            TV_customer_name.setText(selectedCustomer.getCompanyName());
            IV_customerIcon.setImageResource(Activity_Main.customerImageIds[selectedCustomer.icon_index]);
            // getCustomerRest gives a signed balance. The sign only picks the text color, and the
            // value is shown as an absolute amount.
            double rest = controller.getCustomerRest(selectedCustomer.idx);
            if (rest > 0)
                TV_customerInfo.setTextColor(Color.parseColor("#0F5B11"));
            else if (rest < 0)
                TV_customerInfo.setTextColor(Color.parseColor("#971111"));

            // Both a balance of -25 and one of 25 display as 25; only the color differs.
            if (rest < 0) rest = rest * -1; //in case of negative create positive results.

            TV_customerInfo.setText(res.getString(R.string.rest) + ": " + Activity_Main.defult_DecimalFormat.format(rest));
        } else {
            RL_customer.setVisibility(View.GONE);
        }

        //SHOW INFO:
        TextView TV_revenues_no_taxes = (TextView) dialog.findViewById(R.id.TV_revenues_no_taxes);
        TextView TV_revenues_taxes = (TextView) dialog.findViewById(R.id.TV_revenues_taxes);
        TextView TV_revenues_sum_with_taxes = (TextView) dialog.findViewById(R.id.TV_revenues_sum_with_taxes);
        TextView TV_expenses_no_taxes = (TextView) dialog.findViewById(R.id.TV_expenses_no_taxes);
        TextView TV_expenses_taxes = (TextView) dialog.findViewById(R.id.TV_expenses_taxes);
        TextView TV_expenses_sum_with_taxes = (TextView) dialog.findViewById(R.id.TV_expenses_sum_with_taxes);
        TextView TV_total_no_taxes = (TextView) dialog.findViewById(R.id.TV_total_no_taxes);
        TextView TV_total_taxes = (TextView) dialog.findViewById(R.id.TV_total_taxes);
        TextView TV_total_sum_with_taxes = (TextView) dialog.findViewById(R.id.TV_total_sum_with_taxes);
        TextView TV_line_total_2 = (TextView) dialog.findViewById(R.id.TV_line_total_2);
        TextView TV_line_total_3 = (TextView) dialog.findViewById(R.id.TV_line_total_3);
        TextView TV_line_paying_2 = (TextView) dialog.findViewById(R.id.TV_line_paying_2);
        TextView TV_line_paying_3 = (TextView) dialog.findViewById(R.id.TV_line_paying_3);
        TextView TV_line_covered_2 = (TextView) dialog.findViewById(R.id.TV_line_covered_2);
        TextView TV_line_covered_3 = (TextView) dialog.findViewById(R.id.TV_line_covered_3);
        TextView TV_line_check_2 = (TextView) dialog.findViewById(R.id.TV_line_check_2);
        TextView TV_line_check_3 = (TextView) dialog.findViewById(R.id.TV_line_check_3);
        TextView TV_line_proof_2 = (TextView) dialog.findViewById(R.id.TV_line_proof_2);
        TextView TV_line_proof_3 = (TextView) dialog.findViewById(R.id.TV_line_proof_3);
        TextView TV_line_pending_2 = (TextView) dialog.findViewById(R.id.TV_line_pending_2);
        TextView TV_line_pending_3 = (TextView) dialog.findViewById(R.id.TV_line_pending_3);
        TextView TV_line_rest_2 = (TextView) dialog.findViewById(R.id.TV_line_rest_2);
        TextView TV_line_rest_3 = (TextView) dialog.findViewById(R.id.TV_line_rest_3);

        // Mode 0 keeps the proof and check rows but hides the rest row.
        if (intMode == 0) {
            RL_rest.setVisibility(View.GONE);
        }

        // Mode 1 shows totals with paid, covered, pending and rest. Mode 2 keeps only the totals
        // row, relabelled as checks, and the pending row. Mode 3 keeps only the proof row.
        if (intMode == 1) { //invoices and simple transactions
            RL_proof.setVisibility(View.GONE);
            RL_Check.setVisibility(View.GONE);
            RL_rest.setVisibility(View.GONE);
        } else if (intMode == 2) { //checks
            RL_Check.setVisibility(View.GONE);
            RL_paid.setVisibility(View.GONE);
            RL_covered.setVisibility(View.GONE);
            RL_proof.setVisibility(View.GONE);
            RL_topStatus.setVisibility(View.GONE);
            RL_rest.setVisibility(View.GONE);
            TextView TV_line_total_1 = (TextView) dialog.findViewById(R.id.TV_line_total_1);
            TV_line_total_1.setText(res.getString(R.string.checks));
        } else if (intMode == 3) { //proof of payment
            RL_topStatus.setVisibility(View.GONE); //hide top row
            RL_total.setVisibility(View.GONE);
            RL_paid.setVisibility(View.GONE);
            RL_covered.setVisibility(View.GONE);
            RL_topStatus.setVisibility(View.GONE);
            RL_Check.setVisibility(View.GONE);
            RL_rest.setVisibility(View.GONE);
            RL_pending.setVisibility(View.GONE);
        }

        // The three sum columns are filled in every mode, even when their rows are hidden.
        TV_revenues_no_taxes.setText(Activity_Main.defult_DecimalFormat.format(revenues_no_taxes));
        TV_revenues_taxes.setText(Activity_Main.defult_DecimalFormat.format(taxesrev1));
        TV_revenues_sum_with_taxes.setText(Activity_Main.defult_DecimalFormat.format(revenues1));
        TV_expenses_no_taxes.setText(Activity_Main.defult_DecimalFormat.format(expences_no_taxes));
        TV_expenses_taxes.setText(Activity_Main.defult_DecimalFormat.format(taxes1));
        TV_expenses_sum_with_taxes.setText(Activity_Main.defult_DecimalFormat.format(expences1));
        // Net values are revenue minus expense; negatives are shown with a minus on the absolute
        // value, in the color the code uses for negatives.
        double total_taxes = taxesrev1 - taxes1;
        TV_total_taxes.setText(Activity_Main.defult_DecimalFormat.format(total_taxes));
        double total_sum = revenues1 - expences1;


        // Example: revenues1 120 and expences1 150 give total_sum -30, shown as "-30.00" if
        // defult_DecimalFormat uses two decimals.
        if (total_sum >= 0) { //total revenue - expense
            TV_total_sum_with_taxes.setTextColor(Color.parseColor("#7FFF00"));// light green
            TV_total_sum_with_taxes.setText(Activity_Main.defult_DecimalFormat.format(total_sum));
        } else {
            TV_total_sum_with_taxes.setTextColor(Color.parseColor("#FF0000"));//red
            TV_total_sum_with_taxes.setText("-" + Activity_Main.defult_DecimalFormat.format(Math.abs(total_sum)));
        }


        //NO TAXES TOTAL
        double total_no_taxes = revenues_no_taxes - expences_no_taxes;
        if (total_no_taxes >= 0) {
            TV_total_no_taxes.setTextColor(Color.parseColor("#7FFF00"));// light green
            TV_total_no_taxes.setText(Activity_Main.defult_DecimalFormat.format(total_no_taxes));
        } else {
            TV_total_no_taxes.setTextColor(Color.parseColor("#FF0000"));//red
            TV_total_no_taxes.setText("-" + Activity_Main.defult_DecimalFormat.format(Math.abs(total_no_taxes)));
        }


        //taxes total
        if (total_taxes >= 0) {
            TV_total_taxes.setTextColor(Color.parseColor("#7FFF00"));// light green
            TV_total_taxes.setText(Activity_Main.defult_DecimalFormat.format(total_taxes));
        } else {
            TV_total_taxes.setTextColor(Color.parseColor("#FF0000"));//red
            TV_total_taxes.setText("-" + Activity_Main.defult_DecimalFormat.format(Math.abs(total_taxes)));
        }

        // Modes 0 and 1 fill the total, paid, covered, pending and rest lines; a zero bucket
        // leaves its line as the layout defines it.
        if (intMode < 2) {
            TV_line_total_2.setText(Activity_Main.defult_DecimalFormat.format(revenues1));
            if (revenues_paid > 0) {
                TV_line_paying_2.setText(Activity_Main.defult_DecimalFormat.format(revenues_paid));
            }
            if (rev_covered > 0) {
                TV_line_covered_2.setText(Activity_Main.defult_DecimalFormat.format(rev_covered));
            }
            if (rev_pending > 0) {
                TV_line_pending_2.setText(Activity_Main.defult_DecimalFormat.format(rev_pending));
                TV_line_pending_2.setTextColor(Color.parseColor("#FF0000"));//red
            }
            // The rest is the total minus the pending part. With the earlier example, 180 - 100
            // gives 80.
            double rev_rest = revenues1 - rev_pending;
            if (rev_rest < 0)
                TV_line_rest_2.setTextColor(Color.parseColor("#FF0000"));// red
            TV_line_rest_2.setText(Activity_Main.defult_DecimalFormat.format(rev_rest));

            TV_line_total_3.setText(Activity_Main.defult_DecimalFormat.format(expences1));
            if (exp_paid > 0) {
                TV_line_paying_3.setText(Activity_Main.defult_DecimalFormat.format(exp_paid));
            }
            if (exp_covered > 0) {
                TV_line_covered_3.setText(Activity_Main.defult_DecimalFormat.format(exp_covered));
            }

            if (exp_pending > 0) {
                TV_line_pending_3.setText(Activity_Main.defult_DecimalFormat.format(exp_pending));
                TV_line_pending_3.setTextColor(Color.parseColor("#FF0000"));// red
            }

            // The expense rest follows the same rule: expences1 minus exp_pending.
            double exp_rest = expences1 - exp_pending;
            TV_line_rest_3.setText(Activity_Main.defult_DecimalFormat.format(exp_rest));
            if (exp_rest < 0) TV_line_rest_3.setTextColor(Color.parseColor("#FF0000"));// red
        }


        // The proof row stays visible only in modes 0 and 3, so proof amounts are written only
        // there.
        if (RL_proof.getVisibility() == View.VISIBLE) {
            if (rev_proof > 0)
                TV_line_proof_2.setText(Activity_Main.defult_DecimalFormat.format(rev_proof));
            if (exp_proof > 0)
                TV_line_proof_3.setText(Activity_Main.defult_DecimalFormat.format(exp_proof));
        }

        // In mode 2 the check sums take over the total line; in mode 0 they go to the separate
        // check line.
        if (rev_check > 0) {
            if (intMode == 2) {
                TV_line_total_2.setText(Activity_Main.defult_DecimalFormat.format(rev_check));
            } else if (intMode == 0)  //timologio metafiregrafa
                TV_line_check_2.setText(Activity_Main.defult_DecimalFormat.format(rev_check));
        }

        if (exp_check > 0) {
            if (intMode == 2) {
                TV_line_total_3.setText(Activity_Main.defult_DecimalFormat.format(exp_check));
            } else if (intMode == 0) //timologio metafiregrafa
                TV_line_check_3.setText(Activity_Main.defult_DecimalFormat.format(exp_check));
        }

        // In mode 2 the pending line shows the check amounts marked isPending == 1 instead of the
        // main pending sums.
        if (intMode == 2) {
            if (rev_check_rest > 0) {
                TV_line_pending_2.setText(Activity_Main.defult_DecimalFormat.format(rev_check_rest));
            }
            if (exp_rest_check > 0) {
                TV_line_pending_3.setText(Activity_Main.defult_DecimalFormat.format(exp_rest_check));
            }
        }

        dialog.show();
    }

    /**
     * Linear search in the statistics list by kind ID; null means the kind has no entry yet.
     */
    private Class_KindsItemStats getItemStatsFromList(ArrayList<Class_KindsItemStats> statsList, int kindID) {
        int i = 0;
        for (i = 0; i < statsList.size(); i++) {
            Class_KindsItemStats singleItem = statsList.get(i);
            if (singleItem.ID == kindID)
                return singleItem;
        }

        return null;
    }

    /**
     * Builds one statistics entry per kind from the loaded transactions, then opens
     * Activity_Kinds_Stats.
     */
    public void ReportDlg() {
        // Clears the previous list object before the new one replaces it, so code still holding
        // the old reference sees it empty.
        if (Activity_Customer_Revenues_Expenses.kinds_list != null) {
            Activity_Customer_Revenues_Expenses.kinds_list.clear();
        }
        Activity_Customer_Revenues_Expenses.kinds_list = new ArrayList<Class_KindsItemStats>();
        int i = 0;
        // Total rows are skipped; every other row is added to its kind's entry.
        for (i = 0; i < selectedKindTransactionList.size(); i++) {
            Class_KindTransaction item1 = selectedKindTransactionList.get(i);
            if (item1.listType != 0) continue; //escape total row.
            Class_KindsItemStats existing = getItemStatsFromList(Activity_Customer_Revenues_Expenses.kinds_list, item1.kindID);
            if (existing == null) {
                Class_KindsItemStats new_item = new Class_KindsItemStats(item1.kindID);
                // add_data gets quantity, quantity times unit price, taxes, finalPrice and
                // RE_code. For example, two rows of kind 7 with quantity 2 and quantity 3 at unit
                // price 5 feed one entry with 10 and then 15.
                new_item.add_data(item1.quantity, item1.quantity * item1.unit_price, item1.taxes, item1.finalPrice, item1.RE_code);
                Activity_Customer_Revenues_Expenses.kinds_list.add(new_item);
            } else {
                existing.add_data(item1.quantity, item1.quantity * item1.unit_price, item1.taxes, item1.finalPrice, item1.RE_code);
            }
        }
        Intent thisAct = new Intent(getApplicationContext(), Activity_Kinds_Stats.class);
        startActivity(thisAct);
    }


    /**
     * Returns the adapter position of the row with that transaction ID, or -1 when none matches;
     * if IDs repeat, the last match wins.
     */
    public int getPositionByID(int searchID) {
        int pos = -1;
        int i = 0;
        for (i = 0; i < LV_list.getCount(); i++) {
            Class_KindTransaction transactionData = (Class_KindTransaction) LV_list.getItemAtPosition(i);
            if (searchID == transactionData.ID) {
                pos = i;
            }
        }
        return pos;
    }

    // EXCEL export


    public void dialogExportListToEXCEL() {
        // Asks for a file name in the Excel folder, makes sure it ends with the Excel extension,
        // shows the bare file name in a toast and writes the export that fits the invoice type.
        new ClassSelectorSaveFile(Activity_Customer_Revenues_Expenses.this, Activity_Main.excel_backup_folder,
                "", Activity_Main.excel_extention, "", new ClassSelectorSaveFile.FileCallbackInterface() {
            @Override
            public void onSelect(String strName) {
                try {
                    // A name without the extension gets ".xls". For example, ".../report" becomes
                    // ".../report.xls", and the toast shows "report.xls".
                    if (strName.endsWith(Activity_Main.excel_extention) == false)
                        strName = strName + ".xls";

                    // lastIndexOf returns -1 when there is no "/", so substring(0) keeps the whole
                    // name.
                    int iPos = strName.lastIndexOf("/");
                    String fName = strName.substring(iPos + 1);
                    PublicVoids.showToast(Activity_Customer_Revenues_Expenses.this, fName);

                    // Both export methods catch their own exceptions and show them as a toast, so
                    // these catch blocks only see exceptions raised before the export call.
                    if (selectedInvoiceType.ID == 1101)
                        exportItemsToExcel(strName);
                    else
                        exportInvoicesToExcel(strName);


                } catch (IOException e) {
                    e.printStackTrace();
                } catch (WriteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Writes the loaded kind transactions to an .xls file with jxl: one header row, then one text
     * row per real transaction. Errors, including unwritable external storage, end in a toast with
     * the exception message.
     */
    public void exportItemsToExcel(String filename) throws IOException, RowsExceededException, WriteException {
        File sd = Environment.getExternalStorageDirectory();
        char decimaSeparator = PublicVoids.getDecimalSeparatorChar();
        try {
            // The Excel folder under external storage is created when it does not exist; the
            // workbook itself goes to the full path given by the file selector.
            if (sd.canWrite()) {
                String backupDBPath = sd.getAbsolutePath() + Activity_Main.excel_backup_folder;
                File backupDir = new File(backupDBPath);
                if (!backupDir.exists()) {
                    backupDir.mkdirs();
                }
                //=========== CREATE EXCEL =================
                WritableWorkbook workbook = Workbook.createWorkbook(new File(filename));
                // jxl cells are addressed as (column, row) from zero, so row 0 and column 0 stay
                // empty and the sheet starts at B2.
                WritableSheet sheet = workbook.createSheet("First Sheet", 0);
                // Ten headers in columns 1 to 10. The first header is blank because it sits above
                // the running-number column.
                String[] array = new String[]{"", res.getString(R.string.csv_kind), res.getString(R.string.lg_category_text), res.getString(R.string.csv_customer),

                        res.getString(R.string.lg_quantity), res.getString(R.string.lg_unitprice), res.getString(R.string.lg_taxes),
                        res.getString(R.string.lg_cost_text), res.getString(R.string.lg_RV_revenues_intro) + " - " + res.getString(R.string.lg_RV_expenses_intro),
                        res.getString(R.string.lg_date_text)
                };
                int i = 0;
                // Headers go into row 1.
                for (i = 0; i < array.length; i++) {
                    Label label = new Label(i + 1, 1, array[i]);
                    sheet.addCell(label);
                }

                // i is the last written row. Each data row writes the current i as its running
                // number, then increments i and writes to that row, so the first transaction goes
                // to row 2 with number "1".
                i = 1; //row 1 holds the titles
                int k = 0;
                for (k = 0; k < selectedKindTransactionList.size(); k++) {
                    Class_KindTransaction displayData = selectedKindTransactionList.get(k);
                    if (displayData.listType != 0) continue; //escape total row.
                    // Total rows are skipped above, so running numbers stay consecutive over real
                    // transactions.
                    String position = "" + i;
                    String nKind = displayData.kindName;
                    // Category and customer names are looked up only for positive IDs; otherwise
                    // the cell is empty.
                    String nCategory = (displayData.categoryID > 0) ? controller.GetCategory_name(Integer.valueOf(displayData.categoryID)) : "";
                    String nCustomer = (displayData.supplierID > 0) ? controller.getOneCustomerMiniData(displayData.supplierID).name : "";

                    String quantity = "" + displayData.quantity;
                    // Numbers are written as text with "." swapped for the device's decimal
                    // separator, so a locale that uses "," shows 2,5 instead of 2.5.
                    quantity = quantity.replace(".", "" + decimaSeparator);
                    String price1 = Activity_Main.decimalFormat.format(displayData.unit_price);
                    price1 = price1.replace(".", "" + decimaSeparator);

                    String price2 = Activity_Main.decimalFormat.format(displayData.taxes_percent);
                    price2 = price2.replace(".", "" + decimaSeparator);

                    String price3 = Activity_Main.decimalFormat.format(displayData.finalPrice);
                    price3 = price3.replace(".", "" + decimaSeparator);

                    // Rows default to the revenue label; only RE_CODE_EXPENSES switches to the
                    // expense label.
                    String nRE = res.getString(R.string.lg_reveunes);
                    if (displayData.RE_code == Class_Invoice.RE_CODE_EXPENSES)
                        nRE = res.getString(R.string.lg_exprenses);

                    String date_time = Activity_Main.TheDateFormat.format(displayData.date);

                    String[] array2 = new String[]{position, nKind, nCategory, nCustomer,
                            quantity, price1, price2, price3, nRE,
                            date_time};
                    // Ten cells per row, in the same order as the header array.
                    i++;
                    int column = 1;
                    Label label0 = new Label(column, i, array2[0]);
                    sheet.addCell(label0);
                    Label label1 = new Label(column + 1, i, array2[1]);
                    sheet.addCell(label1);
                    Label label2 = new Label(column + 2, i, array2[2]);
                    sheet.addCell(label2);
                    Label label3 = new Label(column + 3, i, array2[3]);
                    sheet.addCell(label3);
                    Label label4 = new Label(column + 4, i, array2[4]);
                    sheet.addCell(label4);
                    Label label5 = new Label(column + 5, i, array2[5]);
                    sheet.addCell(label5);
                    Label label6 = new Label(column + 6, i, array2[6]);
                    sheet.addCell(label6);
                    Label label7 = new Label(column + 7, i, array2[7]);
                    sheet.addCell(label7);
                    Label label8 = new Label(column + 8, i, array2[8]);
                    sheet.addCell(label8);
                    Label label9 = new Label(column + 9, i, array2[9]);
                    sheet.addCell(label9);
                }
                // write() must come before close(); the workbook is written to the file only then.
                workbook.write();
                workbook.close();


                Toast.makeText(Activity_Customer_Revenues_Expenses.this, res.getString(R.string.csv_saved_ok_toast), Toast.LENGTH_SHORT).show();
            } else throw new IOException(res.getString(R.string.activity_backup_no_write_SD));
        } catch (Exception e) {
            // Any failure, including the no-write IOException above, reaches the user only as a
            // toast with the exception message.
            PublicVoids.showToast(Activity_Customer_Revenues_Expenses.this, e.getMessage());
        }
    }

    /**
     * Invoice export with the same layout rules as the kind export, but with thirteen columns per
     * invoice.
     */
    public void exportInvoicesToExcel(String filename) throws IOException, RowsExceededException, WriteException {
        File sd = Environment.getExternalStorageDirectory();
        char decimaSeparator = PublicVoids.getDecimalSeparatorChar();
        try {
            if (sd.canWrite()) {
                String backupDBPath = sd.getAbsolutePath() + Activity_Main.excel_backup_folder;
                File backupDir = new File(backupDBPath);
                if (!backupDir.exists()) {
                    backupDir.mkdirs();
                }
                //=========== CREATE EXCEL =================
                WritableWorkbook workbook = Workbook.createWorkbook(new File(filename));
                WritableSheet sheet = workbook.createSheet("First Sheet", 0);
                // Header order, matching the row array below: number, invoice number, type,
                // customer, item count, total without taxes, taxes, extra charges, total with
                // taxes, revenue or expense, payment method, pending mark and date.
                String[] array = new String[]{"", res.getString(R.string.invoice_number), res.getString(R.string.type), res.getString(R.string.csv_customer),
                        res.getString(R.string.number_of_items), res.getString(R.string.Reports_kinds_list_sum_up), res.getString(R.string.Reports_kinds_list_sum_tax), res.getString(R.string.extra_charges),
                        res.getString(R.string.Reports_kinds_list_column_3_title),
                        res.getString(R.string.lg_RV_revenues_intro) + " - " + res.getString(R.string.lg_RV_expenses_intro),
                        res.getString(R.string.payment_methods_intro), res.getString(R.string.newanimal_pending_checkbox),
                        res.getString(R.string.lg_date_text)
                };
                int i = 0;
                for (i = 0; i < array.length; i++) {
                    Label label = new Label(i + 1, 1, array[i]);
                    sheet.addCell(label);
                }

                i = 1; //row 1 holds the titles
                int k = 0;
                for (k = 0; k < selectedInvoiceList.size(); k++) {
                    Class_Invoice displayData = selectedInvoiceList.get(k);
                    if (displayData.listType != 0) continue; //escape total row.
                    String position = "" + i;
                    String invoiceNumber = displayData.invoiceNumber;

                    // An unknown invoice type leaves the type cell empty.
                    Class_InvoiceType nInvoice = Class_InvoiceType.getInvoiceTypeByID(displayData.type);
                    String invoiceType = "";
                    if (nInvoice != null) invoiceType = nInvoice.name;

                    // The customer name is looked up only for a positive customerID.
                    String nCustomer = (displayData.customerID > 0) ? controller.getOneCustomerMiniData(displayData.customerID).name : "";
                    // The item count is the size of the invoice's transactionList.
                    String nTransactions = displayData.transactionList.size() + "";

                    double totalNoTxes = displayData.totalNoTaxes;
                    String price1 = Activity_Main.decimalFormat.format(totalNoTxes);
                    price1 = price1.replace(".", "" + decimaSeparator);

                    double taxes = displayData.taxes;
                    String price2 = Activity_Main.decimalFormat.format(taxes);
                    price2 = price2.replace(".", "" + decimaSeparator);


                    double extraCharges = displayData.extraCharges;
                    String price3 = Activity_Main.decimalFormat.format(extraCharges);
                    price3 = price3.replace(".", "" + decimaSeparator);


                    double totalAmount = displayData.totalWithTaxes;
                    String price4 = Activity_Main.decimalFormat.format(totalAmount);
                    price4 = price4.replace(".", "" + decimaSeparator);


                    String nRE = res.getString(R.string.lg_reveunes);
                    if (displayData.RE_code == Class_Invoice.RE_CODE_EXPENSES)
                        nRE = res.getString(R.string.lg_exprenses);

                    String paymentMode = Class_Invoice.getPaymentNameByID(displayData.paymentType);
                    String pending = "";
                    // An invoice gets the pending mark when isPending is 1 or 1002, covering both
                    // the check and the main pending codes.
                    if ((displayData.isPending == 1) | (displayData.isPending == 1002))
                        pending = res.getString(R.string.list_row_layout_slim_pending);

                    String date_time = Activity_Main.TheDateFormat.format(displayData.date);

                    String[] array2 = new String[]{position, invoiceNumber, invoiceType, nCustomer,
                            nTransactions, price1, price2, price3, price4, nRE, paymentMode,
                            pending,
                            date_time};

                    i++;
                    int column = 1;
                    Label label0 = new Label(column, i, array2[0]);
                    sheet.addCell(label0);
                    Label label1 = new Label(column + 1, i, array2[1]);
                    sheet.addCell(label1);
                    Label label2 = new Label(column + 2, i, array2[2]);
                    sheet.addCell(label2);
                    Label label3 = new Label(column + 3, i, array2[3]);
                    sheet.addCell(label3);
                    Label label4 = new Label(column + 4, i, array2[4]);
                    sheet.addCell(label4);
                    Label label5 = new Label(column + 5, i, array2[5]);
                    sheet.addCell(label5);
                    Label label6 = new Label(column + 6, i, array2[6]);
                    sheet.addCell(label6);
                    Label label7 = new Label(column + 7, i, array2[7]);
                    sheet.addCell(label7);
                    Label label8 = new Label(column + 8, i, array2[8]);
                    sheet.addCell(label8);
                    Label label9 = new Label(column + 9, i, array2[9]);
                    sheet.addCell(label9);
                    Label label10 = new Label(column + 10, i, array2[10]);
                    sheet.addCell(label10);
                    Label label11 = new Label(column + 11, i, array2[11]);
                    sheet.addCell(label11);
                    Label label12 = new Label(column + 12, i, array2[12]);
                    sheet.addCell(label12);
                }
                workbook.write();
                workbook.close();


                Toast.makeText(Activity_Customer_Revenues_Expenses.this, res.getString(R.string.csv_saved_ok_toast), Toast.LENGTH_SHORT).show();
            } else throw new IOException(res.getString(R.string.activity_backup_no_write_SD));
        } catch (Exception e) {
            PublicVoids.showToast(Activity_Customer_Revenues_Expenses.this, e.getMessage());
        }
    }


    /**
     * Reapplies the app language after a configuration change, such as a locale change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Class_Language.initLanguage(Activity_Customer_Revenues_Expenses.this);
    }


    /**
     * Loads kind transactions for the current filters in the background, then applies the month or
     * category filter in memory and binds ListAdapter_KindTransactions.
     */
    class loadKindTransactionsAsyncTask extends AsyncTask<Void, Void, Void> {
        Context context;
        ProgressDialog progressDialog;

        /**
         * The progress dialog is created and shown in the constructor, on the calling UI thread,
         * so it appears before execute() is called.
         */
        public loadKindTransactionsAsyncTask(Context context) {
            this.context = context;
            progressDialog = new ProgressDialog(this.context);
            progressDialog.setMessage(res.getString(R.string.loading));
            progressDialog.setTitle("");
            progressDialog.show();
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            // The query gets customer, period, farm, pending, payment and search text; the month
            // and category filters are applied afterwards in onPostExecute.
            selectedKindTransactionList = new ArrayList<Class_KindTransaction>();
            selectedKindTransactionList = controller.getAllKindTransactions(selectedCustomer, selectedPeriod, selectedFarm,
                    selectedPendingID, selectedPaymentID, selectedSearchText);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Clears the old adapter first, so an empty result leaves an empty list instead of
            // stale rows.
            LV_list.setAdapter(null);
            // The month filter takes priority: with a month selected, the category filter is not
            // applied.
            if (selectedMonthItem != null) {//filter by month selected
                ArrayList<Class_KindTransaction> monthList = new ArrayList<Class_KindTransaction>();

                int i = 0;
                for (i = 0; i < selectedKindTransactionList.size(); i++) {
                    Class_KindTransaction item = selectedKindTransactionList.get(i);
                    boolean checkMonth = (item.month == selectedMonthItem.month);
                    boolean checkYear = (item.year == selectedMonthItem.year);
                    if (checkMonth & checkYear)
                        monthList.add(item);
                }
                selectedKindTransactionList = monthList;
            } else if (selectedCategory >= 0) {//filetr by category
                // A category filter keeps only transactions whose categoryID equals
                // selectedCategory; -1 means no category filter.
                ArrayList<Class_KindTransaction> categoryList = new ArrayList<Class_KindTransaction>();

                int i = 0;

                for (i = 0; i < selectedKindTransactionList.size(); i++) {
                    Class_KindTransaction item = selectedKindTransactionList.get(i);
                    boolean checkCategory = (item.categoryID == selectedCategory);
                    if (checkCategory)
                        categoryList.add(item);
                }
                selectedKindTransactionList = categoryList;
            }

            // From 100 rows upward the count is shown in a short toast.
            int totalItems = selectedKindTransactionList.size();
            if (totalItems >= 100) //inform user
                Toast.makeText(Activity_Customer_Revenues_Expenses.this.getApplicationContext(), "" + totalItems, Toast.LENGTH_SHORT).show();
            // With no rows, no adapter or click handler is set.
            if (selectedKindTransactionList.size() != 0) {
                ListAdapter_KindTransactions adapter = new ListAdapter_KindTransactions(context, selectedKindTransactionList);
                adapter.selectedFarm = selectedFarm;
                LV_list.setAdapter(adapter);

                //SCROLL THE AUTO TO THE POSITION
                int iposition = 0;
                // Scrolls back to the transaction opened last, starting two rows above it so it is
                // not at the very top; when it is not found, getPositionByID returns -1 and no
                // scrolling happens.
                if (selected_list_item_ID > 0) {
                    iposition = getPositionByID(selected_list_item_ID);
                }
                if ((iposition >= 0) & (iposition < LV_list.getCount()))
                {
                    LV_list.setSelection(iposition - 2);
                    LV_list.smoothScrollToPosition(iposition - 2);
                }

                //ACTION FOR CLICKING ITEM
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes selectedKindTransactionList, the list the adapter
                        // was built from.
                        Class_KindTransaction kindTransaction = selectedKindTransactionList.get(position);
                        // Total rows have an ID of zero or below and open nothing.
                        if (kindTransaction.ID > 0) { //usually if not zero, else is total item.
                            int invoiceID = kindTransaction.invoiceID;
                            int invoiceType = controller.getInvoiceType(invoiceID);

                            // Remembering the ID lets the reload after the editor returns scroll
                            // back to this row.
                            Activity_Customer_Revenues_Expenses.selected_list_item_ID = kindTransaction.ID;
                            // Transactions of invoice types 1012 and 1011 open in
                            // Activity_OneTransaction; all other types open in
                            // Activity_EditInvoice.
                            if ((invoiceType == 1012) | (invoiceType == 1011)) {
                                Intent thisAct = new Intent(getApplicationContext(), Activity_OneTransaction.class);
                                thisAct.putExtra("INVOICE_ID", invoiceID);
                                startActivityForResult(thisAct, REQUEST_CODE);
                            } else {
                                Intent thisAct = new Intent(getApplicationContext(), Activity_EditInvoice.class);
                                thisAct.putExtra("INVOICE_ID", invoiceID);
                                startActivityForResult(thisAct, REQUEST_CODE);
                            }
                        }
                        LV_list.setSelected(false);
                    }
                });
            }
            // The progress dialog is dismissed whether or not rows were found.
            if (progressDialog != null)
                progressDialog.dismiss();
        }
    }

    /**
     * Builds the per-month totals for the current invoice type in the background, sorted newest
     * first, and lets a tap open that month in the list view.
     */
    class loadMonthTransactionsAsyncTask extends AsyncTask<Void, Void, Void> {
        Context context;
        ProgressDialog progressDialog;
        ArrayList<Class_MonthItem> monthsList = null;

        public loadMonthTransactionsAsyncTask(Context context) {
            this.context = context;
            progressDialog = new ProgressDialog(this.context);
            progressDialog.setMessage(res.getString(R.string.loading));
            progressDialog.setTitle("");
            progressDialog.show();
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Both row lists are replaced with empty lists, so totals, export and delete have
            // nothing to work on while the month view is showing.
            selectedKindTransactionList = new ArrayList<Class_KindTransaction>();
            selectedInvoiceList = new ArrayList<Class_Invoice>();

            // Type 1101 groups kind transactions by finalPrice; other types group invoices of that
            // type by totalWithTaxes.
            if (selectedInvoiceType.ID == 1101) {
                ArrayList<Class_KindTransaction> kindTransactionList = controller.getAllKindTransactions(selectedCustomer, selectedPeriod, selectedFarm,
                        selectedPendingID, selectedPaymentID, selectedSearchText);
                monthsList = convertKindtransactionListToMonthList(kindTransactionList);
                kindTransactionList.clear();
            } else {
                ArrayList<Class_Invoice> invoiceList = controller.getAllInvoices(selectedInvoiceType.ID, selectedCustomer, selectedPeriod,
                        selectedPendingID, selectedPaymentID, selectedSearchText);
                monthsList = convertInvoiceListToMonthList(invoiceList);
                invoiceList.clear();
            }
            // Sorting in the background keeps the UI thread free; the order comes from
            // Month_Comparator.
            Collections.sort(monthsList, Month_Comparator);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            LV_list.setAdapter(null);
            // Nothing is bound when no month has data; the adapter was cleared just before.
            if ((monthsList != null) & (monthsList.size() != 0)) {
                ListAdapter_Months listAdapter = new ListAdapter_Months(context, monthsList);
                LV_list.setAdapter(listAdapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Class_MonthItem monthItem = (Class_MonthItem) LV_list.getItemAtPosition(position);
                        // The tapped month becomes an in-memory filter, and the list view for the
                        // invoice type is reloaded with it.
                        selectedMonthItem = new ClassselectedMonthItem(monthItem.get_month_num(), monthItem.get_year_num());

                        if (selectedInvoiceType.ID == 1101)
                            selectedViewType = VIEW_KINDS;
                        else
                            selectedViewType = VIEW_INVOICES;
                        set_items_to_list();
                    }
                });
            }
            if (progressDialog != null)
                progressDialog.dismiss();
        }
    }

    /**
     * Builds per-category totals for kind transactions in the background; a tap drills into that
     * category in the kinds view.
     */
    class loadCategoryTransactionsAsyncTask extends AsyncTask<Void, Void, Void> {
        Context context;
        ProgressDialog progressDialog;
        ArrayList<Class_CategoryItem> categoryList;

        public loadCategoryTransactionsAsyncTask(Context context) {
            this.context = context;
            progressDialog = new ProgressDialog(this.context);
            progressDialog.setMessage(res.getString(R.string.loading));
            progressDialog.setTitle("");
            progressDialog.show();
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            selectedKindTransactionList = new ArrayList<Class_KindTransaction>();
            selectedInvoiceList = new ArrayList<Class_Invoice>();

            // Only type 1101 produces categories; for other types categoryList stays null and no
            // list is bound.
            if (selectedInvoiceType.ID == 1101) {
                ArrayList<Class_KindTransaction> kindTransactionList = controller.getAllKindTransactions(selectedCustomer, selectedPeriod, selectedFarm,
                        selectedPendingID, selectedPaymentID, selectedSearchText);
                categoryList = convertKindtransactionListToCategoryList(kindTransactionList);
                kindTransactionList.clear();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            LV_list.setAdapter(null);
            // Categories are bound only when at least one has transactions.
            if ((categoryList != null) & (categoryList.size() != 0)) {
                ListAdapter_Category adapter = new ListAdapter_Category(context, categoryList);
                LV_list.setAdapter(adapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Drilling in sets the category filter and its label; the kinds loader
                        // then keeps only that category's rows.
                        Class_CategoryItem item = categoryList.get(position);
                        selectedCategory = item.ID;
                        activeCategoryName = item.name;
                        selectedViewType = VIEW_KINDS;
                        set_items_to_list();
                    }
                });
            }
            if (progressDialog != null)
                progressDialog.dismiss();
        }
    }

    /**
     * Loads invoices of the current type for the active filters and binds ListAdapter_Invoice; a
     * tap opens the editor that fits the invoice type.
     */
    class loadInvoicesAsyncTask extends AsyncTask<Void, Void, Void> {
        Context context;
        ProgressDialog progressDialog;

        public loadInvoicesAsyncTask(Context context) {
            this.context = context;
            progressDialog = new ProgressDialog(this.context);
            progressDialog.setMessage(res.getString(R.string.loading));
            progressDialog.setTitle("");
            progressDialog.show();
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            selectedKindTransactionList = new ArrayList<Class_KindTransaction>();
            // Unlike the kinds loader, this task applies the month filter in the background.
            selectedInvoiceList = controller.getAllInvoices(selectedInvoiceType.ID, selectedCustomer, selectedPeriod,
                    selectedPendingID, selectedPaymentID, selectedSearchText);

            // Keeps only invoices whose month and year both equal the selected month.
            if (selectedMonthItem != null) {//filter by month selected
                ArrayList<Class_Invoice> monthList = new ArrayList<Class_Invoice>();
                int i = 0;
                for (i = 0; i < selectedInvoiceList.size(); i++) {
                    Class_Invoice itemData = selectedInvoiceList.get(i);
                    boolean checkMonth = (itemData.month == selectedMonthItem.month);
                    boolean checkYear = (itemData.year == selectedMonthItem.year);
                    if (checkMonth & checkYear)
                        monthList.add(itemData);
                }
                selectedInvoiceList = monthList;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            LV_list.setAdapter(null);
            // An empty result leaves the cleared list and sets no click handler.
            if (selectedInvoiceList.size() > 0) {
                ListAdapter_Invoice adapter = new ListAdapter_Invoice(context, selectedInvoiceList);
                LV_list.setAdapter(adapter);

                //ACTION FOR CLICKING ITEM
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Rows with an ID below 1 are total rows and open nothing.
                        Class_Invoice invoice = selectedInvoiceList.get(position);
                        if (invoice.ID < 1) return;

                        // Types 1022 and 1021 open Activity_Check, 1001 and 1002 open
                        // Activity_EditInvoice, 1032 and 1031 open Activity_ProofPayment, and 1012
                        // and 1011 open Activity_OneTransaction. Any other type does nothing.
                        if ((invoice.type == 1022) | (invoice.type == 1021)) { //metafiregrafa
                            Intent thisAct = new Intent(getApplicationContext(), Activity_Check.class);
                            thisAct.putExtra("INVOICE_ID", invoice.ID);
                            startActivityForResult(thisAct, REQUEST_CODE);
                        } else if ((invoice.type == 1001) | (invoice.type == 1002)) {
                            Intent thisAct = new Intent(getApplicationContext(), Activity_EditInvoice.class);
                            thisAct.putExtra("INVOICE_ID", invoice.ID);
                            startActivityForResult(thisAct, REQUEST_CODE);
                        } else if ((invoice.type == 1032) | (invoice.type == 1031)) {
                            Intent thisAct = new Intent(getApplicationContext(), Activity_ProofPayment.class);
                            thisAct.putExtra("INVOICE_ID", invoice.ID);
                            startActivityForResult(thisAct, REQUEST_CODE);
                        } else if ((invoice.type == 1012) | (invoice.type == 1011)) { //simple
                            Intent thisAct = new Intent(getApplicationContext(), Activity_OneTransaction.class);
                            thisAct.putExtra("INVOICE_ID", invoice.ID);
                            startActivityForResult(thisAct, REQUEST_CODE);
                        }
                    }
                });
            }
            if (progressDialog != null)
                progressDialog.dismiss();
        }
    }

    /**
     * Month and year of the active month filter, created from a tapped Class_MonthItem. Its
     * numbers are compared directly with the month and year fields of transactions and invoices,
     * and month also indexes R.array.month.
     */
    class ClassselectedMonthItem {
        int month, year;

        public ClassselectedMonthItem(int month, int year) {
            this.month = month;
            this.year = year;
        }

    }
}
