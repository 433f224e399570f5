/*
 * Drives the revenue and expense document screens through their real UI under Robolectric, then
 * reads Activity_Main.controller to check what was stored. Each test starts the app with
 * AppDriver.startMain and seeds customers or farms straight into the database. It opens the
 * document list with openList and a document screen with add, then fills the screen by clicking,
 * typing and answering dialogs, saves, and returns to the list before asserting. Helpers such as
 * threeFarms, pickCustomer and date bundle repeated dialog steps, while lines and shares turn
 * stored kind transactions into compact strings so one assertion can compare names, prices and
 * farm shares.
 */
package com.jalladex.jalladex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

    @Before
    public void listsLoadAtOnce() {
        // Makes AsyncTask work run inline on the calling thread, so the document list and other
        // screens that load through AsyncTask are filled as soon as they open and the tests need
        // no extra waiting.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void simpleTransactionIsStoredWithItsKindTransactionAndListed() {
        Activity_Main main = AppDriver.startMain();
        Controller_Database db = Activity_Main.controller;
        // The customer id is kept to compare with the customerID stored on the document and on its
        // kind transaction.
        int customer = customer("Nikos Papas");
        // These two farms are the ones threeFarms picks by name from the field search.
        farm("North field");
        farm("South field");
        Activity_Customer_Revenues_Expenses list = openList(main);
        // Item 1 of the add menu opens Activity_OneTransaction; add takes a 1-based item while the
        // menu is picked by 0-based index.
        Activity_OneTransaction one = add(list, 1, Activity_OneTransaction.class);

        AppDriver.click(one, R.id.TV_invoiceName);
        AppDriver.pick(lv(AppDriver.dialog(), R.id.LV_list), "Simple revenue");
        AppDriver.type(one, R.id.ET_invoiceNumber, "T-17");
        AppDriver.click(one, R.id.TV_date);
        // Calendar months are 0-based, so this chooses the 14th of March, and the stored month is
        // later read back as 2.
        date(2, 14);
        AppDriver.click(one, R.id.TV_time);
        // The time dialog is set to 16:45 and confirmed with its positive button; the assertion
        // below reads it back as HOUR_OF_DAY and MINUTE.
        TimePickerDialog tp = (TimePickerDialog) AppDriver.dialog();
        tp.updateTime(16, 45);
        tp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pickCustomer(one, "Nikos Papas");

        AppDriver.click(one, R.id.TV_category);
        AppDriver.pick(lv(AppDriver.dialog(), R.id.listView1), "Crop sales");
        AppDriver.click(one, R.id.TV_transactionName);
        // Tomatoes is not listed yet, so IV_add in the kind list opens a second dialog where the
        // new kind is named and saved.
        AppDriver.click(AppDriver.dialog(), R.id.IV_add);
        Dialog addKind = AppDriver.dialog();
        AppDriver.type(addKind, R.id.ET_name, "Tomatoes");
        AppDriver.click(addKind, R.id.set);
        AppDriver.type(one, R.id.edit_quantity, "3");
        AppDriver.type(one, R.id.edit_unit_price, "2.50");
        AppDriver.type(one, R.id.edit_vat, "24");
        // With quantity 3, unit price 2.50 and 24% VAT the final price is 3 × 2.50 = 7.50 plus
        // 24%, giving 9.30.
        assertEquals("9.30", text(one, R.id.ET_finalPrice));
        // Typing a final price works backwards: 11.16 / 1.24 = 9.00 before tax, and 9.00 / 3 gives
        // the unit price 3.00.
        AppDriver.type(one, R.id.ET_finalPrice, "11.16");
        assertEquals("3.00", text(one, R.id.edit_unit_price));
        // Adds both farms to the line and sets its first share to 33%, which the stored shares
        // later show as [33.0, 33.5, 33.5].
        threeFarms(one.getWindow().getDecorView());

        AppDriver.click(one, R.id.TV_payments);
        AppDriver.pick(lv(AppDriver.dialog(), R.id.LV_list), "Credit card");
        AppDriver.click(one, R.id.TV_pending);
        // The pending choice is picked by position; only the stored isPending value is checked,
        // not the row's text.
        AppDriver.pick(lv(AppDriver.dialog(), R.id.LV_list), 1);
        AppDriver.type(one, R.id.ET_paymentComment, "at the market");
        // The comments dialog is closed with IV_back, and the stored comments field is expected to
        // hold the text typed into it.
        AppDriver.click(one, R.id.IV_comments);
        Dialog comments = AppDriver.dialog();
        AppDriver.type(comments, R.id.ET_comments, "first crop");
        AppDriver.click(comments, R.id.IV_back);

        AppDriver.click(one, R.id.IV_save);
        // The result code tells the list to reload; it is read before returnTo hands the result
        // back to the list.
        assertEquals(Activity_Customer_Revenues_Expenses.RESULT_CODE_REFRESH, shadowOf(one).getResultCode());
        AppDriver.returnTo(list, one);
        // This is the only document, so index 0 is the one just saved.
        Class_Invoice inv = docs().get(0);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(inv.date);
        // Packs the stored fields into one string so a single assertion covers type, code, number,
        // date, time, payment, pending, both comments and total; the month reads 2 because
        // Calendar months start at 0.
        assertEquals("1012 102 T-17 2-14 16:45 1002 1002 at the market first crop 11.16", inv.type + " " + inv.RE_code + " "
                + inv.invoiceNumber + " " + c.get(Calendar.MONTH) + "-" + c.get(Calendar.DAY_OF_MONTH) + " " + c.get(Calendar.HOUR_OF_DAY)
                + ":" + c.get(Calendar.MINUTE) + " " + inv.paymentType + " " + inv.isPending + " " + inv.purchaseComment + " "
                + inv.comments + " " + inv.totalWithTaxes);
        assertEquals(customer, inv.customerID);
        // The single line carries the full 11.16; 33 on the first share leaves 67, which the
        // expectation splits as 33.5 and 33.5 over the other two.
        assertEquals("Tomatoes 11.16 [33.0, 33.5, 33.5]|", lines(inv.transactionList, inv.ID));
        Class_KindTransaction t = db.getOneKindTransaction(inv.transactionList.get(0));
        // The kind transaction keeps the back-computed unit price 3.0, not the 2.50 typed first.
        assertEquals("Crop sales 3.0 3.0 24.0", db.GetCategory_name(t.categoryID) + " " + t.quantity + " " + t.unit_price + " " + t.taxes_percent);
        assertEquals(customer, t.supplierID);
        String rows = AppDriver.rows((ListView) list.findViewById(R.id.LV_list));
        // A list row shows the document name, the total with a dollar sign, the formatted date,
        // the customer and the kind, each on its own line.
        assertTrue(rows, rows.contains("Simple revenue\n$11.16\n" + Activity_Main.TheDateFormat.format(inv.date) + "\nNikos Papas\nTomatoes"));
    }

    @Test
    public void invoiceStoresItsLinesExtraChargeAndTotals() throws Exception {
        Activity_Main main = AppDriver.startMain();
        int customer = customer("Agro Ltd");
        farm("North field");
        // AppDriver.farm stores a farm with two partidas; the partida at index 1 is kept so its ID
        // can be compared with the extra charge's third share.
        Class_farm_partida lower = AppDriver.farm("South field", 0, "Upper plot", "Lower plot").farmPartidaList.get(1);
        Activity_Customer_Revenues_Expenses list = openList(main);
        Activity_EditInvoice inv = add(list, 2, Activity_EditInvoice.class);
        AppDriver.click(inv, R.id.TV_invoiceName);
        AppDriver.pick(lv(AppDriver.dialog(), R.id.LV_list), "Sales invoice");
        AppDriver.type(inv, R.id.ET_invoiceNumber, "INV-5");
        pickCustomer(inv, "Agro Ltd");

        ListView table = (ListView) inv.findViewById(R.id.LV_transactionList);
        // Picking a row of the transaction table opens a line dialog; position 1 is used for the
        // first line and position 2 for the second.
        AppDriver.pick(table, 1);
        Dialog line = AppDriver.dialog();
        AppDriver.click(line, R.id.TV_category);
        AppDriver.pick(lv(AppDriver.dialog(), R.id.listView1), "Crop sales");
        AppDriver.click(line, R.id.TV_transactionName);
        AppDriver.click(AppDriver.dialog(), R.id.IV_add);
        Dialog addKind = AppDriver.dialog();
        AppDriver.type(addKind, R.id.ET_name, "Tomatoes");
        AppDriver.click(addKind, R.id.set);
        AppDriver.type(line, R.id.edit_quantity, "10");
        AppDriver.type(line, R.id.edit_unit_price, "2");
        AppDriver.type(line, R.id.edit_vat, "10");
        // The third share goes on South field's Lower plot partida rather than on the farm as a
        // whole.
        threeFarms(line.getWindow().getDecorView(), "Lower plot");
        // Tomatoes line: 10 × 2 = 20 plus 10% VAT gives 22.0, as the stored finalPrice later
        // shows.
        AppDriver.click(line, R.id.IV_save);

        AppDriver.pick(table, 2);
        line = AppDriver.dialog();
        AppDriver.click(line, R.id.TV_transactionName);
        Dialog kinds = AppDriver.dialog();
        // Here the category is chosen inside the kind list dialog instead of on the line, the
        // other path to the same kind list.
        AppDriver.click(kinds, R.id.TV_category);
        AppDriver.pick(lv(AppDriver.dialog(), R.id.listView1), "Crop sales");
        AppDriver.click(kinds, R.id.IV_add);
        addKind = AppDriver.dialog();
        AppDriver.type(addKind, R.id.ET_name, "Peppers");
        AppDriver.click(addKind, R.id.set);
        // Peppers has no VAT typed, so 4 × 5 = 20.0, and with no farm chosen it keeps a single
        // 100% share.
        AppDriver.type(line, R.id.edit_quantity, "4");
        AppDriver.type(line, R.id.edit_unit_price, "5");
        AppDriver.click(line, R.id.IV_save);

        AppDriver.click(inv, R.id.IV_addExtra);
        // IV_addExtra is pressed before TV_extra1 is clicked to open the first extra charge's
        // dialog.
        AppDriver.click(inv, R.id.TV_extra1);
        Dialog extra = AppDriver.dialog();
        AppDriver.click(extra, R.id.TV_transactionName);
        kinds = AppDriver.dialog();
        // Transport is picked without being added, so the test expects it to be listed already.
        AppDriver.pick(lv(kinds, R.id.LV_kindtrans_names), "Transport");
        AppDriver.type(extra, R.id.edit_unit_price, "5");
        AppDriver.type(extra, R.id.edit_vat, "24");
        threeFarms(extra.getWindow().getDecorView(), "Lower plot");
        ListView fields = (ListView) extra.findViewById(R.id.LV_fieldsList);
        assertTrue(AppDriver.rows(fields).contains("South field\nLower plot"));
        // Adding South field's Lower plot again through the search is refused with a toast,
        // because threeFarms already added that partida.
        AppDriver.click(extra, R.id.IV_field_search);
        AppDriver.pick(lv(AppDriver.dialog(), R.id.listView1), "South field");
        AppDriver.pick(lv(AppDriver.dialog(), R.id.listView1), "Lower plot");
        assertEquals("Already in the list.", AppDriver.toast());
        AppDriver.click(extra, R.id.IV_save);
        // 5.00 plus 24% gives 6.20 on the extra charge's summary.
        assertEquals("5.00+24% = 6.20", text(inv, R.id.TV_extra1));
        // Net 20 + 20 = 40.00; tax is 2.00 from Tomatoes plus 1.20 from Transport = 3.20; total
        // 40.00 + 3.20 + 5.00 extra = 48.20.
        assertTrue(AppDriver.texts(inv.findViewById(R.id.TV_total).getRootView()).contains("40.00\n3.20\n48.20"));

        AppDriver.click(inv, R.id.IV_save);
        assertEquals(Activity_Customer_Revenues_Expenses.RESULT_CODE_REFRESH, shadowOf(inv).getResultCode());
        AppDriver.returnTo(list, inv);
        Class_Invoice doc = docs().get(0);
        assertEquals("1002 INV-5 48.2", doc.type + " " + doc.invoiceNumber + " " + doc.totalWithTaxes);
        assertEquals(customer, doc.customerID);
        assertEquals("Tomatoes 22.0 [33.0, 33.5, 33.5]|Peppers 20.0 [100.0]|", lines(doc.transactionList, doc.ID));
        assertEquals("Transport 6.2 [33.0, 33.5, 33.5]|", lines(doc.extraTransactionList, doc.ID));
        assertEquals(lower.ID, Activity_Main.controller.getOneKindTransaction(doc.extraTransactionList.get(0)).fieldsPercentages.get(2).partidaID);
        assertTrue(AppDriver.rows((ListView) list.findViewById(R.id.LV_list)).contains("Sales invoice\n$48.20"));
        // The export writes to external storage, so the permission is granted on the shadow
        // application before it runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The fields read from the export are the net 40.00, tax 3.20, extra 5.00 and total 48.20
        // worked out above.
        assertEquals("40.00|3.20|5.00|48.20", TransactionsReportsTest.line(TransactionsReportsTest.export(list, "invoices"), 2, 6, 9));

        // In the view by kind, the Transport row belongs to the extra charge; picking it starts
        // the invoice screen with INVOICE_ID set to the saved document.
        AppDriver.click(list, R.id.TV_selectInvoiceView);
        AppDriver.pick(lv(AppDriver.dialog(), R.id.LV_list), "Transactions by kind");
        AppDriver.pick((ListView) list.findViewById(R.id.LV_list), "Transport");
        assertEquals(doc.ID, AppDriver.started(list).getIntExtra("INVOICE_ID", -1));
    }

    @Test
    public void missingKindCategoryOrNameIsRefused() {
        Activity_Main main = AppDriver.startMain();
        Controller_Database db = Activity_Main.controller;
        Activity_Customer_Revenues_Expenses list = openList(main);
        Activity_OneTransaction one = add(list, 1, Activity_OneTransaction.class);
        // An empty screen is refused first for having no kind at all.
        AppDriver.click(one, R.id.IV_save);
        assertEquals("Add at least one kind.", AppDriver.toast());
        AppDriver.click(one, R.id.TV_addNew);
        Dialog addKind = AppDriver.dialog();
        // The add-kind dialog checks the name before the category: an empty name gives one toast,
        // and a name with no category gives another.
        AppDriver.click(addKind, R.id.set);
        assertEquals("Please enter the name of the kind.", AppDriver.toast());
        AppDriver.type(addKind, R.id.ET_name, "Tomatoes");
        AppDriver.click(addKind, R.id.set);
        assertEquals("Select a category", AppDriver.toast());
        // The refused kind is not written, so the kinds table keeps the count of 3 the test
        // expects.
        assertEquals(3, db.get_database_count("kinds"));
        assertFalse(one.isFinishing());

        Activity_EditInvoice inv = add(list, 2, Activity_EditInvoice.class);
        AppDriver.click(inv, R.id.IV_save);
        assertEquals("Add at least one kind.", AppDriver.toast());
        // An empty invoice line is refused for its missing name, and an empty extra charge below
        // for its missing kind.
        AppDriver.pick((ListView) inv.findViewById(R.id.LV_transactionList), 1);
        AppDriver.click(AppDriver.dialog(), R.id.IV_save);
        assertEquals("Please enter a name.", AppDriver.toast());
        AppDriver.click(inv, R.id.IV_addExtra);
        AppDriver.click(inv, R.id.TV_extra1);
        AppDriver.click(AppDriver.dialog(), R.id.IV_save);
        assertEquals("Select a kind", AppDriver.toast());
        assertFalse(inv.isFinishing());
        // None of the refusals stored an invoice.
        assertEquals(0, db.get_database_count("invoice"));
    }

    @Test
    public void checkIsStoredAndListed() {
        Activity_Main main = AppDriver.startMain();
        int customer = customer("Seed Co");
        Activity_Customer_Revenues_Expenses list = openList(main);
        Activity_Check chk = add(list, 3, Activity_Check.class);
        // Saving before a customer is picked is refused and the screen stays open.
        AppDriver.click(chk, R.id.IV_save);
        assertEquals("Select a customer or supplier", AppDriver.toast());
        assertFalse(chk.isFinishing());

        AppDriver.click(chk, R.id.TV_invoiceName);
        AppDriver.pick(lv(AppDriver.dialog(), R.id.LV_list), "Check issued");
        AppDriver.type(chk, R.id.ET_number, "CH-100");
        AppDriver.click(chk, R.id.TV_date);
        date(2, 1);
        // The payment day is stored separately in month2 and day2; both months are 0-based.
        AppDriver.click(chk, R.id.TV_paymentDay);
        date(3, 30);
        pickCustomer(chk, "Seed Co");
        AppDriver.type(chk, R.id.ET_amount, "250.50");
        AppDriver.type(chk, R.id.ET_memo, "seed bill");
        // Ticking the pending checkbox is expected to store isPending as 1.
        AppDriver.click(chk, R.id.CB_pending_checkbox);
        AppDriver.type(chk, R.id.ET_paymentInfo, "Bank X");
        AppDriver.click(chk, R.id.IV_save);
        AppDriver.returnTo(list, chk);

        Class_Invoice doc = docs().get(0);
        // ET_memo ends up in comments and ET_paymentInfo in purchaseComment.
        assertEquals("1021 101 CH-100 250.5 seed bill Bank X 1", doc.type + " " + doc.RE_code + " " + doc.invoiceNumber + " "
                + doc.totalWithTaxes + " " + doc.comments + " " + doc.purchaseComment + " " + doc.isPending);
        assertEquals(customer, doc.customerID);
        assertEquals("2-1 3-30", doc.month + "-" + doc.day + " " + doc.month2 + "-" + doc.day2);
        AppDriver.click(list, R.id.TV_selectInvoiceView);
        // The list is switched to All checks before its rows are read.
        AppDriver.pick(lv(AppDriver.dialog(), R.id.LV_list), "All checks");
        String rows = AppDriver.rows((ListView) list.findViewById(R.id.LV_list));
        assertTrue(rows, rows.contains("Check issued\n$250.50"));
    }

    @Test
    public void receiptIsStoredAndListed() {
        Activity_Main main = AppDriver.startMain();
        int customer = customer("Market Hall");
        Activity_Customer_Revenues_Expenses list = openList(main);
        Activity_ProofPayment rec = add(list, 4, Activity_ProofPayment.class);
        AppDriver.click(rec, R.id.IV_save);
        assertEquals("Select a customer or supplier", AppDriver.toast());
        assertFalse(rec.isFinishing());

        AppDriver.click(rec, R.id.TV_invoiceName);
        AppDriver.pick(lv(AppDriver.dialog(), R.id.LV_list), "Proof of payment");
        AppDriver.type(rec, R.id.ET_number, "R-9");
        // Only the payment day is set; the stored month and day come from it, 4-20 being the 20th
        // of May.
        AppDriver.click(rec, R.id.TV_paymentDay);
        date(4, 20);
        pickCustomer(rec, "Market Hall");
        AppDriver.type(rec, R.id.ET_amount, "80");
        // ET_checkInfo is stored in comments.
        AppDriver.type(rec, R.id.ET_checkInfo, "stall rent");
        AppDriver.click(rec, R.id.IV_save);
        AppDriver.returnTo(list, rec);

        Class_Invoice doc = docs().get(0);
        assertEquals("1031 101 R-9 80.0 stall rent 4-20", doc.type + " " + doc.RE_code + " " + doc.invoiceNumber + " "
                + doc.totalWithTaxes + " " + doc.comments + " " + doc.month + "-" + doc.day);
        assertEquals(customer, doc.customerID);
        AppDriver.click(list, R.id.TV_selectInvoiceView);
        AppDriver.pick(lv(AppDriver.dialog(), R.id.LV_list), "Receipts and payments");
        String rows = AppDriver.rows((ListView) list.findViewById(R.id.LV_list));
        assertTrue(rows, rows.contains("Proof of payment\n$80.00"));
    }

    @Test
    public void savedDocumentOpensUnlocksChangesAndDeletes() {
        Activity_Main main = AppDriver.startMain();
        Controller_Database db = Activity_Main.controller;
        Activity_Customer_Revenues_Expenses list = openList(main);
        Activity_OneTransaction one = add(list, 1, Activity_OneTransaction.class);
        AppDriver.click(one, R.id.TV_category);
        // The category is picked on the screen before TV_addNew, because a new kind with no
        // category is refused.
        AppDriver.pick(lv(AppDriver.dialog(), R.id.listView1), "Fuel");
        AppDriver.click(one, R.id.TV_addNew);
        Dialog addKind = AppDriver.dialog();
        AppDriver.type(addKind, R.id.ET_name, "Diesel");
        AppDriver.click(addKind, R.id.set);
        // Only the unit price is typed; the edit below shows the stored total then equals that
        // price, 12.0.
        AppDriver.type(one, R.id.edit_unit_price, "10");
        AppDriver.click(one, R.id.IV_save);
        AppDriver.returnTo(list, one);
        int id = docs().get(0).ID;
        ListView rows = (ListView) list.findViewById(R.id.LV_list);

        AppDriver.pick(rows, "Simple expense");
        one = AppDriver.open(list, Activity_OneTransaction.class);
        // A saved document opens locked, with its save button hidden until IV_unlock is pressed.
        assertEquals(View.INVISIBLE, one.findViewById(R.id.IV_save).getVisibility());
        AppDriver.click(one, R.id.IV_unlock);
        AppDriver.type(one, R.id.ET_invoiceNumber, "F-2");
        AppDriver.type(one, R.id.edit_unit_price, "12");
        AppDriver.click(one, R.id.IV_save);
        AppDriver.returnTo(list, one);
        Class_Invoice doc = docs().get(0);
        assertEquals(id + " F-2 12.0", doc.ID + " " + doc.invoiceNumber + " " + doc.totalWithTaxes);
        // Saving again updates the same invoice and kind transaction rows instead of adding new
        // ones.
        assertEquals(1, db.get_database_count("invoice"));
        assertEquals(1, db.get_database_count("kindTransaction"));
        assertEquals("Diesel 12.0 [100.0]|", lines(doc.transactionList, id));
        assertTrue(AppDriver.rows(rows).contains("Simple expense\n$12.00"));

        AppDriver.pick(rows, "Simple expense");
        one = AppDriver.open(list, Activity_OneTransaction.class);
        AppDriver.click(one, R.id.IV_unlock);
        // Deleting asks for confirmation in a yes/no dialog and reports Deleted with a toast.
        AppDriver.click(one, R.id.IV_del);
        Dialog yesNo = AppDriver.dialog();
        assertEquals("Delete this document?", ((TextView) yesNo.findViewById(R.id.body)).getText().toString());
        AppDriver.click(yesNo, R.id.TV_YES);
        assertEquals("Deleted", AppDriver.toast());
        AppDriver.returnTo(list, one);
        // Both the invoice and its kind transaction are removed, and the row leaves the list;
        // shown copes with the list having lost its adapter.
        assertEquals(0, db.get_database_count("invoice"));
        assertEquals(0, db.get_database_count("kindTransaction"));
        assertFalse(shown(rows).contains("Simple expense"));
    }

    @Test
    public void deletedInvoiceCheckAndReceiptLeaveTheList() {
        Activity_Main main = AppDriver.startMain();
        Controller_Database db = Activity_Main.controller;
        int customer = customer("Agro Ltd");
        // Seeds three documents directly; only the first gets a line and an extra charge, which
        // are the two kind transactions expected gone at the end.
        saved(1002, customer, "Transport");
        saved(1022, customer, null);
        saved(1032, customer, null);
        Activity_Customer_Revenues_Expenses list = openList(main);
        AppDriver.click(list, R.id.TV_selectInvoiceView);
        // All documents is chosen so invoices, checks and receipts appear in one list.
        AppDriver.pick(lv(AppDriver.dialog(), R.id.LV_list), "All documents");
        ListView rows = (ListView) list.findViewById(R.id.LV_list);
        // names and screens are matched by index: each row name opens the screen class at the same
        // position.
        String[] names = {"Sales invoice", "Check received", "Money receipt"};
        Class<?>[] screens = {Activity_EditInvoice.class, Activity_Check.class, Activity_ProofPayment.class};
        for (int i = 0; i < names.length; i++) {
            AppDriver.pick(rows, names[i]);
            // asSubclass narrows the Class<?> to a Class of Activity so AppDriver.open can return
            // the screen typed as Activity.
            Activity doc = AppDriver.open(list, screens[i].asSubclass(Activity.class));
            AppDriver.click(doc, R.id.IV_unlock);
            AppDriver.click(doc, R.id.IV_del);
            AppDriver.click(AppDriver.dialog(), R.id.TV_YES);
            AppDriver.returnTo(list, doc);
            assertFalse(names[i], shown(rows).contains(names[i]));
        }
        assertEquals(0, db.get_database_count("invoice"));
        // Deleting the invoice also removed its line and extra charge rows.
        assertEquals(0, db.get_database_count("kindTransaction"));
    }

    @Test
    public void clearedExtraChargeOfASavedInvoiceIsDeleted() {
        Activity_Main main = AppDriver.startMain();
        saved(1002, customer("Agro Ltd"), "Transport");
        Activity_Customer_Revenues_Expenses list = openList(main);
        AppDriver.click(list, R.id.TV_selectInvoiceView);
        AppDriver.pick(lv(AppDriver.dialog(), R.id.LV_list), "All documents");
        AppDriver.pick((ListView) list.findViewById(R.id.LV_list), "Sales invoice");
        Activity_EditInvoice inv = AppDriver.open(list, Activity_EditInvoice.class);
        AppDriver.click(inv, R.id.IV_unlock);
        AppDriver.click(inv, R.id.TV_extra1);
        // IV_clear in the extra charge dialog empties that charge; saving then drops it from the
        // invoice.
        AppDriver.click(AppDriver.dialog(), R.id.IV_clear);
        AppDriver.click(inv, R.id.IV_save);
        AppDriver.returnTo(list, inv);
        assertEquals("[]", docs().get(0).extraTransactionList.toString());
        // Only the Tomatoes line is left in kindTransaction, so the cleared Transport row was
        // deleted, not merely unlinked.
        assertEquals(1, Activity_Main.controller.get_database_count("kindTransaction"));
    }

    /** Stores a document of today for the customer; an invoice gets one line and the extra charge named. */
    static void saved(int type, int customer, String extra) {
        Controller_Database db = Activity_Main.controller;
        Class_Invoice doc = new Class_Invoice();
        doc.type = type;
        doc.RE_code = 102;
        // date holds the moment in milliseconds, while year, month and day are stored apart; all
        // are filled from the present time so they agree.
        doc.date = System.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        doc.year = c.get(Calendar.YEAR);
        doc.month = c.get(Calendar.MONTH);
        doc.day = c.get(Calendar.DAY_OF_MONTH);
        doc.customerID = customer;
        doc.totalWithTaxes = 10;
        if (extra != null) {
            Class_KindTransaction line = new Class_KindTransaction();
            line.kindName = "Tomatoes";
            // The same object is inserted twice with only kindName changed; each insert returns
            // its own id, one going to transactionList and the other to extraTransactionList.
            doc.transactionList.add((long) db.insertKindTransaction(line));
            line.kindName = extra;
            doc.extraTransactionList.add((long) db.insertKindTransaction(line));
        }
        // The invoice is inserted last, after both id lists are filled, so the stored document
        // carries them.
        db.insertInvoice(doc);
    }

    private static void pickCustomer(Activity doc, String name) {
        // Checks and proofs of payment label the customer field TV_customer; the other document
        // screens use TV_customer_suplier_worker.
        AppDriver.click(doc, doc instanceof Activity_Check || doc instanceof Activity_ProofPayment ? R.id.TV_customer : R.id.TV_customer_suplier_worker);
        // Activity_Customers is opened, the named customer picked, and its result handed back to
        // the document screen.
        Activity_Customers customers = AppDriver.open(doc, Activity_Customers.class);
        AppDriver.pick((ListView) customers.findViewById(R.id.LV_list), name);
        AppDriver.returnTo(doc, customers);
    }

    /** Answers the date picker shown last with that day of this year. */
    private static void date(int month, int day) {
        DatePickerDialog dp = (DatePickerDialog) AppDriver.dialog();
        // The year is always the current one; month is 0-based as Calendar expects.
        dp.updateDate(Calendar.getInstance().get(Calendar.YEAR), month, day);
        dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle lets work posted by the dialog's listener run before the caller goes on.
        AppDriver.idle();
    }

    /** Each kind transaction's name, price and farm shares; fails if it is not of the invoice. */
    private static String lines(ArrayList<Long> ids, int invoiceID) {
        StringBuilder b = new StringBuilder();
        for (long id : ids) {
            Class_KindTransaction t = Activity_Main.controller.getOneKindTransaction(id);
            // Checks that each listed kind transaction points back to the invoice, naming the kind
            // in the failure message.
            assertEquals(t.kindName + " of invoice", invoiceID, t.invoiceID);
            // Each entry becomes name, finalPrice, shares and a bar, so two lines read for example
            // Tomatoes 22.0 [33.0, 33.5, 33.5]|Peppers 20.0 [100.0]|.
            b.append(t.kindName).append(' ').append(t.finalPrice).append(' ').append(shares(t)).append('|');
        }
        return b.toString();
    }

    /** Splits the line over the three farms, the first at 33%; the third on the field named, if any. */
    private static void threeFarms(View line, String... field) {
        // Each search dialog picks a farm by name; for South field, a field name passed in is then
        // picked in the follow-up dialog of its partidas.
        AppDriver.click(line.findViewById(R.id.IV_field_search));
        AppDriver.pick(lv(AppDriver.dialog(), R.id.listView1), "North field");
        AppDriver.click(line.findViewById(R.id.IV_field_search));
        AppDriver.pick(lv(AppDriver.dialog(), R.id.listView1), "South field");
        for (String f : field) AppDriver.pick(lv(AppDriver.dialog(), R.id.listView1), f);
        // Row 0 of the fields list, the first share, is set to 33 with the seek bar; the stored
        // shares then read 33.0, 33.5, 33.5, the other 67 split evenly.
        AppDriver.pick((ListView) line.findViewById(R.id.LV_fieldsList), 0);
        Dialog d = AppDriver.dialog();
        ((SeekBar) d.findViewById(R.id.SB_seekBar)).setProgress(33);
        AppDriver.click(d, R.id.IV_OK);
    }

    /** The rows a list shows; an emptied list has no adapter. */
    private static String shown(ListView lv) {
        return lv.getAdapter() == null ? "" : AppDriver.rows(lv);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String shares(Class_KindTransaction t) {
        ArrayList<Double> p = new ArrayList<>();
        // Percentages are rounded to three decimals, so a value such as 33.4999 prints as 33.5 and
        // compares as text.
        for (Class_Farm_Percentage f : t.fieldsPercentages) p.add(Math.round(f.percentage * 1000) / 1000.0);
        return p.toString();
    }

    /** The documents in the database, newest first. */
    static ArrayList<Class_Invoice> docs() {
        ArrayList<Class_Invoice> out = new ArrayList<>();
        // Only entries with a positive ID are kept.
        for (Class_Invoice i : Activity_Main.controller.getAllInvoices(1104, null, null, -1, -1, "")) if (i.ID > 0) out.add(i);
        return out;
    }

    static int customer(String name) {
        // Every text field but the code C1 is empty; the returned row id is narrowed to int to
        // match customerID.
        return (int) Activity_Main.controller.insertCustomer(new Class_CustomerItem(0, name, "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "C1", 0, 0, 0L, 1, 0));
    }

    private static int farm(String name) {
        Class_Farm f = new Class_Farm();
        f.name = name;
        // Returns the new farm's id; the tests pick the farm by its name in dialogs.
        return Activity_Main.controller.insertFarm(f);
    }

    static ListView lv(Dialog d, int id) {
        return (ListView) d.findViewById(id);
    }

    static Activity_Customer_Revenues_Expenses openList(Activity_Main main) {
        // RL_b1 on the main screen opens the document list; idle then lets its loading finish
        // before rows are read.
        AppDriver.click(main, R.id.RL_b1);
        Activity_Customer_Revenues_Expenses list = AppDriver.open(main, Activity_Customer_Revenues_Expenses.class);
        AppDriver.idle();
        return list;
    }

    static <T extends Activity> T add(Activity_Customer_Revenues_Expenses list, int item, Class<T> cls) {
        AppDriver.click(list, R.id.IV_add);
        // item is 1-based, so item 1 picks the menu row at index 0.
        AppDriver.pick(lv(AppDriver.dialog(), R.id.LV_list), item - 1);
        return AppDriver.open(list, cls);
    }
}
