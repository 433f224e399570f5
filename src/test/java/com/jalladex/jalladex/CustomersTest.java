/*
 * Drives the customer screens end to end under Robolectric, reaching them from the main screen and
 * checking both the widgets shown and what Activity_Main.controller stored. Small helpers open the
 * list, add or edit a customer through the form, read the list rows and work the group dialogs,
 * and each test builds its own customers from a fresh main screen. The form's result intent
 * carries the saved customer's id as its data text, which is how tests look records up afterwards.
 * The tests cover search, the group filter, every form field, the code check, the edit lock,
 * refused deletes, Excel export and the picker mode other screens use.
 */
package com.jalladex.jalladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomersTest {

    /** Activity_Main, then its Customers button. */
    private static Activity_Customers customers() {
        // Starts the main screen and clicks its RL_b3 tile, then takes the Activity_Customers that
        // the click started.
        Activity_Main main = AppDriver.startMain();
        AppDriver.click(main, R.id.RL_b3);
        return AppDriver.open(main, Activity_Customers.class);
    }

    /** IV_add, the form, a name, a code and a group (spinner position), IV_save; the new customer's id. */
    private static int add(Activity_Customers cs, String name, String code, int group) {
        AppDriver.click(cs, R.id.IV_add);
        Activity_CustomerForm f = AppDriver.open(cs, Activity_CustomerForm.class);
        AppDriver.type(f, R.id.customer_name, name);
        AppDriver.type(f, R.id.customer_code, code);
        ((Spinner) f.findViewById(R.id.spinner_customer_group)).setSelection(group);
        AppDriver.click(f, R.id.IV_save);
        // The form is handed back to the list before its result intent is read, so the next step
        // sees the list after the save.
        AppDriver.returnTo(cs, f);
        // The form's result data holds the new customer's id as plain text, for example "3", so it
        // parses straight to an int.
        return Integer.parseInt(shadowOf(f).getResultIntent().getData().toString());
    }

    /** The row's edit button, then the form opened for that customer. */
    private static Activity_CustomerForm edit(Activity_Customers cs, String name) {
        ListView lv = list(cs);
        // Builds the row view for the named customer's position through the adapter, so its edit
        // button can be clicked without the row being on screen.
        View row = lv.getAdapter().getView(AppDriver.row(lv, name), null, lv);
        AppDriver.click(row.findViewById(R.id.IV_edit_customer));
        return AppDriver.open(cs, Activity_CustomerForm.class);
    }

    private static ListView list(android.app.Activity a) {
        return (ListView) a.findViewById(R.id.LV_list);
    }

    private static String shown(Activity_Customers cs) {
        // An empty list may have no adapter yet; returning "" lets tests compare text instead of
        // failing on null.
        return list(cs).getAdapter() == null ? "" : AppDriver.rows(list(cs));
    }

    /** The group row's edit button in the group list dialog; the group form it opens. */
    private static Dialog editGroup(Dialog groups, String name) {
        ListView lv = (ListView) groups.findViewById(R.id.listView1);
        View row = lv.getAdapter().getView(AppDriver.row(lv, name), null, lv);
        AppDriver.click(row.findViewById(R.id.IV_edit));
        // The group form opened by the row's edit button is the dialog shown last.
        return AppDriver.dialog();
    }

    /** Deletes a group through its form and the yes/no dialog; the dialog shown last. */
    private static Dialog deleteGroup(Dialog groups, String name) {
        AppDriver.click(editGroup(groups, name), R.id.IV_del);
        AppDriver.click(AppDriver.dialog(), R.id.TV_YES);
        // After YES, the last dialog is whatever the app shows next, which is the refusal message
        // when the delete is not allowed.
        return AppDriver.dialog();
    }

    private static int drawable(android.app.Activity a, int id) {
        // Gives the resource id the ImageView's drawable was created from, so a test can tell
        // icon_right from icon_wrong.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void browseSearchFilterByGroupAndOpenTransactions() {
        Activity_Customers cs = customers();
        // Group spinner positions map to default groups: 0 is General and 2 is Suppliers, as the
        // row text below confirms.
        add(cs, "Alpha Farms", "", 0);
        int beta = add(cs, "Beta Trade", "", 2);
        add(cs, "Alpine Co", "", 0);
        String rows = shown(cs);
        // Each row reads as the name, a newline, then the group name.
        assertTrue(rows, rows.contains("Alpha Farms\nGeneral") && rows.contains("Beta Trade\nSuppliers"));

        EditText search = (EditText) cs.findViewById(R.id.ET_search);
        search.requestFocus();
        // Search ignores case: "alp" keeps Alpha Farms and Alpine Co and drops Beta Trade.
        search.setText("alp");
        rows = shown(cs);
        assertTrue(rows.contains("Alpha Farms") && rows.contains("Alpine Co") && !rows.contains("Beta"));

        AppDriver.click(cs, R.id.TV_group);
        AppDriver.pick((ListView) AppDriver.dialog().findViewById(R.id.listView1), "Suppliers");
        assertEquals("Suppliers", ((TextView) cs.findViewById(R.id.TV_group)).getText().toString());
        // With the Suppliers filter only Beta Trade remains, and its row text ends in two empty
        // lines.
        assertEquals("Beta Trade\nSuppliers\n\n", shown(cs));
        add(cs, "Gamma Co", "", 0);
        // Adding a customer resets the group filter to All, so every customer is listed again.
        assertEquals("All", ((TextView) cs.findViewById(R.id.TV_group)).getText().toString());
        assertTrue(shown(cs).contains("Gamma Co") && shown(cs).contains("Alpha Farms"));

        // Tapping a row opens that customer's transactions screen, with CUSTOMER_ID equal to the
        // id the form returned.
        AppDriver.pick(list(cs), "Beta Trade");
        Activity_Customer_Revenues_Expenses rev = AppDriver.open(cs, Activity_Customer_Revenues_Expenses.class);
        assertEquals(beta, rev.getIntent().getIntExtra("CUSTOMER_ID", -1));
        assertEquals("Beta Trade", ((TextView) rev.findViewById(R.id.TV_active_customer_name)).getText().toString());
    }

    @Test
    public void addCustomerWithEveryFieldAndRefuseAnEmptyName() {
        Activity_Customers cs = customers();
        AppDriver.click(cs, R.id.IV_add);
        Activity_CustomerForm f = AppDriver.open(cs, Activity_CustomerForm.class);
        // A form opened by IV_add gets customerIdx -1, which marks a new customer.
        assertEquals(-1, f.getIntent().getIntExtra("customerIdx", 0));
        AppDriver.click(f, R.id.IV_save);
        assertEquals("Please enter a name.", AppDriver.toast());
        // With an empty name the save is refused with a toast, and the form stays open.
        assertFalse(f.isFinishing());

        AppDriver.type(f, R.id.customer_name, "Nikos Papas");
        AppDriver.type(f, R.id.customer_proffesion, "Farmer");
        AppDriver.type(f, R.id.customer_address, "Odos 5");
        AppDriver.type(f, R.id.customer_city, "Larisa");
        AppDriver.type(f, R.id.customer_state, "Thessaly");
        AppDriver.type(f, R.id.customer_pincode, "41221");
        AppDriver.click(f, R.id.TV_country);
        // The country is picked by its name in a dialog but stored as the code "GR".
        AppDriver.pick((ListView) AppDriver.dialog().findViewById(R.id.LV_list), "Greece");
        AppDriver.type(f, R.id.editText_phone1, "2410111");
        // Each plus button is clicked before the next phone field is filled, up to phone4.
        AppDriver.click(f, R.id.button_plus1);
        AppDriver.type(f, R.id.editText_phone2, "2410222");
        AppDriver.click(f, R.id.button_plus2);
        AppDriver.type(f, R.id.editText_phone3, "2410333");
        AppDriver.click(f, R.id.button_plus3);
        AppDriver.type(f, R.id.editText_phone4, "6970444");
        AppDriver.type(f, R.id.editText_fax, "2410555");
        AppDriver.type(f, R.id.editText_email, "nikos@example.gr");
        AppDriver.type(f, R.id.editText_site, "papas.gr");
        AppDriver.type(f, R.id.editText_vat_reg_number, "EL123456789");
        AppDriver.type(f, R.id.editText_competent_tax_office, "Larisa A");
        AppDriver.type(f, R.id.editText_info, "pays late");
        AppDriver.type(f, R.id.customer_code, "C-7");
        ((Spinner) f.findViewById(R.id.spinner_customer_icon)).setSelection(2);
        ((Spinner) f.findViewById(R.id.spinner_customer_group)).setSelection(3);
        AppDriver.click(f, R.id.IV_save);
        AppDriver.returnTo(cs, f);

        int id = Integer.parseInt(shadowOf(f).getResultIntent().getData().toString());
        Class_CustomerItem c = Activity_Main.controller.getOneCustomerData(id);
        // Reads the stored record back field by field, in the order typed.
        assertEquals("Nikos Papas|Farmer|Odos 5|Larisa|Thessaly|41221|GR|2410111|2410222|2410333|6970444|2410555",
                String.join("|", c.name, c.proffesion, c.address, c.city, c.state, c.pin_code, c.country,
                        c.phone1, c.phone2, c.phone3, c.phone4, c.fax));
        // Icon spinner position 2 is stored as icon_index 2, and group position 3 resolves to
        // Workers.
        assertEquals("nikos@example.gr|papas.gr|EL123456789|Larisa A|pays late|C-7|2|Workers",
                String.join("|", c.email, c.site, c.vat_reg_number, c.compentent_tax_office, c.info, c.code,
                        "" + c.icon_index, Activity_Main.controller.getOneCustomersCategoryData(c.category).name));
        assertEquals("Nikos Papas\nWorkers\n\n", shown(cs));
    }

    @Test
    public void nextCodeIsTheFirstUnusedFrom100AndTheCheckMarksACodeInUse() {
        Activity_Customers cs = customers();
        // Code 101 is taken before the next codes are asked for.
        add(cs, "Holds 101", "101", 0);

        AppDriver.click(cs, R.id.IV_add);
        Activity_CustomerForm f = AppDriver.open(cs, Activity_CustomerForm.class);
        AppDriver.click(f, R.id.IV_check_code);
        // The check button on an empty code fills in the lowest free code counting up from 100;
        // here that is 100 itself.
        assertEquals("100", ((EditText) f.findViewById(R.id.customer_code)).getText().toString());
        AppDriver.type(f, R.id.customer_name, "Takes 100");
        AppDriver.click(f, R.id.IV_save);
        AppDriver.returnTo(cs, f);
        assertEquals("100", Activity_Main.controller.getAllCustomers(-1, "Takes 100").get(0).code);

        AppDriver.click(cs, R.id.IV_add);
        f = AppDriver.open(cs, Activity_CustomerForm.class);
        AppDriver.click(f, R.id.IV_check_code);
        // With 100 and 101 both taken, the next free code is 102.
        assertEquals("102", ((EditText) f.findViewById(R.id.customer_code)).getText().toString());
        // A free code shows icon_right; typing the used code 101 switches it to icon_wrong.
        assertEquals(R.drawable.icon_right, drawable(f, R.id.IV_check_code));
        AppDriver.type(f, R.id.customer_code, "101");
        assertEquals(R.drawable.icon_wrong, drawable(f, R.id.IV_check_code));
    }

    @Test
    public void editCustomerAfterUnlocking() {
        Activity_Customers cs = customers();
        int id = add(cs, "Gamma", "G1", 0);
        Activity_CustomerForm f = edit(cs, "Gamma");
        // The edit form gets the customer's id in customerIdx and is filled from the stored
        // record.
        assertEquals(id, f.getIntent().getIntExtra("customerIdx", -1));
        assertEquals("Gamma", ((EditText) f.findViewById(R.id.customer_name)).getText().toString());
        // An existing customer opens locked, with save hidden until IV_unlock is clicked.
        assertEquals(View.INVISIBLE, f.findViewById(R.id.IV_save).getVisibility());
        AppDriver.click(f, R.id.IV_unlock);
        AppDriver.type(f, R.id.customer_name, "Gamma Ltd");
        AppDriver.type(f, R.id.customer_city, "Volos");
        ((Spinner) f.findViewById(R.id.spinner_customer_group)).setSelection(1);
        AppDriver.click(f, R.id.IV_save);
        AppDriver.returnTo(cs, f);

        Class_CustomerItem c = Activity_Main.controller.getOneCustomerData(id);
        // The code G1 is kept, and group position 1 resolves to Customers.
        assertEquals("Gamma Ltd|Volos|G1|Customers", String.join("|", c.name, c.city, c.code,
                Activity_Main.controller.getOneCustomersCategoryData(c.category).name));
        assertEquals("Gamma Ltd\nCustomers\n\n", shown(cs));
    }

    @Test
    public void deleteCustomerWithoutInvoicesAndRefuseOneWithInvoices() {
        Activity_Customers cs = customers();
        int delta = add(cs, "Delta", "", 0);
        int eps = add(cs, "Epsilon", "", 0);
        Class_Invoice inv = new Class_Invoice();
        inv.customerID = eps;
        // An invoice pointing at Epsilon is what makes its delete refused below.
        Activity_Main.controller.insertInvoice(inv);

        Activity_CustomerForm f = edit(cs, "Delta");
        AppDriver.click(f, R.id.IV_unlock);
        AppDriver.click(f, R.id.IV_del);
        // A customer with no invoices is deleted at once with a toast, and its record is gone.
        assertEquals("Customer deleted", AppDriver.toast());
        assertNull(Activity_Main.controller.getOneCustomerData(delta));
        AppDriver.returnTo(cs, f);
        assertEquals("Epsilon\nGeneral\n\n", shown(cs));

        f = edit(cs, "Epsilon");
        AppDriver.click(f, R.id.IV_unlock);
        AppDriver.click(f, R.id.IV_del);
        // Collects every text in the refusal dialog's view tree, so both the title and the message
        // can be checked.
        String said = AppDriver.texts(AppDriver.dialog().getWindow().getDecorView());
        assertTrue(said, said.contains("Cannot delete") && said.contains("This customer has transactions and cannot be deleted."));
        // After the refusal the form stays open and the record is kept.
        assertFalse(f.isFinishing());
        assertEquals("Epsilon", Activity_Main.controller.getOneCustomerData(eps).name);
    }

    @Test
    public void groupsAddRenameDelete() {
        Activity_Customers cs = customers();
        AppDriver.click(cs, R.id.TV_group);
        Dialog groups = AppDriver.dialog();
        AppDriver.click(groups, R.id.IV_add);
        Dialog form = AppDriver.dialog();
        AppDriver.type(form, R.id.ET_name, "Orchards");
        AppDriver.type(form, R.id.ET_description, "fruit buyers");
        AppDriver.click(form, R.id.IV_save);
        // There are four default groups, so the new one sits at index 4 of the full list.
        Class_CustomersCategoryItem g = Activity_Main.controller.getAllCustomersCategories(-1).get(4);
        assertEquals("Orchards|fruit buyers", g.name + "|" + g.info);
        assertTrue(AppDriver.rows((ListView) groups.findViewById(R.id.listView1)).contains("Orchards"));

        form = editGroup(groups, "Orchards");
        // The group form opens filled with the stored name.
        assertEquals("Orchards", ((EditText) form.findViewById(R.id.ET_name)).getText().toString());
        AppDriver.type(form, R.id.ET_name, "Olive groves");
        AppDriver.click(form, R.id.IV_save);
        assertEquals("Olive groves", Activity_Main.controller.getOneCustomersCategoryData(g.ID).name);

        deleteGroup(groups, "Olive groves");
        assertNull(Activity_Main.controller.getOneCustomersCategoryData(g.ID));
        // After the delete the group record is gone and the dialog's list no longer shows it.
        assertFalse(AppDriver.rows((ListView) groups.findViewById(R.id.listView1)).contains("Olive"));
    }

    @Test
    public void groupDeleteRefusedForTheLastGroupOrOneWithCustomers() {
        Activity_Customers cs = customers();
        AppDriver.click(cs, R.id.TV_group);
        Dialog groups = AppDriver.dialog();
        String refusal = "This group cannot be deleted: it still has customers, or it is the only group.";
        // Three of the four default groups delete; Customers, now the only group left, is refused.
        deleteGroup(groups, "General");
        deleteGroup(groups, "Suppliers");
        deleteGroup(groups, "Workers");
        assertTrue(AppDriver.texts(deleteGroup(groups, "Customers").getWindow().getDecorView()).contains(refusal));
        assertEquals("Customers", Activity_Main.controller.getAllCustomersCategories(-1).get(0).name);

        // Adds Spare so that Customers is no longer the only group.
        AppDriver.click(groups, R.id.IV_add);
        Dialog form = AppDriver.dialog();
        AppDriver.type(form, R.id.ET_name, "Spare");
        AppDriver.click(form, R.id.IV_save);
        AppDriver.click(groups, R.id.IV_back);
        // Position 0 is now Customers, so Zeta joins it, and the second delete is refused because
        // the group has a customer.
        add(cs, "Zeta", "", 0);
        AppDriver.click(cs, R.id.TV_group);
        assertTrue(AppDriver.texts(deleteGroup(AppDriver.dialog(), "Customers").getWindow().getDecorView()).contains(refusal));
        // Only Customers and Spare remain.
        assertEquals(2, Activity_Main.controller.getCustomersCategoriesNumOfEntries());
    }

    @Test
    public void exportCustomersToExcel() throws Exception {
        // Grants the storage write permission, so the export goes on to the save dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity_Customers cs = customers();
        add(cs, "Eta", "E1", 0);
        add(cs, "Theta", "T2", 2);
        AppDriver.click(cs, R.id.IV_export);
        // The first export is saved to storage that cannot be written, and the error text is
        // returned for checking.
        assertEquals("Cannot write to the storage.", AppDriver.saveToStorageThatCantBeWritten("clients"));

        AppDriver.click(cs, R.id.IV_export);
        Dialog save = AppDriver.dialog();
        AppDriver.type(save, R.id.ET_filename, "clients");
        AppDriver.click(save, R.id.IV_save);
        // The toast shows the file name with ".xls" added.
        assertEquals("clients.xls", AppDriver.toast());

        File xls = new File(Environment.getExternalStorageDirectory(), "jalladex_pro/excel/clients.xls");
        Sheet sheet = Workbook.getWorkbook(xls).getSheet(0);
        // Row 1 holds the headers, with "Name" in column 2.
        assertEquals("Name", sheet.getCell(2, 1).getContents());
        // Data starts at row 2, numbered from 1; Theta, added last, is listed before Eta.
        assertEquals("1|Theta|Suppliers|Male|T2", row(sheet, 2));
        assertEquals("2|Eta|General|Male|E1", row(sheet, 3));
    }

    /**
     * Joins columns 1 to 5 of sheet row y with "|".
     */
    private static String row(Sheet s, int y) {
        return String.join("|", s.getCell(1, y).getContents(), s.getCell(2, y).getContents(), s.getCell(3, y).getContents(),
                s.getCell(4, y).getContents(), s.getCell(5, y).getContents());
    }

    @Test
    public void pickCustomerForTheTransactionsFilterAndForAnInvoice() {
        Activity_Customers cs = customers();
        add(cs, "Iota", "", 0);
        int kappa = add(cs, "Kappa", "", 0);
        AppDriver.pick(list(cs), "Iota");
        Activity_Customer_Revenues_Expenses rev = AppDriver.open(cs, Activity_Customer_Revenues_Expenses.class);

        AppDriver.click(rev, R.id.IV_customer);
        Activity_Customers picker = AppDriver.open(rev, Activity_Customers.class);
        // The picker opened from the transactions screen gets return_code 2.
        assertEquals(2, picker.getIntent().getIntExtra("return_code", 0));
        AppDriver.pick(list(picker), "Kappa");
        // In picker mode, a tap ends with result code 1001 and the picked id as data, instead of
        // opening that customer's transactions.
        assertEquals(1001, shadowOf(picker).getResultCode());
        assertEquals("" + kappa, shadowOf(picker).getResultIntent().getData().toString());
        AppDriver.returnTo(rev, picker);
        assertEquals("Kappa", ((TextView) rev.findViewById(R.id.TV_active_customer_name)).getText().toString());

        AppDriver.click(rev, R.id.IV_add);
        // Position 1 of the add menu opens the invoice editor.
        AppDriver.pick((ListView) AppDriver.dialog().findViewById(R.id.LV_list), 1);
        Activity_EditInvoice invoice = AppDriver.open(rev, Activity_EditInvoice.class);
        AppDriver.click(invoice, R.id.TV_customer_suplier_worker);
        picker = AppDriver.open(invoice, Activity_Customers.class);
        AppDriver.pick(list(picker), "Iota");
        // The picker opened from the invoice returns result code 101, and the invoice shows the
        // picked name.
        assertEquals(101, shadowOf(picker).getResultCode());
        AppDriver.returnTo(invoice, picker);
        assertEquals("Iota", ((TextView) invoice.findViewById(R.id.TV_customer_suplier_worker)).getText().toString());
    }
}
