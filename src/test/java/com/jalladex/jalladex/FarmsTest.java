/*
 * Exercises the farm list and farm edit screens through their UI and checks the results in the
 * database and in the rows shown. main() must run first in each test: it starts the app and stores
 * Activity_Main.controller in the static db that farm() and count() use. Farms are seeded directly
 * with a parent, list order and creation year. The helpers then open the list, a farm's edit
 * screen, its parent, order and year selectors, and the delete dialog, and names() flattens the
 * list rows into one string for each assertion.
 */
package com.jalladex.jalladex;

import static com.jalladex.jalladex.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;

/** Farms (RL_b2 on Activity_Main): browse, add, edit, icon, fields (partidas), delete. */
@RunWith(RobolectricTestRunner.class)
public class FarmsTest {
    /**
     * Must be set by main() before farm() or count() is called.
     */
    private static Controller_Database db;
    /**
     * Read once when the class loads; the year filters and expected years are offsets from it.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    private static Activity_Main main() {
        Activity_Main m = startMain();
        db = Activity_Main.controller;
        return m;
    }

    /**
     * Inserts a farm with a parent id (0 for none), a 0-based list order among its siblings and a
     * creation year; the tests use year 0 for farms that stay listed under a year filter.
     */
    private static int farm(String name, int parent, int order, int year) {
        Class_Farm f = new Class_Farm();
        f.name = name;
        f.parent = parent;
        f.listOrder = order;
        f.createdDate = year;
        return db.insertFarm(f);
    }

    private static Activity_Farms farms(Activity_Main m) {
        click(m, R.id.RL_b2);
        return open(m, Activity_Farms.class);
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.LV_farmList);
    }

    private static Activity_FarmEdit edit(Activity_Farms f, String name) {
        ListView lv = list(f);
        // Builds a fresh view for the farm's row from the adapter and clicks its edit icon,
        // because picking the row itself opens the farm's transactions.
        click(lv.getAdapter().getView(row(lv, name), null, lv).findViewById(R.id.IV_edit_field));
        return open(f, Activity_FarmEdit.class);
    }

    /** Opens a ClassSelectorText list (order, year) and picks the entry showing text. */
    private static void choose(Activity a, int id, String text) {
        click(a, id);
        pick((ListView) dialog().findViewById(R.id.LV_list), text);
    }

    private static void parent(Activity_FarmEdit e, String name) {
        click(e, R.id.TV_parent);
        pick((ListView) dialog().findViewById(R.id.listView1), name);
    }

    /** Deletes a farm through its edit screen, the checkbox and the delete button. */
    private static void delete(Activity_Farms f, String name) {
        Activity_FarmEdit e = edit(f, name);
        click(e, R.id.IV_del);
        // The delete button stays invisible until the checkbox is ticked, so this click must come
        // first.
        click(dialog(), R.id.CB_delete_wallet);
        click(dialog(), R.id.delete);
        returnTo(f, e);
    }

    private static String shown(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static Bitmap icon(int resId) {
        return BitmapFactory.decodeResource(Activity_Main.AppResources, resId);
    }

    private static Bitmap shownIcon(Activity_FarmEdit e) {
        return ((BitmapDrawable) ((ImageView) e.findViewById(R.id.IV_icon)).getDrawable()).getBitmap();
    }

    /** The rows' texts of a list, one "|" after each text. */
    private static String names(ListView lv) {
        // Runs of newlines collapse into one bar, so a row with a description, such as Pears over
        // North slope, adds two entries.
        return rows(lv).replaceAll("\n+", "|");
    }

    private static int count(String sql) {
        // Reads the first column of the first row, so sql must be a single-value query such as a
        // count; the cursor is closed before returning.
        Cursor c = db.getReadableDatabase().rawQuery(sql, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void browseFiltersChildrenByYearAndARowOpensItsTransactions() {
        Activity_Main m = main();
        // Orchard has year 0; Olives and Vines were created one and two years back.
        int orchard = farm("Orchard", 0, 1, 0);
        int olives = farm("Olives", orchard, 0, YEAR - 1);
        farm("Vines", orchard, 1, YEAR - 2);
        Activity_Farms f = farms(m);
        // With no year chosen every farm is listed, after a General activities row the test does
        // not add.
        assertEquals("General activities|Orchard|Olives|Vines|", names(list(f)));

        // Filtering by last year hides Vines, created two years ago, but keeps Orchard, whose year
        // is 0.
        choose(f, R.id.TV_year, "" + (YEAR - 1));
        assertEquals("General activities|Orchard|Olives|", names(list(f)));
        choose(f, R.id.TV_year, "All years");
        assertEquals(4, list(f).getAdapter().getCount());

        // Picking a row, rather than its edit icon, opens the farm's transactions with FARM_ID set
        // and the farm's name shown.
        pick(list(f), "Olives");
        Activity_Customer_Revenues_Expenses t = open(f, Activity_Customer_Revenues_Expenses.class);
        assertEquals(olives, t.getIntent().getIntExtra("FARM_ID", -1));
        assertEquals("Olives", ((TextView) t.findViewById(R.id.TV_active_field_name)).getText().toString());
    }

    @Test
    public void addStoresTheFarmWithItsIconParentOrderAndYear() {
        Activity_Main m = main();
        int orchard = farm("Orchard", 0, 1, 0);
        farm("Olives", orchard, 0, 0);
        farm("Vines", orchard, 1, 0);
        Activity_Farms f = farms(m);
        click(f, R.id.IV_add);
        Activity_FarmEdit e = open(f, Activity_FarmEdit.class);
        // A new farm is opened with FARM_ID -1.
        assertEquals(-1, e.getIntent().getIntExtra("FARM_ID", 0));
        type(e, R.id.ET_name, "Pears");
        type(e, R.id.ET_description, "North slope");
        type(e, R.id.ET_info, "12 trees");
        click(e, R.id.IV_icon);
        // Row 2 of the icon list in the default category is compared below with fieldImageIds[2].
        pick((ListView) dialog().findViewById(R.id.LV_list), 2);
        parent(e, "Orchard");
        // Order entries are 1-based: choosing 2 stores listOrder 1 and pushes Vines from 1 to 2.
        choose(e, R.id.TV_order, "2");
        choose(e, R.id.TV_year, "" + (YEAR - 1));
        click(e, R.id.IV_save);
        returnTo(f, e);

        ArrayList<Class_Farm> kids = db.getAllParentFarms(orchard);
        Class_Farm p = kids.get(1);
        assertEquals("Pears North slope 12 trees " + (YEAR - 1) + " 1", p.name + " " + p.description + " " + p.info + " " + p.createdDate + " " + p.listOrder);
        assertEquals("Vines", kids.get(2).name);
        assertEquals(2, kids.get(2).listOrder);
        assertTrue(p.icon.sameAs(icon(Class_Images.fieldImageIds[2])));
        // Pears shows its description as a second line, which names() turns into an extra entry.
        assertTrue(names(list(f)).endsWith("Orchard|Olives|Pears|North slope|Vines|"));
    }

    @Test
    public void editRenamesAndMovesAFarmUnderAnotherAtTheChosenPlace() {
        Activity_Main m = main();
        int orchard = farm("Orchard", 0, 1, 0);
        int olives = farm("Olives", orchard, 0, 0);
        int barn = farm("Barn", 0, 2, 0);
        Activity_Farms f = farms(m);
        Activity_FarmEdit e = edit(f, "Barn");
        assertEquals(barn, e.getIntent().getIntExtra("FARM_ID", -1));
        assertEquals("Barn", ((TextView) e.findViewById(R.id.ET_name)).getText().toString());
        type(e, R.id.ET_name, "Big barn");
        click(e, R.id.IV_icon);
        pick((ListView) dialog().findViewById(R.id.LV_list), 1);
        parent(e, "Orchard");
        // Order 1 puts Big barn first under Orchard, at listOrder 0, and moves Olives to 1.
        choose(e, R.id.TV_order, "1");
        click(e, R.id.IV_save);
        returnTo(f, e);

        Class_Farm b = db.getOneFarm(barn);
        assertEquals("Big barn " + orchard + " 0", b.name + " " + b.parent + " " + b.listOrder);
        assertTrue(b.icon.sameAs(icon(Class_Images.fieldImageIds[1])));
        assertEquals(1, db.getOneFarm(olives).listOrder);
        // Two top-level farms remain once Barn moves under Orchard.
        assertEquals(2, db.getAllParentFarms(0).size());
        assertEquals("General activities|Orchard|Big barn|Olives|", names(list(f)));
    }

    @Test
    public void iconComesFromACategoryOfBuiltInIconsOrFromTheGallery() {
        Activity_Main m = main();
        int barn = farm("Barn", 0, 1, 0);
        Activity_Farms f = farms(m);
        Activity_FarmEdit e = edit(f, "Barn");
        click(e, R.id.IV_icon);
        Dialog d = dialog();
        ListView icons = (ListView) d.findViewById(R.id.LV_list);
        ((Spinner) d.findViewById(R.id.SP_category)).setSelection(1);
        idle();
        assertEquals(Class_Images.machineImageIds.length, icons.getAdapter().getCount());
        assertEquals(Class_Images.machineImageIds[3], icons.getAdapter().getItem(3));
        Bitmap before = shownIcon(e);
        pick(icons, 3);
        // The shown bitmap is a new object, not the one drawn before.
        assertNotSame(before, shownIcon(e));
        assertTrue(shownIcon(e).sameAs(icon(Class_Images.machineImageIds[3])));

        click(e, R.id.IV_icon);
        click(dialog(), R.id.IV_folder);
        // The folder button starts an intent that wraps the real request in EXTRA_INTENT, which
        // asks for any image.
        Intent asked = shadowOf(e).getNextStartedActivityForResult().intent;
        Intent get = asked.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", get.getAction() + " " + get.getType());
        // the host's MediaStore gives a 100x100 picture for the Uri; the screen scales it to a width of 128
        answer(e, asked, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals(128, shownIcon(e).getWidth());
        click(e, R.id.IV_save);
        returnTo(f, e);

        Bitmap stored = db.getOneFarm(barn).icon;
        // The stored icon keeps the scaled 128x128 size.
        assertEquals("128x128", stored.getWidth() + "x" + stored.getHeight());
    }

    @Test
    public void fieldsAreAddedRenamedDeletedAndStoredWithTheFarm() {
        Activity_Main m = main();
        int orchard = farm("Orchard", 0, 1, 0);
        Activity_Farms f = farms(m);
        Activity_FarmEdit e = edit(f, "Orchard");
        click(e, R.id.TV_partides);
        Dialog fields = dialog();
        ListView lv = (ListView) fields.findViewById(R.id.listView1);
        for (String name : new String[]{"North field", "South field"}) {
            click(fields, R.id.IV_add);
            Dialog one = dialog();
            type(one, R.id.ET_name, name);
            click(one, R.id.IV_save);
        }
        // Fields are listed newest first.
        assertEquals("South field|North field|", names(lv));

        // Each field row has its own edit button; the row view is built from the adapter to reach
        // it.
        click(lv.getAdapter().getView(row(lv, "North field"), null, lv).findViewById(R.id.IV_edit));
        Dialog one = dialog();
        type(one, R.id.ET_name, "North terrace");
        click(one, R.id.IV_save);
        click(lv.getAdapter().getView(row(lv, "South field"), null, lv).findViewById(R.id.IV_edit));
        // Deleting a field goes through its edit dialog and then a yes/no confirmation.
        click(dialog(), R.id.IV_del);
        click(dialog(), R.id.TV_YES);
        assertEquals("North terrace|", names(lv));
        click(fields, R.id.IV_back);
        // Back on the farm screen, TV_partides lists each remaining field on its own line.
        assertEquals("North terrace\n", ((TextView) e.findViewById(R.id.TV_partides)).getText().toString());
        click(e, R.id.IV_save);
        returnTo(f, e);

        ArrayList<Class_farm_partida> stored = db.getOneFarm(orchard).farmPartidaList;
        assertEquals(1, stored.size());
        assertEquals("North terrace", stored.get(0).name);
        // The field gets a database ID when the farm is saved.
        assertTrue(stored.get(0).ID > 0);
        assertEquals("North terrace\n", ((TextView) edit(f, "Orchard").findViewById(R.id.TV_partides)).getText().toString());
    }

    @Test
    public void deleteAfterTheCheckboxRemovesTheFarmItsNotesAndWork() {
        Activity_Main m = main();
        int barn = farm("Barn", 0, 1, 0);
        // Notes and work are seeded both for Barn and for farm id 1, so the test can show that
        // only Barn's rows go.
        for (int id : new int[]{barn, 1}) {
            Class_NoteItem n = new Class_NoteItem();
            n.farmID = id;
            db.insertNote(n);
            Class_WorkItem w = new Class_WorkItem();
            w.farmID = id;
            db.insertWork(w);
        }
        Activity_Farms f = farms(m);
        Activity_FarmEdit e = edit(f, "Barn");
        click(e, R.id.IV_del);
        Dialog d = dialog();
        // The delete button is hidden until the checkbox is ticked.
        assertEquals(View.INVISIBLE, d.findViewById(R.id.delete).getVisibility());
        click(d, R.id.CB_delete_wallet);
        click(d, R.id.delete);
        returnTo(f, e);

        assertNull(db.getOneFarm(barn));
        // Barn's notes and tasks are gone, while farm 1 keeps its note and task.
        assertEquals(0, count("SELECT count(*) FROM notes WHERE farmID=" + barn) + count("SELECT count(*) FROM task WHERE farm=" + barn));
        assertEquals(2, count("SELECT count(*) FROM notes WHERE farmID=1") + count("SELECT count(*) FROM task WHERE farm=1"));
        assertEquals("General activities|", names(list(f)));
    }

    @Test
    public void aFarmWithChildrenIsNeitherDeletedNorMovedAndANameIsNeeded() {
        Activity_Main m = main();
        int orchard = farm("Orchard", 0, 1, 0);
        farm("Olives", orchard, 0, 0);
        Activity_Farms f = farms(m);
        // General activities has no delete button at all.
        assertEquals(View.GONE, edit(f, "General activities").findViewById(R.id.IV_del).getVisibility());

        Activity_FarmEdit e = edit(f, "Orchard");
        click(e, R.id.IV_del);
        // A farm with children cannot be deleted; the dialog shows parent_error_2.
        assertEquals(Activity_Main.AppResources.getString(R.string.parent_error_2), shown(dialog(), R.id.body));
        parent(e, "General activities");
        click(e, R.id.IV_save);
        // Nor can it be given a parent; saving shows parent_error_1.
        assertEquals(Activity_Main.AppResources.getString(R.string.parent_error_1), shown(dialog(), R.id.body));
        type(e, R.id.ET_name, "");
        click(e, R.id.IV_save);
        // An empty name is refused, and the stored farm keeps its name and top-level parent.
        assertEquals("Please enter a name.", toast());
        assertFalse(e.isFinishing());
        Class_Farm o = db.getOneFarm(orchard);
        assertEquals("Orchard 0", o.name + " " + o.parent);
    }

    @Test
    public void afterChoosingAParentTheOrderOfferedIsThatOfItsChildren() {
        Activity_Main m = main();
        int orchard = farm("Orchard", 0, 1, 0);
        farm("Olives", orchard, 0, 0);
        farm("Vines", orchard, 1, 0);
        farm("Figs", orchard, 2, 0);
        Activity_Farms f = farms(m);
        click(f, R.id.IV_add);
        Activity_FarmEdit e = open(f, Activity_FarmEdit.class);
        type(e, R.id.ET_name, "Pears");
        parent(e, "No parent farm");
        click(e, R.id.TV_order);
        // With no parent, the offered orders are the top-level slots 1 and 2 plus the dash.
        assertEquals("1|2|-|", names((ListView) dialog().findViewById(R.id.LV_list)));
        dialog().dismiss();
        parent(e, "Orchard");
        click(e, R.id.TV_order);
        ListView order = (ListView) dialog().findViewById(R.id.LV_list);
        // Under Orchard, with three children, 1 to 3 are offered; the dash places Pears last, at
        // listOrder 3.
        assertEquals("1|2|3|-|", names(order));
        pick(order, "-");
        click(e, R.id.IV_save);
        returnTo(f, e);

        ArrayList<Class_Farm> kids = db.getAllParentFarms(orchard);
        assertEquals("Pears", kids.get(3).name);
        assertEquals(3, kids.get(3).listOrder);
        assertTrue(names(list(f)).endsWith("Figs|Pears|"));

        // the order shown after a parent is chosen is the one stored
        click(f, R.id.IV_add);
        e = open(f, Activity_FarmEdit.class);
        type(e, R.id.ET_name, "Plums");
        choose(e, R.id.TV_order, "-");
        // Choosing Orchard after the dash resets the shown order to 1, so Plums is stored at index
        // 0.
        parent(e, "Orchard");
        assertEquals("1", ((TextView) e.findViewById(R.id.TV_order)).getText().toString());
        click(e, R.id.IV_save);
        returnTo(f, e);
        assertEquals("Plums", db.getAllParentFarms(orchard).get(0).name);
    }

    @Test
    public void editAfterADeleteTakesTheEditedFarmOutOfItsOldOrder() {
        Activity_Main m = main();
        int orchard = farm("Orchard", 0, 1, 0);
        farm("Hay Loft", orchard, 0, 0);
        int tack = farm("Tack Room", orchard, 1, 0);
        farm("Feed Store", orchard, 2, 0);
        Activity_Farms f = farms(m);
        delete(f, "Hay Loft");
        Activity_FarmEdit e = edit(f, "Feed Store");
        // Moving Feed Store to order 1 after the delete is expected to place it ahead of Tack
        // Room.
        choose(e, R.id.TV_order, "1");
        click(e, R.id.IV_save);
        returnTo(f, e);
        assertTrue(names(list(f)).endsWith("Orchard|Feed Store|Tack Room|"));

        delete(f, "Feed Store");
        e = edit(f, "Tack Room");
        // Moving Tack Room to top level leaves Orchard with no children, after Feed Store's delete
        // and this move.
        parent(e, "No parent farm");
        click(e, R.id.IV_save);
        returnTo(f, e);
        assertEquals(0, db.getOneFarm(tack).parent);
        assertEquals(0, db.getFarmCildrenCount(orchard));
    }
}
