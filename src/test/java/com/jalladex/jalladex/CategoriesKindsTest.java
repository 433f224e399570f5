/*
 * Robolectric tests that drive the categories and kinds screens through AppDriver taps and check
 * both the views and the tables through raw SQL. They rely on the seeded database: 11 categories,
 * with Fertilizers at ID 1 and Crop sales at ID 9, and seeded kinds up to ID 3, which is why
 * queries for new kinds use ID>3. tx writes transactions straight through the controller, and id
 * looks up rows by name. transactionRows polls, because the transactions screen hands its list
 * over only after a loading task.
 */
package com.jalladex.jalladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import jxl.Sheet;
import jxl.Workbook;

@RunWith(RobolectricTestRunner.class)
public class CategoriesKindsTest {

    /**
     * These names must match the seeded category names exactly. The asserts expect FERT to have ID
     * 1 and SALES to have ID 9.
     */
    static final String FERT = "Fertilizers", SALES = "Crop sales";

    // ---- helpers ----

    private static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Joins the columns with "|" and ends each row with a newline. For example, one row of name
     * and icon gives "Bees|<iconID>\n". The shared controller is closed after each read.
     */
    private static String sql(String q) {
        Cursor c = Activity_Main.controller.getReadableDatabase().rawQuery(q, null);
        StringBuilder b = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) b.append(i > 0 ? "|" : "").append(c.getString(i));
            b.append('\n');
        }
        c.close();
        Activity_Main.controller.close();
        return b.toString();
    }

    private static int id(String table, String nameColumn, String name) {
        // The name is pasted into the SQL, so it must contain no quote. No match gives -1. Two
        // matching rows give "a\nb", which parseInt rejects by throwing.
        String r = sql("SELECT ID FROM " + table + " WHERE " + nameColumn + "='" + name + "'").trim();
        return r.isEmpty() ? -1 : Integer.parseInt(r);
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.LV_list);
    }

    private static ListView list(Dialog d, int id) {
        return (ListView) d.findViewById(id);
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Taps the edit button of the row showing the text; returns the form it opens. */
    private static Dialog editRow(ListView lv, String text) {
        // A row whose texts contain the given text is matched, and the first such row wins.
        int pos = AppDriver.row(lv, text);
        assertTrue(text + " not listed", pos >= 0);
        // The row view is built fresh through getView, and its imageView2 is the edit button the
        // adapter wires up.
        AppDriver.click(lv.getAdapter().getView(pos, null, lv).findViewById(R.id.imageView2));
        return AppDriver.dialog();
    }

    private static void tx(String kind, String category, double price) {
        Class_KindTransaction t = new Class_KindTransaction();
        // With no kind of that name the ids become -1. The category test relies on this with
        // "Hammer", which only needs its category to be in use.
        t.kindID = id("kinds", "name", kind);
        t.kindName = kind;
        t.categoryID = id("categories", "categoryName", category);
        t.finalPrice = price;
        t.date = System.currentTimeMillis();
        // A row id above 0 means the insert stored the transaction.
        assertTrue(Activity_Main.controller.insertKindTransaction(t) > 0);
    }

    private static Activity_Category categories() {
        Activity_Main main = AppDriver.startMain();
        // RL_b4 on the main screen asks for Activity_Category. open checks the Intent's class and
        // then builds that screen from it.
        AppDriver.click(main, R.id.RL_b4);
        return AppDriver.open(main, Activity_Category.class);
    }

    /**
     * iconRow is a row position in the icon picker. The stored iconID is expected to be
     * Class_Images.categoryIcon[iconRow][0].
     */
    private static void addCategory(Activity_Category cat, String name, int iconRow) {
        AppDriver.click(cat, R.id.IV_add);
        Dialog form = AppDriver.dialog();
        AppDriver.type(form, R.id.ET_name, name);
        AppDriver.click(form, R.id.IV_icon);
        AppDriver.pick(list(AppDriver.dialog(), R.id.LV_list), iconRow);
        AppDriver.click(form, R.id.IV_OK);
    }

    private static Activity_Kinds kinds() {
        Activity_Main main = AppDriver.startMain();
        AppDriver.click(main, R.id.RL_b5);
        return AppDriver.open(main, Activity_Kinds.class);
    }

    /** Fills the kind form (name, then category when given) and taps its save button. */
    private static void fillKind(Dialog form, String name, String category) {
        AppDriver.type(form, R.id.ET_name, name);
        // With a null category the form is saved without opening the category chooser, which lets
        // the tests see the refusal for a missing category.
        if (category != null) {
            AppDriver.click(form, R.id.TV_category);
            AppDriver.pick(list(AppDriver.dialog(), R.id.listView1), category);
        }
        AppDriver.click(form, R.id.set);
    }

    private static void addKind(Activity_Kinds k, String name, String category) {
        AppDriver.click(k, R.id.IV_add);
        fillKind(AppDriver.dialog(), name, category);
    }

    /** The transactions screen's list, once its loading task has handed it over. */
    private static String transactionRows(Activity_Customer_Revenues_Expenses t) throws InterruptedException {
        ListView lv = list(t);
        // Waits up to 500 × 20 ms, that is 10 seconds. If no adapter is ever set, it returns "",
        // and the contains checks that follow then fail.
        for (int i = 0; i < 500 && lv.getAdapter() == null; i++) {
            Thread.sleep(20);
            AppDriver.idle();
        }
        return lv.getAdapter() == null ? "" : AppDriver.rows(lv);
    }

    // ---- categories: add, edit, refusals ----

    @Test
    public void categoryIsAddedAndEditedWithNameAndIconAndAnEmptyNameIsRefused() {
        Activity_Category cat = categories();
        AppDriver.click(cat, R.id.IV_add);
        Dialog form = AppDriver.dialog();
        // Saving with an empty name shows a toast and keeps the form open.
        AppDriver.click(form, R.id.IV_OK);
        assertEquals(s(R.string.dialog_category_toast_no_name), AppDriver.toast());
        assertTrue(form.isShowing());
        // Only the 11 seeded categories exist, so the next category gets ID 12, which the queries
        // below read.
        assertEquals(11, Activity_Main.controller.get_database_count("categories"));

        addCategory(cat, "Bees", 3);
        assertEquals(s(R.string.category_category_text), AppDriver.toast());
        // Icon row 3 of the picker is stored as the first id of Class_Images.categoryIcon[3].
        assertEquals("Bees|" + Class_Images.categoryIcon[3][0] + "\n",
                sql("SELECT categoryName, iconID FROM categories WHERE ID=12"));
        assertTrue(AppDriver.row(list(cat), "Bees") >= 0);

        Dialog edit = editRow(list(cat), "Bees");
        assertEquals("Bees", text(edit, R.id.ET_name));
        AppDriver.type(edit, R.id.ET_name, "Honey bees");
        AppDriver.click(edit, R.id.IV_icon);
        AppDriver.pick(list(AppDriver.dialog(), R.id.LV_list), 5);
        AppDriver.click(edit, R.id.IV_OK);
        assertEquals("Honey bees|" + Class_Images.categoryIcon[5][0] + "\n",
                sql("SELECT categoryName, iconID FROM categories WHERE ID=12"));
        // Editing changes row 12 in place, and no new category is added.
        assertEquals(12, Activity_Main.controller.get_database_count("categories"));
        assertTrue(AppDriver.row(list(cat), "Honey bees") >= 0);
        // texts ends each TextView with a newline, so "Bees\n" only matches a text that ends with
        // "Bees".
        assertEquals(-1, AppDriver.row(list(cat), "Bees\n"));
    }

    @Test
    public void aCategoryInUseOrOfTheSystemIsNotDeletedAndAnUnusedOneIs() {
        Activity_Category cat = categories();
        addCategory(cat, "Tools", 1);
        addCategory(cat, "Hives", 2);
        addCategory(cat, "Glasshouse", 3);
        tx("Hammer", "Tools", 12);
        // Glasshouse is used by a kind and Tools by a transaction, so the loop below covers both
        // reasons for refusing a delete.
        Activity_Main.controller.insertKind(new Class_KindItem_new(-1, "Seedlings", id("categories", "categoryName", "Glasshouse"), ""));

        for (String used : new String[] {"Tools", "Glasshouse"}) {
            AppDriver.click(editRow(list(cat), used), R.id.IV_delete);
            // The refusal shows as a dialog body, and the category row stays.
            assertEquals(s(R.string.categorylistadapterbuttons_category_no_empty), text(AppDriver.dialog(), R.id.body));
            assertTrue(id("categories", "categoryName", used) > 0);
        }

        AppDriver.click(editRow(list(cat), "Hives"), R.id.IV_delete);
        assertEquals(-1, id("categories", "categoryName", "Hives"));
        assertEquals(-1, AppDriver.row(list(cat), "Hives"));

        // System categories hide their delete button completely (GONE) in the edit form.
        for (String system : new String[] {s(R.string.extra_charges_invoice), FERT})
            assertEquals(View.GONE, editRow(list(cat), system).findViewById(R.id.IV_delete).getVisibility());
    }

    // ---- a category's transactions ----

    @Test
    public void tappingACategoryOpensItsTransactions() throws Exception {
        Activity_Category cat = categories();
        tx("Urea", FERT, 40);
        tx("Wheat", SALES, 90);
        AppDriver.pick(list(cat), FERT);
        Intent asked = AppDriver.started(cat);
        assertEquals(Activity_Customer_Revenues_Expenses.class.getName(), asked.getComponent().getClassName());
        // Fertilizers is passed as CATEGORY_ID 1.
        assertEquals(1, asked.getIntExtra("CATEGORY_ID", -1));

        Activity_Customer_Revenues_Expenses t = Robolectric.buildActivity(Activity_Customer_Revenues_Expenses.class, asked).setup().get();
        String rows = transactionRows(t);
        assertTrue(rows, rows.contains("Urea"));
        assertFalse(rows, rows.contains("Wheat"));
        // The status line shows the category's name.
        assertEquals(FERT, ((TextView) t.findViewById(R.id.TV_listStatus)).getText().toString());
    }

    // ---- kinds: browse, add, edit, move, delete ----

    @Test
    public void kindsAreAddedWithUniqueNameAndCategoryAndBrowsedByCategory() {
        Activity_Kinds k = kinds();
        AppDriver.click(k, R.id.IV_add);
        Dialog form = AppDriver.dialog();
        AppDriver.click(form, R.id.set);
        assertEquals(s(R.string.Dialog_kind_no_name), AppDriver.toast());
        // A name with no category is refused with a dialog.
        fillKind(form, "Apples", null);
        assertEquals(s(R.string.lg_no_category), text(AppDriver.dialog(), R.id.body));
        // The same form, after both refusals, saves Apples in Crop sales.
        fillKind(form, "Apples", SALES);
        addKind(k, "Urea", FERT);
        addKind(k, "Apples", FERT);
        // A second Apples is refused even in another category.
        assertEquals(s(R.string.Dialog_kind_the_name_exist_text), text(AppDriver.dialog(), R.id.body));
        // Only the first Apples (category 9) and Urea (category 1) are stored.
        assertEquals("Apples|9\nUrea|1\n", sql("SELECT name, categoryID FROM kinds WHERE ID>3 ORDER BY ID"));

        AppDriver.click(k, R.id.TV_category);
        ListView choose = list(AppDriver.dialog(), R.id.listView1);
        // Row 0 of the category chooser is "all categories"; the pick by position further down
        // relies on this.
        assertEquals(0, AppDriver.row(choose, s(R.string.lg_all_categories)));
        AppDriver.pick(choose, SALES);
        assertEquals(SALES, ((TextView) k.findViewById(R.id.TV_category)).getText().toString());
        // Each row gives its name and category lines, and rows adds one more newline per row,
        // hence "\n\n".
        assertEquals("Apples\n" + SALES + "\n\n", AppDriver.rows(list(k)));
        AppDriver.click(k, R.id.TV_category);
        AppDriver.pick(list(AppDriver.dialog(), R.id.listView1), 0);
        String all = AppDriver.rows(list(k));
        // The system kind extra_charges1 is listed under all categories.
        assertTrue(all, all.contains("Apples") && all.contains("Urea") && all.contains(s(R.string.extra_charges1)));
    }

    @Test
    public void aKindIsRenamedAndMovedWithItsOwnTransactionsOnly() throws Exception {
        Activity_Kinds k = kinds();
        addKind(k, "Apples", FERT);
        addKind(k, "Pears", FERT);
        tx("Apples", FERT, 10);
        tx("Pears", FERT, 20);

        Dialog form = editRow(list(k), "Apples");
        assertEquals("Apples", text(form, R.id.ET_name));
        assertEquals(FERT, text(form, R.id.TV_category));
        // Renaming and moving Apples also moves its transaction. The Pears transaction keeps
        // category 1.
        fillKind(form, "Red apples", SALES);
        assertEquals("Red apples|9\nPears|1\n", sql("SELECT name, categoryID FROM kinds WHERE ID>3 ORDER BY ID"));
        assertEquals("Red apples|9\nPears|1\n", sql("SELECT kindName, categoryID FROM kindTransaction ORDER BY ID"));
        assertTrue(AppDriver.rows(list(k)).contains("Red apples\n" + SALES));
        AppDriver.pick(list(k), "Red apples");
        String rows = transactionRows(AppDriver.open(k, Activity_Customer_Revenues_Expenses.class));
        assertTrue(rows, rows.contains("Red apples"));

        // a refused save moves nothing
        fillKind(editRow(list(k), "Pears"), "Red apples", SALES);
        // The duplicate name refuses the save.
        assertEquals(s(R.string.Dialog_kind_the_name_exist_text), text(AppDriver.dialog(), R.id.body));
        assertEquals("Red apples|9\nPears|1\n", sql("SELECT kindName, categoryID FROM kindTransaction ORDER BY ID"));
    }

    @Test
    public void aKindWithTransactionsOrOfTheSystemIsNotDeletedAndAnUnusedOneIs() {
        Activity_Kinds k = kinds();
        addKind(k, "Figs", FERT);
        addKind(k, "Plums", FERT);
        tx("Figs", FERT, 5);

        // A kind with a transaction is refused with delete_item_intro and stays in the table.
        AppDriver.click(editRow(list(k), "Figs"), R.id.del);
        assertEquals(s(R.string.delete_item_intro), text(AppDriver.dialog(), R.id.body));
        assertTrue(id("kinds", "name", "Figs") > 0);

        AppDriver.click(editRow(list(k), "Plums"), R.id.del);
        Dialog ask = AppDriver.dialog();
        // An unused kind asks for confirmation first, and TV_YES deletes it.
        assertEquals(s(R.string.Dialog_delete_kind_intro), text(ask, R.id.body));
        AppDriver.click(ask, R.id.TV_YES);
        assertEquals(-1, id("kinds", "name", "Plums"));
        assertEquals(-1, AppDriver.row(list(k), "Plums"));

        Dialog system = editRow(list(k), s(R.string.extra_charges1));
        // For a system kind the delete button is only INVISIBLE and the category cannot be
        // changed.
        assertEquals(View.INVISIBLE, system.findViewById(R.id.del).getVisibility());
        assertFalse(system.findViewById(R.id.TV_category).isEnabled());
    }

    // ---- a kind's transactions ----

    @Test
    public void tappingAKindOpensItsTransactions() throws Exception {
        Activity_Kinds k = kinds();
        addKind(k, "Apples", SALES);
        addKind(k, "Pears", SALES);
        tx("Apples", SALES, 30);
        tx("Pears", SALES, 50);
        AppDriver.pick(list(k), "Apples");
        Intent asked = AppDriver.started(k);
        assertEquals(Activity_Customer_Revenues_Expenses.class.getName(), asked.getComponent().getClassName());
        assertEquals("Apples", asked.getStringExtra("KIND_NAME"));
        // Apples was added in Crop sales, ID 9.
        assertEquals(9, asked.getIntExtra("CATEGORY_ID", -1));

        Activity_Customer_Revenues_Expenses t = Robolectric.buildActivity(Activity_Customer_Revenues_Expenses.class, asked).setup().get();
        String rows = transactionRows(t);
        assertTrue(rows, rows.contains("Apples"));
        assertFalse(rows, rows.contains("Pears"));
    }

    // ---- export ----

    @Test
    public void theKindsShownAreExportedToAnExcelFile() throws Exception {
        // Without this permission the export would not reach the save dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity_Kinds k = kinds();
        addKind(k, "Apples", SALES);
        addKind(k, "Pears", SALES);
        AppDriver.click(k, R.id.TV_category);
        AppDriver.pick(list(AppDriver.dialog(), R.id.listView1), SALES);

        AppDriver.click(k, R.id.IV_export);
        // The first save aims at a directory that can't be written and expects this English toast
        // text verbatim. The storage directory is restored afterwards.
        assertEquals("Cannot write to the storage.", AppDriver.saveToStorageThatCantBeWritten("fruit"));
        AppDriver.click(k, R.id.IV_export);
        Dialog save = AppDriver.dialog();
        AppDriver.type(save, R.id.ET_filename, "fruit");
        AppDriver.click(save, R.id.IV_save);
        // The file lands under the external storage directory in jalladex_pro/excel, named from
        // the typed name plus .xls.
        File xls = new File(Environment.getExternalStorageDirectory(), "jalladex_pro/excel/fruit.xls");
        assertTrue(xls.getPath(), xls.exists());
        Sheet sheet = Workbook.getWorkbook(xls).getSheet(0);
        // The header is in row 1. Data starts in row 2, with a running number from 1 in column 1,
        // the name in column 2 and the category in column 3.
        assertEquals(s(R.string.Dialog_kind_name_hint), sheet.getCell(2, 1).getContents());
        assertEquals("1|Apples|" + SALES, sheet.getCell(1, 2).getContents() + "|" + sheet.getCell(2, 2).getContents() + "|" + sheet.getCell(3, 2).getContents());
        assertEquals("Pears", sheet.getCell(2, 3).getContents());
        // Four rows in all: rows 0 and 1 plus one for each of the two Crop sales kinds shown.
        // Kinds of other categories are left out.
        assertEquals(4, sheet.getRows());
    }

    // ---- the kind selector of the document screens ----

    @Test
    public void theTransactionFormsKindSelectorListsSearchesChangesCategoryAddsAndPicks() {
        Activity_Main main = AppDriver.startMain();
        // Kinds stored straight through the controller, in categories 1 and 9.
        Activity_Main.controller.insertKind(new Class_KindItem_new(-1, "Urea", 1, ""));
        Activity_Main.controller.insertKind(new Class_KindItem_new(-1, "Wheat", 9, ""));
        // RL_b1 opens the transactions screen. Its add button, then the simple_transaction row,
        // opens the single-transaction form.
        AppDriver.click(main, R.id.RL_b1);
        Activity_Customer_Revenues_Expenses t = AppDriver.open(main, Activity_Customer_Revenues_Expenses.class);
        AppDriver.click(t, R.id.IV_add);
        AppDriver.pick(list(AppDriver.dialog(), R.id.LV_list), s(R.string.simple_transaction));
        Activity_OneTransaction one = AppDriver.open(t, Activity_OneTransaction.class);

        AppDriver.click(one, R.id.TV_transactionName);
        Dialog sel = AppDriver.dialog();
        ListView kinds = list(sel, R.id.LV_kindtrans_names);
        assertEquals(s(R.string.lg_all_categories), text(sel, R.id.TV_category));
        // The selector opens on all categories and lists both kinds.
        assertEquals("Urea\n" + FERT + "\n\nWheat\n" + SALES + "\n\n", AppDriver.rows(kinds));
        // Setting the text fires the selector's TextWatcher, and the lower-case "whe" still finds
        // Wheat.
        AppDriver.type(sel, R.id.ET_search, "whe");
        assertEquals("Wheat\n" + SALES + "\n\n", AppDriver.rows(kinds));
        AppDriver.type(sel, R.id.ET_search, "");
        AppDriver.click(sel, R.id.TV_category);
        AppDriver.pick(list(AppDriver.dialog(), R.id.listView1), FERT);
        assertEquals(FERT, text(sel, R.id.TV_category));
        assertEquals("Urea\n" + FERT + "\n\n", AppDriver.rows(kinds));

        AppDriver.click(sel, R.id.IV_add);
        Dialog add = AppDriver.dialog();
        // The add dialog starts in the selector's current category, Fertilizers.
        assertEquals(FERT, text(add, R.id.TV_categories));
        AppDriver.type(add, R.id.ET_name, "Potash");
        AppDriver.click(add, R.id.set);
        // Saving a new kind closes the selector and sets the kind on the form.
        assertFalse(sel.isShowing());
        // Potash is stored in category 1, the category the add dialog started with.
        assertEquals("1\n", sql("SELECT categoryID FROM kinds WHERE name='Potash'"));
        assertEquals("Potash", ((TextView) one.findViewById(R.id.TV_transactionName)).getText().toString());

        AppDriver.click(one, R.id.TV_transactionName);
        sel = AppDriver.dialog();
        // When reopened, the selector lists only Fertilizers kinds, and Wheat is not among them.
        assertEquals("Urea\n" + FERT + "\n\nPotash\n" + FERT + "\n\n", AppDriver.rows(list(sel, R.id.LV_kindtrans_names)));
        AppDriver.click(sel, R.id.TV_category);
        AppDriver.pick(list(AppDriver.dialog(), R.id.listView1), SALES);
        AppDriver.pick(list(sel, R.id.LV_kindtrans_names), "Wheat");
        assertEquals("Wheat", ((TextView) one.findViewById(R.id.TV_transactionName)).getText().toString());
        // Picking Wheat also sets the form's category label to Crop sales.
        assertEquals(SALES, ((TextView) one.findViewById(R.id.TV_category)).getText().toString());
        AppDriver.click(one, R.id.IV_save);
        // The saved transaction carries Wheat's id, its name and category 9.
        assertEquals(id("kinds", "name", "Wheat") + "|Wheat|9\n", sql("SELECT kindID, kindName, categoryID FROM kindTransaction"));
    }

}
