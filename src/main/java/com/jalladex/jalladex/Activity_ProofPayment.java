/*
 * Edits one proof-of-payment invoice record. onCreate loads an existing invoice when the
 * INVOICE_ID extra is positive, or starts a blank one, then fills the form and wires every click
 * handler. Customer choice and photo capture go out through startActivityForResult, and
 * onActivityResult writes the results into currentCustomerID and currentImageFilenameList.
 * saveInvoice builds a fresh Class_Invoice from that working state and inserts or updates it
 * through the shared controller. invoiceOld keeps the loaded snapshot, which hasInvoiceChanges
 * compares against when the user backs out; existing invoices open locked until the unlock icon is
 * tapped.
 */
package com.jalladex.jalladex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Started with an optional int extra INVOICE_ID and finishes with
 * Activity_Customer_Revenues_Expenses.RESULT_CODE_REFRESH after a save or delete.
 */
public class Activity_ProofPayment extends Activity {

    /**
     * The customer branch in onActivityResult reads a customer ID only when the request code and
     * this result code both match.
     */
    public static int CUSTOMER_REQUEST_CODE = 1001;
    public static int CUSTOMER_RESULT_CODE = 101;
    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
     */
    private int GALLERY = 222, CAMERA = 223;
    EditText ET_number, ET_amount, ET_memo;
    /**
     * Set when an image is added or removed, because hasInvoiceChanges compares scalar fields but
     * never the image lists.
     */
    boolean hasChanges = false;
    /**
     * An invoiceID of 0 means a new invoice. currentCustomerID stays -1 until onCreate copies it
     * from invoiceOld, and any value of 0 or below blocks saveInvoice.
     */
    int invoiceID = 0, currentCustomerID = -1;
    Controller_Database controller = null;
    /**
     * Snapshot of the invoice as loaded, or the defaults for a new one; it is only read after
     * onCreate, never written back.
     */
    Class_Invoice invoiceOld = null;
    Resources res;
    /**
     * True while the RL_lock overlay covers the form; the mini gallery adapter copies it at the
     * moment the dialog opens.
     */
    boolean isLocked = true;
    RelativeLayout RL_lock;
    Class_InvoiceType currentInvoiceType = null;
    /**
     * Working date in epoch milliseconds, changed only by the date picker.
     */
    long currentDate;
    ImageView IV_photo1, IV_gallery;
    /**
     * Bare file names inside the images folder on external storage; the first entry is the one
     * shown in IV_photo1.
     */
    ArrayList<String> currentImageFilenameList = new ArrayList<>();
    TextView TV_customer_suplier_worker;
    /**
     * The only invoice types the type selector offers; onCreate fills it with types 1032 and 1031.
     */
    ArrayList<Class_InvoiceType> invoiceTypeList = new ArrayList<>();
    DecimalFormat decimalFormat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_proof_payment_edit);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Shared database controller; it must already be set up by Activity_Main, because invoice
        // and customer lookups below use it right away.
        controller = Activity_Main.controller;

        final ImageView IV_invoiceIcon = (ImageView) findViewById(R.id.IV_invoiceIcon);
        final TextView TV_checkName = (TextView) findViewById(R.id.TV_invoiceName);
        ET_number = (EditText) findViewById(R.id.ET_number);
        final TextView TV_date = (TextView) findViewById(R.id.TV_paymentDay);
        TV_customer_suplier_worker = (TextView) findViewById(R.id.TV_customer);
        ET_amount = (EditText) findViewById(R.id.ET_amount);
        ET_memo = (EditText) findViewById(R.id.ET_checkInfo);

        IV_photo1 = (ImageView)findViewById(R.id.IV_photo1);
        IV_photo1.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_photo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the thumbnail opens the mini gallery that lists every attached image,
                // not only the first one.
                showDialogGalleryMini();
            }
        });

        IV_gallery = (ImageView) findViewById(R.id.IV_gallery);


        RL_lock = (RelativeLayout) findViewById(R.id.RL_lock);
        // While locked, this overlay takes the taps meant for the form and shows an unlock hint
        // instead.
        RL_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), res.getString(R.string.lg_unlock_to_edit), Toast.LENGTH_SHORT).show();
            }
        });

        ImageView IV_back = (ImageView) findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        final ImageView IV_save = (ImageView) findViewById(R.id.IV_save);
        IV_save.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveInvoice();
            }
        });

        final ImageView IV_del = (ImageView) findViewById(R.id.IV_del);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteInvoice();
            }
        });

        final ImageView IV_unlock = (ImageView) findViewById(R.id.IV_unlock);
        IV_unlock.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlocking removes the overlay and swaps the unlock icon for save, delete and
                // add-image, so an existing invoice becomes editable.
                RL_lock.setVisibility(View.GONE);
                IV_unlock.setVisibility(View.INVISIBLE);
                IV_save.setVisibility(View.VISIBLE);
                IV_del.setVisibility(View.VISIBLE);
                IV_gallery.setVisibility(View.VISIBLE);
                isLocked = false;
            }
        });

        // A missing extra gives 0, which is treated as a new invoice.
        invoiceID = getIntent().getIntExtra("INVOICE_ID", 0);

        // res must be set before the showCustomerInfo calls below, because its no-customer branch
        // reads a string from it.
        res = getResources();

        // An existing invoice opens read-only with only the unlock icon. A new one opens unlocked,
        // with delete hidden because there is no stored row to remove yet.
        if (invoiceID > 0) {
            IV_unlock.setVisibility(View.VISIBLE);
            IV_save.setVisibility(View.INVISIBLE);
            IV_del.setVisibility(View.GONE);
            IV_gallery.setVisibility(View.GONE);
        } else {
            RL_lock.setVisibility(View.GONE);
            IV_unlock.setVisibility(View.INVISIBLE);
            IV_save.setVisibility(View.VISIBLE);
            IV_del.setVisibility(View.GONE);
            IV_gallery.setVisibility(View.VISIBLE);
            isLocked = false;
        }

        // The blank invoice supplies defaults for a new record and is replaced by the stored row
        // when invoiceID is positive.
        invoiceOld = new Class_Invoice();
        if (invoiceID > 0) {
            invoiceOld = controller.getOneInvoice(invoiceID);
            // Bind Customer Information
            if (invoiceOld.customerID > 0) {
                // currentCustomerID is still -1 at this point, so this call shows the prompt text;
                // the call after the copy below shows the customer's name.
                showCustomerInfo();
            }
        } else {
            // New invoices default to the current time and type 1032.
            invoiceOld.date = System.currentTimeMillis();
            invoiceOld.type = 1032;
        }

        currentCustomerID = invoiceOld.customerID;
        showCustomerInfo();

        // getInvoiceNameByType maps only type 1001 and returns an empty string otherwise; the name
        // is overwritten below from currentInvoiceType anyway.
        TV_checkName.setText(getInvoiceNameByType(this, invoiceOld.type));

        ET_number.setText(invoiceOld.invoiceNumber);

        ET_amount.setText(Activity_Main.decimalFormat.format(invoiceOld.totalWithTaxes));
        ET_memo.setText(invoiceOld.comments);

        decimalFormat = Activity_Main.decimalFormat;

        // hasInvoiceChanges compares this working copy against invoiceOld.date.
        currentDate = invoiceOld.date;
        TV_date.setText(Activity_Main.TheDateFormat.format(currentDate));
        TV_date.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens on the working date. Calendar.MONTH is zero-based, which is the
                // same convention DatePickerDialog uses, so no offset is applied.
                Calendar theCal = Calendar.getInstance();
                theCal.setTimeInMillis(currentDate);

                int mDay, mMonth, mYear;
                mDay = theCal.get(Calendar.DAY_OF_MONTH);
                mMonth = theCal.get(Calendar.MONTH);
                mYear = theCal.get(Calendar.YEAR);

                final DatePickerDialog dlg = new DatePickerDialog(Activity_ProofPayment.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {

                        // Starting from currentDate keeps the time of day and replaces only the
                        // year, month and day. For example, 14:30 on 3 May picked as 10 June
                        // becomes 14:30 on 10 June.
                        Calendar newTime = Calendar.getInstance();
                        newTime.setTimeInMillis(currentDate);
                        newTime.set(year, monthOfYear, dayOfMonth);
                        newTime.set(year, monthOfYear, dayOfMonth);
                        currentDate = newTime.getTimeInMillis();
                        TV_date.setText(Activity_Main.TheDateFormat.format(currentDate));
                    }
                }, mYear, mMonth, mDay);

                dlg.show();
            }
        });

        TV_customer_suplier_worker.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_customer_suplier_worker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCustomer();
            }
        });

        IV_gallery.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On Android 6 and later, a missing camera permission triggers a toast and a
                // permission request, but the choice dialog still opens. The camera option checks
                // the permission again when it is picked.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if(PublicVoids.doesUserHaveCameraPermission(Activity_ProofPayment.this)) {
                    } else {
                        PublicVoids.showToast(Activity_ProofPayment.this, "No permission");
                        PublicVoids.makeCameraPermitionRequest(Activity_ProofPayment.this);
                    }
                }

                // Display Choices
                AlertDialog.Builder builder = new AlertDialog.Builder(Activity_ProofPayment.this);
                builder.setTitle("Select Action");
                String[] pictureDialogItems = {
                        "Select photo from gallery",
                        "Capture photo from camera" };
                builder.setItems(pictureDialogItems,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which follows the order of pictureDialogItems: 0 is the gallery
                                // and 1 is the camera.
                                switch (which) {
                                    case 0:
                                        choosePhotoFromGallery();
                                        break;
                                    case 1:
                                        if(PublicVoids.doesUserHaveCameraPermission(Activity_ProofPayment.this)) {
                                            takePhotoFromCamera();
                                        } else {
                                            PublicVoids.showToast(Activity_ProofPayment.this, "No permission");
                                        }

                                        break;
                                }
                            }
                        });
                builder.show();
            }
        });

        Log.e("error","=============1==========invoiceOld.type="+invoiceOld.type);
        invoiceTypeList.add(Class_InvoiceType.getInvoiceTypeByID(1032));
        Log.e("error","=============2==========");
        invoiceTypeList.add(Class_InvoiceType.getInvoiceTypeByID(1031));
        Log.e("error","=============3==========");

        // The lookup can return null for a type it does not know. The fallback to 1032 keeps the
        // later reads of name, ID and RE_code from failing.
        currentInvoiceType = Class_InvoiceType.getInvoiceTypeByID(invoiceOld.type);
        Log.e("error","=============4==========currentInvoiceType="+(currentInvoiceType == null ? null : currentInvoiceType.type));
        if (currentInvoiceType == null) {
            currentInvoiceType = Class_InvoiceType.getInvoiceTypeByID(1032);
        }Log.e("error","=============5==========");
        TV_checkName.setText(currentInvoiceType.name);
        // Expense types get one text color and the expense icon; every other RE_code gets the
        // revenue color and icon. The selector callback below repeats the same styling.
        if (currentInvoiceType.RE_code == Class_Invoice.RE_CODE_EXPENSES) {
            TV_checkName.setTextColor(Color.parseColor("#C12323"));
            IV_invoiceIcon.setImageResource(R.drawable.icon_expenses);
        } else {
            TV_checkName.setTextColor(Color.parseColor("#198210"));
            IV_invoiceIcon.setImageResource(R.drawable.icon_revenues);
        }


        TV_checkName.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_checkName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClassSelectorInvoiceMain dlg = new ClassSelectorInvoiceMain(Activity_ProofPayment.this, invoiceTypeList, false, new ClassSelectorInvoiceMain.CallbackInterface() {
                    @Override
                    public void onSelect(Class_InvoiceType invoiceType) {
                        // Replacing currentInvoiceType is enough to mark a change, because
                        // hasInvoiceChanges compares its ID with invoiceOld.type.
                        currentInvoiceType = invoiceType;
                        TV_checkName.setText(currentInvoiceType.name);
                        if (currentInvoiceType.RE_code == Class_Invoice.RE_CODE_EXPENSES) {
                            TV_checkName.setTextColor(Color.parseColor("#C12323"));
                            IV_invoiceIcon.setImageResource(R.drawable.icon_expenses);
                        } else {
                            TV_checkName.setTextColor(Color.parseColor("#198210"));
                            IV_invoiceIcon.setImageResource(R.drawable.icon_revenues);
                        }
                    }
                });
            }
        });

        // Bind Images
        currentImageFilenameList = new ArrayList<>(invoiceOld.imageFilenameList);
        // Shows the first stored image, if there is one.
        setImage();
    }

    public void choosePhotoFromGallery() {
        // The picked image comes back to onActivityResult under the GALLERY request code.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, GALLERY);
    }

    private void takePhotoFromCamera() {
        // Without EXTRA_OUTPUT the camera app returns only a small thumbnail bitmap in the "data"
        // extra, and that thumbnail is what gets saved.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, CAMERA);
    }

    /**
     * Compresses the bitmap to JPEG at quality 90 in memory, creates the images folder if needed,
     * and writes the bytes to a file named by the current millisecond time plus ".jpg". It returns
     * the bare file name, or an empty string after an IOException; callers treat the empty string
     * as failure.
     */
    public String saveImage(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

        // The folder path is built by plain string concatenation, and setImage and the gallery
        // viewer rebuild paths the same way, so all three depend on the same images_folder value.
        File wallpaperDirectory = new File(
                Environment.getExternalStorageDirectory() + Activity_Main.images_folder);

        if (!wallpaperDirectory.exists()) {
            wallpaperDirectory.mkdirs();
        }

        try {
            File file = new File(wallpaperDirectory, Calendar.getInstance().getTimeInMillis() + ".jpg");
            file.createNewFile();
            try (FileOutputStream fo = new FileOutputStream(file)) {
                fo.write(bytes.toByteArray());
            }
            // Registers the new JPEG with the media scanner so other apps can see it; no
            // completion callback is used.
            MediaScannerConnection.scanFile(Activity_ProofPayment.this,
                    new String[]{file.getPath()},
                    new String[]{"image/jpeg"}, null);
            return file.getName();
        }
        catch (IOException e1) {
            e1.printStackTrace();
        }
        return "";
    }

    /**
     * Static, so it can be called with any Context. Type 1001 maps to the purchase-invoice string,
     * and every other type gets an empty string.
     */
    public static String getInvoiceNameByType(Context context, int type) {
        Resources res = context.getResources();

        switch (type) {

            // Purchase Invoice
            case 1001:
                return res.getString(R.string.invoice_purchase);

            default:
                return "";
        }
    }

    public void selectCustomer() {
        // Opens the customer list in select mode. The chosen ID comes back as the result's data
        // URI together with CUSTOMER_RESULT_CODE.
        Intent intent = new Intent(getApplicationContext(), Activity_Customers.class);
        intent.putExtra("SELECT_MODE", 1);
        intent.putExtra("return_code", 1);
        startActivityForResult(intent, CUSTOMER_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Get Customer
        if (requestCode == CUSTOMER_REQUEST_CODE && resultCode == CUSTOMER_RESULT_CODE) {
            int customerID = 0;
            String value = data.getData().toString();

            try {
                customerID = Integer.parseInt(value);
            } catch (NumberFormatException e) {

            }

            if (customerID > 0) {
                currentCustomerID = customerID;
                showCustomerInfo();
            }
        }

        // Cancelled gallery or camera results stop here. The customer branch above has already
        // been handled, since it runs only on its own result code.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        if (requestCode == GALLERY) {
            if (data != null) {
                Uri contentURI = data.getData();
                try {
                    // The picked image is decoded in full and then saved as a new JPEG in the
                    // images folder, so the invoice refers to its own copy rather than the gallery
                    // item.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), contentURI);
                    String fileName = saveImage(bitmap);
                    if (fileName.length() == 0) {
                        Toast.makeText(Activity_ProofPayment.this, "Failed!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Only the file name is stored. hasChanges is set because the image list is
                    // not part of the field comparison.
                    currentImageFilenameList.add(fileName);
                    hasChanges = true;
                    Toast.makeText(Activity_ProofPayment.this, "Image Saved!", Toast.LENGTH_SHORT).show();
                    IV_photo1.setImageBitmap(bitmap);
                    IV_photo1.setVisibility(View.VISIBLE);
                }
                catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(Activity_ProofPayment.this, "Failed!", Toast.LENGTH_SHORT).show();
                }
            }

        } else if (requestCode == CAMERA) {
            // The thumbnail is shown before it is saved, so it stays visible even when saveImage
            // fails and the file name is not recorded.
            Bitmap thumbnail = (Bitmap) data.getExtras().get("data");

            IV_photo1.setImageBitmap(thumbnail);
            IV_photo1.setVisibility(View.VISIBLE);
            String fileName = saveImage(thumbnail);
            if (fileName.length() == 0) {
                Toast.makeText(Activity_ProofPayment.this, "Failed!", Toast.LENGTH_SHORT).show();
                return;
            }
            currentImageFilenameList.add(fileName);
            hasChanges = true;
            Toast.makeText(Activity_ProofPayment.this, "Image Saved!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows only the first file name. An empty list or an empty name returns early, and a bitmap
     * that fails to load leaves the view as it was.
     */
    private void setImage() {
        if (currentImageFilenameList.size() == 0) {
            return;
        }
        String filename = currentImageFilenameList.get(0);
        if (filename.length() == 0) {
            return;
        }

        Bitmap bmp = PublicVoids.loadBitmapFromFile(Environment.getExternalStorageDirectory() + Activity_Main.images_folder + filename);
        if (bmp != null) {
            IV_photo1.setImageBitmap(bmp);
            IV_photo1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows one of three texts: the customer's name, "Error" when the ID has no stored customer,
     * or the prompt string when no customer is chosen (ID 0 or below).
     */
    private void showCustomerInfo() {
        if (currentCustomerID > 0) {
            Class_CustomerItem customer = controller.getOneCustomerData(currentCustomerID);
            if (customer != null) {
                TV_customer_suplier_worker.setText(customer.name);
            } else {
                TV_customer_suplier_worker.setText("Error");
            }
        } else {
            TV_customer_suplier_worker.setText(res.getString(R.string.Customers_revenues_expenses_intro1));
        }
    }

    /**
     * Returns true at the first difference between the snapshot and the form, checking in this
     * order: the image flag, number, type, date, customer, memo and amount. The amount is compared
     * as an exact double after parsing the text field.
     */
    private boolean hasInvoiceChanges() {
        if (hasChanges) {
            return true;
        }
        if (!invoiceOld.invoiceNumber.equals(ET_number.getText().toString())) {
            return true;
        }
        if (invoiceOld.type != currentInvoiceType.ID) {
            return true;
        }
        if (invoiceOld.date != currentDate) {
            return true;
        }
        if (invoiceOld.customerID != currentCustomerID) {
            return true;
        }
        if (!invoiceOld.comments.equals(ET_memo.getText().toString())) {
            return true;
        }
        double amount = PublicVoids.getDoubleFromEditText(ET_amount, 0);
        if (invoiceOld.totalWithTaxes != amount) {
            return true;
        }
        return false;
    }

    public void saveInvoice() {
        // Without a chosen customer, the save stops with a prompt and the activity stays open;
        // this also applies to the save offered by onBackPressed.
        if (currentCustomerID <= 0) {
            PublicVoids.showToast(this, res.getString(R.string.Customers_revenues_expenses_intro1));
            return;
        }
        // The record is rebuilt from the form and not copied from invoiceOld, so any field not set
        // here takes its Class_Invoice default.
        Class_Invoice invoice = new Class_Invoice();

        invoice.ID = invoiceID;
        invoice.invoiceNumber = ET_number.getText().toString();
        invoice.type = currentInvoiceType.ID;
        invoice.RE_code = currentInvoiceType.RE_code;
        invoice.date = currentDate;

        Calendar newTime = Calendar.getInstance();
        newTime.setTimeInMillis(currentDate);
        invoice.year = newTime.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so a date of 10 June is stored with month 5 and day 10.
        invoice.month = newTime.get(Calendar.MONTH);
        invoice.day = newTime.get(Calendar.DAY_OF_MONTH);

        invoice.customerID = currentCustomerID;
        invoice.comments = ET_memo.getText().toString();
        invoice.totalWithTaxes = PublicVoids.getDoubleFromEditText(ET_amount, 0);
        // This screen always saves empty farm, transaction and extra-transaction lists.
        invoice.farmList = new ArrayList<>();
        invoice.transactionList = new ArrayList<>();
        invoice.extraTransactionList = new ArrayList<>();
        // The working list is passed by reference, not copied.
        invoice.imageFilenameList = currentImageFilenameList;

        // A positive invoiceID updates the existing row; 0 inserts a new one.
        if (invoiceID > 0) {
            controller.updateInvoice(invoice);
        } else {
            controller.insertInvoice(invoice);
        }

        Intent returnIntent = new Intent();
        // The invoice ID is returned as the data URI. For a new invoice it is still 0, because the
        // value from insertInvoice is not read here.
        returnIntent.setData(Uri.parse(invoiceID + ""));
        setResult(Activity_Customer_Revenues_Expenses.RESULT_CODE_REFRESH, returnIntent);
        finish();
    }

    public void deleteInvoice() {
        // A new invoice has no stored row, so there is nothing to delete.
        if (invoiceID <= 0) {
            return;
        }

        ClassSelectorYesNo dlg = new ClassSelectorYesNo(this, res.getString(R.string.delete_invoice), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {

            @Override
            public void onSelect(int select) {
                // Only the OK choice deletes and finishes; any other choice keeps the activity
                // open.
                if (select == ClassSelectorYesNo.ID_OK) {
                    controller.deleteInvoice(invoiceID);
                    PublicVoids.showToast(Activity_ProofPayment.this, res.getString(R.string.lg_delete_item_toast));
                    setResult(Activity_Customer_Revenues_Expenses.RESULT_CODE_REFRESH);
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With no changes the activity just closes. Otherwise OK saves (which can stop on a
        // missing customer), NO discards the changes, and any other choice keeps editing.
        if (hasInvoiceChanges()) {
            ClassSelectorYesNo dlg = new ClassSelectorYesNo(this, res.getString(R.string.WorkForm_dialog_back_intro), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {

                @Override
                public void onSelect(int select) {
                    if (select == ClassSelectorYesNo.ID_OK) {
                        saveInvoice();
                    } else if (select == ClassSelectorYesNo.ID_NO) {
                        finish();
                    }

                }
            });
        } else {
            finish();
        }
    }

    /**
     * Dialog Image Mini Gallery
     */
    private void showDialogGalleryMini() {
        // Lists every attached image. The add icon closes the dialog and reuses the gallery
        // button's handler, so the permission check and the source choice run the same way.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_gallery_mini);

        final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ImageView IV_add = (ImageView)dialog.findViewById(R.id.IV_add);
        IV_add.setVisibility(View.VISIBLE);
        IV_add.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                IV_gallery.performClick();
            }
        });

        ListView listView = (ListView) dialog.findViewById(R.id.LV_gallery);
        ListAdapter_miniGallery adapter = new ListAdapter_miniGallery(this, currentImageFilenameList);
        // The adapter gets the lock state at the moment the dialog opens; unlocking later does not
        // reach an adapter that is already open.
        adapter.isLocked = this.isLocked;
        adapter.callBack = new ListAdapter_miniGallery.DeleteCallbackInterface() {
            @Override
            public void onDelete(String string) {
                // Removes the first entry with this name from the working list, flags the change,
                // and refreshes the list. The thumbnail in IV_photo1 is not reloaded here.
                currentImageFilenameList.remove(string);
                hasChanges = true;
                adapter.notifyDataSetChanged();

            }
        };

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes currentImageFilenameList directly, which works because the
                // adapter was built on that same list.
                String path = Environment.getExternalStorageDirectory() + Activity_Main.images_folder + currentImageFilenameList.get(position);
                File file = new File(path);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        m.invoke(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Intent intent = new Intent(
                        android.content.Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "image/*");
                // NEW_TASK starts the external image viewer in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        dialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Language setup is run again after every configuration change.
        Class_Language.initLanguage(this);
    }
}
