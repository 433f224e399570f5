/*
 * Exercises the notes module end to end. Notes are seeded straight into the database with note()
 * and listed under month headers. The list is filtered through the farm selector and the field
 * selector. The edit screen writes, refuses, unlocks, edits and deletes notes. The shared state is
 * the static Activity_Main.controller database, which saved() reads with an empty Class_Farm so
 * checks do not depend on the list's current filter. Each test starts the main screen anew and
 * adds its farms through AppDriver.farm. The first test checks that three module entries refuse to
 * open while the farm table is empty.
 */
package com.jalladex.jalladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /**
     * Inserts through the controller, bypassing the edit screen. partida 0 marks a note with no
     * field, and date is epoch milliseconds, as the later Calendar check reads it.
     */
    private static void note(String name, String body, int farmID, long partida, long date) {
        Class_NoteItem n = new Class_NoteItem();
        n.name = name;
        n.bodyText = body;
        n.farmID = farmID;
        n.farmPartida = partida;
        n.date = date;
        Activity_Main.controller.insertNote(n);
    }

    /** The saved note of that title, read back through the app's own query (all farms), or null. */
    private static Class_NoteItem saved(String name) {
        // Only rows with listType 0 are compared by name, and the first match is returned.
        for (Class_NoteItem n : Activity_Main.controller.getAllNotes(new Class_Farm()))
            if (n.listType == 0 && n.name.equals(name)) return n;
        return null;
    }

    private static Activity_Notes openNotes(Activity_Main main) {
        AppDriver.click(main, R.id.RL_b6);
        return AppDriver.open(main, Activity_Notes.class);
    }

    /** Picks a farm, then (for a farm with fields) a field, in the farm selector the view opens. */
    private static void chooseFarm(View selector, String farm, String field) {
        AppDriver.click(selector);
        AppDriver.pick((ListView) AppDriver.dialog().findViewById(R.id.listView1), farm);
        // Picking the farm brings up a new dialog listing its fields, which is why the dialog is
        // fetched again.
        if (field != null) AppDriver.pick((ListView) AppDriver.dialog().findViewById(R.id.listView1), field);
    }

    /**
     * Months are 0-based as in Calendar. After the positive button the looper is idled so the date
     * callback has updated the edit screen before the next step.
     */
    private static void setDate(int y, int m, int d) {
        DatePickerDialog dp = (DatePickerDialog) AppDriver.dialog();
        dp.updateDate(y, m, d);
        dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    @Test
    public void eachModuleAsksForAFarmFirstWhenThereIsNone() {
        Activity_Main main = AppDriver.startMain();
        // With the farm table emptied, each of the three entries must show the 'Add a farm first.'
        // dialog and start no activity.
        Activity_Main.controller.getWritableDatabase().execSQL("DELETE FROM farm");
        for (int id : new int[] {R.id.RL_b6, R.id.RL_b7, R.id.RL_b8}) {
            AppDriver.click(main, id);
            assertEquals("Add a farm first.", ((TextView) AppDriver.dialog().findViewById(R.id.body)).getText().toString());
            AppDriver.dialog().dismiss();
            assertNull(org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void notesAreListedByFarmAndFieldUnderMonthHeaders() {
        Activity_Main main = AppDriver.startMain();
        Class_Farm olive = AppDriver.farm("Olive grove", 0, "North", "South");
        note("Pruning", "cut the suckers", olive.ID, olive.farmPartidaList.get(0).ID, AppDriver.date(2023, 2, 14));
        note("Spraying", "copper", olive.ID, olive.farmPartidaList.get(1).ID, AppDriver.date(2023, 0, 20));
        // The Tractor note goes on the first farm, which the list later shows under 'General
        // activities'. It has no field, hence 0.
        note("Tractor", "oil change", Activity_Main.controller.getFirstFarm().ID, 0, AppDriver.date(2023, 0, 5));

        Activity_Notes notes = openNotes(main);
        ListView lv = notes.findViewById(R.id.LV_list);
        // There are two month headers and three notes, newest month first: March 2023, Pruning,
        // January 2023, then Spraying and Tractor.
        assertEquals(5, lv.getAdapter().getCount());
        assertEquals(0, AppDriver.row(lv, "March 2023"));
        assertEquals(1, AppDriver.row(lv, "Pruning"));
        assertEquals(2, AppDriver.row(lv, "January 2023"));

        chooseFarm(notes.findViewById(R.id.RL_farmSelector), "Olive grove", "North");
        assertEquals("North", ((TextView) notes.findViewById(R.id.TV_partida)).getText().toString());
        // Olive grove/North leaves one header and Pruning. Its body text is matched in row 1, so
        // the row shows the body too.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals(1, AppDriver.row(lv, "cut the suckers"));

        AppDriver.click(notes, R.id.TV_partida);
        AppDriver.pick((ListView) AppDriver.dialog().findViewById(R.id.listView1), "South");
        // Switching only the field through TV_partida keeps the farm and shows Spraying under its
        // January header.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals(1, AppDriver.row(lv, "copper"));

        chooseFarm(notes.findViewById(R.id.RL_farmSelector), "General activities", null);
        // A farm without fields hides the field selector, and the list keeps one header plus
        // Tractor.
        assertEquals(View.GONE, notes.findViewById(R.id.TV_partida).getVisibility());
        assertEquals(1, AppDriver.row(lv, "Tractor"));
        assertEquals(2, lv.getAdapter().getCount());
    }

    @Test
    public void aNoteIsWrittenRefusedWhenEmptyEditedWhenUnlockedAndDeleted() {
        Activity_Main main = AppDriver.startMain();
        Class_Farm olive = AppDriver.farm("Olive grove", 0, "North", "South");
        Activity_Notes notes = openNotes(main);
        ListView lv = notes.findViewById(R.id.LV_list);

        AppDriver.click(notes, R.id.IV_add); // 'All farms' is no farm to write on
        assertEquals("Select a farm first.", ((TextView) AppDriver.dialog().findViewById(R.id.body)).getText().toString());
        AppDriver.dialog().dismiss();

        chooseFarm(notes.findViewById(R.id.RL_farmSelector), "Olive grove", "North");
        AppDriver.click(notes, R.id.IV_add);
        Activity_NoteEdit edit = AppDriver.open(notes, Activity_NoteEdit.class);
        assertEquals("Olive grove", ((TextView) edit.findViewById(R.id.TV_farm)).getText().toString());
        assertTrue(edit.findViewById(R.id.editText1) instanceof Class_EditText_with_lines);
        AppDriver.type(edit, R.id.edit_note_title, "Harvest plan");
        AppDriver.click(edit, R.id.IV_save);
        // A title without body text is refused with a toast, and the edit screen stays open.
        assertEquals("The note has no text and was not saved.", AppDriver.toast());
        assertFalse(edit.isFinishing());
        edit.onBackPressed(); // saving on the way back, still with no text, keeps the note open
        AppDriver.click(AppDriver.dialog(), R.id.TV_YES);
        assertFalse(edit.isFinishing());

        AppDriver.type(edit, R.id.editText1, "Start on Monday");
        AppDriver.click(edit, R.id.TV_date);
        // Calendar month 10 is November, so the new note's header reads 'November 2023'.
        setDate(2023, 10, 6);
        AppDriver.click(edit, R.id.IV_save);
        AppDriver.returnTo(notes, edit);
        Class_NoteItem n = saved("Harvest plan");
        assertEquals("Start on Monday", n.bodyText);
        assertEquals(olive.ID, n.farmID);
        assertEquals(olive.farmPartidaList.get(0).ID, n.farmPartida);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(n.date);
        // Packs year, month and day into one number so one assertion compares all three. For
        // example, 2023, 10 and 6 give 20231006.
        assertEquals(2023 * 10000 + 10 * 100 + 6, c.get(Calendar.YEAR) * 10000 + c.get(Calendar.MONTH) * 100 + c.get(Calendar.DAY_OF_MONTH));
        assertEquals(0, AppDriver.row(lv, "November 2023"));

        AppDriver.pick(lv, "Harvest plan");
        edit = AppDriver.open(notes, Activity_NoteEdit.class);
        // A listed note reopens locked: the save icon is invisible and the body cannot take focus.
        // RL_unlock only shows a hint toast, while IV_unlock enables editing.
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.IV_save).getVisibility());
        assertFalse(edit.findViewById(R.id.editText1).isFocusable());
        AppDriver.click(edit, R.id.RL_unlock);
        assertEquals("Unlock to edit.", AppDriver.toast());
        AppDriver.click(edit, R.id.IV_unlock);
        AppDriver.type(edit, R.id.editText1, "Start on Tuesday");
        AppDriver.click(edit, R.id.IV_save);
        AppDriver.returnTo(notes, edit);
        assertEquals("Start on Tuesday", saved("Harvest plan").bodyText);
        // The list refreshes on return, and the edited body shows in row 1 under its header.
        assertEquals(1, AppDriver.row(lv, "Start on Tuesday"));

        AppDriver.pick(lv, "Harvest plan");
        edit = AppDriver.open(notes, Activity_NoteEdit.class);
        AppDriver.click(edit, R.id.IV_unlock);
        // Delete is reached only after unlocking, and it asks for confirmation first.
        AppDriver.click(edit, R.id.IV_del);
        Dialog yesNo = AppDriver.dialog();
        assertEquals("Delete this note?", ((TextView) yesNo.findViewById(R.id.body)).getText().toString());
        AppDriver.click(yesNo, R.id.TV_YES);
        AppDriver.returnTo(notes, edit);
        assertNull(saved("Harvest plan"));
        // With the last note gone, the list has no adapter at all rather than an empty one.
        assertEquals(null, lv.getAdapter());
    }

    @Test
    public void aListedNoteKeepsItsOwnFarmAndFieldAMonthHeaderOpensANewNoteOnTheFilters() {
        Activity_Main main = AppDriver.startMain();
        Class_Farm olive = AppDriver.farm("Olive grove", 0);
        Class_Farm orchard = AppDriver.farm("Orchard", olive.ID, "Row A", "Row B");
        long rowB = orchard.farmPartidaList.get(1).ID;
        note("Grafting", "twenty trees", orchard.ID, rowB, AppDriver.date(2023, 3, 2));
        Activity_Notes notes = openNotes(main);
        ListView lv = notes.findViewById(R.id.LV_list);

        // The note is edited once with no filter and once filtered to Olive grove. Both times it
        // must keep Orchard and Row B, so the filter never replaces a listed note's own farm and
        // field.
        for (String filter : new String[] {null, "Olive grove"}) {
            if (filter != null) chooseFarm(notes.findViewById(R.id.RL_farmSelector), filter, null);
            AppDriver.pick(lv, "Grafting");
            Activity_NoteEdit edit = AppDriver.open(notes, Activity_NoteEdit.class);
            assertEquals("Orchard", ((TextView) edit.findViewById(R.id.TV_farm)).getText().toString());
            AppDriver.click(edit, R.id.IV_unlock);
            // On the first pass filter is null, so the body becomes 'twenty trees, null', and the
            // assertion builds the same string.
            AppDriver.type(edit, R.id.editText1, "twenty trees, " + filter);
            AppDriver.click(edit, R.id.IV_save);
            AppDriver.returnTo(notes, edit);
            Class_NoteItem n = saved("Grafting");
            assertEquals("twenty trees, " + filter, n.bodyText);
            assertEquals(orchard.ID, n.farmID);
            assertEquals(rowB, n.farmPartida);
        }

        chooseFarm(notes.findViewById(R.id.RL_farmSelector), "Orchard", "Row B");
        AppDriver.pick(lv, "April 2023"); // a month header opens a new note on the filter's farm and field
        Activity_NoteEdit edit = AppDriver.open(notes, Activity_NoteEdit.class);
        AppDriver.type(edit, R.id.edit_note_title, "Mulch");
        AppDriver.type(edit, R.id.editText1, "straw");
        AppDriver.click(edit, R.id.IV_save);
        AppDriver.returnTo(notes, edit);
        // Opened from a header rather than from a note, the new note takes the filter's Orchard
        // and Row B.
        assertEquals(orchard.ID, saved("Mulch").farmID);
        assertEquals(rowB, saved("Mulch").farmPartida);
    }
}
