/*
 * Drives the Transactions screen, opened from the main screen's first module button, and checks
 * its reports against the rows that TransactionsTest.start writes. It covers the totals dialog,
 * per-kind statistics, the spreadsheet export read back with jxl, the add menu, and the trial and
 * no-farm refusals. Each test gets fresh fixtures through setUp, and the holder's fields supply
 * the IDs the assertions use. The export and line helpers save a sheet and read it back.
 */
package com.jalladex.jalladex;

import static com.jalladex.jalladex.TransactionsTest.dialogList;
import static com.jalladex.jalladex.TransactionsTest.list;
import static com.jalladex.jalladex.TransactionsTest.menu;
import static com.jalladex.jalladex.TransactionsTest.open;
import static com.jalladex.jalladex.TransactionsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Transactions screen's reports: totals, kind statistics, Excel export, the add menu and the trial limit. */
@RunWith(RobolectricTestRunner.class)
public class TransactionsReportsTest {

    /**
     * Used only to hold the main activity, the database and the fixture IDs that start fills in.
     */
    TransactionsTest t = new TransactionsTest();

    @Before
    public void setUp() {
        TransactionsTest.start(t);
    }

    @Test
    public void totalsOfTheKindsAndOfTheDocumentsWithTheCustomersBalance() {
        // Fixture totals: revenues are 11 + 6 = 17 from the two apple lines, expenses are 30 from
        // the seeds, and the total is 17 - 30 = -13.
        Activity_Customer_Revenues_Expenses a = open(t.main, R.id.RL_b1);
        AppDriver.click(a, R.id.IV_calc);
        Dialog d = AppDriver.dialog();
        assertEquals("$17.00", text(d, R.id.TV_revenues_sum_with_taxes));
        assertEquals("$30.00", text(d, R.id.TV_expenses_sum_with_taxes));
        assertEquals("-$13.00", text(d, R.id.TV_total_sum_with_taxes));

        // With all documents and a customer chosen, the dialog switches to per-document lines and
        // a customer balance.
        TransactionsTest.chooseType(a, R.string.all_documents);
        AppDriver.click(a, R.id.IV_customer);
        Activity_Customers customers = AppDriver.open(a, Activity_Customers.class);
        AppDriver.pick((ListView) customers.findViewById(R.id.LV_list), "Nikos");
        AppDriver.returnTo(a, customers);
        AppDriver.click(a, R.id.IV_calc);
        d = AppDriver.dialog();
        assertEquals("$111.00", text(d, R.id.TV_line_total_2));   // the invoices: 11 paid + 100 pending
        assertEquals("$11.00", text(d, R.id.TV_line_paying_2));
        assertEquals("$100.00", text(d, R.id.TV_line_pending_2));
        assertEquals("$50.00", text(d, R.id.TV_line_check_2));
        assertEquals("$20.00", text(d, R.id.TV_line_proof_2));
        // Without taxes this is 10 + 80 = 90: the 11.00 apple line less its 1.00 tax, and the 100
        // sale less its 20. Taxes are 1 + 20 = 21.
        assertEquals("$90.00", text(d, R.id.TV_revenues_no_taxes));
        assertEquals("$21.00", text(d, R.id.TV_revenues_taxes));
        assertEquals("Nikos", text(d, R.id.TV_customer_name));
        assertEquals("Balance: $30.00", text(d, R.id.TV_customerInfo)); // 100 pending - (50 check + 20 receipt)
    }

    @Test
    public void documentTotalsNameThePaymentFilter() {
        Activity_Customer_Revenues_Expenses a = open(t.main, R.id.RL_b1);
        TransactionsTest.chooseType(a, R.string.invoice_all);
        AppDriver.click(a, R.id.imageViewSearch_);
        Dialog s = AppDriver.dialog();
        // Only INV-7 is paid by bank deposit, so the filtered total is its 100 and the status line
        // starts with the filter's name.
        AppDriver.click(s, R.id.TV_payments);
        AppDriver.pick(dialogList(R.id.LV_list), "Bank deposit");
        AppDriver.click(s, R.id.IV_search);
        AppDriver.click(a, R.id.IV_calc);
        Dialog d = AppDriver.dialog();
        assertTrue(text(d, R.id.TV_search_status).startsWith("Bank deposit"));
        assertEquals("$100.00", text(d, R.id.TV_line_total_2));
    }

    @Test
    public void kindStatisticsSumQuantityAveragePriceTaxAndTotal() {
        // A sold seeds line in February gives Seeds both a revenue and an expense part.
        TransactionsTest.tx(t.db, t.seeds, "Seeds", t.catB, 0, 1, 10, 10, 102, 1, 6, 1, 0, 100); // 11.00 of which tax 1.00
        Activity_Customer_Revenues_Expenses a = open(t.main, R.id.RL_b1);
        menu(a, R.id.IV_menu, R.string.kind_statistics);
        Activity_Kinds_Stats stats = AppDriver.open(a, Activity_Kinds_Stats.class);
        ListView lv = stats.getListView();
        // Apples: 4 x 2.50 + 10% tax and 2 x 3.00; Seeds: 1 x 10.00 + 10% tax sold, 1 x 30.00 bought; then their total
        assertEquals("Apples\n" + t.db.GetCategory_name(t.catA) + "\n6.0\n$2.67\n$16.00\n$1.00\n$17.00\n",
                AppDriver.texts(lv.getAdapter().getView(AppDriver.row(lv, "Apples"), null, lv)));
        // Seeds: sold 1 at 10.00 plus 1.00 tax, and bought 1 at 30.00. The last five values are
        // the difference: quantity 1 - 1 = 0, price and net 10 - 30 = -20, tax 1, total 11 - 30 =
        // -19.
        assertEquals("Seeds\n" + t.db.GetCategory_name(t.catB) + "\n1.0\n$10.00\n$10.00\n$1.00\n$11.00\n1.0\n$30.00\n$30.00\n$0.00\n$30.00\n"
                + "0.0\n-$20.00\n-$20.00\n$1.00\n-$19.00\n",
                AppDriver.texts(lv.getAdapter().getView(AppDriver.row(lv, "Seeds"), null, lv)));
    }

    @Test
    public void exportsTheKindsAndTheInvoicesToExcel() throws Exception {
        // The export writes to external storage, so the permission is granted on the shadow
        // application first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity_Customer_Revenues_Expenses a = open(t.main, R.id.RL_b1);
        // Rows 2 to 4 hold the kind lines newest first by date: the February apples, the seeds,
        // then the January apples with its customer on row 4.
        Sheet kinds = export(a, "kinds");
        assertEquals(5, kinds.getRows()); // titles on row 1, then the three kind lines
        assertEquals("Apples|" + t.db.GetCategory_name(t.catA) + "|Nikos|4.0|2.50|10.00|11.00", line(kinds, 4, 2, 8));
        assertEquals("Seeds", kinds.getCell(2, 3).getContents());

        TransactionsTest.chooseType(a, R.string.invoice_all);
        Sheet invoices = export(a, "invoices");
        assertEquals(6, invoices.getRows());
        // Rows 2 to 5 are the four invoices newest first, with the March sale on row 2. Its
        // pending state is in column 12.
        assertEquals("INV-7|Sales invoice|Nikos|0|80.00|20.00|0.00|100.00", line(invoices, 2, 2, 9));
        assertEquals("Simple expense", invoices.getCell(3, 4).getContents());
        assertEquals("Pending", invoices.getCell(12, 2).getContents());

        TransactionsTest.chooseType(a, R.string.all_payment); // every document view exports what it shows
        Sheet sales = export(a, "sales_march");
        assertEquals(5, sales.getRows());
        assertEquals("INV-7|Pending", sales.getCell(2, 2).getContents() + "|" + sales.getCell(12, 2).getContents());
        TransactionsTest.chooseType(a, R.string.all_check);
        // The export dialog is opened first. The helper returns the message for a save that can't
        // be written, and the next export still writes its sheet.
        menu(a, R.id.IV_menu, R.string.menu_transactions_exportEXCEL); // storage that can't be written is named
        assertEquals("Cannot write to the storage.", AppDriver.saveToStorageThatCantBeWritten("checks"));
        Sheet checks = export(a, "checks");
        assertEquals("CH-1|Check received|Pending", line(checks, 2, 2, 3) + "|" + checks.getCell(12, 2).getContents());
    }

    /**
     * Runs the export menu entry, saves under the given name and requires the success toast. It
     * then opens the .xls at its fixed path under external storage and returns the first sheet. A
     * missing or unreadable file throws and fails the test.
     */
    static Sheet export(Activity_Customer_Revenues_Expenses a, String name) throws Exception {
        menu(a, R.id.IV_menu, R.string.menu_transactions_exportEXCEL);
        Dialog save = AppDriver.dialog();
        AppDriver.type(save, R.id.ET_filename, name);
        AppDriver.click(save, R.id.IV_save);
        assertEquals(a.getString(R.string.csv_saved_ok_toast), AppDriver.toast());
        File f = new File(Environment.getExternalStorageDirectory(), "jalladex_pro/excel/" + name + ".xls");
        return Workbook.getWorkbook(f).getSheet(0);
    }

    /**
     * Joins the contents of columns from to to, inclusive, on one row with "|". jxl's getCell
     * takes the column first, so line(s, 2, 2, 3) gives cell(2,2)|cell(3,2).
     */
    static String line(Sheet s, int row, int from, int to) {
        StringBuilder b = new StringBuilder();
        for (int c = from; c <= to; c++) b.append(c > from ? "|" : "").append(s.getCell(c, row).getContents());
        return b.toString();
    }

    @Test
    public void theAddMenuStartsTheDocumentScreensAndTheSavedOneRefreshesTheList() {
        Activity_Customer_Revenues_Expenses a = open(t.main, R.id.RL_b1);
        Class<?>[] screens = {Activity_EditInvoice.class, Activity_Check.class, Activity_ProofPayment.class};
        int[] names = {R.string.invoice, R.string.payments_check, R.string.receipt_or_pay};
        // Each of the three document screens is started for a result with INVOICE_ID 0, the value
        // these tests expect for a new document.
        for (int i = 0; i < 3; i++) {
            menu(a, R.id.IV_add, names[i]);
            Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(screens[i].getName(), asked.getComponent().getClassName());
            assertEquals(0, asked.getIntExtra("INVOICE_ID", -1));
        }
        // The simple transaction is followed through: seeds at 3 × 4 gives the $12.00 expense. The
        // count rises from the six fixture documents to 7.
        menu(a, R.id.IV_add, R.string.simple_transaction);
        Activity_OneTransaction one = AppDriver.open(a, Activity_OneTransaction.class);
        assertEquals(0, one.getIntent().getIntExtra("INVOICE_ID", -1));
        AppDriver.click(one, R.id.TV_transactionName);
        AppDriver.pick(dialogList(R.id.LV_kindtrans_names), "Seeds");
        AppDriver.type(one, R.id.edit_quantity, "3");
        AppDriver.type(one, R.id.edit_unit_price, "4");
        AppDriver.click(one, R.id.IV_save);
        AppDriver.returnTo(a, one);
        assertEquals(7, t.db.getInvoiceCount());
        // After the save the list shows all invoices, so the new row is visible.
        assertEquals("All invoices", ((TextView) a.findViewById(R.id.TV_selectInvoiceView)).getText().toString());
        assertTrue(list(a), list(a).contains("Simple expense\n$12.00\n"));
    }

    @Test
    public void theTrialRefusesANewDocumentPast30InvoicesAndTransactionsAskForAFarmFirst() {
        assertEquals(0, Activity_Main.version_licence);
        // The six fixture documents plus T6 to T29 (24 more) make 30, which is still accepted.
        for (int i = 6; i < 30; i++) TransactionsTest.doc(t.db, 1011, "T" + i, 1, 0, 1001, 1001, 0, 1, 0);
        Activity_Customer_Revenues_Expenses a = open(t.main, R.id.RL_b1);
        AppDriver.click(a, R.id.IV_add); // 30 invoices: the add menu opens
        assertEquals(4, dialogList(R.id.LV_list).getAdapter().getCount());
        // A 31st document makes the add button show the trial message and start nothing.
        TransactionsTest.doc(t.db, 1011, "T30", 1, 0, 1001, 1001, 0, 1, 0);
        AppDriver.click(a, R.id.IV_add);
        assertEquals(a.getString(R.string.trial_limit2), text(AppDriver.dialog(), R.id.body));
        assertNull(shadowOf(a).getNextStartedActivity());

        // With farm 1 and North deleted, the first module button shows the no-farm message instead
        // of opening the screen.
        t.db.deleteFarm(1);
        t.db.deleteFarm(t.north);
        AppDriver.click(t.main, R.id.RL_b1);
        assertEquals(t.main.getString(R.string.no_fields_info), text(AppDriver.dialog(), R.id.body));
        assertNull(shadowOf(t.main).getNextStartedActivity());
    }
}
