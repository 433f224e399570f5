/*
 * Static helpers shared across screens: locale-neutral number formatting and parsing from text
 * fields, filename checks, toasts and an HTML info dialog, runtime permission checks and requests,
 * bitmap loading, PNG encoding and decoding for blob storage, and three touch listeners that give
 * pressed feedback. The only state kept between calls is publicDecimalFormat and the background
 * held by colorEffeTouchListener. Permission requests cast the context to Activity and use the
 * request codes declared at the top, which the activity receives again in its permission result
 * callback.
 */
package com.jalladex.jalladex;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicVoids {
    /**
     * Storage has two codes, 110 from makeStoragePermitionRequest and 112 from
     * makePermitionRequest, so a result handler can tell the two callers apart.
     */
    public static final int REQUEST_PERMISSION_WRITE_STORAGE = 110;
    public static final int REQUEST_PERMISSION_CAMERA = 111;
    public static final int REQUEST_WRITE_STORAGE = 112;
    public static final int REQUEST_GET_ACCOUNT = 115;
    /**
     * No grouping and at most six fraction digits with trailing zeros dropped; it uses the default
     * locale's separator, which doubleToString then normalizes.
     */
    public static DecimalFormat publicDecimalFormat = new DecimalFormat("#.######");
    /**
     * Reads the decimal separator of the default locale's number format, such as '.' or ','.
     */
    public static char getDecimalSeparatorChar() {
        DecimalFormat df = (DecimalFormat)DecimalFormat.getInstance();
        DecimalFormatSymbols dsf = df.getDecimalFormatSymbols();
        char sep = dsf.getDecimalSeparator();



        return sep;
    }
    /**
     * For 2.5 a comma locale gives "2,5" and the replace yields "2.5"; 3.0 gives "3", and
     * 1.23456789 rounds to "1.234568".
     */
    public static String doubleToString(double n) {
        String r = publicDecimalFormat.format(n);
        return r.replace(',', '.');
    }

    /**
     * Double.parseDouble accepts only '.' as separator, so "2,5" or an empty field falls back to
     * defValue, as does a null EditText.
     */
    public static double getDoubleFromEditText(EditText ET, double defValue) {
        if (ET == null) {
            return defValue;
        }
        double x = defValue;

        try {
            x = Double.parseDouble(ET.getText().toString());
        } catch (NumberFormatException e) {
            x = defValue;
        }
        return x;
    }
    /**
     * Same fallback rule as the double version; "3.0", "" and values beyond int range all return
     * defValue.
     */
    public static int getIntFromEditText(EditText ET, int defValue) {
        if (ET == null) {
            return defValue;
        }
        int x = defValue;

        try {
            x = Integer.parseInt(ET.getText().toString());
        } catch (NumberFormatException e) {
            x = defValue;
        }
        return x;
    }

    /**
     * Uses the system display density and truncates: 10 dp at density 2.625 gives 26.25 and
     * returns 26.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
    /**
     * Rejects a name containing any listed character; an empty name passes because the loop never
     * runs.
     */
    public static boolean isValidFilename(String filename) {
        char[] chars = filename.toCharArray();
        for (char tem_char: chars) {
            if (tem_char == '\0' ||
                    tem_char == '"' ||
                    tem_char == '*' ||
                    tem_char == '/' ||
                    tem_char == ':' ||
                    tem_char == '<' ||
                    tem_char == '\\' ||
                    tem_char == '`' ||
                    tem_char == '|' ||
                    tem_char == '\t' ||
                    tem_char == '\n' ||
                    tem_char == '\f' ||
                    tem_char == '\r' ||
                    tem_char == '>' ||
                    tem_char == '?'
            ) {
                return false;
            }
        }
        return true;
    }
    public static void hideKeyboard(final Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    /**
     * Short toast centered on screen instead of at the default bottom position.
     */
    public static void showToast(final Context context, String msg) {

        int duration = Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(context, msg, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    /**
     * The info text is parsed as HTML, so markup such as <b> is rendered and a literal '<' must be
     * escaped; the OK image dismisses the dialog.
     */
    public static void showInfoDialog(final Context context, String info) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_info_ok);

        TextView TV_info = (TextView) dialog.findViewById(R.id.body);
        ImageView IV_ok = (ImageView) dialog.findViewById(R.id.IV_ok);
        TV_info.setText(Html.fromHtml(info));
        IV_ok.setOnTouchListener(imageViewTouchListener);
        IV_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Accepts a JSON object or a JSON array: "[1,2]" fails as an object and then parses as an
     * array; anything failing both returns false.
     */
    public static boolean isJSONValid(String input) {
        try {
            JSONObject obj = new JSONObject(input);
        } catch(JSONException ex) {
            try {
                JSONArray obj = new JSONArray(input);
            } catch(JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Decodes at full size in ARGB_8888; a missing file, undecodable data, any exception or an
     * out-of-memory error all yield null.
     */
    public static Bitmap loadBitmapFromFile(String imagePath) {
        File imageFile = new File(imagePath);
        if (!imageFile.exists()) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = null;
        try (FileInputStream in = new FileInputStream(imageFile)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError o) {
            return null;
        }

        return bitmap;
    }
    /**
     * True only when WRITE_EXTERNAL_STORAGE is granted; the camera and accounts checks below
     * follow the same pattern.
     */
    static boolean doesUserHaveStoragePermission(final Context context) {
        int w = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (w != PackageManager.PERMISSION_GRANTED) {


            return false;
        }
        return true;
    }

    /**
     * Requires an Activity context, since the cast throws for any other Context; the answer comes
     * back asynchronously with code 110.
     */
    protected static void makeStoragePermitionRequest(final Context context) {
        ((Activity) context).requestPermissions(
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_PERMISSION_WRITE_STORAGE);


    }


    static boolean doesUserHaveCameraPermission(final Context context) {
        int camera = context.checkCallingOrSelfPermission(Manifest.permission.CAMERA);
        if (camera != PackageManager.PERMISSION_GRANTED) {


            return false;
        }
        return true;
    }

    protected static void makeCameraPermitionRequest(final Context context) {
        ((Activity) context).requestPermissions(
                new String[]{Manifest.permission.CAMERA},
                REQUEST_PERMISSION_CAMERA);


    }

    static boolean doesUserHasGetAccountsPermission(final Context context) {
        int r = context.checkCallingOrSelfPermission(Manifest.permission.GET_ACCOUNTS);
        if (r != PackageManager.PERMISSION_GRANTED) {


            return false;
        }
        return true;
    }

    protected static void makePermitionRequest_getAccount(final Context context) {
        ((Activity) context).requestPermissions(
                new String[]{Manifest.permission.GET_ACCOUNTS},
                REQUEST_GET_ACCOUNT);


    }

    /**
     * PNG is lossless, so the quality value 0 is ignored; null comes back for a null bitmap, a
     * failed compress, or any exception or out-of-memory error.
     */
    public static byte[] getBitmapAsByteArray(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream)) {
                return outputStream.toByteArray();
            }

        } catch (Exception e){

        } catch (OutOfMemoryError o){

        }

        return null;
    }

    /**
     * Returns null for null input or bytes that do not decode; out-of-memory errors are logged and
     * also give null.
     */
    public static Bitmap getImageFromBlob(byte[] imageAsBytes) {
        Bitmap bm = null;
        if (imageAsBytes != null) {
            try {
                bm = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);

            } catch (Exception e){
            } catch (OutOfMemoryError e){
                Log.e("getImage", "============= null " + e.getMessage());
            }

        }


        return bm;
    }

    /**
     * Decodes the full image first, then resizes to wanted_width: an 800x600 image with
     * wanted_width 200 gives ratio 0.75 and a 200x150 result, scaled without filtering.
     */
    public static Bitmap getImageSampleFromBlob(byte[] imageAsBytes, int wanted_width) {
        Bitmap image = null;
        if (imageAsBytes != null) {
            try {
                image = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
                if (image != null) {
                    int original_width = image.getWidth();
                    int original_height = image.getHeight();
                    // keep the aspect ratio when both sides are known, otherwise scale to a square
                    float ratio = 1.0f;
                    if (original_height > 0 && original_width >0) {
                        ratio = (float)original_height / original_width;
                    }
                    int new_height = (int) (wanted_width * ratio);
                    // If scaling throws, image still holds the decoded full-size bitmap, so the
                    // caller gets the original size back.
                    image = Bitmap.createScaledBitmap(image, wanted_width, new_height, false);
                }
            } catch (Exception e) {
            } catch (OutOfMemoryError e) {
            }
        }

        return image;
    }

    /**
     * Tints the view's background while pressed and clears the tint on release or cancel, so the
     * view must have a background; returning false lets the click listener still receive the
     * event.
     */
    public static View.OnTouchListener textViewTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();

            switch(action) {
                case MotionEvent.ACTION_DOWN: {
                    Drawable TVdrawable = view.getBackground();
                    TVdrawable.setColorFilter(Color.parseColor("#A6E2E7F1"), PorterDuff.Mode.DST_ATOP);
                    view.invalidate();
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    Drawable TV_Bg_ = view.getBackground();
                    TV_Bg_.clearColorFilter();
                    view.invalidate();
                    break;
            }
            return false;
        }
    };

    /**
     * Same press feedback for ImageViews, multiplying the drawable by a light blue; the view must
     * be an ImageView with a drawable set.
     */
    public static View.OnTouchListener imageViewTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();

            switch(action) {
                case MotionEvent.ACTION_DOWN: {
                    ImageView iv = (ImageView) view;
                    Drawable TV_Bg_ = iv.getDrawable();
                    TV_Bg_.setColorFilter(0xFF95BCFF, PorterDuff.Mode.MULTIPLY);
                    view.invalidate();
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    ImageView iv = (ImageView) view;
                    Drawable TV_Bg = iv.getDrawable();
                    TV_Bg.clearColorFilter();
                    view.invalidate();
                    break;
            }
            return false;
        }
    };

    /**
     * Swaps in a gray background on press and restores the saved one on release or cancel.
     */
    public static View.OnTouchListener colorEffeTouchListener = new View.OnTouchListener() {
        // Holds the background saved at the most recent ACTION_DOWN; this one field is shared by
        // every view that uses the listener.
        Drawable tempBackground = null;
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();

            switch(action) {
                case MotionEvent.ACTION_DOWN: {
                    tempBackground = view.getBackground();
                    view.setBackground(new ColorDrawable(Color.GRAY));
                    view.invalidate();

                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    view.setBackground(tempBackground);
                    view.invalidate();
                    break;
            }
            return false;
        }
    };


    /**
     * Requires an Activity context; the result arrives with code 112.
     */
    protected static void makePermitionRequest(final Context context) {
        ((Activity) context).requestPermissions(
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_WRITE_STORAGE);


    }
}
