/*
 * Drives the work screen end to end under Robolectric, starting from the main activity, through
 * the AppDriver helpers and the shared Activity_Main.controller. Works are either inserted
 * straight through the controller or entered through Activity_WorkForm, and each result is checked
 * twice: on screen (list rows, dialogs, toasts) and in the database through the app's own query.
 * The tests cover filtering by farm, field and program, sorting, per-program totals, the lock on
 * saved works, program add/edit/delete along with its works, and export to an .xls file read back
 * with jxl. Each test starts its own main activity, so no test depends on another's data.
 */
package com.jalladex.jalladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WorkTest {

    // the first run's programs: 1 Tillage (cost), 2 Irrigation, 3 Fertilizing (quantity and cost), 4 Spraying (cost), 5 Pruning

    private static void work(String name, int farmID, long partida, int program, double quantity, double cost, int y, int m, int d) {
        // Id -1 and the empty strings and list are what a new work passes. The date goes in twice,
        // as AppDriver.date and as separate y/m/d fields, with m zero-based (2 is March). A
        // partida of 0 stands for a work with no field, as used for the first farm.
        Activity_Main.controller.insertWork(new Class_WorkItem(-1, name, "", farmID, partida, -1, AppDriver.date(y, m, d), program, "",
                quantity, y, m, d, cost, "", "", new ArrayList<String>()));
    }

    /** The saved work of that name, read back through the app's own query (all farms and programs), or null. */
    private static Class_WorkItem saved(String name) {
        // The first work with that name wins, and rows whose list_type is not 0 are skipped. A
        // name that was never saved, or whose work was deleted, gives null, which the delete tests
        // rely on.
        for (Class_WorkItem w : Activity_Main.controller.getAllWorks2018(-1, new Class_Farm(), false))
            if (w.list_type == 0 && w.name.equals(name)) return w;
        return null;
    }

    private static ActivityWork openWork(Activity_Main main) {
        // RL_b7 is the main screen's entry to the work list.
        AppDriver.click(main, R.id.RL_b7);
        return AppDriver.open(main, ActivityWork.class);
    }

    private static void chooseFarm(ActivityWork w, String farm, String field) {
        AppDriver.click(w, R.id.TV_farm);
        // The first pick chooses the farm. A farm with fields then asks for the field in a second
        // list. A null field suits a farm such as General activities that is picked alone.
        AppDriver.pick((ListView) AppDriver.dialog().findViewById(R.id.listView1), farm);
        if (field != null) AppDriver.pick((ListView) AppDriver.dialog().findViewById(R.id.listView1), field);
    }

    private static void chooseProgram(ActivityWork w, String program) {
        AppDriver.click(w, R.id.TV_programName);
        // Picking "All" clears the program filter; any other name lists only that program's works.
        AppDriver.pick((ListView) AppDriver.dialog().findViewById(R.id.listView1), program);
    }

    private static String totals(ActivityWork w) {
        AppDriver.click(w, R.id.IV_calc);
        Dialog d = AppDriver.dialog();
        // All texts of the totals dialog are joined into one string so that callers can search it
        // for "5.00\n"-style lines. The dialog is dismissed so that the next AppDriver.dialog()
        // finds the next dialog and not this one.
        String shown = AppDriver.texts(d.getWindow().getDecorView());
        d.dismiss();
        return shown;
    }

    @Test
    public void workIsListedByFarmFieldAndProgramSortedAndTotalled() {
        Activity_Main main = AppDriver.startMain();
        Class_Farm olive = AppDriver.farm("Olive grove", 0, "North", "South");
        // Two Fertilizing works, one in each field, give 2 + 3 = 5.00 in quantity and 10 + 5.5 =
        // 15.50 in cost.
        work("Fertilize north", olive.ID, olive.farmPartidaList.get(0).ID, 3, 2, 10, 2023, 2, 14);
        work("Fertilize south", olive.ID, olive.farmPartidaList.get(1).ID, 3, 3, 5.5, 2023, 0, 20);
        work("Plough", Activity_Main.controller.getFirstFarm().ID, 0, 1, 0, 40, 2022, 11, 5);
        ActivityWork w = openWork(main);
        ListView lv = w.findViewById(R.id.LV_list);

        assertEquals(6, lv.getAdapter().getCount()); // 2023, March 2023 work, January 2023, work, 2022, work
        assertEquals(1, AppDriver.row(lv, "Fertilize north"));
        assertEquals(3, AppDriver.row(lv, "Fertilize south"));
        assertEquals(5, AppDriver.row(lv, "Plough"));
        // While the program filter is All there is nothing to total, so the calc button is hidden.
        assertEquals(View.GONE, w.findViewById(R.id.IV_calc).getVisibility());
        // Sorting reverses the list: the oldest work, Plough (December 2022), moves to row 1 and
        // the newest, Fertilize north, to row 5.
        AppDriver.click(w, R.id.IV_sort);
        assertEquals(1, AppDriver.row(lv, "Plough"));
        assertEquals(5, AppDriver.row(lv, "Fertilize north"));

        chooseProgram(w, "Fertilizing");
        assertEquals(-1, AppDriver.row(lv, "Plough"));
        // Only the two Fertilizing works and their headers are left.
        assertEquals(4, lv.getAdapter().getCount());
        String shown = totals(w);
        // Fertilizing counts both quantity and cost, so both sums appear: 2 + 3 and 10 + 5.5.
        assertTrue(shown, shown.contains("5.00\n") && shown.contains("15.50\n"));

        chooseFarm(w, "Olive grove", "North");
        assertEquals("North", ((TextView) w.findViewById(R.id.TV_partida)).getText().toString());
        // The North field keeps one work out of the two.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals(1, AppDriver.row(lv, "Fertilize north"));
        AppDriver.click(w, R.id.TV_partida);
        AppDriver.pick((ListView) AppDriver.dialog().findViewById(R.id.listView1), "South");
        assertEquals(1, AppDriver.row(lv, "Fertilize south"));
        chooseProgram(w, "All");
        assertEquals(View.GONE, w.findViewById(R.id.IV_calc).getVisibility());
        // Returning to All keeps the farm and field filters, so the list still has two rows.
        assertEquals(2, lv.getAdapter().getCount());
        chooseFarm(w, "General activities", null);
        assertEquals(1, AppDriver.row(lv, "Plough"));

        work("Check hives", Activity_Main.controller.getFirstFarm().ID, 0, -1, 1, 0, 2022, 11, 6);
        chooseFarm(w, "General activities", null); // a row drawn in Plough's view shows no price or program of Plough's
        // The Plough row's view is handed back as the recycled view. Check hives has program -1
        // and cost 0, so the adapter must clear those texts rather than leave Plough's values.
        View row = lv.getAdapter().getView(AppDriver.row(lv, "Check hives"), lv.getAdapter().getView(AppDriver.row(lv, "Plough"), null, lv), lv);
        assertEquals("", ((TextView) row.findViewById(R.id.TV_price)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.TV_schedule)).getText().toString());
    }

    @Test
    public void totalsOfAProgramThatCountsQuantityAloneShowTheQuantityAndHideTheCost() {
        Activity_Main main = AppDriver.startMain();
        // The two trailing numbers are calculateQuantity = 1 and calculateCost = 0, as the program
        // test reads them back.
        int harvest = (int) Activity_Main.controller.insertProgram(new Class_ProgramItem(-1, "Harvest", "", 1, 0));
        work("Pick olives", Activity_Main.controller.getFirstFarm().ID, 0, harvest, 120, 30, 2023, 10, 2);
        ActivityWork w = openWork(main);
        chooseProgram(w, "Harvest");
        String shown = totals(w);
        assertTrue(shown, shown.contains("120.00\n"));
        // The cost of 30 is not shown because the program does not count cost.
        assertFalse(shown, shown.contains("30.00\n"));
    }

    @Test
    public void workIsPlannedWithKindAndCostSearchesThenEditedWhenUnlockedAndDeleted() {
        Activity_Main main = AppDriver.startMain();
        Class_Farm olive = AppDriver.farm("Olive grove", 0, "North", "South");
        long north = olive.farmPartidaList.get(0).ID;
        Activity_Main.controller.insertKind(new Class_KindItem_new(-1, "Copper sulphate", 0, ""));
        Class_KindTransaction bought = new Class_KindTransaction();
        bought.kindName = "Copper sulphate";
        bought.finalPrice = 12.5;
        bought.date = AppDriver.date(2023, 3, 1);
        Activity_Main.controller.insertKindTransaction(bought);
        ActivityWork w = openWork(main);
        ListView lv = w.findViewById(R.id.LV_list);
        chooseFarm(w, "Olive grove", "North");
        chooseProgram(w, "Spraying");

        AppDriver.click(w, R.id.IV_addWork);
        Activity_WorkForm f = AppDriver.open(w, Activity_WorkForm.class);
        // A new form takes its farm, field and program from the list's current filters.
        assertEquals("Olive grove", ((TextView) f.findViewById(R.id.TV_farm)).getText().toString());
        assertEquals("North", AppDriver.texts(f.findViewById(R.id.TV_partida)).trim());
        assertEquals("Spraying", ((TextView) f.findViewById(R.id.TV_schedule_name)).getText().toString());
        AppDriver.click(f, R.id.IV_save);
        assertEquals("Please enter a name.", AppDriver.toast());
        assertFalse(f.isFinishing());
        // Back asks whether to save. Answering YES with no name fails in the same way as the save
        // button did.
        AppDriver.click(f, R.id.IV_back); // saving on the way back, still with no name, keeps the form open
        AppDriver.click(AppDriver.dialog(), R.id.TV_YES);
        assertFalse(f.isFinishing());

        // The work is later found under the kind's name, so focusing the name field first is what
        // lets the kind search fill it.
        f.findViewById(R.id.animalName).requestFocus();
        AppDriver.click(f, R.id.IV_search_kind_1);
        AppDriver.pick((ListView) AppDriver.dialog().findViewById(R.id.LV_kindtrans_names), "Copper sulphate");
        AppDriver.type(f, R.id.ET_work_comment, "second pass");
        AppDriver.type(f, R.id.ET_posotita, "4");
        AppDriver.type(f, R.id.ET_posotitaInfo, "kg");
        AppDriver.type(f, R.id.ET_duration, "2 h");
        AppDriver.type(f, R.id.ET_information, "windless morning");
        AppDriver.click(f, R.id.IV_search_transaction);
        AppDriver.pick((ListView) AppDriver.dialog().findViewById(R.id.LV_kindtrans_names), "Copper sulphate");
        // The transaction search copies the purchase's finalPrice of 12.5, shown with two
        // decimals.
        assertEquals("12.50", ((TextView) f.findViewById(R.id.ET_cost)).getText().toString());
        AppDriver.click(f, R.id.editDate);
        DatePickerDialog dp = (DatePickerDialog) AppDriver.dialog();
        // The picker's month is zero-based, and the form stores it as given: month 4 comes back in
        // the check below.
        dp.updateDate(2023, 4, 10);
        AppDriver.click(dp.getButton(DialogInterface.BUTTON_POSITIVE));
        AppDriver.click(f, R.id.IV_save);
        AppDriver.returnTo(w, f);

        Class_WorkItem s = saved("Copper sulphate");
        assertEquals("second pass|4.0 kg|12.5|2 h|windless morning", s.description + "|" + s.quantity + " " + s.quantityInfo
                + "|" + s.cost + "|" + s.duration + "|" + s.info);
        // Program 4 is Spraying, the filter that was active when the form opened.
        assertEquals(olive.ID + "/" + north + " program 4 on 2023-4-10", s.farmID + "/" + s.farmPartida + " program " + s.Program_ID
                + " on " + s.year + "-" + s.month + "-" + s.day);
        assertEquals(1, AppDriver.row(lv, "Copper sulphate"));

        AppDriver.pick(lv, "Copper sulphate");
        f = AppDriver.open(w, Activity_WorkForm.class);
        // A saved work opens locked, so save is hidden. Tapping the lock area only shows a hint
        // until IV_unlock is pressed.
        assertEquals(View.INVISIBLE, f.findViewById(R.id.IV_save).getVisibility());
        AppDriver.click(f, R.id.RL_unlock);
        assertEquals("Unlock to edit.", AppDriver.toast());
        AppDriver.click(f, R.id.IV_unlock);
        AppDriver.type(f, R.id.animalName, "Copper spray");
        AppDriver.click(f, R.id.IV_save);
        AppDriver.returnTo(w, f);
        // Renaming must not drop the field that the work was saved with.
        assertEquals(north, saved("Copper spray").farmPartida);
        assertEquals(1, AppDriver.row(lv, "Copper spray"));

        AppDriver.pick(lv, "Copper spray");
        f = AppDriver.open(w, Activity_WorkForm.class);
        AppDriver.click(f, R.id.IV_unlock);
        AppDriver.click(f, R.id.IV_del);
        AppDriver.click(AppDriver.dialog(), R.id.TV_YES);
        assertEquals("Work deleted", AppDriver.toast());
        AppDriver.returnTo(w, f);
        assertNull(saved("Copper spray"));
        // With its only work deleted, the list is left with no adapter at all rather than an empty
        // one.
        assertNull(lv.getAdapter());
    }

    @Test
    public void programsAreAddedEditedAndDeletedWithTheirWorks() {
        Activity_Main main = AppDriver.startMain();
        ActivityWork w = openWork(main);
        AppDriver.click(w, R.id.TV_programName);
        Dialog list = AppDriver.dialog();
        ListView lv = list.findViewById(R.id.listView1);

        AppDriver.click(list, R.id.IV_add);
        Dialog form = AppDriver.dialog();
        AppDriver.click(form, R.id.IV_save);
        // A blank name is refused, and the form stays open for the text typed next.
        assertEquals("Please enter a program name.", AppDriver.toast());
        AppDriver.type(form, R.id.ET_name, "Harvest");
        AppDriver.type(form, R.id.ET_description, "olives");
        ((CheckBox) form.findViewById(R.id.CB_calculateQuantity)).setChecked(true);
        AppDriver.click(form, R.id.IV_save);
        // Index 5 holds the new program, after the five built-in ones listed at the top of the
        // class.
        int id = Activity_Main.controller.getAllPrograms().get(5).ID;
        Class_ProgramItem p = Activity_Main.controller.getOneProgram(id);
        assertEquals("Harvest|olives|1|0", p.name + "|" + p.description + "|" + p.calculateQuantity + "|" + p.calculateCost);
        // In the dialog the program sits one row below its index in getAllPrograms.
        assertEquals(6, AppDriver.row(lv, "Harvest"));

        // A fresh row view is built for position 6 so that its edit button can be clicked.
        AppDriver.click(lv.getAdapter().getView(6, null, lv).findViewById(R.id.IV_edit_schedule));
        form = AppDriver.dialog();
        assertTrue(((CheckBox) form.findViewById(R.id.CB_calculateQuantity)).isChecked());
        AppDriver.type(form, R.id.ET_name, "Olive harvest");
        ((CheckBox) form.findViewById(R.id.CB_calculateCost)).setChecked(true);
        AppDriver.click(form, R.id.IV_save);
        p = Activity_Main.controller.getOneProgram(id);
        assertEquals("Olive harvest|olives|1|1", p.name + "|" + p.description + "|" + p.calculateQuantity + "|" + p.calculateCost);
        assertEquals(6, AppDriver.row(lv, "Olive harvest"));

        work("Pick olives", Activity_Main.controller.getFirstFarm().ID, 0, id, 120, 30, 2023, 10, 2);
        work("Plough", Activity_Main.controller.getFirstFarm().ID, 0, 1, 0, 40, 2023, 10, 3);
        AppDriver.click(w, R.id.IV_sort); // the work list now shows Pick olives
        AppDriver.click(lv.getAdapter().getView(6, null, lv).findViewById(R.id.IV_edit_schedule));
        // Deleting a program asks for confirmation and also deletes its works. Plough belongs to
        // another program and must survive.
        AppDriver.click(AppDriver.dialog(), R.id.IV_del);
        AppDriver.click(AppDriver.dialog(), R.id.TV_YES);
        assertNull(Activity_Main.controller.getOneProgram(id));
        assertEquals(-1, AppDriver.row(lv, "Olive harvest"));
        assertNull(saved("Pick olives"));
        assertTrue(saved("Plough") != null);

        AppDriver.pick((ListView) w.findViewById(R.id.LV_list), "Pick olives"); // still listed, its work is gone
        Activity_WorkForm f = AppDriver.open(w, Activity_WorkForm.class);
        // The stale row still opens a form, but with the work gone it falls back to General
        // activities.
        assertEquals("General activities", ((TextView) f.findViewById(R.id.TV_farm)).getText().toString());
    }

    @Test
    public void theListIsExportedToAnExcelFileAndStillWorksAfterwards() throws Exception {
        Activity_Main main = AppDriver.startMain();
        int gen = Activity_Main.controller.getFirstFarm().ID;
        work("Fertilize north", gen, 0, 3, 2, 10, 2023, 2, 14);
        work("Fertilize south", gen, 0, 3, 3, 5.5, 2023, 0, 20);
        ActivityWork w = openWork(main);
        ListView lv = w.findViewById(R.id.LV_list);
        chooseProgram(w, "Fertilizing");
        // The write permission is granted so that the export gets as far as the storage check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver.click(w, R.id.IV_export);
        // With the storage unwritable the export stops with this message and writes nothing.
        assertEquals("Cannot write to the storage.", AppDriver.saveToStorageThatCantBeWritten("works"));

        AppDriver.click(w, R.id.IV_export);
        Dialog save = AppDriver.dialog();
        AppDriver.type(save, R.id.ET_filename, "works");
        AppDriver.click(save, R.id.IV_save);
        // The toast names the file, with .xls added to the typed name.
        assertEquals("works.xls", AppDriver.toast());
        File xls = new File(Environment.getExternalStorageDirectory(), "jalladex_pro/excel/works.xls");
        Workbook book = Workbook.getWorkbook(xls);
        Sheet sheet = book.getSheet(0);
        // jxl's getCell takes column first, then row. The program name sits in column 1, row 1,
        // and the works start at row 4 in name, quantity and cost order.
        assertEquals("Fertilizing", sheet.getCell(1, 1).getContents());
        assertEquals("Fertilize north|2|10", sheet.getCell(2, 4).getContents() + "|" + sheet.getCell(3, 4).getContents()
                + "|" + sheet.getCell(4, 4).getContents());
        assertEquals("Fertilize south", sheet.getCell(2, 5).getContents());
        // The workbook is closed before the screen is used again.
        book.close();

        // After the export the list keeps its Fertilizing filter and totals, and its rows still
        // open their works.
        assertTrue(totals(w).contains("15.50\n"));
        AppDriver.pick(lv, "Fertilize south");
        Activity_WorkForm f = AppDriver.open(w, Activity_WorkForm.class);
        assertEquals("Fertilize south", ((TextView) f.findViewById(R.id.animalName)).getText().toString());
    }
}
