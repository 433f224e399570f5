/*
 * Checks the photos attached to documents: taking them from another app's gallery or the camera,
 * listing them, deleting them and saving their file names with the document. setUp runs AsyncTask
 * work inline and grants camera and storage permissions, so a picture is written before the next
 * assertion. Screens are reached through DocumentsTest helpers, and the images on disk are counted
 * by listing the images folder under external storage. The helpers answer each screen's started
 * intent with a PNG from the cache folder, or with a bitmap extra for the camera.
 */
package com.jalladex.jalladex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DocumentPhotosTest {

    @Before
    public void setUp() {
        // Runs AsyncTask work on the calling thread, so the saved image file exists as soon as the
        // answer is delivered.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void photoFromGalleryAndCameraListedDeletedAndSaved() throws Exception {
        Activity_Main main = AppDriver.startMain();
        Activity_Customer_Revenues_Expenses list = DocumentsTest.openList(main);
        // Position 1 in the add menu opens Activity_OneTransaction.
        Activity_OneTransaction one = DocumentsTest.add(list, 1, Activity_OneTransaction.class);
        AppDriver.click(one, R.id.IV_gallery);
        Intent asked = choose(one, "Choose from gallery");
        assertEquals(Intent.ACTION_PICK, asked.getAction());
        AppDriver.answer(one, asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        assertEquals("Image Saved!", AppDriver.toast());
        // Exactly one image file is on disk after the first picture.
        String first = only(images());

        // Advances the main looper's clock by one second before the second picture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppDriver.click(one, R.id.IV_gallery);
        // With a picture present, the gallery button opens a list whose add button leads back to
        // the source menu.
        AppDriver.click(AppDriver.dialog(), R.id.IV_add);
        asked = choose(one, "Take a photo");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
        // The camera's answer carries the bitmap in the "data" extra instead of a file URI.
        AppDriver.answer(one, asked, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888)));
        assertEquals(2, images().length);

        AppDriver.click(one, R.id.IV_gallery);
        ListView gallery = DocumentsTest.lv(AppDriver.dialog(), R.id.LV_gallery);
        assertEquals(2, gallery.getAdapter().getCount());
        // Deletes the first listed picture through the yes/no dialog; the file that remains
        // differs from the first one.
        AppDriver.click(gallery.getAdapter().getView(0, null, gallery).findViewById(R.id.IV_del));
        AppDriver.click(AppDriver.dialog(), R.id.TV_YES);
        assertEquals(1, gallery.getAdapter().getCount());
        String second = only(images());
        assertNotEquals(first, second);

        // Sets the category Fuel and a new kind, Diesel, then saves; the stored document lists
        // only the remaining file name.
        AppDriver.click(one, R.id.TV_category);
        AppDriver.pick(DocumentsTest.lv(AppDriver.dialog(), R.id.listView1), "Fuel");
        AppDriver.click(one, R.id.TV_addNew);
        Dialog addKind = AppDriver.dialog();
        AppDriver.type(addKind, R.id.ET_name, "Diesel");
        AppDriver.click(addKind, R.id.set);
        AppDriver.click(one, R.id.IV_save);
        assertEquals("[" + second + "]", DocumentsTest.docs().get(0).imageFilenameList.toString());
    }

    @Test
    public void checkAndReceiptPhotoOpenedDeletedAndAddedFromTheirMiniGallery() throws Exception {
        Activity_Main main = AppDriver.startMain();
        Activity_Customer_Revenues_Expenses list = DocumentsTest.openList(main);
        // Add menu positions 3 and 4 open the check and money receipt screens.
        Activity[] docs = {DocumentsTest.add(list, 3, Activity_Check.class), DocumentsTest.add(list, 4, Activity_ProofPayment.class)};
        for (Activity doc : docs) {
            fromGallery(doc);
            only(images());
            // IV_photo1 opens a mini gallery; tapping entry 0 starts an ACTION_VIEW intent for the
            // picture.
            AppDriver.click(doc, R.id.IV_photo1);
            Dialog mini = AppDriver.dialog();
            ListView gallery = DocumentsTest.lv(mini, R.id.LV_gallery);
            AppDriver.pick(gallery, 0);
            assertEquals(doc.getLocalClassName(), Intent.ACTION_VIEW, AppDriver.started(doc).getAction());
            AppDriver.click(gallery.getAdapter().getView(0, null, gallery).findViewById(R.id.IV_del));
            AppDriver.click(AppDriver.dialog(), R.id.TV_YES);
            assertEquals(0, images().length);
            assertEquals(doc.getLocalClassName(), 0, gallery.getAdapter().getCount());
            // Adding from the mini gallery closes it and shows an AlertDialog source menu, whose
            // gallery entry starts ACTION_PICK.
            AppDriver.click(mini, R.id.IV_add);
            assertFalse(doc.getLocalClassName(), mini.isShowing());
            AppDriver.pick(((AlertDialog) AppDriver.dialog()).getListView(), "Select photo from gallery");
            assertEquals(Intent.ACTION_PICK, shadowOf(doc).getNextStartedActivityForResult().intent.getAction());
        }
    }

    @Test
    public void photoAddedToASavedCheckOrReceiptIsOfferedForSavingOnBack() throws Exception {
        Activity_Main main = AppDriver.startMain();
        int customer = DocumentsTest.customer("Agro Ltd");
        // Stores two saved documents for one customer, so both appear in the list.
        DocumentsTest.saved(1022, customer, null);
        DocumentsTest.saved(1032, customer, null);
        Activity_Customer_Revenues_Expenses list = DocumentsTest.openList(main);
        AppDriver.click(list, R.id.TV_selectInvoiceView);
        // Switches the list to All documents, so both saved documents are listed.
        AppDriver.pick(DocumentsTest.lv(AppDriver.dialog(), R.id.LV_list), "All documents");
        String[] names = {"Check received", "Money receipt"};
        Class<?>[] screens = {Activity_Check.class, Activity_ProofPayment.class};
        for (int i = 0; i < names.length; i++) {
            AppDriver.pick((ListView) list.findViewById(R.id.LV_list), names[i]);
            Activity doc = AppDriver.open(list, screens[i].asSubclass(Activity.class));
            // A saved document must be unlocked before a picture can be added.
            AppDriver.click(doc, R.id.IV_unlock);
            fromGallery(doc);
            AppDriver.click(doc, R.id.IV_back);
            // Going back after a new picture keeps the screen open and asks first; YES saves the
            // picture with the document.
            assertFalse(names[i], doc.isFinishing());
            AppDriver.click(AppDriver.dialog(), R.id.TV_YES);
            AppDriver.returnTo(list, doc);
        }
        for (Class_Invoice doc : DocumentsTest.docs()) assertEquals(1, doc.imageFilenameList.size());
    }

    @Test
    public void pictureThatCannotBeWrittenIsReportedAndNotListed() throws Exception {
        Activity_Main main = AppDriver.startMain();
        // Swaps the images folder for a plain file of the same name, so writing a picture there
        // fails.
        File folder = new File(Environment.getExternalStorageDirectory() + Activity_Main.images_folder);
        folder.delete();
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        Activity_Customer_Revenues_Expenses list = DocumentsTest.openList(main);
        Class<?>[] screens = {Activity_OneTransaction.class, Activity_EditInvoice.class, Activity_Check.class, Activity_ProofPayment.class};
        for (int i = 0; i < screens.length; i++) {
            Activity doc = DocumentsTest.add(list, i + 1, screens[i].asSubclass(Activity.class));
            fromGallery(doc);
            assertEquals(doc.getLocalClassName(), "Failed!", AppDriver.toast());
            // Reads the screen's currentImageFilenameList field, which stays empty after the
            // failed write.
            Field names = doc.getClass().getDeclaredField("currentImageFilenameList");
            assertEquals(doc.getLocalClassName(), "[]", names.get(doc).toString());
        }
    }

    /** Answers the document's picture menu with a picture from the gallery of another app. */
    private static void fromGallery(Activity doc) throws Exception {
        AppDriver.click(doc, R.id.IV_gallery);
        Dialog menu = AppDriver.dialog();
        // An AlertDialog menu labels the choice "Select photo from gallery"; the other menu lists
        // "Choose from gallery" in LV_list.
        if (menu instanceof AlertDialog) AppDriver.pick(((AlertDialog) menu).getListView(), "Select photo from gallery");
        else AppDriver.pick(DocumentsTest.lv(menu, R.id.LV_list), "Choose from gallery");
        // Takes the intent the screen started for a result, so it can be answered as the gallery
        // app would.
        Intent asked = shadowOf(doc).getNextStartedActivityForResult().intent;
        AppDriver.answer(doc, asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
    }

    /** Picks the source in the picture menu shown last; the Intent the screen then asks another app for. */
    private static Intent choose(Activity doc, String source) {
        AppDriver.pick(DocumentsTest.lv(AppDriver.dialog(), R.id.LV_list), source);
        return shadowOf(doc).getNextStartedActivityForResult().intent;
    }

    /** A picture in the gallery of another app. */
    private static File picture() throws Exception {
        // Writes a 40 by 30 PNG to field.png in the cache folder, replacing it on each call.
        File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "field.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return pic;
    }

    private static String[] images() {
        String[] names = new File(Environment.getExternalStorageDirectory() + Activity_Main.images_folder).list();
        // File.list() gives null when the folder is missing or is not a directory, which counts
        // here as no images.
        return names == null ? new String[0] : names;
    }

    private static String only(String[] names) {
        // Fails unless exactly one file is listed, then returns its name.
        assertEquals(1, names.length);
        return names[0];
    }
}
