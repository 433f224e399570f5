/*
 * Covers the settings screen (language, decimals, currency) and the database backup module. The
 * backup tests cover manual backup, restore, refusal of invalid files, the load/save file screen,
 * sharing through a FileProvider and the automatic backup. Tests share the app database and the
 * external jalladex_pro/database folder. sql writes through the controller, and farms reads any
 * database file read-only, so backups are compared by their farm names. backupScreen and button
 * drive the backup screen by visible text, and copyDatabase answers its confirmation. Expected
 * file names carry TODAY.
 */
package com.jalladex.jalladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SettingsBackupTest {

    /**
     * Year, month and day, zero-padded and joined by underscores, in the form the app's backup
     * names end with.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy_MM_dd", Locale.US).format(new Date());

    @Before
    public void grantStorage() {
        // Granted before each test so the app sees write access to external storage without any
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void menu(Activity_Main m, int entry) {
        AppDriver.click(m, R.id.IV_menu);
        AppDriver.pick((ListView) AppDriver.dialog().findViewById(R.id.LV_list), m.getString(entry));
    }

    /** The backup screen's button showing the text (its buttons have no ids, only android:onClick). */
    private static void button(Activity a, int text) {
        // The content view's first child is the layout holding the buttons. Button is a TextView
        // subclass, so the instanceof check matches buttons. Only direct children are searched.
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++)
            if (root.getChildAt(i) instanceof TextView && ((TextView) root.getChildAt(i)).getText().toString().equals(a.getString(text))) {
                AppDriver.click(root.getChildAt(i));
                return;
            }
        throw new AssertionError("no button " + a.getString(text));
    }

    /**
     * Closes the database after the statement, so the next controller call opens it again.
     */
    private static void sql(String s) {
        SQLiteDatabase db = Activity_Main.controller.getWritableDatabase();
        db.execSQL(s);
        db.close();
    }

    /**
     * Joins the farm names, each followed by '|', for example 'Kept|Later|'. A file without a farm
     * table makes rawQuery throw.
     */
    private static String farms(String path) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("SELECT name FROM farm", null);
        StringBuilder b = new StringBuilder();
        while (c.moveToNext()) b.append(c.getString(0)).append('|');
        c.close();
        db.close();
        return b.toString();
    }

    private static String appFarms() {
        return farms(RuntimeEnvironment.getApplication().getDatabasePath(Controller_Database.dbfilename).getPath());
    }

    /**
     * mkdirs ensures the folder exists before tests write into it and leaves an existing folder as
     * it is.
     */
    private static File backupDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "jalladex_pro/database");
        dir.mkdirs();
        return dir;
    }

    private static Activity_Backup_selector backupScreen(Activity_Main m) {
        menu(m, R.string.menu_main_activity_restore);
        return AppDriver.open(m, Activity_Backup_selector.class);
    }

    /**
     * Opens the backup question's AlertDialog and presses the given button, for example
     * BUTTON_NEGATIVE for no.
     */
    private static void copyDatabase(Activity_Backup_selector b, int answer) {
        button(b, R.string.activity_restore_dialog_backup_question_title);
        AppDriver.click(((AlertDialog) AppDriver.dialog()).getButton(answer));
    }

    /**
     * pos is the row in the language list. Saving finishes the old main screen, so the new main
     * activity it started is returned for the next step.
     */
    private static Activity_Main changeLanguage(Activity_Main m, int pos) {
        menu(m, R.string.menu_main_activity_settings);
        Activity_Settings s = AppDriver.open(m, Activity_Settings.class);
        AppDriver.click(s, R.id.RL_language);
        AppDriver.pick((ListView) AppDriver.dialog().findViewById(R.id.listView1), pos);
        AppDriver.click(s, R.id.IV_save);
        AppDriver.returnTo(m, s);
        assertTrue("the main screen is renewed", m.isFinishing());
        return AppDriver.open(m, Activity_Main.class);
    }

    @Test
    public void languageRestartsTheMainScreenInGreekFrenchAndEnglish() {
        Activity_Main m = AppDriver.startMain();
        // Indexed by list position: 0 English, 1 Greek, 2 French. Visiting 1, 2, 0 makes each pass
        // a real change, and the last one restores English.
        String[] shown = {"Transactions", "Κινήσεις", "Opérations"};
        for (int pos : new int[] {1, 2, 0}) {
            m = changeLanguage(m, pos);
            assertTrue(AppDriver.texts(m.getWindow().getDecorView()).contains(shown[pos] + "\n"));
            assertEquals(pos, m.getSharedPreferences("CommonPrefs", 0).getInt("languageID", -1));
        }
    }

    @Test
    public void decimalsAreClampedAndWithTheCurrencyAppliedByTheMainScreen() {
        Activity_Main m = AppDriver.startMain();
        menu(m, R.string.menu_main_activity_settings);
        Activity_Settings s = AppDriver.open(m, Activity_Settings.class);
        TextView digits = s.findViewById(R.id.ET_digit_numbers);
        // Typing 0 turns into 1 and 7 turns into 3, so the field clamps decimals to 1 through 3.
        AppDriver.type(s, R.id.ET_digit_numbers, "0");
        assertEquals("1", digits.getText().toString());
        AppDriver.type(s, R.id.ET_digit_numbers, "7");
        assertEquals("3", digits.getText().toString());
        AppDriver.type(s, R.id.ET_currency, "Dr");
        AppDriver.click(s, R.id.IV_save);
        // Saving decimals returns RESULT_CODE_CHANGE_DECIMALS. Unlike a language change, it leaves
        // the main screen running.
        assertEquals(Activity_Main.RESULT_CODE_CHANGE_DECIMALS, shadowOf(s).getResultCode());
        AppDriver.returnTo(m, s);

        assertFalse(m.isFinishing());
        assertEquals(3, m.getSharedPreferences("CommonPrefs", 0).getInt("DigitsState", 0));
        assertEquals("Dr", m.getSharedPreferences("CommonPrefs", 0).getString("CurrencySymbol", ""));
        // With three digits 1.5 formats as 1.500, and the currency symbol shows in
        // defult_DecimalFormat's output.
        assertEquals("1.500", Activity_Main.decimalFormat.format(1.5));
        assertTrue(Activity_Main.defult_DecimalFormat.format(2).contains("Dr"));
        // A fresh start reads DigitsState back into number_of_digits.
        AppDriver.startMain();
        assertEquals(3, Activity_Main.number_of_digits);
    }

    @Test
    public void backupCopiesTheDatabaseOnYesOnly() {
        Activity_Main m = AppDriver.startMain();
        sql("INSERT INTO farm (name) VALUES ('North field')");
        Activity_Backup_selector b = backupScreen(m);
        // Manual backups are named userBackup_ plus TODAY plus .pdb. Answering no writes nothing,
        // and yes writes a copy holding the farm inserted before it.
        File backup = new File(backupDir(), "userBackup_" + TODAY + ".pdb");
        copyDatabase(b, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(backup.exists());
        copyDatabase(b, DialogInterface.BUTTON_POSITIVE);
        assertEquals(m.getString(R.string.activity_backup_after_backup_text), AppDriver.toast());
        assertTrue(farms(backup.getPath()).contains("North field|"));
    }

    @Test
    public void restoreReplacesTheDatabaseWithThePickedBackup() throws Exception {
        Activity_Main m = AppDriver.startMain();
        sql("INSERT INTO farm (name) VALUES ('Kept')");
        Activity_Backup_selector b = backupScreen(m);
        copyDatabase(b, DialogInterface.BUTTON_POSITIVE);
        // Later is inserted after the backup, so the restore must drop it while keeping Kept.
        sql("INSERT INTO farm (name) VALUES ('Later')");

        button(b, R.string.menu_main_activity_restore);
        ActivityLoadSave ls = AppDriver.open(b, ActivityLoadSave.class);
        // ActivityLoadSave lists the backup folder. Picking a file returns to the backup screen,
        // which restores from it.
        AppDriver.pick((ListView) ls.findViewById(R.id.list), "userBackup_" + TODAY + ".pdb");
        AppDriver.returnTo(b, ls);
        assertEquals(m.getString(R.string.lg_after_restore_text), AppDriver.toast());
        assertTrue(appFarms().contains("Kept|"));
        assertFalse(appFarms().contains("Later|"));
    }

    @Test
    public void restoreRefusesAFileThatIsNotAJalladexDatabase() throws Exception {
        Activity_Main m = AppDriver.startMain();
        sql("INSERT INTO farm (name) VALUES ('Mine')");
        File download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        download.mkdirs();
        Files.write(new File(download, "notes.pdb").toPath(), "shopping list, not a database".getBytes());
        // Two invalid candidates: a text file in Downloads and a real SQLite file without the
        // app's tables. Both must be refused with no_valid_database and leave the app database
        // untouched.
        SQLiteDatabase other = SQLiteDatabase.openOrCreateDatabase(new File(backupDir(), "other.pdb"), null);
        other.execSQL("CREATE TABLE t (x int)");
        other.close();

        Activity_Backup_selector b = backupScreen(m);
        button(b, R.string.menu_main_activity_restore);
        ActivityLoadSave ls = AppDriver.open(b, ActivityLoadSave.class);
        AppDriver.pick((ListView) ls.findViewById(R.id.list), "other.pdb");
        AppDriver.returnTo(b, ls);
        assertEquals(m.getString(R.string.no_valid_database), AppDriver.toast());

        button(b, R.string.menu_main_activity_restore);
        ls = AppDriver.open(b, ActivityLoadSave.class);
        ((Spinner) ls.findViewById(R.id.SP_location)).setSelection(1);
        // Spinner row 1 switches the listed folder to public Downloads, as TV_folder shows once
        // the looper has run.
        AppDriver.idle();
        assertEquals(download.getAbsolutePath(), ((TextView) ls.findViewById(R.id.TV_folder)).getText().toString());
        AppDriver.pick((ListView) ls.findViewById(R.id.list), "notes.pdb");
        AppDriver.returnTo(b, ls);
        assertEquals(m.getString(R.string.no_valid_database), AppDriver.toast());
        assertTrue(appFarms().contains("Mine|"));
    }

    @Test
    public void theLoadSaveScreenListsBackupsOfTheSameDaysAndSavesTheDatabaseInTheChosenFolder() throws Exception {
        Activity_Main m = AppDriver.startMain();
        sql("INSERT INTO farm (name) VALUES ('Saved farm')");
        File dir = backupDir();
        // createNewFile returns false when the name already exists, so the assertion also proves
        // these 32 files are new.
        for (int k = 0; k < 32; k++) assertTrue(new File(dir, "copy" + k + ".pdb").createNewFile());
        File[] all = dir.listFiles(); // copied on three days, in turn
        // k % 3 spreads the modification times over three days, one day apart, so many files share
        // a day.
        for (int k = 0; k < all.length; k++) assertTrue(all[k].setLastModified(1704103200000L + k % 3 * 86400000L));

        Activity_Backup_selector b = backupScreen(m);
        button(b, R.string.menu_main_activity_restore);
        // Reuses the intent the backup screen started for restore, with TYPE 1 added to open the
        // same screen in save mode.
        Intent save = AppDriver.started(b).putExtra("TYPE", 1); // the same screen, in its save mode
        ActivityLoadSave ls = Robolectric.buildActivity(ActivityLoadSave.class, save).setup().get();
        // All 32 files must be listed even though many share a modification day.
        assertEquals(32, ((ListView) ls.findViewById(R.id.list)).getAdapter().getCount());
        AppDriver.type(ls, R.id.ET_filename, "mine.pdb");
        // Saving writes a copy of the app database as mine.pdb in the listed folder, then shows
        // 'File saved' and finishes the screen.
        AppDriver.click(ls, R.id.IV_save);
        assertEquals("File saved", AppDriver.toast());
        assertTrue(ls.isFinishing());
        assertTrue(farms(new File(dir, "mine.pdb").getPath()).contains("Saved farm|"));
    }

    /**
     * Checks for a chooser wrapping an ACTION_SEND of a binary stream, with read permission
     * granted to the receiver. It returns the stream Uri so callers can compare sources.
     */
    private static Uri shared(Activity a) {
        Intent chooser = AppDriver.started(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/octet-stream", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void shareHandsOnTheBackupThroughTheFileProviderAndTheFileMenuSharesAndDeletes() throws Exception {
        Activity_Main m = AppDriver.startMain();
        sql("INSERT INTO farm (name) VALUES ('Shared farm')");
        Activity_Backup_selector b = backupScreen(m);
        button(b, R.string.public_send_file_by_email);
        String name = "userBackup_" + TODAY + ".pdb";
        Uri uri = shared(b);
        // The Uri goes through the app's FileProvider authority and mirrors the external
        // jalladex_pro/database path.
        assertEquals("content://com.jalladex.jalladex.provider/jalladex_pro/database/" + name, uri.toString());
        File copy = new File(backupDir(), "read.pdb");
        // read through the provider, as the receiving app does (left open: closing needs --add-opens java.io on Java 17)
        Files.write(copy.toPath(), m.getContentResolver().openInputStream(uri).readAllBytes());
        // The bytes read through the content resolver must form a real copy of the database,
        // including the farm inserted above.
        assertTrue(farms(copy.getPath()).contains("Shared farm|"));

        button(b, R.string.menu_main_activity_restore);
        ActivityLoadSave ls = AppDriver.open(b, ActivityLoadSave.class);
        ListView list = ls.findViewById(R.id.list);
        // IV_fileMenu is found on a freshly built row view at the backup's position, and its menu
        // offers Share and Delete.
        AppDriver.click(list.getAdapter().getView(AppDriver.row(list, name), null, list).findViewById(R.id.IV_fileMenu));
        AppDriver.pick((ListView) AppDriver.dialog().findViewById(R.id.LV_list), "Share");
        // Sharing from the file menu must hand out the same provider Uri as the backup screen's
        // send button.
        assertEquals(uri, shared(ls));

        AppDriver.click(list.getAdapter().getView(AppDriver.row(list, name), null, list).findViewById(R.id.IV_fileMenu));
        AppDriver.pick((ListView) AppDriver.dialog().findViewById(R.id.LV_list), "Delete");
        AppDriver.click(AppDriver.dialog(), R.id.TV_YES);
        assertFalse(new File(backupDir(), name).exists());
        // Deleting removes both the file and its row from the list.
        assertEquals(-1, AppDriver.row(list, name));
    }

    @Test
    public void autoBackupOnTheEighthWorkingDayKeepsTheNewestFour() throws Exception {
        AppDriver.startMain();
        Activity_Main.controller.get_database_count("farm");
        File dir = backupDir();
        for (int k = 1; k <= 4; k++) {
            // Four seeded auto backups, each modified one day later than the one before, so the
            // first has the oldest time.
            File old = new File(dir, "autoBackup_2020_01_0" + k + ".pdb");
            assertTrue(old.createNewFile());
            assertTrue(old.setLastModified(1000000000000L + k * 86400000L));
        }
        android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("CommonPrefs", 0);
        // Runs AsyncTasks at once, so any automatic backup has finished before each check.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        AppDriver.startMain();            // the same day: not counted
        assertEquals(0, prefs.getInt("modifiedDays", 0));
        for (int day = 1; day <= 8; day++) {
            // Moving workingDate back one day makes each start count as a new working day.
            // modifiedDays then rises 1 to 7, and on the eighth start it wraps to 0 as today's
            // autoBackup file appears.
            prefs.edit().putLong("workingDate", System.currentTimeMillis() - 86400000L).commit();
            AppDriver.startMain();
            assertEquals(day % 8, prefs.getInt("modifiedDays", -1));
            assertEquals(day == 8, new File(dir, "autoBackup_" + TODAY + ".pdb").exists());
        }
        // Today's backup makes five auto backups, so the seeded file with the oldest time is
        // removed and four remain.
        assertFalse(new File(dir, "autoBackup_2020_01_01.pdb").exists());
        assertEquals(4, dir.list((d, n) -> n.startsWith("autoBackup_")).length);
    }
}
