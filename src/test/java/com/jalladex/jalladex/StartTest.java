/*
 * Starts the main screen under Robolectric and checks what a first run shows and stores. The texts
 * helper walks the window's view tree and prints every visible text for whoever reads the test
 * output. The assertions then check the eight module buttons, the version label, and the database
 * defaults that the main activity's static controller holds after first launch.
 */
package com.jalladex.jalladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Depth-first walk that returns at any view that is not VISIBLE, so text under an invisible or
     * gone parent is never collected. Each non-empty text goes on its own line.
     */
    static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void mainScreenStartsWithItsModulesAndTheFirstRunDefaults() {
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        StringBuilder screen = new StringBuilder();
        texts(main.getWindow().getDecorView(), screen);
        System.out.println("Activity_Main shows:\n" + screen);

        int[] modules = {R.id.RL_b1, R.id.RL_b2, R.id.RL_b3, R.id.RL_b4, R.id.RL_b5, R.id.RL_b6, R.id.RL_b7, R.id.RL_b8};
        for (int id : modules) {
            View b = main.findViewById(id);
            assertEquals(View.VISIBLE, b.getVisibility());
            assertTrue(b.hasOnClickListeners());
        }
        assertEquals("1.0.7", ((TextView) main.findViewById(R.id.TV_versionInfo)).getText().toString());

        Controller_Database db = Activity_Main.controller;
        assertEquals(1, db.get_database_count("farm"));
        assertEquals(11, db.get_database_count("categories"));
        assertTrue(db.getExtraChargesCategoryID() > 0);
    }
}
