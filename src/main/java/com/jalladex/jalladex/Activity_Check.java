/*
 * Creates or edits one check record, held as a Class_Invoice, through the shared database
 * controller. The INVOICE_ID extra selects the mode. A positive ID loads the stored record and
 * shows it locked until the unlock button is tapped. Zero starts a new, unlocked record with both
 * dates set to now. User edits are kept in activity fields (dates, customer ID, type and image
 * names), while invoiceOld stays untouched as the baseline that hasInvoiceChanges compares against
 * when the user goes back. Customer choice and photos arrive through onActivityResult, and
 * saveInvoice rebuilds a full record from those fields, updates or inserts it, returns a refresh
 * result code and finishes.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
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

public class Activity_Check extends Activity
{
    /**
     * Request codes for the gallery pick and the camera capture. onActivityResult matches on them,
     * so they must differ from each other and from CUSTOMER_REQUEST_CODE.
     */
    private int GALLERY = 222 , CAMERA = 223;

    /**
     * Request code for the customer picker. Only a reply that also carries CUSTOMER_RESULT_CODE
     * has its data URI parsed as a customer ID.
     */
    public static int CUSTOMER_REQUEST_CODE = 1001;
    public static int CUSTOMER_RESULT_CODE = 101;

    ImageView IV_photo1 , IV_gallery;
    TextView TV_customer_suplier_worker;
    EditText ET_number , ET_amount , ET_memo , ET_paymentInfo;
    CheckBox CB_pending_checkbox;

    RelativeLayout RL_lock , RL_unlock , RL_paymentInfo ;
    /**
     * Epoch milliseconds chosen with the two date pickers. saveInvoice splits each one into year,
     * month and day fields.
     */
    long draftedDate , paymentDate;

    Resources res;

    DecimalFormat decimalFormat;
    /**
     * Set only when an image is added or removed, because hasInvoiceChanges does not compare the
     * image list field by field.
     */
    boolean hasChanges = false;
    /**
     * 0 means a new record that has not been saved yet; a positive value means a stored record
     * that saveInvoice updates and deleteInvoice may remove.
     */
    int invoiceID = 0;
    /**
     * -1 means no customer is chosen yet; saveInvoice refuses to save while this is 0 or below.
     */
    int currentCustomerID = -1;
    Controller_Database controller = null;
    /**
     * Baseline copy of the record as it was loaded or first created; it is never written after
     * onCreate.
     */
    Class_Invoice invoiceOld = null;
    /**
     * True while the lock overlay covers the form. The mini gallery adapter receives it when the
     * dialog opens.
     */
    boolean isLocked = true;
    Class_InvoiceType currentInvoiceType = null;

    /**
     * Working list of bare image file names, relative to the images folder. It is replaced in
     * onCreate by a copy of the loaded list, so edits to it leave invoiceOld unchanged.
     */
    ArrayList<String> currentImageFilenameList = new ArrayList<>();

    /**
     * The two types offered by the type selector, in the order added in onCreate.
     */
    ArrayList<Class_InvoiceType> invoiceTypeList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, so the title removal comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_check_edit);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The controller is read from Activity_Main's static field, so that field must already be
        // set when this screen opens.
        controller = Activity_Main.controller;
        ImageView IV_invoiceIcon = (ImageView) this.findViewById(R.id.IV_invoiceIcon);
        TextView TV_checkName   = (TextView) this.findViewById(R.id.TV_invoiceName);
        ET_number = (EditText) this.findViewById(R.id.ET_number);
        TextView TV_date   = (TextView) this.findViewById(R.id.TV_date);
        TextView TV_paymentDay   = (TextView) this.findViewById(R.id.TV_paymentDay);
        TV_customer_suplier_worker = (TextView) this.findViewById(R.id.TV_customer);
        ET_amount   = (EditText) this.findViewById(R.id.ET_amount);
        ET_memo   = (EditText) this.findViewById(R.id.ET_memo);
        CB_pending_checkbox  = (CheckBox) this.findViewById(R.id.CB_pending_checkbox);
        ET_paymentInfo   = (EditText) this.findViewById(R.id.ET_paymentInfo);
        IV_photo1  = (ImageView) this.findViewById(R.id.IV_photo1);
        IV_photo1.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_photo1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showDialogGalleryMini();
            }
        });
        IV_gallery   = (ImageView) this.findViewById(R.id.IV_gallery);
        RL_lock   = (RelativeLayout) this.findViewById(R.id.RL_lock);
        // While locked, the overlay catches taps on the form and only shows a hint toast.
        // Unlocking sets it to GONE so the fields below can be used.
        RL_lock.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Toast.makeText(getApplicationContext(),res.getString(R.string.lg_unlock_to_edit),Toast.LENGTH_SHORT).show();
            }
        });

        ImageView IV_back = (ImageView) this.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        final ImageView IV_save = (ImageView) this.findViewById(R.id.IV_save);
        IV_save.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_save.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                saveInvoice();
            }
        });
        final ImageView IV_del = (ImageView) this.findViewById(R.id.IV_del);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                deleteInvoice();
            }
        });

        final ImageView IV_unlock = (ImageView) this.findViewById(R.id.IV_unlock);
        IV_unlock.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Unlock switches to edit mode: the overlay is removed, the save, delete and gallery
        // buttons are shown, and isLocked is cleared.
        IV_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              RL_lock.setVisibility(View.GONE);
                IV_unlock.setVisibility(View.INVISIBLE);
                IV_save.setVisibility(View.VISIBLE);
                IV_del.setVisibility(View.VISIBLE);
                IV_gallery.setVisibility(View.VISIBLE);
                isLocked = false;
            }
        });

        Intent incomingIntent = getIntent();
        // A missing extra yields 0, which makes this a new record.
        invoiceID = incomingIntent.getIntExtra("INVOICE_ID",0);
        // res is assigned after the click listeners that use it were created. Those listeners read
        // it only when tapped, which happens after onCreate returns.
        res     =   getResources();

        // A stored record opens read-only with delete hidden. A new record opens ready to edit,
        // and delete stays hidden because there is nothing stored to remove; deleteInvoice also
        // returns early for an ID of 0.
        if(invoiceID > 0){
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

        invoiceOld = new Class_Invoice();

        if(invoiceID > 0){
            // The loaded record replaces the default one. Its fields are read right away, so the
            // controller must return a record for this ID.
            invoiceOld = controller.getOneInvoice(invoiceID);
            if(invoiceOld.customerID > 0){
                showCustomerInfo();
            }
        } else {
            invoiceOld.date = System.currentTimeMillis();
            invoiceOld.date2 = System.currentTimeMillis();
            invoiceOld.type = 1022;
        }

        // currentCustomerID starts from the baseline, so hasInvoiceChanges sees no change until
        // the user picks a different customer.
        currentCustomerID = invoiceOld.customerID;
        showCustomerInfo();

        // Only type 1001 gives a non-empty name here. The title is set again from
        // currentInvoiceType.name further down.
        TV_checkName.setText(getInvoiceNameByType(this,invoiceOld.type));
        ET_number.setText(invoiceOld.invoiceNumber);
        // The amount is shown with the shared format and later parsed back by
        // getDoubleFromEditText, which falls back to 0, both for the change check and for the
        // save.
        ET_amount.setText(Activity_Main.decimalFormat.format(invoiceOld.totalWithTaxes));
        ET_memo.setText(invoiceOld.comments);
        ET_paymentInfo.setText(invoiceOld.purchaseComment);
        decimalFormat             = Activity_Main.decimalFormat;

        draftedDate = invoiceOld.date;
        paymentDate = invoiceOld.date2;
        TV_date.setText(Activity_Main.TheDateFormat.format(draftedDate));
        TV_paymentDay.setText(Activity_Main.TheDateFormat.format(paymentDate));

        // The pending flag is stored as an int, 1 for pending and 0 otherwise, and is mapped the
        // same way when comparing and saving.
        if(invoiceOld.isPending == 1){
            CB_pending_checkbox.setChecked(true);
        } else {
            CB_pending_checkbox.setChecked(false);
        }

        // adding date
        TV_date.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The picker opens on the currently drafted date rather than today.
                Calendar myCalendar = Calendar.getInstance();
                myCalendar.setTimeInMillis(draftedDate);
                int day = myCalendar.get(Calendar.DAY_OF_MONTH);
                int month = myCalendar.get(Calendar.MONTH);
                int year = myCalendar.get(Calendar.YEAR);
                DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int myYear, int monthOfYear,
                                          int dayOfMonth) {
                        Calendar calendar = Calendar.getInstance();
                        // The calendar starts from the existing millis so that only year, month
                        // and day change and the time of day is kept. For example, 14:30 on 3
                        // March with 10 April picked gives 14:30 on 10 April. DatePicker months
                        // are zero-based, just like Calendar months.
                        calendar.setTimeInMillis(draftedDate);
                        calendar.set(myYear,monthOfYear,dayOfMonth);

                        calendar.set(myYear,monthOfYear,dayOfMonth);
                        draftedDate = calendar.getTimeInMillis();
                        TV_date.setText(Activity_Main.TheDateFormat.format(draftedDate));
                    }
                };
                DatePickerDialog datePickerDialog = new DatePickerDialog(Activity_Check.this, onDateSetListener, year, month, day);

                datePickerDialog.show();
            }
        });

        // adding payment date
        TV_paymentDay.setOnTouchListener(PublicVoids.textViewTouchListener);
        // Same flow as the drafted date, applied to paymentDate.
        TV_paymentDay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Calendar myCalendar = Calendar.getInstance();
                myCalendar.setTimeInMillis(paymentDate);
                int day = myCalendar.get(Calendar.DAY_OF_MONTH);
                int month = myCalendar.get(Calendar.MONTH);
                int year = myCalendar.get(Calendar.YEAR);
                DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int myYear, int monthOfYear,
                                          int dayOfMonth) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(paymentDate);
                        calendar.set(myYear,monthOfYear,dayOfMonth);
                        calendar.set(myYear,monthOfYear,dayOfMonth);
                        paymentDate = calendar.getTimeInMillis();
                        TV_paymentDay.setText(Activity_Main.TheDateFormat.format(paymentDate));
                    }
                };
                DatePickerDialog datePickerDialog = new DatePickerDialog(Activity_Check.this, onDateSetListener, year, month, day);

                datePickerDialog.show();
            }
        });

        TV_customer_suplier_worker.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_customer_suplier_worker.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectCustomer();
            }
        });

        IV_gallery.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_gallery.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Without camera permission on Android 6 and later, the code asks for it but still
                // opens the chooser. The camera option checks the permission again when it is
                // tapped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PublicVoids.doesUserHaveCameraPermission(Activity_Check.this)) {
                    PublicVoids.showToast(Activity_Check.this, "No permission");
                    PublicVoids.makeCameraPermitionRequest(Activity_Check.this);
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Check.this);
                builder.setTitle("Select Action");

                // The item order must match the switch below: index 0 is the gallery and index 1
                // is the camera.
                String[] mediaTypeArray = {"Select photo from gallery", "Capture photo from camera"};

                builder.setItems(mediaTypeArray, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                choosePhotoFromGallery();
                                break;

                            case 1:
                                if (PublicVoids.doesUserHaveCameraPermission(Activity_Check.this)){
                                    takePhotoFromCamera();
                                } else {
                                    PublicVoids.showToast(Activity_Check.this, "No permission");
                                }
                                break;
                        }
                    }
                });

                builder.show();

            }
        });

        invoiceTypeList.add(Class_InvoiceType.getInvoiceTypeByID(1022));
        invoiceTypeList.add(Class_InvoiceType.getInvoiceTypeByID(1021));

        // An unknown stored type makes getInvoiceTypeByID return null. Falling back to type 1022
        // keeps the later reads of ID and RE_code working.
        currentInvoiceType = Class_InvoiceType.getInvoiceTypeByID(invoiceOld.type);
        if(currentInvoiceType == null){
            currentInvoiceType = Class_InvoiceType.getInvoiceTypeByID(1022);
        }

        TV_checkName.setText(currentInvoiceType.name);
        // RE_code 101 marks an expense
        if(currentInvoiceType.RE_code == Class_Invoice.RE_CODE_EXPENSES){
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
                // The selection replaces currentInvoiceType, which saveInvoice copies into the
                // record and hasInvoiceChanges compares by ID.
                new ClassSelectorInvoiceMain(Activity_Check.this, invoiceTypeList, false, new ClassSelectorInvoiceMain.CallbackInterface() {
                    @Override
                    public void onSelect(Class_InvoiceType selectedInvoiceType) {
                        currentInvoiceType = selectedInvoiceType;
                        TV_checkName.setText(currentInvoiceType.name);
                        if(currentInvoiceType.RE_code == Class_Invoice.RE_CODE_EXPENSES){
                            TV_checkName.setTextColor(Color.parseColor("#C12323"));
                            IV_invoiceIcon.setImageResource(R.drawable.icon_expenses);
                        } else {
                            TV_checkName.setTextColor(Color.parseColor("#298A08"));
                            IV_invoiceIcon.setImageResource(R.drawable.icon_revenues);
                        }
                    }
                });
            }
        });

        // A shallow copy, so adding or removing names does not alter invoiceOld's list.
        currentImageFilenameList = new ArrayList<>(invoiceOld.imageFilenameList);

        // Shows a preview of only the first stored image, if there is one.
        setImage();
    }

    /**
     * The picked image's content URI comes back in onActivityResult under GALLERY, where it is
     * copied into the app's images folder.
     */
    public void choosePhotoFromGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(galleryIntent, GALLERY);
    }

    /**
     * No output URI is given, so the camera returns only a small bitmap in the "data" extra, which
     * onActivityResult reads under CAMERA.
     */
    private void takePhotoFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, CAMERA);
    }

    /**
     * Compresses the bitmap in memory as JPEG at quality 90, writes it to a file named after the
     * current millisecond, and asks the media scanner to index it. It returns the bare file name,
     * for example "123456789.jpg" for millisecond value 123456789, or an empty string on
     * IOException; callers treat the empty string as failure.
     */
    public String saveImage(Bitmap myBitmap)
    {
        String fileName = "";

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        // setImage and the gallery row click rebuild paths as storage directory + images_folder +
        // file name, so that same concatenation must lead to this directory.
        File wallpaperDirectory = new File(
                Environment.getExternalStorageDirectory() + Activity_Main.images_folder);
        // have the object build the directory structure, if needed.
        if (!wallpaperDirectory.exists())
        {
            wallpaperDirectory.mkdirs();
        }

        try
        {
            File f = new File(wallpaperDirectory, Calendar.getInstance()
                    .getTimeInMillis() + ".jpg");
            f.createNewFile();
            // try-with-resources closes the stream even if write throws; the IOException is then
            // handled by the catch below.
            try (FileOutputStream fo = new FileOutputStream(f)) {
                fo.write(bytes.toByteArray());
            }
            // The scan runs asynchronously with no callback; the file name is returned without
            // waiting for it.
            MediaScannerConnection.scanFile(this,
                    new String[]{f.getPath()},
                    new String[]{"image/jpeg"}, null);

            fileName = f.getName();
        }
        catch (IOException e1)
        {
            e1.printStackTrace();
        }

        return fileName;
    }


    /**
     * Static so that other screens can use it without an instance. Only type 1001 maps to a string
     * resource, and every other type yields an empty string.
     */
    public static String getInvoiceNameByType(Context context, int invoiceType) {
        Resources res = context.getResources();
        String name = "";
        switch (invoiceType){
            case 1001:
                name = res.getString(R.string.invoice_purchase);
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * Opens the customer list in select mode. The chosen ID comes back as the data URI text under
     * CUSTOMER_REQUEST_CODE.
     */
    public void selectCustomer(){
        Intent i = new Intent(getApplicationContext(),Activity_Customers.class);
        i.putExtra("SELECT_MODE",1);
        i.putExtra("return_code",1);
        startActivityForResult(i, CUSTOMER_REQUEST_CODE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // The customer branch runs before the cancel check and needs its own result code. The URI
        // text is parsed as an int, so "42" selects customer 42. Non-numeric text leaves 0 and is
        // ignored, which keeps the current customer.
        if(requestCode==CUSTOMER_REQUEST_CODE && resultCode == CUSTOMER_RESULT_CODE){
            String value = data.getData().toString();
            int customerID = 0;
            try {
                customerID = Integer.parseInt(value);
            } catch (NumberFormatException e){

            }
            if(customerID > 0){
                this.currentCustomerID = customerID;
                showCustomerInfo();
            }
        }

        // A cancelled gallery or camera request returns here, before either branch reads data.
        if (resultCode == this.RESULT_CANCELED)
        {
            return;
        }

        if (requestCode == GALLERY)
        {
            // A null intent skips the branch. Otherwise the picked image is decoded, copied into
            // the images folder, added to the list and previewed.
            if (data != null)
            {
                Uri contentURI = data.getData();
                try
                {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), contentURI);
                    String fileName = saveImage(bitmap);
                    if(fileName.length() == 0){
                        Toast.makeText(Activity_Check.this, "Failed!", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // hasChanges marks the image edit, since the list itself is not compared on
                    // back.
                    currentImageFilenameList.add(fileName);
                    hasChanges = true;
                    Toast.makeText(Activity_Check.this, "Image Saved!", Toast.LENGTH_SHORT).show();
                    IV_photo1.setImageBitmap(bitmap);
                    IV_photo1.setVisibility(View.VISIBLE);


                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    Toast.makeText(Activity_Check.this, "Failed!", Toast.LENGTH_SHORT).show();
                }
            }

        }
        else if (requestCode == CAMERA)
        {
            // The preview is set before saving, so it stays visible even when saveImage fails and
            // no name is recorded.
            Bitmap thumbnail = (Bitmap) data.getExtras().get("data");

            IV_photo1.setImageBitmap(thumbnail);
            IV_photo1.setVisibility(View.VISIBLE);

            String fileName = saveImage(thumbnail);
            if(fileName.length() == 0){
                Toast.makeText(Activity_Check.this, "Failed!", Toast.LENGTH_SHORT).show();
                return;
            }
            currentImageFilenameList.add(fileName);
            hasChanges = true;
            Toast.makeText(Activity_Check.this, "Image Saved!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Leaves the preview unchanged when the list is empty, when the first name is empty, or when
     * the file cannot be decoded into a bitmap.
     */
    private void setImage(){
        if(currentImageFilenameList.size() == 0){
            return;
        }
        String fileName = currentImageFilenameList.get(0);
        if(fileName.length() == 0){
            return;
        }
        String path = Environment.getExternalStorageDirectory() + Activity_Main.images_folder + fileName;
        Bitmap thumbnail = PublicVoids.loadBitmapFromFile(path);
        if(thumbnail != null){
            IV_photo1.setImageBitmap(thumbnail);
            IV_photo1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A positive ID shows the stored customer's name, or "Error" if the lookup returns null. Any
     * other value shows the prompt to pick a customer.
     */
    private void showCustomerInfo(){
        if(currentCustomerID > 0) {
            final Class_CustomerItem customerBalanceItem = controller.getOneCustomerData(currentCustomerID);
            if (customerBalanceItem != null) {
                TV_customer_suplier_worker.setText(customerBalanceItem.name);
            } else {
                TV_customer_suplier_worker.setText("Error");
            }
        } else {
            TV_customer_suplier_worker.setText(res.getString(R.string.Customers_revenues_expenses_intro1));
        }
    }

    /**
     * Compares each editable value with invoiceOld and returns true at the first difference; image
     * edits are covered by hasChanges. Text fields are compared with equals on invoiceOld's
     * strings, so those must be non-null. An empty amount field parses to 0, which counts as
     * unchanged when the stored total is 0.
     */
    private boolean hasInvoiceChanges(){
        if(hasChanges == true){
            return true;
        }

        if(invoiceOld.invoiceNumber.equals(ET_number.getText().toString()) == false){
            return  true;
        }
        if(invoiceOld.type != currentInvoiceType.ID){
            return  true;
        }
        if(invoiceOld.date2 != paymentDate){
            return  true;
        }
        if(invoiceOld.date != draftedDate) {
            return true;
        }
        if(invoiceOld.customerID != currentCustomerID){
            return true;
        }
        if(invoiceOld.comments.equals(ET_memo.getText().toString()) == false){
            return  true;
        }
        if(invoiceOld.purchaseComment.equals(ET_paymentInfo.getText().toString()) == false){
            return  true;
        }
        double newAmount1 = PublicVoids.getDoubleFromEditText(ET_amount, 0);

        if(invoiceOld.totalWithTaxes != newAmount1) {
            return true;
        }

        int isPending = 0;
        if(CB_pending_checkbox.isChecked()){
            isPending = 1;
        }

        if(invoiceOld.isPending != isPending) {
            return true;
        }

        return false;
    }

    public void saveInvoice(){

        // A record is never saved without a customer. The prompt toast is shown and the screen
        // stays open, including when save is chosen from the back dialog.
        if(currentCustomerID <= 0){
            PublicVoids.showToast(this, res.getString(R.string.Customers_revenues_expenses_intro1));
            return;
        }

        // Builds a fresh record from the current screen state rather than patching invoiceOld.
        Class_Invoice newInvoice = new Class_Invoice();

        newInvoice.ID =   invoiceID;

        newInvoice.invoiceNumber = ET_number.getText().toString();

        newInvoice.type = currentInvoiceType.ID;
        newInvoice.RE_code = currentInvoiceType.RE_code;

        newInvoice.date = draftedDate;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(draftedDate);
        // The split fields come straight from Calendar, so months are zero-based; a date in March
        // stores month 2.
        newInvoice.year = calendar.get(Calendar.YEAR);
        newInvoice.month = calendar.get(Calendar.MONTH);
        newInvoice.day = calendar.get(Calendar.DAY_OF_MONTH);

        newInvoice.date2 = paymentDate;
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(paymentDate);
        newInvoice.year2 = calendar2.get(Calendar.YEAR);
        newInvoice.month2 = calendar2.get(Calendar.MONTH);
        newInvoice.day2 = calendar2.get(Calendar.DAY_OF_MONTH);

        newInvoice.customerID = currentCustomerID;
        newInvoice.comments = ET_memo.getText().toString();
        newInvoice.purchaseComment = ET_paymentInfo.getText().toString();
        newInvoice.totalWithTaxes = PublicVoids.getDoubleFromEditText(ET_amount, 0);

        if (CB_pending_checkbox.isChecked()) {
            newInvoice.isPending = 1;
        } else {
            newInvoice.isPending = 0;
        }
        // The farm and transaction lists are saved empty, since this screen edits neither of them.
        newInvoice.farmList = new ArrayList<>();
        newInvoice.transactionList = new ArrayList<>();
        newInvoice.extraTransactionList = new ArrayList<>();
        // The working list itself is assigned, not a copy.
        newInvoice.imageFilenameList = currentImageFilenameList;

        // invoiceID decides the write: a positive ID updates the stored row, and 0 inserts a new
        // one.
        if(invoiceID > 0){
            controller.updateInvoice(newInvoice);
        } else {
            controller.insertInvoice(newInvoice);
        }


        Intent intent = new Intent();
        // The result carries invoiceID as URI text, which is still 0 after an insert because this
        // field is not changed by saving.
        intent.setData(Uri.parse("" + this.invoiceID));
        setResult(Activity_Customer_Revenues_Expenses.RESULT_CODE_REFRESH, intent);

        finish();

    }

    public void deleteInvoice(){
        // A record that was never saved has nothing to delete.
        if(invoiceID <= 0){
            return;
        }
        new ClassSelectorYesNo(this, res.getString(R.string.delete_invoice), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
            @Override
            public void onSelect(int YES_1_NO_2) {
                // Only the OK answer deletes. The refresh result is sent without data before the
                // screen finishes.
                if(YES_1_NO_2 == ClassSelectorYesNo.ID_OK){
                    controller.deleteInvoice(invoiceID);
                    PublicVoids.showToast(Activity_Check.this, res.getString(R.string.lg_delete_item_toast));
                    setResult(Activity_Customer_Revenues_Expenses.RESULT_CODE_REFRESH);

                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes, OK saves through saveInvoice and NO leaves without saving; any
        // other answer keeps the screen open. Without changes the screen finishes directly, and
        // super.onBackPressed is not called.
        if(hasInvoiceChanges() == true){
            new ClassSelectorYesNo(this, res.getString(R.string.WorkForm_dialog_back_intro), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                @Override
                public void onSelect(int YES_1_NO_2) {
                    if(YES_1_NO_2 == ClassSelectorYesNo.ID_OK){
                        saveInvoice();
                    } else if (YES_1_NO_2 == ClassSelectorYesNo.ID_NO){
                        Activity_Check.this.finish();
                    }
                }
            });
        } else {
            Activity_Check.this.finish();
        }
    }


    /**
     * Opens a dialog that lists currentImageFilenameList. The add button closes the dialog and
     * runs the gallery button's chooser through performClick. Deleting a row removes its name from
     * the list, and tapping a row opens the file in an external image viewer.
     */
    private void showDialogGalleryMini(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_gallery_mini);

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        ImageView IV_add = (ImageView) dialog.findViewById(R.id.IV_add);
        IV_add.setVisibility(View.VISIBLE);
        IV_add.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                IV_gallery.performClick();
            }
        });
        ListView LV_gallery = (ListView) dialog.findViewById(R.id.LV_gallery);
        ListAdapter_miniGallery adapter = new ListAdapter_miniGallery(Activity_Check.this, currentImageFilenameList);
        // The adapter gets the lock state as it is when the dialog opens.
        adapter.isLocked = isLocked;
        adapter.callBack = new ListAdapter_miniGallery.DeleteCallbackInterface() {
            @Override
            public void onDelete(String deletedImageName) {
                // remove drops the first entry equal to the name. The list is the same object
                // handed to the adapter's constructor, so the adapter is notified to redraw, and
                // hasChanges records the edit for the back check.
                currentImageFilenameList.remove(deletedImageName);
                hasChanges = true;
                adapter.notifyDataSetChanged();
            }
        };
        LV_gallery.setAdapter(adapter);
        LV_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // position indexes currentImageFilenameList directly, so the adapter rows must
                // keep the list's order.
                String path = Environment.getExternalStorageDirectory() + Activity_Main.images_folder + currentImageFilenameList.get(position);
                File file = new File(path);

                // allow passing a file:// URI to the viewer on API 24+
                if (Build.VERSION.SDK_INT >= 24) {
                    try {
                        // The method is looked up by reflection. Any failure is only printed, and
                        // the viewer is launched anyway.
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        m.invoke(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uriFromFile = Uri.fromFile(file);
                intent.setDataAndType(uriFromFile, "image/*");
                // The viewer is started with FLAG_ACTIVITY_NEW_TASK set on the intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });
        dialog.show();
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the app's language setting after the configuration change has been handled by
        // the superclass.
        Class_Language.initLanguage(this);
    }

    public void selectDate() {}
}
