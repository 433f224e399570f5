/*
 * Tests the Transactions screen against a fixed set of rows written straight to the database: its
 * list, document types, periods, farm and customer filters, grouping and search. start resets the
 * screen's static state, starts the main activity and inserts two kinds, the farm North with two
 * fields, a customer, three simple transactions and three documents. doc and tx write rows the way
 * the document screens store them, and tx wraps its kind line in a one-line document through doc.
 * The static helpers open screens, read list rows and dialog texts, and pick entries;
 * TransactionsReportsTest reuses them along with the fixtures.
 */
package com.jalladex.jalladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The Transactions screen (Activity_Customer_Revenues_Expenses): list, document types, periods, filters, groups, search. */
@RunWith(RobolectricTestRunner.class)
public class TransactionsTest {

    /**
     * Every fixture date is placed in the current year, so month headers and period lists are
     * checked against this value.
     */
    static final int Y = Calendar.getInstance().get(Calendar.YEAR);
    Activity_Main main;
    Controller_Database db;
    /**
     * IDs of the first two first-run categories, the two kinds, the farm North and the customer,
     * all set by start.
     */
    int catA, catB, apples, seeds, north, nikos;

    /** A document as the document screens store it; the kind lines given are linked to it. */
    static int doc(Controller_Database db, int type, String number, double total, double tax, int pending, int payment,
                   int month, int day, int customer, long... lines) {
        Class_Invoice inv = new Class_Invoice();
        Calendar c = Calendar.getInstance();
        c.set(Y, month, day, 10, 0, 0); // a month below 0 falls in an earlier year
        // RE_code follows the type's parity: odd types such as 1011 get 101, and even ones such as
        // 1012, 1002 or 1022 get 102.
        inv.type = type; inv.RE_code = type % 2 == 1 ? 101 : 102; inv.invoiceNumber = number; inv.date = c.getTimeInMillis();
        // Year and month are read back from the calendar so they match the rolled date. For
        // example, month -23 becomes February of Y - 2, while day is kept as given.
        inv.year = c.get(Calendar.YEAR); inv.month = c.get(Calendar.MONTH); inv.day = day; inv.customerID = customer;
        // totalNoTaxes is derived from the other two: a total of 100 with 20 tax stores 80.
        inv.totalWithTaxes = total; inv.taxes = tax; inv.totalNoTaxes = total - tax; inv.isPending = pending; inv.paymentType = payment;
        for (long l : lines) inv.transactionList.add(l);
        // The kind lines are linked only after the insert, because the document's ID exists only
        // then.
        int id = db.insertInvoice(inv);
        for (long l : lines) db.updateKindTransactionInvoiceID(l, id);
        return id;
    }

    /** A simple transaction of one kind line, shared between farms as (farmID, partidaID, percentage) triples. */
    static int tx(Controller_Database db, int kind, String name, int cat, int customer, double qty, double price, double vat,
                  int re, int month, int day, double... shares) {
        Class_KindTransaction t = new Class_KindTransaction();
        Calendar c = Calendar.getInstance();
        c.set(Y, month, day, 10, 0, 0);
        t.kindID = kind; t.kindName = name; t.categoryID = cat; t.supplierID = customer; t.RE_code = re;
        t.date = c.getTimeInMillis(); t.year = Y; t.month = month; t.day = day;
        // Tax and final price are computed here: 4 × 2.50 at 10% gives 10.00 + 1.00 tax = 11.00.
        t.quantity = qty; t.unit_price = price; t.taxes_percent = vat; t.taxes = qty * price * vat / 100; t.finalPrice = qty * price + t.taxes;
        // shares are read three at a time, so their count must be a multiple of three. For
        // example, (north, 11, 50, 1, 0, 50) puts 50% on North's Row 1 and 50% on farm 1, field 0.
        for (int i = 0; i < shares.length; i += 3)
            t.fieldsPercentages.add(new Class_Farm_Percentage((int) shares[i], (long) shares[i + 1], shares[i + 2], 0));
        long id = db.insertKindTransaction(t);
        // The wrapping document is a simple expense (1011) unless the line's code is 102, in which
        // case it is a simple revenue (1012). It has no number and uses 1001 as both pending state
        // and payment type.
        return doc(db, re == 102 ? 1012 : 1011, "", t.finalPrice, t.taxes, 1001, 1001, month, day, customer, id);
    }

    static Class_CustomerItem customer(String name) {
        // Apart from the name and "C1", every string argument is empty.
        return new Class_CustomerItem(0, name, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "C1", 0, 0, 0, 1, 0);
    }

    /** A new process: the screen's remembered farm, customer and period start empty; then the fixtures of every test. */
    static void start(TransactionsTest t) {
        Activity_Customer_Revenues_Expenses.selectedFarm = null;
        Activity_Customer_Revenues_Expenses.activeCustomerID = -1;
        Activity_Customer_Revenues_Expenses.selectedPeriod = null;
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the lists load in AsyncTasks: run them in step
        // The main activity is started after the executor override, so its first lists also load
        // in step.
        t.main = AppDriver.startMain();
        Controller_Database db = t.db = Activity_Main.controller;
        // The first two first-run categories become A and B. Assertions read their names back from
        // the database instead of hard-coding them.
        t.catA = db.getAllCategories_2018(0).get(0).ID;
        t.catB = db.getAllCategories_2018(0).get(1).ID;
        t.apples = (int) db.insertKind(new Class_KindItem_new(0, "Apples", t.catA, ""));
        t.seeds = (int) db.insertKind(new Class_KindItem_new(0, "Seeds", t.catB, ""));
        Class_Farm farm = new Class_Farm();
        farm.name = "North";
        for (int i = 1; i <= 2; i++) {
            Class_farm_partida p = new Class_farm_partida();
            // Field IDs 11 and 12 are set by hand; they are the values the tx shares refer to.
            p.ID = 10 + i; p.name = "Row " + i;
            farm.farmPartidaList.add(p);
        }
        int north = t.north = db.insertFarm(farm);
        int nikos = t.nikos = (int) db.insertCustomer(customer("Nikos"));
        // Arguments are kind, name, category, customer, quantity, price, VAT %, code, month
        // (0-based), day, and then the share triples.
        tx(db, t.apples, "Apples", t.catA, nikos, 4, 2.5, 10, 102, 0, 10, north, 11, 50, 1, 0, 50); // 11.00, half on North Row 1
        tx(db, t.seeds, "Seeds", t.catB, 0, 1, 30, 0, 101, 1, 5, 1, 0, 100);                         // 30.00
        tx(db, t.apples, "Apples", t.catA, 0, 2, 3, 0, 102, 1, 20, north, 12, 100);                  // 6.00, North Row 2
        // Three March documents for the customer: a sale of 100 with 20 tax, pending code 1002 and
        // bank payment 1003; a check of 50; and a receipt of 20.
        doc(db, 1002, "INV-7", 100, 20, 1002, 1003, 2, 3, nikos);                                    // sale, pending, bank
        doc(db, 1022, "CH-1", 50, 0, 1, 1001, 2, 4, nikos);                                          // check received
        doc(db, 1032, "R-1", 20, 0, 0, 1001, 2, 5, nikos);                                           // receipt of money
    }

    @Before
    public void setUp() {
        start(this);
    }

    static Activity_Customer_Revenues_Expenses open(Activity from, int button) {
        // Clicks the button, then takes the screen that the click started from the given activity.
        AppDriver.click(from, button);
        return AppDriver.open(from, Activity_Customer_Revenues_Expenses.class);
    }

    static String list(Activity a) {
        ListView lv = a.findViewById(R.id.LV_list);
        // Returns "" while the list has no adapter yet, so contains checks fail instead of
        // throwing.
        return lv.getAdapter() == null ? "" : AppDriver.rows(lv);
    }

    static ListView dialogList(int id) {
        // Finds the list by ID in the dialog that AppDriver.dialog returns.
        return (ListView) AppDriver.dialog().findViewById(id);
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static void chooseType(Activity a, int name) {
        AppDriver.click(a, R.id.TV_selectInvoiceView);
        // Entries are matched by their resource text, so the tests follow the string resources.
        AppDriver.pick(dialogList(R.id.LV_list), a.getString(name));
    }

    static void menu(Activity a, int button, int item) {
        AppDriver.click(a, button);
        AppDriver.pick(dialogList(R.id.LV_list), a.getString(item));
    }

    static void pickDate(Dialog form, int field, int month, int day) {
        AppDriver.click(form, field);
        DatePickerDialog picker = (DatePickerDialog) AppDriver.dialog();
        // The picker's year is always Y, and month is 0-based as in Calendar.
        picker.updateDate(Y, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles after the OK press so the form is updated before it is read.
        AppDriver.idle();
    }

    @Test
    public void listsTheKindTransactionsOfAFarmCustomerCategoryAndKind() {
        Activity_Customer_Revenues_Expenses a = open(main, R.id.RL_b1);
        assertEquals("Transactions by kind", ((TextView) a.findViewById(R.id.TV_selectInvoiceView)).getText().toString());
        String all = list(a); // month header rows, then the month's kinds, newest first
        // (?s) lets . cross lines. February's two kinds come before January, the later apples
        // first, and the January apples row ends with the customer's name.
        assertTrue(all, all.matches("(?s)February " + Y + "\n\nApples\n\\$6.00\n.*\n\nSeeds\n\\$30.00\n.*\n\nJanuary " + Y + "\n\nApples\n\\$11.00\n.*Nikos\n\n"));
        a.finish();

        AppDriver.click(main, R.id.RL_b3);
        Activity_Customers customers = AppDriver.open(main, Activity_Customers.class);
        AppDriver.pick((ListView) customers.findViewById(R.id.LV_list), "Nikos");
        String ofNikos = list(AppDriver.open(customers, Activity_Customer_Revenues_Expenses.class));
        // Opened from the customer list, only the customer's 11.00 apples line appears.
        assertTrue(ofNikos.contains("$11.00") && !ofNikos.contains("$6.00") && !ofNikos.contains("Seeds"));

        AppDriver.click(main, R.id.RL_b4);
        Activity_Category categories = AppDriver.open(main, Activity_Category.class);
        AppDriver.pick((ListView) categories.findViewById(R.id.LV_list), db.GetCategory_name(catB));
        Activity_Customer_Revenues_Expenses ofCategory = AppDriver.open(categories, Activity_Customer_Revenues_Expenses.class);
        // Category B holds only Seeds, so its list begins with the seeds row and has no apples.
        assertTrue(list(ofCategory).startsWith("Seeds\n$30.00") && !list(ofCategory).contains("Apples"));

        // A Pears line in category A, dated February 21, checks that the kind filter drops other
        // kinds of the same category. The [^P]* forbids any P between the two apples rows.
        int pears = (int) db.insertKind(new Class_KindItem_new(0, "Pears", catA, ""));
        tx(db, pears, "Pears", catA, 0, 1, 7, 0, 102, 1, 21, 1, 0, 100);
        AppDriver.click(main, R.id.RL_b5);
        Activity_Kinds kinds = AppDriver.open(main, Activity_Kinds.class);
        AppDriver.pick((ListView) kinds.findViewById(R.id.LV_list), "Apples");
        String ofKind = list(AppDriver.open(kinds, Activity_Customer_Revenues_Expenses.class));
        assertTrue(ofKind, ofKind.matches("(?s)Apples\n\\$6.00\n[^P]*\n\nApples\n\\$11.00\n.*\nNikos\n\n"));

        AppDriver.click(main, R.id.RL_b2);
        Activity_Farms farms = AppDriver.open(main, Activity_Farms.class);
        AppDriver.pick((ListView) farms.findViewById(R.id.LV_farmList), "North");
        Activity_Customer_Revenues_Expenses ofNorth = AppDriver.open(farms, Activity_Customer_Revenues_Expenses.class);
        assertEquals("North", ((TextView) ofNorth.findViewById(R.id.TV_active_field_name)).getText().toString());
        String north = list(ofNorth); // the farm's share of each row
        // On North the January apples line shows its share, 11.00 × 50% = 5.50. The seeds line has
        // no North share, so it is absent.
        assertTrue(north, north.matches("(?s)February.*Apples\n\\$6.00\n[^%]*January.*Apples\n\\$11.00\n[^\n]*\n50% = \\$5.50\nNikos\n\n"));
        assertFalse(north.contains("Seeds"));

        ListView rows = ofNorth.findViewById(R.id.LV_list); // a row opened there, changed, then deleted, refreshes the list
        // The February apples line at 6.00 is opened, unlocked and repriced to 5, giving 2 × 5 =
        // 10.00.
        AppDriver.pick(rows, "Apples\n$6.00");
        Activity_OneTransaction one = AppDriver.open(ofNorth, Activity_OneTransaction.class);
        AppDriver.click(one, R.id.IV_unlock);
        AppDriver.type(one, R.id.edit_unit_price, "5");
        AppDriver.click(one, R.id.IV_save);
        AppDriver.returnTo(ofNorth, one);
        // On return the rows are shown as documents ("Simple revenue"), so the kind view is chosen
        // again before the repriced row can be picked by its kind name.
        assertTrue(list(ofNorth), list(ofNorth).contains("Simple revenue\n$10.00") && !list(ofNorth).contains("$6.00"));
        chooseType(ofNorth, R.string.kind_transactions);
        AppDriver.pick(rows, "Apples\n$10.00");
        one = AppDriver.open(ofNorth, Activity_OneTransaction.class);
        AppDriver.click(one, R.id.IV_unlock);
        AppDriver.click(one, R.id.IV_del);
        // Deletion goes through the confirmation dialog's YES.
        AppDriver.click(AppDriver.dialog(), R.id.TV_YES);
        AppDriver.returnTo(ofNorth, one);
        assertFalse(list(ofNorth).contains("$10.00"));
    }

    @Test
    public void switchesTheDocumentType() {
        Activity_Customer_Revenues_Expenses a = open(main, R.id.RL_b1);
        AppDriver.click(a, R.id.TV_selectInvoiceView);
        ListView types = dialogList(R.id.LV_list);
        // Eleven document types are offered.
        assertEquals(11, types.getAdapter().getCount());
        AppDriver.pick(types, a.getString(R.string.invoice_all));
        assertEquals("All invoices", ((TextView) a.findViewById(R.id.TV_selectInvoiceView)).getText().toString());
        String invoices = list(a);
        // All invoices include the sale and the documents that wrap the simple transactions, but
        // no checks.
        assertTrue(invoices, invoices.contains("Sales invoice\n$100.00") && invoices.contains("Simple expense\n$30.00")
                && invoices.contains("Simple revenue\n$11.00") && !invoices.contains("Check"));
        chooseType(a, R.string.all_check);
        assertTrue(list(a).contains("Check received\n$50.00") && !list(a).contains("invoice"));
        chooseType(a, R.string.receipt_or_pay);
        assertTrue(list(a).contains("Money receipt\n$20.00") && !list(a).contains("Check"));
        chooseType(a, R.string.kind_transactions);
        assertTrue(list(a).contains("Apples\n$6.00") && !list(a).contains("receipt"));

        chooseType(a, R.string.all_documents); // a row drawn in a reused view shows only its own icons
        ListView lv = a.findViewById(R.id.LV_list);
        // The previous row is passed as convertView, so the receipt and then the expense are drawn
        // into a view that last showed the bank and customer icons. Both icons must be cleared.
        View row = lv.getAdapter().getView(AppDriver.row(lv, "Sales invoice"), null, lv); // bank, Nikos
        row = lv.getAdapter().getView(AppDriver.row(lv, "Money receipt"), row, lv);
        assertNull(((ImageView) row.findViewById(R.id.image_payment)).getDrawable());
        row = lv.getAdapter().getView(AppDriver.row(lv, "Simple expense\n$30.00"), row, lv); // no customer
        assertNull(((ImageView) row.findViewById(R.id.IV_customer_icon)).getDrawable());
    }

    @Test
    public void choosesAddsEditsAndDeletesPeriodsAndStartsOnTheStartUpOne() {
        // Month -23 lands two years back, which adds Y - 2 to the year list.
        doc(db, 1011, "OLD", 5, 0, 1001, 1001, -23, 1, 0); // two years ago
        Activity_Customer_Revenues_Expenses a = open(main, R.id.RL_b1);
        AppDriver.click(a, R.id.TV_period_selector);
        Dialog periods = AppDriver.dialog();
        ListView pl = periods.findViewById(R.id.listView1);
        // One entry per year with data, newest first.
        assertEquals(Y + "\n\n" + (Y - 1) + "\n\n" + (Y - 2) + "\n\n", AppDriver.rows(pl));

        AppDriver.click(periods, R.id.IV_add); // January, named Harvest, the start-up period
        Dialog form = AppDriver.dialog();
        pickDate(form, R.id.TV_start_date, 0, 1);
        pickDate(form, R.id.TV_end_date, 0, 31);
        AppDriver.type(form, R.id.ET_name, "Harvest");
        AppDriver.click(form, R.id.CB_startup);
        AppDriver.click(form, R.id.IV_save);
        // get(0) works because this is the only custom period.
        Class_PeriodItem p = db.GetAllCustomPeriods().get(0);
        assertEquals("Harvest", p.comment);
        assertEquals(p.idx, ClassSelectorPeriod.loadHomePeriodID(a));
        // The new period comes after the three years, showing its name and its comment.
        assertTrue(AppDriver.rows(pl).endsWith(p.getName() + "\nHarvest\nDefault\n\n"));

        // Index 3 is the custom period, after the three years.
        AppDriver.pick(pl, 3);
        assertEquals("Period: " + p.getName(), ((TextView) a.findViewById(R.id.TV_period_selector)).getText().toString());
        // January 1 to 31 covers only the 11.00 apples.
        assertTrue(list(a).contains("Apples\n$11.00") && !list(a).contains("$6.00") && !list(a).contains("Seeds"));

        AppDriver.click(a, R.id.TV_period_selector); // edit: the form holds the period's name and start-up state
        pl = dialogList(R.id.listView1);
        AppDriver.click(pl.getAdapter().getView(3, null, pl).findViewById(R.id.IV_edit));
        form = AppDriver.dialog();
        assertEquals("Harvest", text(form, R.id.ET_name));
        assertTrue(((android.widget.CheckBox) form.findViewById(R.id.CB_startup)).isChecked());
        pickDate(form, R.id.TV_end_date, 1, 20); // the end day is in: its $6.00 is listed
        AppDriver.click(form, R.id.IV_save);
        p = db.get_one_Period(p.idx);
        assertEquals("Harvest", p.comment);
        // Editing keeps the period's ID as the start-up one.
        assertEquals(p.idx, ClassSelectorPeriod.loadHomePeriodID(a));
        a.finish();

        Activity_Customer_Revenues_Expenses again = open(main, R.id.RL_b1); // starts on the start-up period
        assertEquals("Period: " + p.getName(), ((TextView) again.findViewById(R.id.TV_period_selector)).getText().toString());
        // The reopened screen uses the saved start-up period. The March receipt lies after its
        // February 20 end, so it is not listed.
        assertTrue(list(again).contains("$6.00") && list(again).contains("$11.00") && !list(again).contains("receipt"));

        AppDriver.click(again, R.id.TV_period_selector); // delete
        pl = dialogList(R.id.listView1);
        AppDriver.click(pl.getAdapter().getView(3, null, pl).findViewById(R.id.IV_edit));
        AppDriver.click(AppDriver.dialog(), R.id.IV_del);
        AppDriver.click(AppDriver.dialog(), R.id.TV_YES);
        assertEquals(0, db.GetAllCustomPeriods().size());
        // Deleting the custom period resets the start-up ID to -1 and leaves only the three years.
        assertEquals(-1, ClassSelectorPeriod.loadHomePeriodID(a));
        assertEquals(3, pl.getAdapter().getCount());

        AppDriver.click(pl.getAdapter().getView(1, null, pl).findViewById(R.id.IV_edit)); // last year as the start-up one
        AppDriver.click(AppDriver.dialog(), R.id.CB_startup);
        AppDriver.click(AppDriver.dialog(), R.id.IV_save);
        // A year entry is stored as start-up by the year value itself, Y - 1 here.
        assertEquals(Y - 1, ClassSelectorPeriod.loadHomePeriodID(a));
        AppDriver.click(pl.getAdapter().getView(1, null, pl).findViewById(R.id.IV_edit)); // shown ticked, kept on a save
        form = AppDriver.dialog();
        assertTrue(((android.widget.CheckBox) form.findViewById(R.id.CB_startup)).isChecked());
        AppDriver.click(form, R.id.IV_save);
        // Saving with the box still ticked keeps the year as the start-up period.
        assertEquals(Y - 1, ClassSelectorPeriod.loadHomePeriodID(a));
    }

    @Test
    public void filtersByCustomerAndByFarmField() {
        AppDriver.click(main, R.id.RL_b2);
        Activity_Farms farms = AppDriver.open(main, Activity_Farms.class);
        AppDriver.pick((ListView) farms.findViewById(R.id.LV_farmList), "North");
        Activity_Customer_Revenues_Expenses a = AppDriver.open(farms, Activity_Customer_Revenues_Expenses.class);

        AppDriver.click(a, R.id.IV_customer);
        Activity_Customers customers = AppDriver.open(a, Activity_Customers.class);
        // The customer list is opened with return_code 2, and picking a customer returns to this
        // screen.
        assertEquals(2, customers.getIntent().getIntExtra("return_code", 0));
        AppDriver.pick((ListView) customers.findViewById(R.id.LV_list), "Nikos");
        AppDriver.returnTo(a, customers);
        assertEquals("Nikos", ((TextView) a.findViewById(R.id.TV_active_customer_name)).getText().toString());
        // The customer filter leaves only the 11.00 line. The x then clears it, hides the customer
        // bar and brings the 6.00 line back.
        assertTrue(list(a).contains("$11.00") && !list(a).contains("$6.00"));
        AppDriver.click(a, R.id.IV_x_symbol);
        assertEquals(View.GONE, a.findViewById(R.id.RL_customer).getVisibility());
        assertTrue(list(a).contains("$11.00") && list(a).contains("$6.00"));

        AppDriver.click(a, R.id.TV_active_field_name); // a farm with fields asks for the field
        AppDriver.pick(dialogList(R.id.listView1), "North");
        AppDriver.pick(dialogList(R.id.listView1), "Row 2");
        assertEquals("Row 2", ((TextView) a.findViewById(R.id.TV_farm_partida_name)).getText().toString());
        // Row 2 carries only the 6.00 apples line.
        assertTrue(list(a).contains("Apples\n$6.00") && !list(a).contains("$11.00"));
        AppDriver.click(a, R.id.TV_farm_partida_name);
        AppDriver.pick(dialogList(R.id.listView1), "Row 1");
        // Row 1 carries the 11.00 line, showing North's half of it.
        assertTrue(list(a).contains("$11.00\n") && list(a).contains("50% = $5.50") && !list(a).contains("$6.00"));
        AppDriver.click(a, R.id.TV_active_field_name);
        AppDriver.pick(dialogList(R.id.listView1), "General activities");
        // General activities lists the lines shared onto farm 1, field 0: the seeds and the other
        // half of the January apples.
        assertTrue(list(a).contains("Seeds") && list(a).contains("$11.00") && !list(a).contains("$6.00"));

        // A screen opened from the main button starts without a farm and shows every farm's lines.
        Activity_Customer_Revenues_Expenses all = open(main, R.id.RL_b1); // without a farm: all farms again
        assertTrue(list(all).contains("Seeds") && list(all).contains("$6.00"));
    }

    @Test
    public void groupsByMonthAndByCategory() {
        Activity_Customer_Revenues_Expenses a = open(main, R.id.RL_b1);
        ListView lv = a.findViewById(R.id.LV_list);
        menu(a, R.id.IV_group, R.string.group_by_month);
        assertEquals("Months", ((TextView) a.findViewById(R.id.TV_listStatus)).getText().toString());
        // Each month row gives name, line count, net, revenues and expenses. February has 2 lines
        // with 6 - 30 = -24; January has 1 line with 11 - 0 = 11.
        assertEquals("February " + Y + "\n2\n-$24.00\n$6.00\n$30.00\n\nJanuary " + Y + "\n1\n$11.00\n$11.00\n$0.00\n\n", AppDriver.rows(lv));
        // January is drawn into February's reused row, and its icon must still be the calendar.
        View row = lv.getAdapter().getView(1, lv.getAdapter().getView(0, null, lv), lv); // January drawn in February's row
        assertEquals(R.drawable.icon_calendar, org.robolectric.Shadows.shadowOf(((ImageView) row.findViewById(R.id.listicon)).getDrawable()).getCreatedFromResId());
        AppDriver.pick(lv, "January " + Y);
        assertEquals("January " + Y, ((TextView) a.findViewById(R.id.TV_listStatus)).getText().toString());
        // Picking a month lists only its lines and names the month in the status.
        assertTrue(list(a).contains("$11.00") && !list(a).contains("February"));

        menu(a, R.id.IV_group, R.string.group_by_category);
        String cats = AppDriver.rows(lv);
        // Only the two categories that have lines appear.
        assertTrue(cats, cats.contains(db.GetCategory_name(catA)) && cats.contains(db.GetCategory_name(catB)) && lv.getAdapter().getCount() == 2);
        AppDriver.pick(lv, db.GetCategory_name(catA));
        assertTrue(list(a).contains("$11.00") && list(a).contains("$6.00") && !list(a).contains("Seeds"));

        menu(a, R.id.IV_group, R.string.group_ungroup);
        assertTrue(list(a).contains("Seeds") && list(a).contains("$11.00"));
        // Ungrouping lists every line again and hides the status.
        assertEquals(View.GONE, a.findViewById(R.id.TV_listStatus).getVisibility());
    }

    @Test
    public void searchesKindsByNameAndDocumentsByNumberPaymentAndState() {
        Activity_Customer_Revenues_Expenses a = open(main, R.id.RL_b1);
        AppDriver.click(a, R.id.imageViewSearch_);
        Dialog s = AppDriver.dialog();
        // "SEE" matches Seeds regardless of case, and matches nothing else.
        AppDriver.type(s, R.id.ET_search, "SEE");
        ListView names = s.findViewById(R.id.LV_kindtrans_names);
        assertEquals("Seeds\n\n", AppDriver.rows(names));
        AppDriver.pick(names, 0);
        assertTrue(list(a).contains("Seeds") && !list(a).contains("Apples"));
        assertEquals("Seeds", ((TextView) a.findViewById(R.id.TV_listStatus)).getText().toString());

        chooseType(a, R.string.invoice_all);
        AppDriver.click(a, R.id.imageViewSearch_);
        s = AppDriver.dialog();
        AppDriver.type(s, R.id.ET_search, "INV-7");
        AppDriver.click(s, R.id.IV_search);
        // Searching the number INV-7 keeps only the sale.
        assertTrue(list(a).contains("Sales invoice") && !list(a).contains("Simple"));

        AppDriver.click(a, R.id.imageViewSearch_);
        s = AppDriver.dialog();
        AppDriver.click(s, R.id.TV_payments);
        AppDriver.pick(dialogList(R.id.LV_list), "Bank deposit");
        AppDriver.click(s, R.id.IV_search);
        // Only the sale has the bank deposit payment (1003).
        assertTrue(list(a).contains("Sales invoice") && !list(a).contains("Simple"));
        assertEquals("Bank deposit", ((TextView) a.findViewById(R.id.TV_listStatus)).getText().toString());

        AppDriver.click(a, R.id.imageViewSearch_);
        s = AppDriver.dialog();
        AppDriver.click(s, R.id.TV_pending);
        AppDriver.pick(dialogList(R.id.LV_list), "Paid");
        AppDriver.click(s, R.id.IV_search);
        // Paid lists documents with pending state 1001, such as the 11.00 apples revenue, and
        // drops the pending sale (1002).
        assertTrue(list(a).contains("Simple revenue\n$11.00") && !list(a).contains("Sales invoice"));
        assertEquals("Paid", ((TextView) a.findViewById(R.id.TV_listStatus)).getText().toString());
    }
}
