/*
 * Checks the main menu's about, buy and help entries, the licence activation path and the exit
 * prompt, each starting from a fresh main screen. menu opens the overflow list, and open picks an
 * entry by its string resource and then takes the activity that entry started. The activation test
 * runs the real server request synchronously. That way the progress dialog, the refusal toast and
 * the unchanged trial state can all be checked right after a click.
 */
package com.jalladex.jalladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class LicenceAboutTest {

    /**
     * Clicking IV_menu shows a dialog whose LV_list holds the entries. Callers pick from it by
     * localized entry text.
     */
    private static ListView menu(Activity_Main m) {
        AppDriver.click(m, R.id.IV_menu);
        return AppDriver.dialog().findViewById(R.id.LV_list);
    }

    private static <T extends Activity> T open(Activity_Main m, int entry, Class<T> cls) {
        AppDriver.pick(menu(m), m.getString(entry));
        return AppDriver.open(m, cls);
    }

    private static String screen(Activity a) {
        return AppDriver.texts(a.getWindow().getDecorView());
    }

    /**
     * Both the stored preference and the static Activity_Main.version_licence must still report
     * the trial. A refusal that changed only one of them fails here.
     */
    private static void assertTrial(Activity_Main m) {
        assertEquals(ClassDatabasePreferenses.LICENCE_TRIAL, new ClassDatabasePreferenses(m).getLicence());
        assertEquals(0, Activity_Main.version_licence);
    }

    /** The server was asked (its progress dialog shown and closed) and, unreachable, the code refused. */
    private static void assertAskedAndRefused(Activity_Main m) {
        // The latest dialog must be the request's ProgressDialog, already closed because the
        // request ran to its end inside the click.
        Dialog asked = AppDriver.dialog();
        assertTrue(asked instanceof ProgressDialog);
        assertFalse(asked.isShowing());
        assertEquals(m.getString(R.string.product_id_is_not_exist), AppDriver.toast());
        assertTrial(m);
    }

    @Test
    public void aboutShowsVersionAndTrialAndHandsItsLinksToOtherApps() {
        Activity_Main m = AppDriver.startMain();
        Activity_about a = open(m, R.string.menu_main_activity_about, Activity_about.class);
        String shown = screen(a);
        // Matched inside the joined text of every view on screen, so the exact spacing and line
        // breaks are part of the check.
        assertTrue(shown.contains("Jalladex  ver 1.0.7\n"));
        assertTrue(shown.contains(m.getString(R.string.trial_period) + " \n" + m.getString(R.string.trial_limit)));

        AppDriver.click(a, R.id.TV_email);
        // The mail intent travels inside the started intent's EXTRA_INTENT, while the rating and
        // donate links are started directly with ACTION_VIEW.
        Intent mail = AppDriver.started(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@jalladex.example", mail.getDataString());
        assertEquals("Jalladex", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        String store = "https://play.google.com/store/apps/details?id=com.jalladex.jalladex";
        // Both the rating button and its star image must open the same store page.
        for (int id : new int[] {R.id.BT_5stars_link, R.id.IV_5stars}) {
            AppDriver.click(a, id);
            Intent rate = AppDriver.started(a);
            assertEquals(Intent.ACTION_VIEW, rate.getAction());
            assertEquals(store, rate.getDataString());
        }
        AppDriver.click(a, R.id.IV_donate);
        Intent donate = AppDriver.started(a);
        assertEquals(Intent.ACTION_VIEW, donate.getAction());
        assertEquals("https://donate.example/jalladex", donate.getDataString());
    }

    @Test
    public void activationCodesAreRefusedAndTheTrialStays() {
        Activity_Main m = AppDriver.startMain();
        String refused = m.getString(R.string.product_id_is_not_exist);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);   // the real request, run at once (the server can't be reached)

        ActivityBuy buy = open(m, R.string.buy_jalladex, ActivityBuy.class);
        assertTrue(screen(buy).contains(m.getString(R.string.trial_period)));
        // With the code field empty, OK shows the refusal toast without sending anything, so no
        // ProgressDialog appears.
        AppDriver.click(buy, R.id.IV_OK);
        assertEquals(refused, AppDriver.toast());
        assertFalse("an empty code is not sent", AppDriver.dialog() instanceof ProgressDialog);
        AppDriver.type(buy, R.id.ET_secretCode, "JX-7741-2093");
        AppDriver.click(buy, R.id.IV_OK);
        assertAskedAndRefused(m);

        Activity_about a = open(m, R.string.menu_main_activity_about, Activity_about.class);
        // On the about screen the code field starts hidden and TV_licence reveals it. The code,
        // typed with surrounding spaces, is sent when leaving through IV_back, which also finishes
        // the screen.
        assertEquals(View.GONE, a.findViewById(R.id.ET_secretCode).getVisibility());
        AppDriver.click(a, R.id.TV_licence);
        AppDriver.type(a, R.id.ET_secretCode, " JX-0000-0001 ");
        AppDriver.click(a, R.id.IV_back);
        assertTrue(a.isFinishing());
        assertAskedAndRefused(m);

        // A restarted main screen still reads the trial and still lists the buy entry, so the
        // refusals stored nothing.
        m = AppDriver.startMain();
        assertTrial(m);
        assertNotEquals(-1, AppDriver.row(menu(m), m.getString(R.string.buy_jalladex)));
    }

    @Test
    public void helpListsTheTutorialsAndHandsTheLinkToABrowser() {
        Activity_Main m = AppDriver.startMain();
        AppDriver.pick(menu(m), m.getString(R.string.dialog_help_title));
        ListView list = AppDriver.dialog().findViewById(R.id.LV_list);
        // The help list must hold exactly the two tutorial titles, in this order.
        assertEquals(m.getString(R.string.tutorial_html_01) + "\n\n" + m.getString(R.string.tutorial_html_02) + "\n\n", AppDriver.rows(list));
        // Index 1, the second tutorial, is handed to a browser as an ACTION_VIEW intent.
        AppDriver.pick(list, 1);
        Intent video = AppDriver.started(m);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://youtu.be/R4LwUROnIcM", video.getDataString());
    }

    @Test
    public void leavingAsksFirstAndOnlyYesFinishes() {
        Activity_Main m = AppDriver.startMain();
        // IV_back only shows the exit prompt. TV_NO keeps the main screen, and only TV_YES
        // finishes it.
        AppDriver.click(m, R.id.IV_back);
        assertTrue(AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains("Exit Jalladex?"));
        AppDriver.click(AppDriver.dialog(), R.id.TV_NO);
        assertFalse(m.isFinishing());
        AppDriver.click(m, R.id.IV_back);
        AppDriver.click(AppDriver.dialog(), R.id.TV_YES);
        assertTrue(m.isFinishing());
    }
}
