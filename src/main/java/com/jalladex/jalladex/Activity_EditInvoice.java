/*
 * Shows one invoice for viewing or editing and writes it back through Controller_Database.
 * onCreate loads the invoice named by the INVOICE_ID extra, where 0 or a missing extra means a new
 * invoice. It then fills the header, customer, payment state, item rows, up to two extra-charge
 * lines and the image list, and wires an editor to each of them. Each editor callback updates the
 * activity's fields and calls calculateResults to refresh the totals. saveInvoice rebuilds a
 * Class_Invoice from those fields, stores the extra and item transactions, then the invoice, and
 * last the rows removed from the list. A stored invoice opens locked behind an overlay until the
 * unlock icon is pressed, and onBackPressed compares the current fields with the loaded invoice
 * before offering to save.
 */
package com.jalladex.jalladex;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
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
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Activity_EditInvoice extends Activity {

    /**
     * Request code for the customer picker started by selectCustomer. onActivityResult takes a
     * chosen customer only when this request code and CUSTOMER_RESULT_CODE both match.
     */
    public static int CUSTOMER_REQUEST_CODE = 1001;
    public static int CUSTOMER_RESULT_CODE = 101;

    TextView TV_invoiceName;
    TextView TV_date;
    TextView TV_time;

    ImageView IV_customer_suplier_worker;
    TextView TV_customer_suplier_worker;

    ImageView IV_x_symbol;

    ListView LV_transactionList;

    TextView TV_payments;
    TextView TV_pending;
    TextView TV_totalNoTaxes;

    EditText ET_discount;

    TextView TV_taxes;
    TextView TV_total;

    TextView TV_extra1;
    TextView TV_extra2;
    EditText ET_paymentComment;
    ImageView IV_gallery;
    RelativeLayout RL_discount;
    RelativeLayout RL_extra1;
    RelativeLayout RL_extra2;
    EditText ET_invoiceNumber;
    ImageView IV_invoiceIcon;


    /**
     * Rows shown in LV_transactionList. Index 0 is a header row with ID -1, and the last row is
     * normally an empty row with ID -2 waiting to be filled. Stored rows have positive IDs and
     * rows picked but not yet stored have ID 0. saveInvoice skips every row with a negative ID.
     */
    ArrayList<Class_KindTransaction> currentkindTransactionlist = null;
    /**
     * The optional extra-charge lines behind RL_extra1 and RL_extra2; null means the slot holds no
     * line.
     */
    Class_KindTransaction extraKindTransaction1 = null;
    Class_KindTransaction extraKindTransaction2 = null;
    /**
     * IDs of the extra lines as loaded, or -1 when none was loaded. saveInvoice compares them with
     * the current lines' IDs to choose between update and insert, and passes them to
     * deleteKindTransaction when a line was replaced or removed.
     */
    long extraKindTransaction1_ID_old = -1;
    long extraKindTransaction2_ID_old = -1;

    /**
     * Request codes for the gallery picker and the camera, matched in onActivityResult.
     */
    private int GALLERY = 222, CAMERA = 223;
    /**
     * Set by callbacks for edits that hasInvoiceChanges cannot find by comparing fields, such as
     * row edits, extra lines and additions to or removals from the image list.
     */
    boolean hasChanges = false;

    /**
     * 0 means a new invoice; saveInvoice stores here the ID returned by insertInvoice.
     */
    int invoiceID = 0;
    long currentDate;
    /**
     * Starts at -1 and is then set from the loaded invoice; it becomes 0 when the clear icon is
     * pressed. showCustomerInfo looks up only positive values.
     */
    int currentCustomerID = -1;
    String currentComments = "";

    ClassSelectorText paymentsSelector = null;
    ClassSelectorText pendingSelector = null;

    Controller_Database controller = new Controller_Database(this);

    /**
     * The invoice as loaded, or a fresh Class_Invoice for a new one. It is the baseline for
     * hasInvoiceChanges and supplies the transaction lists that deleteInvoice removes.
     */
    Class_Invoice invoiceOld = null;

    /**
     * Selector indexes at load time, compared with the selectors' current index in
     * hasInvoiceChanges.
     */
    int pendingIndexOld = 0;
    int paymentIndexOld = 0;

    /**
     * Running totals written by calculateResults and read by hasInvoiceChanges and saveInvoice.
     */
    double currentTotalNotaxes;
    double currectTotal;
    double currectTaxes;

    boolean autoPlayprices = false;

    Resources res;
    DecimalFormat decimalFormat;

    RelativeLayout RL_lock;
    /**
     * True while a stored invoice is shown behind RL_lock. It is cleared by the unlock icon and is
     * false from the start for new invoices. The comments and gallery dialogs receive it so they
     * open read-only.
     */
    boolean isLocked = true;

    /**
     * IDs of stored rows removed from the list. They are deleted from the database only at the end
     * of saveInvoice, so leaving without saving keeps those rows.
     */
    ArrayList<Integer> deletedTransactionsList = new ArrayList();

    /**
     * Image file names, relative to the images folder under external storage.
     */
    ArrayList<String> currentImageFilenameList = new ArrayList<>();

    Class_InvoiceType currentInvoiceType = null;
    /**
     * The two invoice types offered by the type selector.
     */
    ArrayList<Class_InvoiceType> invoiceTypeList = new ArrayList();

    /**
     * Payment methods in the same order as the strings handed to paymentsSelector, so selector
     * index x maps to paymentItemList.get(x).
     */
    ArrayList<Class_PaymentItem> paymentItemList = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, otherwise Android throws; the
        // window is made fullscreen with no title and starts with the keyboard hidden.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_invoice);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView title = (TextView) findViewById(R.id.TextView_title);

        IV_invoiceIcon = (ImageView) findViewById(R.id.IV_invoiceIcon);
        TV_invoiceName = (TextView) findViewById(R.id.TV_invoiceName);
        ET_invoiceNumber = (EditText) findViewById(R.id.ET_invoiceNumber);
        TV_date = (TextView) findViewById(R.id.TV_date);
        TV_time = (TextView) findViewById(R.id.TV_time);

        IV_customer_suplier_worker = (ImageView) findViewById(R.id.IV_customer_suplier_worker);
        TV_customer_suplier_worker = (TextView) findViewById(R.id.TV_customer_suplier_worker);

        IV_x_symbol = (ImageView) findViewById(R.id.IV_x_symbol);

        LV_transactionList = (ListView) findViewById(R.id.LV_transactionList);

        TV_payments = (TextView) findViewById(R.id.TV_payments);
        TV_pending = (TextView) findViewById(R.id.TV_pending);
        TV_totalNoTaxes = (TextView) findViewById(R.id.TV_totalNoTaxes);

        ET_discount = (EditText) findViewById(R.id.ET_discount);

        TV_extra1 = (TextView) findViewById(R.id.TV_extra1);
        TV_extra2 = (TextView) findViewById(R.id.TV_extra2);
        TextView TV_extraIntro = (TextView) findViewById(R.id.TV_extraIntro);
        TextView TV_extra2Intro = (TextView) findViewById(R.id.TV_extra2Intro);
        ET_paymentComment = (EditText) findViewById(R.id.ET_paymentComment);

        TV_taxes = (TextView) findViewById(R.id.TV_taxes);
        TV_total = (TextView) findViewById(R.id.TV_total);

        IV_gallery = (ImageView) findViewById(R.id.IV_gallery);
        RL_discount = (RelativeLayout) findViewById(R.id.RL_discount);

        RL_extra1 = (RelativeLayout) findViewById(R.id.RL_extra1);
        RL_extra2 = (RelativeLayout) findViewById(R.id.RL_extra2);

        RL_lock = (RelativeLayout) findViewById(R.id.RL_lock);
        // While locked, the overlay covers the editable views and answers every tap with a hint to
        // unlock.
        RL_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublicVoids.showToast(Activity_EditInvoice.this, res.getString(R.string.lg_unlock_to_edit));
            }
        });

        ImageView IV_back = (ImageView) findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        final ImageView IV_save = (ImageView) findViewById(R.id.IV_save);
        IV_save.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveInvoice();
            }
        });

        final ImageView IV_del = (ImageView) findViewById(R.id.IV_del);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteInvoice();
            }
        });

        final ImageView IV_unlock = (ImageView) findViewById(R.id.IV_unlock);
        IV_unlock.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Unlocking removes the overlay, hides the unlock icon and shows the save and delete
        // icons; isLocked false makes later dialogs editable.
        IV_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RL_lock.setVisibility(View.GONE);
                IV_unlock.setVisibility(View.INVISIBLE);
                IV_save.setVisibility(View.VISIBLE);
                IV_del.setVisibility(View.VISIBLE);
                isLocked = false;
            }
        });

        // The extra defaults to 0 when absent, which selects the new-invoice path below.
        invoiceID = getIntent().getIntExtra("INVOICE_ID", 0);

        res = getResources();

        // A stored invoice starts locked with only the unlock icon. A new invoice starts editable
        // with the gallery icon shown, and delete stays hidden because nothing is stored yet.
        if (invoiceID > 0) {
            IV_unlock.setVisibility(View.VISIBLE);
            IV_save.setVisibility(View.INVISIBLE);
            IV_del.setVisibility(View.GONE);
        } else {
            RL_lock.setVisibility(View.GONE);
            IV_unlock.setVisibility(View.INVISIBLE);
            IV_save.setVisibility(View.VISIBLE);
            IV_del.setVisibility(View.GONE);
            IV_gallery.setVisibility(View.VISIBLE);
            isLocked = false;
        }

        // Both names refer to the same object, so invoiceOld holds exactly the loaded values, or
        // for a new invoice the fresh object whose date is set to now just below.
        Class_Invoice invoice = invoiceOld = new Class_Invoice();
        if (invoiceID > 0) {
            invoice = invoiceOld = controller.getOneInvoice(invoiceID);
            if (invoice.customerID > 0) {
                showCustomerInfo();
            }
        } else {
            invoice.date = System.currentTimeMillis();
        }

        // The editable copies of customer and comments are kept in fields, so the loaded invoice
        // keeps its values for comparison.
        currentCustomerID = invoice.customerID;

        currentComments = invoice.comments;
        showCustomerInfo();

        TV_invoiceName.setText(getInvoiceNameByType(this, invoice.type));
        ET_invoiceNumber.setText(invoice.invoiceNumber);

        // A stored payment comment is shown as text; a new invoice with no comment gets a hint
        // instead.
        if (0 < invoice.purchaseComment.length()) {
            ET_paymentComment.setText(invoice.purchaseComment);
        } else if (0 >= invoice.ID) {
            ET_paymentComment.setHint(res.getString(R.string.payment_info));
        }

        decimalFormat = Activity_Main.decimalFormat;

        // currentDate keeps date and time together in milliseconds; selectDate and selectTime each
        // change only their own part of it.
        currentDate = invoice.date;
        TV_date.setText(Activity_Main.TheDateFormat.format(currentDate));
        TV_time.setText(Activity_Main.TheTimeFormat.format(currentDate));
        TV_date.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectDate();
            }
        });

        TV_time.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectTime();
            }
        });

        IV_x_symbol.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Clearing sets the ID to 0, so showCustomerInfo shows the placeholder text and hides this
        // icon.
        IV_x_symbol.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                currentCustomerID = 0;
                showCustomerInfo();
            }
        });

        TV_customer_suplier_worker.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_customer_suplier_worker.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectCustomer();
            }
        });

        ImageView IV_comments = (ImageView) findViewById(R.id.IV_comments);
        IV_comments.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_comments.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog receives the lock state; its callback only replaces currentComments,
                // which hasInvoiceChanges then compares with the loaded comments.
                new ClassSelectorComments(Activity_EditInvoice.this, currentComments, isLocked, new ClassSelectorComments.CallbackInterface() {
                    @Override
                    public void onSelect(String comments) {
                        currentComments = comments;
                    }
                });
            }
        });

        // A copy, so adding or removing images changes only this list and leaves the loaded
        // invoice's list as it was.
        currentImageFilenameList = new ArrayList<>(invoice.imageFilenameList);
        setImage();

        // A stored invoice without images hides the gallery icon. The single & evaluates both
        // sides.
        if ((invoice.ID > 0) & (currentImageFilenameList.size() == 0)) {
            IV_gallery.setVisibility(View.GONE);
        }
        IV_gallery.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no images, a tap goes straight to choosing a source, after a camera
                // permission check on API 23 and later. With images, it opens the mini gallery,
                // where more can be added.
                if (0 >= currentImageFilenameList.size()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Marshmallow+
                        if (PublicVoids.doesUserHaveCameraPermission(Activity_EditInvoice.this)) {
                            selectImageFrom();
                        } else {
                            PublicVoids.showToast(Activity_EditInvoice.this, "No permission");
                            PublicVoids.makeCameraPermitionRequest(Activity_EditInvoice.this);
                        }
                    } else {
                        // Pre-Marshmallow
                        selectImageFrom();
                    }
                } else {
                    showDialogGalleryMini();
                }
            }
        });

        // Builds the payment names and finds the index whose ID equals the stored payment type.
        // With no match the index stays 0, so the first method is shown.
        paymentItemList = controller.getAllPayments2();
        ArrayList<String> payments_strings = new ArrayList();
        paymentIndexOld = 0;
        for (int x = 0; x < paymentItemList.size(); x++) {
            Class_PaymentItem payment = paymentItemList.get(x);
            payments_strings.add(payment.Name);
            if (invoice.paymentType == payment.ID) {
                paymentIndexOld = x;
            }
        }
        paymentsSelector = new ClassSelectorText(this, paymentIndexOld, TV_payments, payments_strings, ClassSelectorText.MODE_CHANGE_TEXT, null);

        ArrayList<String> pending_strings = new ArrayList();
        pending_strings.add(res.getString(R.string.paid));
        pending_strings.add(res.getString(R.string.payments_overdraft));
        pending_strings.add(res.getString(R.string.paid_by_balance));

        // Maps the stored isPending code to a selector index: 1002 gives 1, 1003 gives 2, and
        // anything else gives 0. saveInvoice applies the reverse mapping.
        pendingIndexOld = 0;
        if (invoice.isPending == 1002) {
            pendingIndexOld = 1;
        } else if (invoice.isPending == 1003) {
            pendingIndexOld = 2;
        }

        // Any index above 0 hides the payment method view; index 0 shows it.
        pendingSelector = new ClassSelectorText(this, pendingIndexOld, TV_pending, pending_strings, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                if (0 < index) {
                    TV_payments.setVisibility(View.INVISIBLE);
                } else {
                    TV_payments.setVisibility(View.VISIBLE);
                }
            }
        });
        // Selects the loaded index again now that the callback is attached.
        pendingSelector.select(pendingIndexOld);

        invoiceTypeList.add(Class_InvoiceType.getInvoiceTypeByID(1001));
        invoiceTypeList.add(Class_InvoiceType.getInvoiceTypeByID(1002));

        // A type with no match falls back to 1001, so currentInvoiceType is not null after this
        // point.
        currentInvoiceType = Class_InvoiceType.getInvoiceTypeByID(invoice.type);
        if (currentInvoiceType == null) {
            currentInvoiceType = Class_InvoiceType.getInvoiceTypeByID(1001);
        }

        TV_invoiceName.setText(currentInvoiceType.name);

        // Expense types get one colour and the expenses icon, and every other type gets another
        // colour and the revenues icon. The type selector callback below applies the same rule.
        if (currentInvoiceType.RE_code == Class_Invoice.RE_CODE_EXPENSES) {
            TV_invoiceName.setTextColor(Color.parseColor("#C12323"));
            IV_invoiceIcon.setImageResource(R.drawable.icon_expenses);
        } else {
            TV_invoiceName.setTextColor(Color.parseColor("#198210"));
            IV_invoiceIcon.setImageResource(R.drawable.icon_revenues);
        }

        TV_invoiceName.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_invoiceName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a type only updates currentInvoiceType and its display; saveInvoice
                // takes both type and RE_code from it.
                new ClassSelectorInvoiceMain(Activity_EditInvoice.this, invoiceTypeList, false, new ClassSelectorInvoiceMain.CallbackInterface() {
                    @Override
                    public void onSelect(Class_InvoiceType invoiceType) {
                        currentInvoiceType = invoiceType;
                        TV_invoiceName.setText(currentInvoiceType.name);

                        if (currentInvoiceType.RE_code == Class_Invoice.RE_CODE_EXPENSES) {
                            TV_invoiceName.setTextColor(Color.parseColor("#C12323"));
                            IV_invoiceIcon.setImageResource(R.drawable.icon_expenses);
                        } else {
                            TV_invoiceName.setTextColor(Color.parseColor("#198210"));
                            IV_invoiceIcon.setImageResource(R.drawable.icon_revenues);
                        }
                    }
                });
            }
        });

        // Debug log of the loaded transaction IDs.
        for (int x = 0; x < invoice.transactionList.size(); x++) {
            Log.d("error", "=======================oncreate   transaction ID=" + String.valueOf(invoice.transactionList.get(x)));
        }

        // Loads the rows for the stored IDs, then puts the header row in front and an empty row at
        // the end. Both added rows carry negative IDs, so saving skips them.
        currentkindTransactionlist = controller.getAllKindTransactionsByList(invoice.transactionList);
        Class_KindTransaction kindtransaction_top = new Class_KindTransaction();
        kindtransaction_top.ID = -1; //empty top line with column info
        currentkindTransactionlist.add(0, kindtransaction_top);

        Class_KindTransaction kindtransaction = new Class_KindTransaction();
        kindtransaction.fieldsPercentages.add(new Class_Farm_Percentage(1, 0, 100, 0));
        kindtransaction.ID = -2;
        currentkindTransactionlist.add(kindtransaction); //insert one new empty line

        final ListAdapter_miniKindTransactions listAdapter_transactions = new ListAdapter_miniKindTransactions(this, controller, currentkindTransactionlist);
        // Deleting a stored row (positive ID) queues its ID for deletion at save; a row never
        // stored just disappears. In both cases the totals are recomputed.
        listAdapter_transactions.callBack = new ListAdapter_miniKindTransactions.DeleteCallbackInterface() {
            @Override
            public void onDelete(int ID) {
                if (0 < ID) {
                    deletedTransactionsList.add(ID);
                }
                calculateResults();
                hasChanges = true;
            }
        };

        LV_transactionList.setAdapter(listAdapter_transactions);
        LV_transactionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // The header row at position 0 cannot be edited.
                if (0 == position) {
                    return;
                }

                Class_KindTransaction transaction = currentkindTransactionlist.get(position);
                new ClassSelectorKindTransaction(Activity_EditInvoice.this, controller, transaction, new ClassSelectorKindTransaction.CallbackInterface() {
                    @Override
                    public void onSelect(Class_KindTransaction transItem) {
                        hasChanges = true;
                        // A result with a negative kindID leaves the row unchanged.
                        if (0 <= transItem.kindID) {
                            // only warns about a duplicate kind, the line is replaced anyway
                            isKindIdInList(transItem.kindID, position);
                            currentkindTransactionlist.set(position, transItem);
                        }

                        // If the edited row was the trailing empty one, a new empty row is
                        // appended so one is always available. Example: [header, empty] with
                        // position 1 edited becomes [header, item, empty], of size 3.
                        if (position == (currentkindTransactionlist.size() - 1)) {

                            Class_KindTransaction kindtransaction = new Class_KindTransaction();
                            kindtransaction.fieldsPercentages.add(new Class_Farm_Percentage(1, 0, 100, 0));
                            kindtransaction.ID = -2;
                            currentkindTransactionlist.add(kindtransaction);
                        }
                        calculateResults();
                        listAdapter_transactions.notifyDataSetChanged();
                    }
                });
            }
        });

        // The discount row is shown only when the stored discount is positive.
        if (invoice.discount > 0) {
            RL_discount.setVisibility(View.VISIBLE);
        } else {
            RL_discount.setVisibility(View.GONE);
        }

        final ImageView IV_addExtra = (ImageView) findViewById(R.id.IV_addExtra);
        IV_addExtra.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_addExtra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap reveals the first hidden extra slot, then the second; once both are
                // visible the add icon is removed.
                if (RL_extra1.getVisibility() == View.GONE) {
                    RL_extra1.setVisibility(View.VISIBLE);
                } else if (RL_extra2.getVisibility() == View.GONE) {
                    RL_extra2.setVisibility(View.VISIBLE);
                }

                if ((RL_extra1.getVisibility() == View.VISIBLE) & (RL_extra2.getVisibility() == View.VISIBLE)) {
                    IV_addExtra.setVisibility(View.GONE);
                }
            }
        });

        // Loads at most the first two extra-charge IDs. Each line found also records its ID as the
        // old ID, which saveInvoice compares against later.
        if (invoice.extraTransactionList != null & invoice.extraTransactionList.size() > 0) {
            final Class_KindTransaction extra1Transaction = controller.getOneKindTransaction(invoice.extraTransactionList.get(0));
            if (extra1Transaction != null) {
                extraKindTransaction1 = extra1Transaction;
                extraKindTransaction1_ID_old = extra1Transaction.ID;
            }
            if (invoice.extraTransactionList.size() > 1) {
                final Class_KindTransaction extra2Transaction = controller.getOneKindTransaction(invoice.extraTransactionList.get(1));
                if (extra2Transaction != null) {
                    extraKindTransaction2 = extra2Transaction;
                    extraKindTransaction2_ID_old = extra2Transaction.ID;
                }
            }
        }

        // With taxes, the text shows net amount, percent and final price. For example, unit_price
        // 50, quantity 2, taxes_percent 21 and finalPrice 121 read "100+21% = 121" in
        // decimalFormat. Without taxes it shows only the final price.
        if (extraKindTransaction1 != null) {
            String intro = decimalFormat.format(extraKindTransaction1.finalPrice);
            if (extraKindTransaction1.taxes_percent > 0) {
                intro = decimalFormat.format(extraKindTransaction1.unit_price * extraKindTransaction1.quantity) + "+" + PublicVoids.doubleToString(extraKindTransaction1.taxes_percent) + "% = " + decimalFormat.format(extraKindTransaction1.finalPrice);
            }
            TV_extra1.setText(intro);
            TV_extraIntro.setText(extraKindTransaction1.kindName);
            RL_extra1.setVisibility(View.VISIBLE);
        }
        if (extraKindTransaction2 != null) {
            String intro = decimalFormat.format(extraKindTransaction2.finalPrice);
            if (extraKindTransaction2.taxes_percent > 0) {
                intro = decimalFormat.format(extraKindTransaction2.unit_price * extraKindTransaction2.quantity) + "+" + PublicVoids.doubleToString(extraKindTransaction2.taxes_percent) + "% = " + decimalFormat.format(extraKindTransaction2.finalPrice);
            }
            TV_extra2.setText(intro);
            TV_extra2Intro.setText(extraKindTransaction2.kindName);
            RL_extra2.setVisibility(View.VISIBLE);
        }

        TV_extra1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_extra1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Class_KindTransaction newTransaction = new Class_KindTransaction();
                newTransaction.fieldsPercentages.add(new Class_Farm_Percentage(1, 0, 100, 0));
                // An empty slot opens the selector on a new transaction with the default
                // field-percentage entry, so the selector always has an object to edit.
                Class_KindTransaction transaction = (extraKindTransaction1 == null) ? newTransaction : extraKindTransaction1;
                new ClassSelectorKindTransactionExtra(Activity_EditInvoice.this, controller, transaction, new ClassSelectorKindTransactionExtra.CallbackInterface() {
                    @Override
                    public void onSelect(Class_KindTransaction transaction) {
                        hasChanges = true;
                        String intro = "";
                        String name = res.getString(R.string.extra_charges);
                        extraKindTransaction1 = transaction;
                        // A null result empties the slot: the label goes back to the extra-charges
                        // string, the amount is blanked, and the slot is hidden with the add icon
                        // shown again.
                        if (null != extraKindTransaction1) {
                            name = extraKindTransaction1.kindName;
                            intro = decimalFormat.format(transaction.finalPrice);
                            if (transaction.taxes_percent > 0) {
                                intro = decimalFormat.format(transaction.unit_price * transaction.quantity) + "+" + PublicVoids.doubleToString(transaction.taxes_percent) + "% = " + decimalFormat.format(transaction.finalPrice);
                            }
                        }
                        TV_extra1.setText(intro);
                        TV_extraIntro.setText(name);
                        if (null == extraKindTransaction1) {
                            RL_extra1.setVisibility(View.GONE);
                            IV_addExtra.setVisibility(View.VISIBLE);
                        }
                        calculateResults();
                    }
                });
            }
        });

        TV_extra2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_extra2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Class_KindTransaction newTransaction = new Class_KindTransaction();
                newTransaction.fieldsPercentages.add(new Class_Farm_Percentage(1, 0, 100, 0));
                // Same flow as the first extra slot, acting on extraKindTransaction2 and its
                // views.
                Class_KindTransaction transaction = (extraKindTransaction2 == null) ? newTransaction : extraKindTransaction2;
                new ClassSelectorKindTransactionExtra(Activity_EditInvoice.this, controller, transaction, new ClassSelectorKindTransactionExtra.CallbackInterface() {
                    @Override
                    public void onSelect(Class_KindTransaction transaction) {
                        hasChanges = true;
                        extraKindTransaction2 = transaction;
                        String intro = "";
                        String name = res.getString(R.string.extra_charges);
                        if (null != extraKindTransaction2) {
                            name = extraKindTransaction2.kindName;
                            intro = decimalFormat.format(transaction.finalPrice);
                            if (transaction.taxes_percent > 0) {
                                intro = decimalFormat.format(transaction.unit_price * transaction.quantity) + "+" + PublicVoids.doubleToString(transaction.taxes_percent) + "% = " + decimalFormat.format(transaction.finalPrice);
                            }
                        }
                        TV_extra2.setText(intro);
                        TV_extra2Intro.setText(name);
                        if (null == extraKindTransaction2) {
                            RL_extra2.setVisibility(View.GONE);
                            IV_addExtra.setVisibility(View.VISIBLE);
                        }

                        calculateResults();
                    }
                });
            }
        });

        // Initial totals are computed only after the rows and both extra lines are in place.
        autoPlayprices = true;
        calculateResults();
    }

    /**
     * The picked image returns to onActivityResult under the GALLERY request code.
     */
    public void choosePhotoFromGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, GALLERY);
    }

    /**
     * The camera result returns to onActivityResult under the CAMERA request code.
     */
    private void takePhotoFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, CAMERA);
    }

    /**
     * Compresses the bitmap to JPEG at quality 90 in memory, then writes it under the images
     * folder of external storage, creating the folder if needed. The file is named after the
     * current time in milliseconds plus .jpg. After writing, the media scanner is asked to index
     * it and the bare file name is returned. On IOException it returns an empty string, which
     * callers treat as failure.
     */
    public String saveImage(Bitmap myBitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        File wallpaperDirectory = new File(Environment.getExternalStorageDirectory() + Activity_Main.images_folder);

        if (!wallpaperDirectory.exists()) {
            wallpaperDirectory.mkdirs();
        }

        try {
            File f = new File(wallpaperDirectory, Calendar.getInstance().getTimeInMillis() + ".jpg");
            f.createNewFile();
            try (FileOutputStream fo = new FileOutputStream(f)) {
                fo.write(bytes.toByteArray());
            }
            MediaScannerConnection.scanFile(this, new String[]{f.getPath()}, new String[]{"image/jpeg"}, null);
            return f.getName();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Scans every row except the one at index and shows an info dialog on the first row with the
     * same kindID, returning true. With two rows or fewer, which are only the header and empty
     * rows, it returns false without scanning. The placeholder rows take part in the scan with
     * whatever kindID they carry.
     */
    private boolean isKindIdInList(int kindID, int index) {
        if (2 >= currentkindTransactionlist.size()) {
            return false;
        }
        boolean hasKindID = false;
        for (int x = 0; x < currentkindTransactionlist.size(); x++) {
            if (x != index) {
                Class_KindTransaction kindTransaction = currentkindTransactionlist.get(x);
                if (kindID == kindTransaction.kindID) {
                    PublicVoids.showInfoDialog(this, res.getString(R.string.kind_exist));
                    hasKindID = true;
                    break;
                }
            }
        }
        return hasKindID;
    }

    /**
     * Recomputes all three totals from zero on every call. For each row, net is quantity times
     * unit_price and tax is net times taxes_percent over 100. For example, quantity 3, unit_price
     * 10 and 10 percent add 30 to the net total and 3 to taxes. The grand total adds each row's
     * stored finalPrice as it is. Extra lines add their own taxes and finalPrice, each only when
     * positive.
     */
    private void calculateResults() {

        // Reads the discount field with a default of 0.
        PublicVoids.getDoubleFromEditText(ET_discount, 0);

        currentTotalNotaxes = 0;
        currectTaxes = 0;
        currectTotal = 0;

        for (int x = 0; x < currentkindTransactionlist.size(); x++) {
            Class_KindTransaction transaction = currentkindTransactionlist.get(x);
            double totalNoTaxes = transaction.quantity * transaction.unit_price;
            currentTotalNotaxes = currentTotalNotaxes + totalNoTaxes;
            currectTaxes = currectTaxes + (totalNoTaxes * transaction.taxes_percent / 100);
            currectTotal = currectTotal + transaction.finalPrice;
        }

        if (extraKindTransaction1 != null) {
            if (extraKindTransaction1.taxes > 0) {
                currectTaxes = currectTaxes + extraKindTransaction1.taxes;
            }
            if (extraKindTransaction1.finalPrice > 0) {
                currectTotal = currectTotal + extraKindTransaction1.finalPrice;
            }
        }
        if (extraKindTransaction2 != null) {
            if (extraKindTransaction2.taxes > 0) {
                currectTaxes = currectTaxes + extraKindTransaction2.taxes;
            }
            if (extraKindTransaction2.finalPrice > 0) {
                currectTotal = currectTotal + extraKindTransaction2.finalPrice;
            }
        }

        TV_totalNoTaxes.setText(decimalFormat.format(currentTotalNotaxes));
        TV_taxes.setText(decimalFormat.format(currectTaxes));
        TV_total.setText(decimalFormat.format(currectTotal));
    }

    /**
     * Only type 1001 has a name here; every other type returns an empty string. onCreate later
     * overwrites this text with currentInvoiceType.name.
     */
    public static String getInvoiceNameByType(Context context, int typeID) {
        Resources res = context.getResources();
        switch (typeID) {
            case 1001: {//purchase
                return res.getString(R.string.invoice_purchase);
            }
        }
        return "";
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Opens the customer list in selection mode; the chosen ID comes back through
     * onActivityResult.
     */
    public void selectCustomer() {
        Intent intent = new Intent(getApplicationContext(), Activity_Customers.class);
        intent.putExtra("SELECT_MODE", 1);
        intent.putExtra("return_code", 1);
        startActivityForResult(intent, CUSTOMER_REQUEST_CODE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((requestCode == CUSTOMER_REQUEST_CODE) && (resultCode == CUSTOMER_RESULT_CODE)) {

            // The customer ID arrives as the text of the data URI. Non-numeric text leaves 0,
            // which is ignored, so the current customer stays.
            String customerID_string = data.getData().toString();
            int customerID = 0;
            try {
                customerID = Integer.parseInt(customerID_string);
            } catch (NumberFormatException e) {
            }

            if (0 < customerID) {
                currentCustomerID = customerID;
                showCustomerInfo();
            }
        }

        // A cancelled picker or camera stops here; the customer branch above has already been
        // checked.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        String file_name = "";

        if (requestCode == GALLERY) {
            if (data != null) {
                Uri contentURI = data.getData();
                try {
                    // Decodes the full image from the content URI and copies it into the images
                    // folder; only the copy's file name is kept in the list.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), contentURI);
                    file_name = saveImage(bitmap);
                    if (file_name.length() == 0) {
                        Toast.makeText(this, "Failed!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    currentImageFilenameList.add(file_name);
                    Toast.makeText(this, "Image Saved!", Toast.LENGTH_SHORT).show();
                    hasChanges = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Failed!", Toast.LENGTH_SHORT).show();
                }
            }

        } else if (requestCode == CAMERA) {
            // Without an output URI, ACTION_IMAGE_CAPTURE returns a small bitmap in the "data"
            // extra, and that bitmap is what gets saved.
            Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
            file_name = saveImage(thumbnail);
            if (file_name.length() == 0) {
                Toast.makeText(this, "Failed!", Toast.LENGTH_SHORT).show();
                return;
            }
            currentImageFilenameList.add(file_name);
            hasChanges = true;
            Toast.makeText(this, "Image Saved!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Returns early when there is no image or the first name is empty; otherwise it builds the
     * path of the first image and loads it.
     */
    private void setImage() {
        if (0 >= currentImageFilenameList.size()) {
            return;
        }
        String imageFileName = currentImageFilenameList.get(0);
        if (0 >= imageFileName.length()) {
            return;
        }
        String mCurrentPhotoPath = Environment.getExternalStorageDirectory() + Activity_Main.images_folder + imageFileName;
        PublicVoids.loadBitmapFromFile(mCurrentPhotoPath);
    }

    /**
     * A positive ID shows that customer's name and icon plus the clear icon, or "Error" when the
     * lookup returns null. Zero or negative IDs show the placeholder text, icon 0 and no clear
     * icon.
     */
    private void showCustomerInfo() {
        if (0 < currentCustomerID) {
            Class_CustomerItem supplierData = controller.getOneCustomerData(currentCustomerID);
            if (null != supplierData) {
                TV_customer_suplier_worker.setText(supplierData.name);
                IV_customer_suplier_worker.setImageResource(Activity_Main.customerImageIds[supplierData.icon_index]);
                IV_x_symbol.setVisibility(View.VISIBLE);
            } else {
                TV_customer_suplier_worker.setText("Error");
            }
        } else {
            TV_customer_suplier_worker.setText(res.getString(R.string.Customers_revenues_expenses_intro1));
            IV_customer_suplier_worker.setImageResource(Activity_Main.customerImageIds[0]);
            IV_x_symbol.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns true at the first difference from the loaded invoice. Totals are compared as exact
     * doubles against the values from the last calculateResults. The image list and rows are not
     * compared here; hasChanges covers them.
     */
    private boolean hasInvoiceChanges() {
        if (hasChanges) {
            return true;
        }
        Log.e("devuser", "=======================1");
        if (!invoiceOld.invoiceNumber.equals(ET_invoiceNumber.getText().toString())) {
            return true;
        }
        Log.e("devuser", "=======================2");
        if (invoiceOld.type != currentInvoiceType.ID) {
            return true;
        }
        Log.e("devuser", "=======================3");
        if (invoiceOld.date != currentDate) {
            return true;
        }
        Log.e("devuser", "=======================4");
        if (invoiceOld.customerID != currentCustomerID) {
            return true;
        }
        Log.e("devuser", "=======================5");
        if (!invoiceOld.comments.equals(currentComments)) {
            return true;
        }
        Log.e("devuser", "=======================6");
        if (invoiceOld.totalNoTaxes != currentTotalNotaxes) {
            return true;
        }
        Log.e("devuser", "=======================7");
        if (invoiceOld.totalWithTaxes != currectTotal) {
            return true;
        }
        Log.e("devuser", "=======================8");
        if (invoiceOld.taxes != currectTaxes) {
            return true;
        }
        if (!invoiceOld.purchaseComment.equals(ET_paymentComment.getText().toString())) {
            return true;
        }
        Log.e("devuser", "=======================9");
        if (paymentIndexOld != paymentsSelector.index) {
            return true;
        }
        Log.e("devuser", "=======================10");
        if (pendingIndexOld != pendingSelector.index) {
            return true;
        }
        Log.e("devuser", "=======================11");

        return false;
    }

    /**
     * Appends listID only when the list does not already hold it, using a linear scan with unboxed
     * comparison; the order of first appearance is kept.
     */
    private void addToList(ArrayList<Long> list, long listID){
        boolean hasid = false;
        for (int x=0;x<list.size();x++){
            if(listID==list.get(x)){
                hasid=true;
                break;
            }
        }
        if(!hasid){
            list.add(listID);
        }
    }

    public void saveInvoice() {
        // A list holding only the header and empty rows has no item, so saving is refused with a
        // toast and the activity stays open.
        if (2 >= currentkindTransactionlist.size()) {
            PublicVoids.showToast(this, res.getString(R.string.intro_no_kind));
            return;
        }

        // Refreshes the totals so that the stored values match the current rows.
        calculateResults();

        Class_Invoice invoice = new Class_Invoice();
        invoice.ID = invoiceID;

        invoice.invoiceNumber = ET_invoiceNumber.getText().toString();
        invoice.type = currentInvoiceType.ID;
        invoice.RE_code = currentInvoiceType.RE_code;

        invoice.date = currentDate;

        // Calendar.MONTH is zero-based, so a date in March stores month 2.
        Calendar calInvoice = Calendar.getInstance();
        calInvoice.setTimeInMillis(currentDate);
        invoice.year = calInvoice.get(Calendar.YEAR);
        invoice.month = calInvoice.get(Calendar.MONTH);
        invoice.day = calInvoice.get(Calendar.DAY_OF_MONTH);

        invoice.customerID = currentCustomerID;

        invoice.comments = currentComments;

        invoice.totalNoTaxes = currentTotalNotaxes;
        invoice.totalWithTaxes = currectTotal;
        invoice.taxes = currectTaxes;
        // Discount, discount rate and transport cost are always saved as 0.
        invoice.discount = 0;
        invoice.discountRate = 0;
        invoice.transportCost = 0;

        // An index outside paymentItemList falls back to payment type 1001.
        int paymentType = 1001;
        if (paymentsSelector.index < paymentItemList.size()) {
            Class_PaymentItem payment = paymentItemList.get(paymentsSelector.index);
            paymentType = payment.ID;
        }

        invoice.paymentType = paymentType;
        invoice.isPending = 1001;

        if (pendingSelector.index == 1) {
            invoice.isPending = 1002;
        } else if (pendingSelector.index == 2) {
            invoice.isPending = 1003;
        }

        invoice.purchaseComment = ET_paymentComment.getText().toString();

        invoice.farmList = new ArrayList();
        invoice.transactionList = new ArrayList();
        invoice.extraTransactionList = new ArrayList();

        // An extra line is stored only when it exists and has a positive final price. It gets the
        // invoice's date parts, invoice ID, code 0 and RE_code.
        if (extraKindTransaction1 != null && extraKindTransaction1.finalPrice > 0) {
            extraKindTransaction1.date = invoice.date;
            extraKindTransaction1.invoiceID = invoice.ID;

            extraKindTransaction1.date = invoice.date;
            extraKindTransaction1.year = invoice.year;
            extraKindTransaction1.month = invoice.month;
            extraKindTransaction1.day = invoice.day;

            extraKindTransaction1.code = 0;

            extraKindTransaction1.RE_code = invoice.RE_code;

            RL_extra1.setVisibility(View.VISIBLE);

            // A matching ID means the loaded line was edited, so it is updated. Otherwise a new
            // line is inserted, its ID is adopted, and the old ID is passed to
            // deleteKindTransaction.
            if (extraKindTransaction1.ID == extraKindTransaction1_ID_old) {
                controller.updateKindTransaction(extraKindTransaction1);
            } else {
                int transactionID = controller.insertKindTransaction(extraKindTransaction1);
                extraKindTransaction1.ID = transactionID;
                controller.deleteKindTransaction((int) extraKindTransaction1_ID_old);
            }

            invoice.extraTransactionList.add((long) extraKindTransaction1.ID);
            // extraCharges sums only the net amounts of the extra lines, without their taxes.
            invoice.extraCharges += extraKindTransaction1.unit_price * extraKindTransaction1.quantity;
        } else {
            // A removed or non-positive extra line has its old ID passed to deleteKindTransaction.
            controller.deleteKindTransaction((int) extraKindTransaction1_ID_old);
        }

        if (extraKindTransaction2 != null && extraKindTransaction2.finalPrice > 0) {
            extraKindTransaction2.date = invoice.date;
            extraKindTransaction2.invoiceID = invoice.ID;

            extraKindTransaction2.date = invoice.date;
            extraKindTransaction2.year = invoice.year;
            extraKindTransaction2.month = invoice.month;
            extraKindTransaction2.day = invoice.day;

            extraKindTransaction2.code = 0;

            extraKindTransaction2.RE_code = invoice.RE_code;

            RL_extra2.setVisibility(View.VISIBLE);

            extraKindTransaction2.date = invoice.date;

            if (extraKindTransaction2.ID == extraKindTransaction2_ID_old) {
                controller.updateKindTransaction(extraKindTransaction2);
            } else {
                int transactionID = controller.insertKindTransaction(extraKindTransaction2);
                extraKindTransaction2.ID = transactionID;
                controller.deleteKindTransaction((int) extraKindTransaction2_ID_old);
            }

            invoice.extraTransactionList.add((long) extraKindTransaction2.ID);
            invoice.extraCharges += extraKindTransaction2.unit_price * extraKindTransaction2.quantity;
        } else {
            controller.deleteKindTransaction((int) extraKindTransaction2_ID_old);
        }

        // Rows with negative IDs are the header and empty placeholder rows and are never stored.
        for (int x = 0; x < currentkindTransactionlist.size(); x++) {
            Class_KindTransaction transaction = currentkindTransactionlist.get(x);
            if (0 > transaction.ID) {
                continue;
            }

            String kindName = transaction.kindName;

            int kindCategoryID = transaction.categoryID;
            // An existing kind supplies its stored name and category, which override the row's
            // own. kindID 0 stores a new kind from the row's typed name and category, and the row
            // takes its new ID.
            if (0 < transaction.kindID) {
                Class_KindItem_new kindItem = controller.getOneKind(transaction.kindID);
                kindName = kindItem.name;
                kindCategoryID = kindItem.categoryID;
            } else if (0 == transaction.kindID) {
                Class_KindItem_new newKind = new Class_KindItem_new(0, transaction.kindName, transaction.categoryID, "");
                int newKindID = (int) controller.insertKind(newKind);
                transaction.kindID = newKindID;
            }

            // A fresh copy is written for each row with taxes set to 0. Its field-percentage list
            // is the same list object as the row's.
            Class_KindTransaction transaction2 = new Class_KindTransaction();
            transaction2.ID = transaction.ID;

            transaction2.kindID = transaction.kindID;
            transaction2.kindName = kindName;
            transaction2.categoryID = kindCategoryID;
            transaction2.supplierID = invoice.customerID;
            transaction2.invoiceID = invoice.ID;
            transaction2.date = invoice.date;
            transaction2.year = invoice.year;
            transaction2.month = invoice.month;
            transaction2.day = invoice.day;
            transaction2.code = 0;
            transaction2.quantity = transaction.quantity;
            transaction2.unit_price = transaction.unit_price;
            transaction2.taxes_percent = transaction.taxes_percent;
            transaction2.finalPrice = transaction.finalPrice;
            transaction2.RE_code = invoice.RE_code;
            transaction2.taxes = 0;
            transaction2.fieldsPercentages = transaction.fieldsPercentages;
            // Each distinct percentage ID across all rows is added once to the invoice's farm
            // list.
            for (int z=0;z<transaction2.fieldsPercentages.size();z++){
                Class_Farm_Percentage percentages = transaction2.fieldsPercentages.get(z);
                addToList(invoice.farmList, percentages.ID);
            }


            // ID 0 is inserted and listed only when the returned ID is positive; a positive ID is
            // updated and listed.
            if (0 == transaction2.ID) {
                long transactionID = controller.insertKindTransaction(transaction2);
                if (0 < transactionID){
                    invoice.transactionList.add(transactionID);
                }
            } else if (0 < transaction2.ID) {
                controller.updateKindTransaction(transaction2);
                invoice.transactionList.add((long) transaction2.ID);
            }
        }

        invoice.imageFilenameList = currentImageFilenameList;

        // For a new invoice, the rows were written with invoiceID 0 before the invoice existed.
        // Once insertInvoice returns the ID, every listed item and extra transaction is given that
        // ID.
        if (invoiceID > 0) {
            controller.updateInvoice(invoice);
        } else {
            invoiceID = controller.insertInvoice(invoice);
            for (int x = 0; x < invoice.transactionList.size(); x++) {
                long transactionID = invoice.transactionList.get(x);
                controller.updateKindTransactionInvoiceID((int) transactionID, invoiceID);
            }
            for (int x = 0; x < invoice.extraTransactionList.size(); x++) {
                controller.updateKindTransactionInvoiceID(invoice.extraTransactionList.get(x), invoiceID);
            }
        }

        //delete transactions in list
        for (int x = 0; x < deletedTransactionsList.size(); x++) {
            // Removed rows are deleted only after the invoice and its remaining rows are written.
            long transactionID = deletedTransactionsList.get(x);
            controller.deleteKindTransaction((int) transactionID);
        }

        Intent return_intent = new Intent();
        // The invoice ID goes back to the caller as the text of the data URI, together with the
        // refresh result code.
        return_intent.setData(Uri.parse("" + invoiceID));
        setResult(Activity_Customer_Revenues_Expenses.RESULT_CODE_REFRESH, return_intent);

        finish();
    }

    public void deleteInvoice() {
        // Only a stored invoice can be deleted; for a new one the call does nothing.
        if (invoiceID <= 0) {
            return;
        }

        new ClassSelectorYesNo(this, res.getString(R.string.delete_invoice), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
            @Override
            public void onSelect(int selected_id) {
                if (selected_id == ClassSelectorYesNo.ID_OK) {
                    // After confirmation it deletes the item and extra transactions as they were
                    // loaded, then the invoice itself; edits made since loading play no part.
                    controller.deleteListkindTransactions(invoiceOld.transactionList);
                    controller.deleteListkindTransactions(invoiceOld.extraTransactionList);
                    controller.deleteInvoice(invoiceID);

                    PublicVoids.showToast(Activity_EditInvoice.this, res.getString(R.string.lg_delete_item_toast));
                    setResult(Activity_Customer_Revenues_Expenses.RESULT_CODE_REFRESH);
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With changes, OK saves and NO discards by finishing, while any other answer keeps the
        // screen open. If the save is refused for lack of rows, the activity also stays open.
        if (hasInvoiceChanges()) {
            new ClassSelectorYesNo(this, res.getString(R.string.WorkForm_dialog_back_intro), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                @Override
                public void onSelect(int selected_id) {
                    if (selected_id == ClassSelectorYesNo.ID_OK) {
                        saveInvoice();
                    } else if (selected_id == ClassSelectorYesNo.ID_NO) {
                        finish();
                    }
                }
            });
        } else {
            finish();
        }
    }

    ///////////////////////////////////select time//////////////////////
    public void selectDate() {

        // The picker opens on the date currently held in currentDate.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentDate);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int dateMonth = calendar.get(Calendar.MONTH);
        int dateYear = calendar.get(Calendar.YEAR);
        new DatePickerDialog(Activity_EditInvoice.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(currentDate);
                // Only year, month and day change, because the calendar starts from currentDate,
                // which keeps the time of day. Picking a new date for 14:30 keeps 14:30.
                calendar.set(year, month, dayOfMonth);
                currentDate = calendar.getTimeInMillis();
                TV_date.setText(Activity_Main.TheDateFormat.format(currentDate));
            }
        }, dateYear, dateMonth, dayOfMonth).show();
    }

    /**
     * Opens a 24-hour time picker on the hour and minute of currentDate.
     */
    public void selectTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentDate);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        new TimePickerDialog(Activity_EditInvoice.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(currentDate);
                // Only hour and minute change; the date and the seconds of currentDate are kept.
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                currentDate = calendar.getTimeInMillis();
                TV_time.setText(Activity_Main.TheTimeFormat.format(currentDate));
            }
        }, hour, minute, true).show();
    }
    ///////////////////////////////////select time done//////////////////////

    private void showDialogGalleryMini() {
        // Lists the invoice's images in a dialog. Tapping an entry opens it in an external viewer,
        // and while unlocked entries can be added or deleted.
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
        final ImageView IV_add = (ImageView) dialog.findViewById(R.id.IV_add);
        // When locked, the add icon is hidden; when unlocked, it closes the dialog and goes
        // through the same permission check as the gallery icon.
        if (isLocked) {
            IV_add.setVisibility(View.GONE);
        } else {
            IV_add.setVisibility(View.VISIBLE);
            IV_add.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Marshmallow+
                        if (PublicVoids.doesUserHaveCameraPermission(Activity_EditInvoice.this)) {
                            selectImageFrom();
                        } else {
                            PublicVoids.showToast(Activity_EditInvoice.this, "No permission");
                            PublicVoids.makeCameraPermitionRequest(Activity_EditInvoice.this);
                        }
                    } else {
                        // Pre-Marshmallow
                        selectImageFrom();
                    }
                }
            });
        }

        ListView LV_types = (ListView) dialog.findViewById(R.id.LV_gallery);

        final ListAdapter_miniGallery listAdapter_miniGallery = new ListAdapter_miniGallery(Activity_EditInvoice.this, currentImageFilenameList);
        listAdapter_miniGallery.isLocked = isLocked;
        // Removes the entry whose name matches the deleted one, refreshes the list and marks the
        // invoice changed; the file on storage is not touched here.
        listAdapter_miniGallery.callBack = new ListAdapter_miniGallery.DeleteCallbackInterface() {
            @Override
            public void onDelete(String fName) {
                PublicVoids.showToast(Activity_EditInvoice.this, "onDelete filename=" + fName);
                for (int x = 0; x < currentImageFilenameList.size(); x++) {
                    String str = currentImageFilenameList.get(x);
                    if (fName.equals(str)) {
                        PublicVoids.showToast(Activity_EditInvoice.this, "deleted fName=" + str);
                        currentImageFilenameList.remove(x);
                        listAdapter_miniGallery.notifyDataSetChanged();
                        hasChanges = true;
                    }
                }
            }
        };
        LV_types.setAdapter(listAdapter_miniGallery);
        LV_types.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
                // Rebuilds the absolute path from external storage, the images folder and the
                // stored name, and hands it to a viewer as a file URI.
                String path = Environment.getExternalStorageDirectory() + Activity_Main.images_folder + currentImageFilenameList.get(position);
                File file = new File(path);

                // file:// uris are only allowed after disabling the StrictMode check on Android 7+
                if (Build.VERSION.SDK_INT >= 24) {
                    try {
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        m.invoke(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "image/*");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        dialog.show();
    }

    /**
     * Offers camera or photo library. A callback value of 0 opens the gallery picker and 1 starts
     * the camera.
     */
    private void selectImageFrom() {
        ArrayList<Class_textMenuItem> optionList = new ArrayList<>();
        optionList.add(new Class_textMenuItem(res.getString(R.string.select_from_camera), 1));
        optionList.add(new Class_textMenuItem(res.getString(R.string.select_from_photo), 0));
        new ClassSelectorTextMenu(this, optionList, new ClassSelectorTextMenu.CallbackInterface() {
            @Override
            public void onSelect(int selected) {
                if (selected == 0) {
                    choosePhotoFromGallery();
                } else if (selected == 1) {
                    takePhotoFromCamera();
                }
            }
        });
    }

    /**
     * Re-applies the app's language setting after a configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Class_Language.initLanguage(this);
    }
}
