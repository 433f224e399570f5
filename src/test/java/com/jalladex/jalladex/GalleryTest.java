/*
 * Drives the gallery screen from the main screen's RL_b8 entry under Robolectric. Photos come in
 * through an ACTION_PICK answer that the in-test Pictures provider resolves to a real cache file.
 * They are then described and saved through the info dialog, filtered by farm, field and year, and
 * deleted. The helpers share state only through the static Activity_Main.controller database and
 * the external images folder, which saved() reads back with an empty Class_Farm and -1. The second
 * test seeds that folder and the database directly with 32 pictures. It checks that the grid shows
 * them all and that building their cells leaves few file descriptors open.
 */
package com.jalladex.jalladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /** The picture app's store: a content Uri whose path is a picture file answers with that file's path. */
    public static class Pictures extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.ImageColumns.DATA});
            c.addRow(new Object[] {uri.getPath()});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Writes an 8x8 ARGB_8888 bitmap as a PNG into the app cache dir, so the picked file is
     * non-empty and decodable. A file already there under that name is overwritten.
     */
    private static File picture(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Taps IV_add, hands back the picture app's answer and returns the info dialog the gallery then shows. */
    private static Dialog addPhoto(Activity_Gallery g, File picture) {
        AppDriver.click(g, R.id.IV_add);
        // The gallery must have started the picker for a result. That request's intent is what
        // answer routes the reply to.
        Intent asked = shadowOf(g).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, asked.getAction());
        // Appending the absolute file path to the provider authority makes Pictures.query answer
        // with that same path.
        AppDriver.answer(g, asked, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://jalladex.test.pictures" + picture.getPath())));
        return AppDriver.dialog();
    }

    /**
     * Clicks opener, then picks each row from whatever dialog is on top at that moment. A farm
     * with fields therefore takes two rows (farm, then field), while 'All' or 'All farms' takes
     * one.
     */
    private static void pickIn(View opener, String... rows) {
        AppDriver.click(opener);
        for (String row : rows) AppDriver.pick((ListView) AppDriver.dialog().findViewById(R.id.listView1), row);
    }

    /**
     * Builds a fresh cell view for pos and sends it as the clicked item, with pos as both position
     * and id. It then idles so the click's work has run before the screen is read.
     */
    private static void tap(GridView grid, int pos) {
        grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
        AppDriver.idle();
    }

    /**
     * Uses the same controller query the app uses, with the folder the gallery copies into. With
     * an empty Class_Farm and -1 it returns both saved photos, as the later size checks show.
     */
    private static ArrayList<Class_ImageInfo> saved() {
        String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + Activity_Main.images_folder;
        return Activity_Main.controller.getAllImageInfo(new Class_Farm(), -1, folder);
    }

    @Test
    public void photosAreAddedDescribedFilteredByFarmFieldAndYearAndDeleted() throws Exception {
        Activity_Main main = AppDriver.startMain();
        Class_Farm olive = AppDriver.farm("Olive grove", 0, "North", "South");
        // Must run before the first picker answer, because the gallery resolves the returned
        // content Uri through this authority.
        Robolectric.setupContentProvider(Pictures.class, "jalladex.test.pictures");
        AppDriver.click(main, R.id.RL_b8);
        Activity_Gallery g = AppDriver.open(main, Activity_Gallery.class);
        GridView grid = g.findViewById(R.id.GV_gallery);

        Dialog info = addPhoto(g, picture("trees.png"));
        // Saving copies the picked file into the external jalladex_pro/images folder under its own
        // name. TV_folder shows that folder relative to external storage.
        File copy = new File(Environment.getExternalStorageDirectory(), "jalladex_pro/images/trees.png");
        assertTrue(copy.length() > 0);
        assertEquals("/jalladex_pro/images/trees.png", ((TextView) info.findViewById(R.id.TV_folder)).getText().toString());
        pickIn(info.findViewById(R.id.TV_farm), "Olive grove", "North");
        pickIn(info.findViewById(R.id.TV_partida), "All"); // the 'all fields' row
        assertEquals(View.GONE, info.findViewById(R.id.TV_partida).getVisibility());
        // Picking the 'all fields' row hid the field selector, so the farm is picked again with
        // North to give the photo a field before saving.
        pickIn(info.findViewById(R.id.TV_farm), "Olive grove", "North");
        AppDriver.type(info, R.id.ET_info, "Pruned trees");
        AppDriver.click(info, R.id.IV_save);
        // The record keeps the bare file name, the farm ID, the first field's ID and the typed
        // text.
        Class_ImageInfo s = saved().get(0);
        assertEquals("trees.png|" + olive.ID + "|" + olive.farmPartidaList.get(0).ID + "|Pruned trees",
                s.url + "|" + s.farmID + "|" + s.farmPartida + "|" + s.info);

        // A second photo saved with no farm or description still appears in the unfiltered list.
        AppDriver.click(addPhoto(g, picture("press.png")), R.id.IV_save);
        assertEquals(2, saved().size());
        assertEquals(2, grid.getAdapter().getCount());
        // Calendar months start at 0, so this is June 2020. Backdating press.png's copy gives the
        // year filter a second year.
        Calendar old = Calendar.getInstance();
        old.set(2020, 5, 1);
        new File(copy.getParentFile(), "press.png").setLastModified(old.getTimeInMillis());

        // With the Olive grove/North filter only trees.png remains, since press.png has no farm.
        // Switching the field to South leaves none, and 'All farms' brings both back.
        pickIn(g.findViewById(R.id.TV_farm), "Olive grove", "North");
        assertEquals(1, grid.getAdapter().getCount());
        pickIn(g.findViewById(R.id.TV_partida), "South");
        assertEquals(0, grid.getAdapter().getCount());
        pickIn(g.findViewById(R.id.TV_farm), "All farms");
        assertEquals(2, grid.getAdapter().getCount());

        g.finish(); // the years are those of the pictures found when the gallery opens
        AppDriver.click(main, R.id.RL_b8);
        g = AppDriver.open(main, Activity_Gallery.class);
        // The new gallery activity has its own GridView, so the reference must be fetched again.
        grid = g.findViewById(R.id.GV_gallery);
        AppDriver.click(g, R.id.TV_period_name);
        // Picking 2020 leaves only the backdated press.png, and 'All years' restores both.
        AppDriver.pick((ListView) AppDriver.dialog().findViewById(R.id.LV_list), "2020");
        assertEquals(1, grid.getAdapter().getCount());
        AppDriver.click(g, R.id.TV_period_name);
        AppDriver.pick((ListView) AppDriver.dialog().findViewById(R.id.LV_list), "All years");
        assertEquals(2, grid.getAdapter().getCount());

        tap(grid, 0); // the newest: trees.png
        assertEquals("Pruned trees", ((TextView) g.findViewById(R.id.TV_imageInfo)).getText().toString());
        // Deletion goes through the image menu and then a yes/no confirmation. Afterwards both the
        // database and the grid hold only press.png.
        AppDriver.click(g, R.id.IV_imageMenu);
        AppDriver.click(AppDriver.dialog(), R.id.IV_del);
        AppDriver.click(AppDriver.dialog(), R.id.TV_YES);
        assertEquals(1, saved().size());
        assertEquals("press.png", saved().get(0).url);
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void manyPhotosOfTheSameDaysAreAllShownWithoutKeepingTheirFilesOpen() throws Exception {
        Activity_Main main = AppDriver.startMain();
        File folder = new File(Environment.getExternalStorageDirectory(), "jalladex_pro/images");
        folder.mkdirs();
        for (int k = 0; k < 32; k++) { // taken on three days, in turn
            File f = picture("day" + k + ".png");
            assertTrue(f.renameTo(new File(folder, f.getName())));
            // k % 3 spreads the 32 modification times over three consecutive days, 86400000 ms
            // apart, so about eleven pictures share each day.
            new File(folder, f.getName()).setLastModified(1704103200000L + k % 3 * 86400000L);
            Class_ImageInfo info = new Class_ImageInfo();
            info.url = f.getName();
            // Only the file name is stored, as the gallery itself stores it, so each record pairs
            // with its file in the images folder.
            Activity_Main.controller.insertImageInfo(info);
        }
        AppDriver.click(main, R.id.RL_b8);
        GridView grid = AppDriver.open(main, Activity_Gallery.class).findViewById(R.id.GV_gallery);
        assertEquals(32, grid.getAdapter().getCount());

        // Counts this process's open file descriptors through /proc before any cell is built. This
        // only works where /proc is mounted, as on Linux.
        int open = new File("/proc/self/fd").list().length;
        // Building all 32 cells must add fewer than 16 descriptors, so the cells cannot each keep
        // their picture's file open.
        for (int k = 0; k < 32; k++) grid.getAdapter().getView(k, null, grid);
        assertTrue("the pictures' files are closed", new File("/proc/self/fd").list().length < open + 16);
    }
}
