package com.jalladex.jalladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;

/** Drives the app under Robolectric as a user does: taps on the real views, the dialogs they open,
 *  the screens their Intents start, and the results handed back when a screen finishes. */
public class AppDriver {

    public static Activity_Main startMain() {
        return Robolectric.buildActivity(Activity_Main.class).setup().get();
    }

    public static void idle() {
        // Runs the tasks posted to the main looper, so a tap's effects are in place before the
        // next assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view; it must be visible. */
    public static void click(View v) {
        assertEquals("tapped view is not visible", View.VISIBLE, v.getVisibility());
        v.performClick();
        idle();
    }

    public static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    public static void click(Dialog d, int id) {
        click(d.findViewById(id));
    }

    /** The dialog shown last. */
    public static Dialog dialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    public static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the row at pos of a list. */
    public static void pick(ListView lv, int pos) {
        // Builds the row view rather than finding it on screen, so rows scrolled out of view can
        // be tapped too.
        View row = lv.getAdapter().getView(pos, null, lv);
        lv.performItemClick(row, pos, lv.getAdapter().getItemId(pos));
        idle();
    }

    /** Taps the first row of a list that shows the text. */
    public static void pick(ListView lv, String text) {
        pick(lv, row(lv, text));
    }

    /** The position of the first row showing the text, or -1. */
    public static int row(ListView lv, String text) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (texts(lv.getAdapter().getView(i, null, lv)).contains(text)) return i;
        return -1;
    }

    /** All the rows' texts of a list. */
    public static String rows(ListView lv) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) b.append(texts(lv.getAdapter().getView(i, null, lv))).append('\n');
        return b.toString();
    }

    /** The texts a view and its visible children show. */
    public static String texts(View v) {
        StringBuilder b = new StringBuilder();
        texts(v, b);
        return b.toString();
    }

    private static void texts(View v, StringBuilder out) {
        // Views that are GONE or INVISIBLE are skipped together with all their children.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void type(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    /** The Intent the activity started last (of this app or for another app). */
    public static Intent started(Activity from) {
        idle();
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", i);
        return i;
    }

    /** Starts the screen that the activity asked for, as the host does. */
    public static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent i = started(from);
        // Fails when the started screen is of another class.
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** Hands a finished screen's result back to the screen that started it. */
    public static void returnTo(Activity parent, Activity child) {
        assertEquals("the screen did not finish", true, child.isFinishing());
        // Passes the child's own Intent as the request being answered.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** A farm with its fields, stored through the app's own insertFarm. */
    public static Class_Farm farm(String name, int parent, String... fields) {
        Class_Farm f = new Class_Farm();
        f.name = name;
        f.parent = parent;
        for (String n : fields) {
            Class_farm_partida p = new Class_farm_partida();
            // Each field gets its ID from getNextPartidaCode before the farm is inserted.
            p.ID = Activity_Main.controller.getNextPartidaCode();
            p.name = n;
            f.farmPartidaList.add(p);
        }
        f.ID = Activity_Main.controller.insertFarm(f);
        return f;
    }

    /** The time of that day (month from 0), at 10:00. */
    public static long date(int y, int m, int d) {
        Calendar c = Calendar.getInstance();
        // Sets the seconds to zero, but Calendar.set leaves the milliseconds of the current time.
        c.set(y, m, d, 10, 0, 0);
        return c.getTimeInMillis();
    }

    /** Another app's answer to the Intent the activity asked it for. */
    public static void answer(Activity parent, Intent asked, int resultCode, Intent data) {
        shadowOf(parent).receiveResult(asked, resultCode, data);
        idle();
    }

    /** Saves under the name in the save dialog shown, while the storage can't be written; the toast shown. */
    public static String saveToStorageThatCantBeWritten(String name) {
        File storage = Environment.getExternalStorageDirectory();
        // The dialog is read and named before the storage is moved.
        type(dialog(), R.id.ET_filename, name);
        // The storage points to a folder that does not exist only for the save tap, then it is
        // restored.
        ShadowEnvironment.setExternalStorageDirectory(new File(storage, "gone").toPath());
        click(dialog(), R.id.IV_save);
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        return toast();
    }
}
