/*
 * Shows one invoice that holds a single transaction, and lets the user edit, save or delete it.
 * onCreate reads the INVOICE_ID extra, loads that invoice and its first transaction through
 * Controller_Database (or builds a blank one when the ID is 0), fills every view and wires every
 * listener. Quantity, unit price, tax percent and final price stay in step through PlayPrice,
 * which the text watchers call only while autoPlayprices is true; onCreate turns that guard on
 * only at its very end. The per-field percentage split lives in the shared list that the list
 * adapter also displays. saveInvoice writes the transaction first and the invoice second, then
 * links a new invoice's ID back onto the transaction.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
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

/**
 * Saved invoices open locked behind an overlay and must be unlocked before editing. New invoices
 * open unlocked. Edits are held in fields until saveInvoice writes them out, and onBackPressed
 * compares them with invoiceOld to decide whether to ask before leaving.
 */
public class Activity_OneTransaction extends Activity {

    /**
     * Request code passed to Activity_Customers. onActivityResult accepts a customer only when
     * this code comes back together with CUSTOMER_RESULT_CODE.
     */
    static public int CUSTOMER_REQUEST_CODE=1001;
    static public int CUSTOMER_RESULT_CODE=101;

    /**
     * Copied from Activity_Main in onCreate. Every price, tax and total written into the number
     * fields goes through it.
     */
    DecimalFormat decimalFormat;
    ImageView IV_invoiceIcon, IV_customer_suplier_worker, IV_x_symbol, IV_gallery;
    TextView TV_invoiceName, TV_customer_suplier_worker, TV_transactionName;
    TextView TV_category, TV_date, TV_time, TV_payments, TV_pending;
    EditText ET_invoiceNumber, ET_paymentComment;
    AutoCompleteTextView ET_finalPrice, ET_quantity, ET_taxes_persent, ET_unit_price;
    /**
     * Running totals that calculateResults resets to zero; saveInvoice computes the invoice totals
     * from the transaction instead of reading these.
     */
    double currentTotalNotaxes, currectTaxes, currectTotal;
    Resources res;
    RelativeLayout RL_lock;
    /////////////////////////////////////// GALLERY/////////////////////////
    private int GALLERY = 222, CAMERA = 223;


    /**
     * Set by the price watchers, kind and category choices, and image add or delete.
     * hasInvoiceChanges treats it as a change on its own, before comparing any fields.
     */
    boolean hasChanges=false;
    /**
     * 0 means a new invoice. A positive value selects the locked view, the update path in
     * saveInvoice, and lets deleteInvoice run.
     */
    int invoiceID =0;
    /**
     * activeKindID must name an existing kind before saveInvoice will save. activeCategoryID
     * filters the kind selectors and is updated whenever a kind is set.
     */
    int activeKindID=-1, activeCategoryID=0;
    int currentCustomerID =-1;
    /**
     * Invoice date and time in epoch milliseconds. selectDate and selectTime each replace only
     * their own part of it.
     */
    long currentDate;
    /**
     * Edited through the comments dialog and compared with invoiceOld.comments to detect changes.
     */
    String currentComments="";

    /**
     * Their index fields are read back in hasInvoiceChanges and saveInvoice to get the chosen
     * payment type and pending status.
     */
    ClassSelectorText paymentsSelector = null, pendingSelector = null;

    Controller_Database controller = new Controller_Database(this);
    /**
     * Baseline loaded in onCreate. Its values are what hasInvoiceChanges compares the edited state
     * against.
     */
    Class_Invoice invoiceOld= null;
    /**
     * The invoice's first transaction, or a fresh empty one. Its ID decides whether saveInvoice
     * inserts or updates.
     */
    Class_KindTransaction transactionOld=null;

    double temp_unit_price=0;
    /**
     * autoPlayprices guards the text watchers: while false, setText calls on the price fields
     * neither recompute the other fields nor set hasChanges. isLocked starts true and is cleared
     * by unlocking or when opening a new invoice.
     */
    boolean autoPlayprices=false, isLocked=true;

    /**
     * Per-field percentage rows, shown by ListAdapter_FarmPercentage and saved as the
     * transaction's fieldsPercentages. The percentage helpers below try to keep the rows summing
     * to 100.
     */
    ArrayList<Class_Farm_Percentage> list;
    ArrayList<Integer> deletedTransactionsList = new ArrayList<>();
    /**
     * Names of image files under the external images folder. It starts as a copy of the invoice's
     * list, so adds and deletes change nothing until saveInvoice stores it.
     */
    ArrayList<String> currentImageFilenameList = new ArrayList<>();
    Class_InvoiceType currentInvoiceType=null;
    ArrayList<Class_InvoiceType> invoiceTypeList = new ArrayList<>();
    /**
     * Payment types from the database, in the same order as the names given to paymentsSelector,
     * so a selector index is also a list index.
     */
    ArrayList<Class_PaymentItem> paymentItemList = null;

    /**
     * Selector indexes at load time, compared with the current indexes in hasInvoiceChanges.
     */
    int pendingIndexOld=0, paymentIndexOld =0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_one_transaction);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView TV_title=(TextView)findViewById(R.id.TextView_title);
        IV_invoiceIcon =(ImageView)findViewById(R.id.IV_invoiceIcon);
        TV_invoiceName =(TextView)findViewById(R.id.TV_invoiceName);
        ET_invoiceNumber =(EditText)findViewById(R.id.ET_invoiceNumber);
        TV_date =(TextView)findViewById(R.id.TV_date);
        TV_time =(TextView)findViewById(R.id.TV_time);

        IV_customer_suplier_worker =(ImageView)findViewById(R.id.IV_customer_suplier_worker);
        TV_customer_suplier_worker =(TextView)findViewById(R.id.TV_customer_suplier_worker);
        IV_x_symbol =(ImageView)findViewById(R.id.IV_x_symbol);

        TV_transactionName =(TextView)findViewById(R.id.TV_transactionName);
        ET_finalPrice =(AutoCompleteTextView)findViewById(R.id.ET_finalPrice);
        ET_quantity =(AutoCompleteTextView)findViewById(R.id.edit_quantity);
        ET_taxes_persent =(AutoCompleteTextView)findViewById(R.id.edit_vat);
        ET_unit_price =(AutoCompleteTextView)findViewById(R.id.edit_unit_price);
        ET_paymentComment =(EditText)findViewById(R.id.ET_paymentComment);
        TV_payments =(TextView)findViewById(R.id.TV_payments);
        TV_pending =(TextView)findViewById(R.id.TV_pending);
        IV_gallery =(ImageView)findViewById(R.id.IV_gallery);

        RL_lock =(RelativeLayout)findViewById(R.id.RL_lock);
        // While the overlay is visible it takes every tap on the form and only shows a hint to
        // unlock.
        RL_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showToast(Activity_OneTransaction.this,res.getString(R.string.lg_unlock_to_edit));
            }
        });

        final ImageView IV_back=(ImageView)findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        final ImageView IV_save=(ImageView)findViewById(R.id.IV_save);
        IV_save.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_save.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                saveInvoice();
            }
        });

        final ImageView IV_del=(ImageView)findViewById(R.id.IV_del);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                deleteInvoice();
            }
        });

        final ImageView IV_unlock=(ImageView)findViewById(R.id.IV_unlock);
        IV_unlock.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Unlocking is one-way for this screen: it removes the overlay and shows the save, delete
        // and gallery buttons. Nothing locks the form again.
        IV_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                RL_lock.setVisibility(View.GONE);
                IV_unlock.setVisibility(View.INVISIBLE);
                IV_save.setVisibility(View.VISIBLE);
                IV_del.setVisibility(View.VISIBLE);
                IV_gallery.setVisibility(View.VISIBLE);
                isLocked=false;
            }
        });

        Intent myIntent = getIntent();
        invoiceID =myIntent.getIntExtra("INVOICE_ID", 0);

        res=getResources();
        // A saved invoice starts locked with only unlock visible. A new one starts unlocked with
        // save visible. Delete stays hidden in both cases until unlock.
        if( invoiceID >0) {
            IV_unlock.setVisibility(View.VISIBLE);
            IV_save.setVisibility(View.INVISIBLE);
            IV_del.setVisibility(View.GONE);
        } else {
            RL_lock.setVisibility(View.GONE);
            IV_unlock.setVisibility(View.INVISIBLE);
            IV_save.setVisibility(View.VISIBLE);
            IV_del.setVisibility(View.GONE);
            isLocked = false;
        }

        invoiceOld=new Class_Invoice();
        // For a new invoice, the defaults are now as the date and type 1011. Everything later
        // reads its initial values from invoiceOld, so it must be filled before use.
        if( invoiceID >0) {
            invoiceOld=controller.getOneInvoice( invoiceID );
            if( invoiceOld.customerID>0)
                showCustomerInfo();
        } else {
            invoiceOld.date=System.currentTimeMillis();
            invoiceOld.type= 1011;
        }

        currentCustomerID =invoiceOld.customerID;
        currentComments =invoiceOld.comments;

        showCustomerInfo();

        TV_invoiceName.setText(getInvoiceNameByType(this, invoiceOld.type));
        ET_invoiceNumber.setText(invoiceOld.invoiceNumber);

        decimalFormat= Activity_Main.decimalFormat;

        currentDate =invoiceOld.date;
        TV_date.setText(Activity_Main.TheDateFormat.format(currentDate));
        TV_time.setText(Activity_Main.TheTimeFormat.format(currentDate));
        TV_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate();
            }
        });
        TV_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTime();
            }
        });

        IV_customer_suplier_worker.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_customer_suplier_worker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCustomer();
            }
        });
        TV_customer_suplier_worker.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_customer_suplier_worker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCustomer();
            }
        });

        final ImageView IV_comments=(ImageView)findViewById(R.id.IV_comments);
        IV_comments.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_comments.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                new ClassSelectorComments(Activity_OneTransaction.this, currentComments, isLocked, new ClassSelectorComments.CallbackInterface() {
                    @Override
                    public void onSelect(String result) {
                        currentComments =result;
                    }
                });
            }
        });

        // The copy keeps gallery edits away from invoiceOld's list.
        currentImageFilenameList = new ArrayList<String>(invoiceOld.imageFilenameList);

        // A saved invoice with no images hides the gallery button. Unlocking shows it again.
        if((invoiceOld.ID>0) & (currentImageFilenameList.size()==0)) {
            IV_gallery.setVisibility(View.GONE);
        }
        IV_gallery.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no images yet, a tap goes straight to picking a source, asking for camera
                // permission first on API 23 and later. With images, it opens the mini gallery
                // instead.
                if(currentImageFilenameList.size()==0) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        if( PublicVoids.doesUserHaveCameraPermission(Activity_OneTransaction.this)) {
                            selectImageFrom();
                        } else {
                            PublicVoids.showToast(Activity_OneTransaction.this, "No permission");
                            PublicVoids.makeCameraPermitionRequest(Activity_OneTransaction.this);
                        }
                    } else {
                        selectImageFrom();
                    }
                } else {
                    showDialogGalleryMini();
                }
            }
        });

        // payments
        paymentItemList = controller.getAllPayments2();
        // Builds the display names and finds the stored payment type's position. If no ID matches,
        // index 0 is preselected.
        ArrayList<String> pNameList = new ArrayList<>();
        paymentIndexOld =0;
        for( int i=0; i<paymentItemList.size();i++) {
            Class_PaymentItem item2=paymentItemList.get(i);
            pNameList.add(item2.Name);
            if(invoiceOld.paymentType==item2.ID) {
                paymentIndexOld =i;
            }
        }

        paymentsSelector =new ClassSelectorText(Activity_OneTransaction.this, paymentIndexOld, TV_payments,
                pNameList, ClassSelectorText.MODE_CHANGE_TEXT, null);

        // pending
        ArrayList<String> pendingList=new ArrayList<>();
        pendingList.add(res.getString(R.string.paid));
        pendingList.add(res.getString(R.string.payments_overdraft));
        pendingList.add(res.getString(R.string.paid_by_balance));

        // Maps the stored pending code to a selector index: 1002 gives 1, 1003 gives 2, anything
        // else gives 0. saveInvoice applies the reverse mapping.
        pendingIndexOld =0;
        if(invoiceOld.isPending== 1002) {
            pendingIndexOld =1;
        } else if(invoiceOld.isPending== 1003) {
            pendingIndexOld =2;
        }

        pendingSelector =new ClassSelectorText(Activity_OneTransaction.this, pendingIndexOld, TV_pending,
                pendingList, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                // Any status other than the first hides the payment type view.
                if(index>0) {
                    TV_payments.setVisibility(View.INVISIBLE);
                } else {
                    TV_payments.setVisibility(View.VISIBLE);
                }
            }
        });
        pendingSelector.select(pendingIndexOld);

        // Only these two invoice types are offered in the type selector.
        invoiceTypeList.add( Class_InvoiceType.getInvoiceTypeByID(1011));
        invoiceTypeList.add( Class_InvoiceType.getInvoiceTypeByID(1012));

        // An unknown stored type falls back to type 1011 so the label and colour below always have
        // a type to read.
        currentInvoiceType= Class_InvoiceType.getInvoiceTypeByID(invoiceOld.type);
        if(currentInvoiceType==null)
            currentInvoiceType= Class_InvoiceType.getInvoiceTypeByID(1011);

        TV_invoiceName.setText(currentInvoiceType.name);
        // Expense types get one text colour and the expense icon; every other RE_code gets the
        // revenue ones. The selector callback below repeats the same choice.
        if(currentInvoiceType.RE_code== Class_Invoice.RE_CODE_EXPENSES) {
            TV_invoiceName.setTextColor(Color.parseColor("#C12323"));
            IV_invoiceIcon.setImageResource(R.drawable.icon_expenses);
        } else {
            TV_invoiceName.setTextColor(Color.parseColor("#198210"));
            IV_invoiceIcon.setImageResource(R.drawable.icon_revenues);
        }

        TV_invoiceName.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_invoiceName.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                new ClassSelectorInvoiceMain(Activity_OneTransaction.this, invoiceTypeList, false,
                        new ClassSelectorInvoiceMain.CallbackInterface() {
                            @Override
                            public void onSelect(Class_InvoiceType result) {
                                currentInvoiceType=result;
                                TV_invoiceName.setText(currentInvoiceType.name);
                                if(currentInvoiceType.RE_code== Class_Invoice.RE_CODE_EXPENSES) {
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

        // Only the first transaction ID of the invoice is edited on this screen.
        if( invoiceOld.transactionList.size()>0) {
            transactionOld=controller.getOneKindTransaction(invoiceOld.transactionList.get(0));
        }
        if(transactionOld==null)
            transactionOld=new Class_KindTransaction();

        int quantity=1;
        ET_quantity.setText(Integer.toString(quantity));
        // Editing quantity, tax or unit price recomputes the final price (mode 0). Editing the
        // final price recomputes the unit price (mode 1). These watchers do nothing until
        // autoPlayprices turns true at the end of onCreate.
        ET_quantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(autoPlayprices) {
                    PlayPrice( ET_quantity, ET_unit_price, ET_taxes_persent, ET_finalPrice, 0);
                    hasChanges=true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // When focus changes, an empty or unparsable quantity is rewritten as 1.0, and so is a
        // zero quantity. A quantity of 0 would otherwise divide by zero in getUnitPriceFromFinal.
        ET_quantity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if(autoPlayprices) {
                    double quant=1;
                    try {
                        quant = Double.valueOf(ET_quantity.getText().toString());
                    } catch (NumberFormatException f) {
                        ET_quantity.setText(Double.valueOf(quant).toString());
                    }
                    if( quant==0)
                        ET_quantity.setText(Double.valueOf(1).toString());
                }
            }
        });

        ET_taxes_persent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(autoPlayprices) {
                    PlayPrice(ET_quantity, ET_unit_price, ET_taxes_persent, ET_finalPrice, 0);
                    hasChanges=true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ET_unit_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(autoPlayprices) {
                    PlayPrice( ET_quantity, ET_unit_price, ET_taxes_persent, ET_finalPrice, 0);
                    hasChanges=true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ET_finalPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(autoPlayprices) {
                    PlayPrice( ET_quantity, ET_unit_price, ET_taxes_persent, ET_finalPrice, 1);
                    hasChanges=true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // A threshold of 0 lets the drop-down open without typing.
        ET_unit_price.setThreshold(0);
        ET_unit_price.setFocusableInTouchMode(true);
        ET_unit_price.setFocusableInTouchMode(true);
        // Each touch refreshes the suggestions with the kind's last prices and opens the list.
        // Returning false keeps the normal touch handling, so the field still gets focus and the
        // cursor.
        ET_unit_price.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setAutoCompleteTextView_List_of_prices();
                ET_unit_price.showDropDown();
                return false;
            }
        });

        // The hint is only shown on a new invoice that has no payment comment.
        if (invoiceOld.purchaseComment.length() > 0) {
            ET_paymentComment.setText(invoiceOld.purchaseComment);
        } else {
           if( invoiceOld.ID<=0) {
               ET_paymentComment.setHint(res.getString(R.string.payment_info));
           }
        }

        // These writes happen while autoPlayprices is still false, so the stored values are shown
        // as they are and are not recomputed from each other.
        ET_quantity.setText(PublicVoids.doubleToString(transactionOld.quantity ));
        ET_finalPrice.setText(decimalFormat.format(transactionOld.finalPrice ));
        ET_unit_price.setText(decimalFormat.format(transactionOld.unit_price ));
        ET_taxes_persent.setText(decimalFormat.format(transactionOld.taxes_percent ));

        IV_x_symbol.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_x_symbol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Customer 0 clears the selection: showCustomerInfo shows the placeholder and
                // hides this clear button.
                currentCustomerID=0;
                showCustomerInfo();
            }
        });

        TV_transactionName.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_transactionName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int oper_month=1;
                // The kind selector is limited to the current category. A chosen kind also fills
                // in the last price and tax through setKind.
                new ClassSelectorKind(Activity_OneTransaction.this, controller, activeCategoryID, oper_month, false,
                        new ClassSelectorKind.CallbackInterface() {
                            @Override
                            public void onSelect(Class_KindItem_new result) {
                                setKind(result, true);
                            }
                        } );
            }
        });

        TV_category=(TextView)findViewById(R.id.TV_category);
        TV_category.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ClassSelectorCategory(Activity_OneTransaction.this, false, 1, controller,
                new ClassSelectorCategory.CallbackInterface() {
                    @Override
                    public void onSelect(Class_CategoryItem result) {
                        // setKind returns at once when given null, so the kind name and
                        // activeKindID are left as they are. Only the category label and ID
                        // change.
                        activeCategoryID =result.ID;
                        TV_category.setText(result.name);
                        setKind(null, false);
                        hasChanges=true;
                    }
                });
            }
        });

        // The lookup below only affects the local kindName.
        activeKindID=0;
        activeCategoryID =transactionOld.categoryID;
        String kindName=transactionOld.kindName;

        if(transactionOld.kindID>0) {
            Class_KindItem_new item2=controller.getOneKind(transactionOld.kindID);
            if(item2!=null) {
                activeKindID=transactionOld.kindID;
                kindName=item2.name;
                activeCategoryID =item2.categoryID;
            }
        }

        activeKindID=transactionOld.kindID;
        activeCategoryID=transactionOld.categoryID;

        // A stored kind restores both the kind and its category through setKind without touching
        // the prices. With only a category, its label is shown, and a new transaction takes the
        // category's tax rate.
        if(activeKindID>0) {
            Class_KindItem_new item3=controller.getOneKind(activeKindID);
            setKind(item3, false);
        } else if(activeCategoryID>0) {
            Class_CategoryItem cItem=controller.getOneCategory(activeCategoryID);
            TV_category.setText(cItem.name);
            if(transactionOld.ID<1) {
                double taxes=0;
                if(cItem.taxes!=0) {
                    taxes=cItem.taxes;
                }
                ET_taxes_persent.setText(decimalFormat.format(taxes));
            }
        }else {
            TV_category.setText("");
        }

        final TextView TV_addNew=(TextView)findViewById(R.id.TV_addNew);
        TV_addNew.setOnTouchListener(PublicVoids.colorEffeTouchListener);
        TV_addNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int oper_month=1;

                // Creating a new kind selects it at once, with the same price and tax lookup as
                // picking an existing one.
                new ClassSelectorAddKind(Activity_OneTransaction.this, controller, activeCategoryID, oper_month,
                        new ClassSelectorAddKind.CallbackInterface() {
                            @Override
                            public void onSelect(Class_KindItem_new result) {
                                setKind(result, true);
                            }
                        } );
            }
        });

        // A transaction with no split gets one row (ID 1, no partida) at 100%.
        if(transactionOld.fieldsPercentages.size()==0) {
            transactionOld.fieldsPercentages.add(new Class_Farm_Percentage(1, 0L,100,0));
        }

        // A new list holding the same row objects, so percentage edits change those objects
        // directly.
        list = new ArrayList<>(transactionOld.fieldsPercentages);

        ListView LV_fieldsList= findViewById(R.id.LV_fieldsList);

        final ListAdapter_FarmPercentage farmPercentageAdapter =new ListAdapter_FarmPercentage(Activity_OneTransaction.this, controller, list);
        // After the adapter reports a deletion, the remaining rows are rebalanced by
        // deletePercentage.
        farmPercentageAdapter.callBack=new ListAdapter_FarmPercentage.DeleteCallbackInterface() {
            @Override
            public void onDelete(int position) {
                deletePercentage();
                farmPercentageAdapter.notifyDataSetChanged();
            }
        };
        LV_fieldsList.setAdapter(farmPercentageAdapter);
        LV_fieldsList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView parentAdapter, View v, final int position, long id){
                Class_Farm_Percentage item=list.get(position);
                // The selector starts from the row's percentage cut to an int. The chosen value is
                // rebalanced across the rows after it.
                new ClassSelectorFarmPercentage(Activity_OneTransaction.this, (int)item.percentage,
                new ClassSelectorFarmPercentage.CallbackInterface() {
                    @Override
                    public void onSelect(int result) {
                        recalculatePercentage(position, result);
                        farmPercentageAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        LV_fieldsList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This prevents the ListView from trapping
                // the scroll on itself when it reaches the
                // top or bottom of the list
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        final ImageView IV_field_search=findViewById(R.id.IV_field_search);
        IV_field_search.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_field_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ClassSelectorFarm(Activity_OneTransaction.this,
                        0, -1,false, controller,
                        new ClassSelectorFarm.CallbackInterface() {
                            @Override
                            public void onSelect(Class_Farm result) {
                                // A partida ID of 0 means a whole field was picked.
                                long partidaID= 0L;
                                if(result.selectedPartida!=null) {
                                    partidaID = result.selectedPartida.ID;
                                }

                                boolean alreadyIsInList=false;
                                // Whole fields are treated as duplicates by field ID, partidas by
                                // partida ID. A duplicate only shows a toast and adds nothing.
                                if(partidaID==  0L) {
                                    for(int i=0; i<list.size(); i++) {
                                        Class_Farm_Percentage item2=list.get(i);
                                        if(item2.ID==result.ID) {
                                            PublicVoids.showToast(Activity_OneTransaction.this, res.getString(R.string.is_in_list));
                                            alreadyIsInList=true;
                                            break;
                                        }
                                    }
                                } else {
                                    for(int i=0; i<list.size(); i++) {
                                        Class_Farm_Percentage item2=list.get(i);
                                        if(item2.partidaID==partidaID) {
                                            PublicVoids.showToast(Activity_OneTransaction.this, res.getString(R.string.is_in_list));
                                            alreadyIsInList=true;
                                            break;
                                        }
                                    }

                                }

                                if(!alreadyIsInList) {
                                    // A new row starts at 0 and dividePercentage then splits 100
                                    // evenly, which discards any custom split. For example, adding
                                    // a third row gives 33.33 each.
                                    list.add(new Class_Farm_Percentage(result.ID,partidaID, 0, 0));
                                    dividePercentage();
                                    farmPercentageAdapter.notifyDataSetChanged();
                                }

                            }
                        });
            }
        });

         // Enabled only now, so none of the setup writes above triggered price recalculation or
         // marked the invoice as changed.
         autoPlayprices=true;
         calculateResults();

    } //end onCreate

////////////////////////////////// END ON CREATE /////////////////////////////////////////////////////////////

    public void setKind(Class_KindItem_new transactionKind, boolean checkTaxesAndPrice) {
        // null is a no-op, which callers rely on when they only want to change the category.
        if(transactionKind==null)
            return;

        activeKindID=transactionKind.ID;
        TV_transactionName.setText(transactionKind.name);
        // The category label and activeCategoryID always follow the kind's category, so choosing a
        // kind from another category moves the category with it.
        Class_CategoryItem cItem=controller.getOneCategory(transactionKind.categoryID);
        TV_category.setText(controller.GetCategory_name(transactionKind.categoryID));
        activeCategoryID =cItem.ID;

        // Pulls the kind's last unit price and tax rate from the database. A negative last price
        // clears the field. The guard stays off while these fields are written, so the final price
        // is computed once at the end by PlayPrice mode 0.
        if(checkTaxesAndPrice) {
            hasChanges=true;
            autoPlayprices=false;
            double last_unit_price=controller.getLastKindPrice(activeKindID);

            if(last_unit_price>=0) {
                ET_unit_price.setText(decimalFormat.format(last_unit_price));
            } else {
                ET_unit_price.setText("");
            }

            double last_taxes=controller.getLastKindTaxes(activeKindID);
            ET_taxes_persent.setText(PublicVoids.doubleToString(last_taxes));
            PlayPrice( ET_quantity, ET_unit_price, ET_taxes_persent, ET_finalPrice, 0);
            autoPlayprices=true;
        }

    }

    /**
     * Fills the unit price drop-down with up to three recent prices for the active kind, as
     * returned by getLastkindThreePrices.
     */
    public void setAutoCompleteTextView_List_of_prices() {
        ArrayList last_prices=new ArrayList<>();
        last_prices=controller.getLastkindThreePrices(activeKindID);
        ArrayAdapter adapter = new ArrayAdapter (this, android.R.layout.simple_dropdown_item_1line, last_prices);
        ET_unit_price.setAdapter(adapter);
    }

    /**
     * Clears the guard first so its own setText calls do not fire the watchers again and recurse.
     * Unparsable fields count as 0; quantity keeps 0.0 when it fails to parse. Example in mode 0:
     * quantity 2, unit price 10, tax 20 gives a subtotal of 20, tax of 4 and a final price of 24.
     */
    public void PlayPrice(AutoCompleteTextView ET_quantity, AutoCompleteTextView ET_unit_price, AutoCompleteTextView ET_taxes_persent, AutoCompleteTextView ET_finalPrice, int active_edit) { //active_edit 0: recompute final price, 1: recompute unit price
        autoPlayprices=false;
        Double final_price=0.0, unit_price=0.0, taxes_percent=0.0, quantity=0.0;

        try{ final_price=Double.valueOf(ET_finalPrice.getText().toString());
        } catch (Exception e) {final_price=0.0;}

        try{ unit_price=Double.valueOf(ET_unit_price.getText().toString());
        } catch (Exception e) {unit_price=0.0;}

        try{ taxes_percent=Double.valueOf(ET_taxes_persent.getText().toString());
        } catch (Exception e) {taxes_percent=0.0;}

        try{ quantity=Double.valueOf(ET_quantity.getText().toString());
        } catch (Exception e) {}

        switch (active_edit) {

            case 0: {

                Double sub_total=quantity*unit_price, Taxes_completed=(sub_total*taxes_percent)/100,
                        finalpriceSrt=(sub_total+Taxes_completed);
                ET_finalPrice.setText(decimalFormat.format(finalpriceSrt));
            }break;

            case 1: {
                // Mode 1 works backwards from the final price. Example: final 24, tax 20, quantity
                // 2 gives a unit price of 10.
                unit_price=getUnitPriceFromFinal(quantity, taxes_percent, final_price);
                temp_unit_price=unit_price;
                ET_unit_price.setText(decimalFormat.format(unit_price));
            }break;

        }

        // Whatever the mode, temp_unit_price ends as the unit price used in this pass, and the
        // watchers are turned back on.
        temp_unit_price=unit_price;
        autoPlayprices=true;
    }

    /**
     * Removes the tax and divides by quantity: finalPrice*100/((100+tax)*quantity), written with
     * both sides scaled by 100. The result is rounded to Activity_Main.number_of_digits decimals:
     * 1, 3 or 4 digits give multipliers 10, 1000 or 10000, and any other value gives 100. Example:
     * final 10, tax 0, quantity 3 gives 3.3333; times 100 is 333.33, which rounds to 333, so the
     * result is 3.33.
     */
    public double getUnitPriceFromFinal(double quantity, double tax_percent, double finalPrice){

        int multiplier=100;
        switch (Activity_Main.number_of_digits) {
            case 1: multiplier=10; break;
            case 3: multiplier=1000; break;
            case 4: multiplier=10000; break;
        }

        double numerator=Double.valueOf(finalPrice*10000.0);
        double denominator=Double.valueOf((100+tax_percent)*quantity*100.0);
        double unit_price= Double.valueOf( numerator/denominator);

        return Double.valueOf(Math.round(unit_price*multiplier)) /multiplier;
    }

    /**
     * Gives row index the chosen percentage clamped to 0..100, and shares out what remains. With
     * one row, that row is always 100. With two rows, the other row gets 100 minus the value. With
     * more rows, the rows before index keep their values, and the value is capped at what they
     * leave.
     */
    private void recalculatePercentage(int index, int result) {
        int total_number_of_percentages=list.size();
        if(total_number_of_percentages==0) {
            return;
        }

        double current_percent=(double)result;
        double total_remainig=100;
        double remaining_average=0;

        if(current_percent>100)
            current_percent=100;
        else if(current_percent<0)
            current_percent=0;

        if(list.size()==1) {
            Class_Farm_Percentage percentage_item=list.get(0);
            percentage_item.percentage=100;
        } else if(list.size()==2) {
            Class_Farm_Percentage percentage_item=list.get(index);
            percentage_item.percentage=current_percent;

            for(int i=0; i<list.size(); i++) {
                if( i==index)
                    continue;
                Class_Farm_Percentage percentage_item2=list.get(i);
                percentage_item2.percentage=100-current_percent;
                break;
            }

        } else {
            for(int i=0; i<list.size(); i++) {
                Class_Farm_Percentage percentage_item=list.get(i);

                // Example: four rows with row 0 at 25, and row 1 set to 50. Row 0 leaves 75; row 1
                // takes 50, leaving 25; rows 2 and 3 get 25/2 = 12.5 each.
                if( i<index) { // i is located before "index" - subtract its percentage from the remaining
                    total_remainig -=percentage_item.percentage;
                } else if( i==index) { // i is current item- use "result"

                    // A value larger than what remains, or any value on the last row, is replaced
                    // by the whole remainder, so the rows still add up to 100.
                    if(total_remainig <current_percent || i==(total_number_of_percentages-1)) //i is  the last field on a list , must spend all remainig percentages
                    {
                        current_percent= total_remainig;
                    }

                    percentage_item.percentage=current_percent;
                    total_remainig -=current_percent;
                    remaining_average= total_remainig /(list.size()-1-i);
                } else if( i>index) {
                    percentage_item.percentage=remaining_average;
                }

            } // for
        } // end else
    }

    /**
     * Gives every row the same share of 100. Three rows get 33.33 each. An empty list is left
     * alone.
     */
    private void dividePercentage() {
        int total_number_of_percentages=list.size();
        if(total_number_of_percentages==0)
            return;
        double pair=100.0/list.size();
        for( int i=0; i<list.size(); i++) {
            Class_Farm_Percentage percentage_item=list.get(i);
            percentage_item.percentage=pair;
        }
    }

    /**
     * Called after a row has been removed. With fewer than three rows, or when the rows still add
     * up to more than 100, they are split evenly. Otherwise the missing amount is spread evenly
     * over all rows: 50, 20 and 10 sum to 80, so each gains 6.67.
     */
    private void deletePercentage() {
        int list_size=list.size();
        if(list_size<3) {
            dividePercentage();
            return;
        }

        double total_percentage=0;
        for(int i=0; i<list_size; i++) { Class_Farm_Percentage percentage_item=list.get(i);
            total_percentage+=percentage_item.percentage;
        }

        if(total_percentage>100) {
            dividePercentage();
            return;
        }

        double add_to_all=(100-total_percentage)/(double)list.size();
        for(int i=0; i<list.size(); i++) {
            Class_Farm_Percentage percentage_item=list.get(i);
            percentage_item.percentage+=add_to_all;
        }

    }

///////////////////////////////////////////////// GALLERY ////////////////////////////////////////////////////////////////////

    public void choosePhotoFromGallery() {

        // The picked image comes back in onActivityResult under the GALLERY request code.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, GALLERY);

    }

    private void takePhotoFromCamera() {

        // With no output location given, the camera app returns a small bitmap in the "data"
        // extra, which onActivityResult reads.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, CAMERA);

    }

    /**
     * Writes the bitmap as a JPEG at quality 90 into the images folder under external storage,
     * creating the folder when missing. The file name is the current time in milliseconds plus
     * ".jpg". Returns only that name, which callers add to the image list, or an empty string on
     * IOException, which callers treat as failure.
     */
    public String saveImage(Bitmap myBitmap) {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        File wallpaperDirectory = new File(Environment.getExternalStorageDirectory() + Activity_Main.images_folder);
        // have the object build the directory structure, if needed.
        if (!wallpaperDirectory.exists()) {
            wallpaperDirectory.mkdirs();
        }

        try {
            String filename = Calendar.getInstance().getTimeInMillis() + ".jpg";
            File f = new File(wallpaperDirectory, filename);

            f.createNewFile();
            try (FileOutputStream fo = new FileOutputStream(f)) {
                fo.write(bytes.toByteArray());
            }
            // Asks the media scanner to index the new file so other apps can see it.
            MediaScannerConnection.scanFile(this,
                    new String[]{f.getPath()},
                    new String[]{"image/jpeg"}, null);

            return filename;
        }
        catch (IOException e1) {
            e1.printStackTrace();
        }

        return "";

    }

    /**
     * Only resets the three total fields; it computes nothing.
     */
    private void calculateResults() {
        currentTotalNotaxes =0;
        currectTaxes=0;
        currectTotal=0;

    }

    /**
     * Maps an invoice type code to its string resource. Only 1001 is handled; every other code
     * gives an empty string.
     */
    static public String getInvoiceNameByType(Context context, int type) {

        Resources res=context.getResources();
        String strInvtype="";
        switch ( type ) {
            case 1001: strInvtype=res.getString(R.string.invoice_purchase); break;
        }

        return strInvtype;
    }

    @Override
    public void onResume() {
        super.onResume();

         }

    /**
     * Opens the customer list in select mode. The chosen ID comes back in onActivityResult under
     * CUSTOMER_REQUEST_CODE.
     */
    public void selectCustomer() {

        Intent myIntent = new Intent( getApplicationContext(), Activity_Customers.class) ;

        myIntent.putExtra("SELECT_MODE", 1);
        myIntent.putExtra("return_code", 1);

        startActivityForResult(myIntent, CUSTOMER_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The customer ID arrives as the result's data URI text. Anything that does not parse as a
        // positive integer is ignored.
        if (requestCode == CUSTOMER_REQUEST_CODE && resultCode == CUSTOMER_RESULT_CODE) {
            String strID=data.getData().toString();
            int ID=0;
            try{ ID=Integer.parseInt(strID);
            } catch (NumberFormatException e) {

            }

            if(ID>0) {
                currentCustomerID =ID;
                showCustomerInfo();
            }

        }

        // Result code 0 is Activity.RESULT_CANCELED, so a cancelled pick or photo stops here.
        if(  resultCode == 0) {
            return;
        }

        if (requestCode  == GALLERY) {
            if (data != null) {
                Uri contentURI = data.getData();
                try {
                    // The picked image is decoded and saved again as a new JPEG in the app's
                    // folder, so the list only ever holds names of files in that folder.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), contentURI);
                    String saved_filename = saveImage(bitmap);
                    if(saved_filename.length()==0) {
                        Toast.makeText(this, "Failed!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    currentImageFilenameList.add(saved_filename);

                    Toast.makeText(this, "Image Saved!", Toast.LENGTH_SHORT).show();
                    hasChanges=true;
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Failed!", Toast.LENGTH_SHORT).show();
                }
            }

        } else if (requestCode  == CAMERA) {
            // hasChanges is set here before saving, so a failed save still counts as a change. The
            // gallery branch sets it only after success.
            Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
            hasChanges=true;
            String saved_filename = saveImage(thumbnail);
            if(saved_filename.length()==0) {
                Toast.makeText(this, "Failed!", Toast.LENGTH_SHORT).show();
                return;
            }
            currentImageFilenameList.add(saved_filename);
            Toast.makeText(this, "Image Saved!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Shows the selected customer's name and icon, and the clear button. An ID not found in the
     * database shows "Error" without changing the icon. ID 0 or less shows the placeholder text
     * and the first icon.
     */
    private void showCustomerInfo() {
        if( currentCustomerID>0) {
            Class_CustomerItem cItem=controller.getOneCustomerData(currentCustomerID );
            if(cItem!=null) {
                TV_customer_suplier_worker.setText(cItem.name);
                IV_customer_suplier_worker.setImageResource(Activity_Main.customerImageIds[cItem.icon_index]);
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
     * Returns true at the first difference from the loaded invoice: the change flag, invoice
     * number, type, date, customer, comments, payment comment, payment index or pending index.
     * Price fields and the field split are detected only through hasChanges.
     */
    private boolean hasInvoiceChanges() {

        if(hasChanges) {
            return true;
        }

        if(!invoiceOld.invoiceNumber.equals(ET_invoiceNumber.getText().toString())){
            return true;
        }

        if( invoiceOld.type != currentInvoiceType.ID){
            return true;
        }

        if( invoiceOld.date != currentDate){
            return true;
        }

        if( invoiceOld.customerID != currentCustomerID){
            return true;
        }

        if( !invoiceOld.comments.equals(currentComments)){
            return true;
        }

        if( !invoiceOld.purchaseComment.equals(ET_paymentComment.getText().toString()) ){
            return true;
        }

        if( paymentIndexOld !=paymentsSelector.index ){
            return true;
        }

        if( pendingIndexOld !=pendingSelector.index ){
            return true;
        }

        return false;
    }

    public void saveInvoice() {

        // Saving needs an existing kind. Without one, only a toast is shown and the screen stays
        // open.
        Class_KindItem_new kindItem=controller.getOneKind(activeKindID);
        if(kindItem==null) {
            PublicVoids.showToast(this,res.getString(R.string.intro_no_kind));
            return;
        }

        calculateResults();
        Class_Invoice invoice=new Class_Invoice();
        invoice.ID = invoiceID;
        invoice.invoiceNumber=ET_invoiceNumber.getText().toString();
        invoice.type=currentInvoiceType.ID;
        invoice.RE_code=currentInvoiceType.RE_code;
        invoice.date=currentDate;

        // Calendar.MONTH is zero-based, so the month stored here runs from 0 to 11.
        Calendar calendar= Calendar.getInstance();
        calendar.setTimeInMillis(currentDate);
        invoice.year=calendar.get(Calendar.YEAR);
        invoice.month=calendar.get(Calendar.MONTH);
        invoice.day=calendar.get(Calendar.DAY_OF_MONTH);

        invoice.customerID=currentCustomerID;
        invoice.comments=currentComments;

        Class_KindTransaction transaction=new Class_KindTransaction();
        transaction.ID=transactionOld.ID;

        transaction.kindID=kindItem.ID;
        transaction.kindName=kindItem.name;
        transaction.categoryID=kindItem.categoryID;

        transaction.quantity= PublicVoids.getDoubleFromEditText(ET_quantity, 0);
        transaction.unit_price= PublicVoids.getDoubleFromEditText(ET_unit_price, 0);
        transaction.taxes_percent= PublicVoids.getDoubleFromEditText(ET_taxes_persent, 0);
        // Tax is recomputed from quantity, unit price and rate. The final price is taken as typed,
        // not recomputed.
        transaction.taxes=(transaction.quantity* transaction.unit_price* transaction.taxes_percent)/100;
        transaction.finalPrice= PublicVoids.getDoubleFromEditText(ET_finalPrice, 0);
        transaction.supplierID=invoice.customerID;
        transaction.invoiceID=invoice.ID;
        transaction.RE_code=invoice.RE_code;

        transaction.date=invoice.date;
        transaction.year=invoice.year;
        transaction.month=invoice.month;
        transaction.day=invoice.day;

        transaction.code=0;

        invoice.purchaseComment=ET_paymentComment.getText().toString();

        // With several rows, the last row absorbs any gap so the total becomes 100. Rows 30, 30,
        // 30 make the last 40. Rows 60, 30, 20 sum to 110, so the last becomes 10. If the rows
        // before the last already exceed 100, as with 60 and 50, an error toast is shown and
        // nothing is saved. A single row is kept as it is.
        if(list.size()==0) {
            list.add(new Class_Farm_Percentage(1,0L, 100, 0));
        } else if(list.size()>1) {
            double total=0;
            for(int i=0; i<list.size(); i++) {
                Class_Farm_Percentage percentage_item=list.get(i);

                total+=percentage_item.percentage;
                if(i==list.size()-1) {
                    if(total>100) {
                        if((total-percentage_item.percentage)>100) {
                            PublicVoids.showToast(this, res.getString(R.string.error_percentage));
                            return;
                        } else {
                            percentage_item.percentage=100-(total-percentage_item.percentage);
                        }
                    } else {
                        percentage_item.percentage=(100-total)+percentage_item.percentage;
                    }

                }
            }
        }

        // Rows at 0% or below are dropped. The index only moves on when nothing was removed, so
        // the row that slides into place is checked too.
        int i=0;
        while(i<list.size()) {
            Class_Farm_Percentage percentage_item=list.get(i);
            if(percentage_item.percentage<=0.0) {
                list.remove(i);
                continue;
            }
            i++;
        }

        transaction.fieldsPercentages=list;

        // The transaction is written before the invoice, so its ID is known when it goes into the
        // invoice's transaction list.
        if( transaction.ID==0) {
            transaction.ID =controller.insertKindTransaction(transaction);
        } else if( transaction.ID >0) {
            controller.updateKindTransaction(transaction);
        }

        invoice.totalNoTaxes=transaction.quantity*transaction.unit_price;
        invoice.taxes=transaction.taxes;
        invoice.totalWithTaxes=invoice.taxes+invoice.totalNoTaxes;
        invoice.discount=0;
        invoice.discountRate=0;
        invoice.transportCost=0;

        // Payment type 1001 is the default when the selector index falls outside the loaded
        // payment list.
        invoice.paymentType=1001;
        if( paymentsSelector.index<paymentItemList.size()) {
            Class_PaymentItem item2=paymentItemList.get(paymentsSelector.index);
            invoice.paymentType=item2.ID;
        }

        // Reverse of the mapping in onCreate: index 1 gives 1002, index 2 gives 1003, otherwise
        // 1001.
        invoice.isPending=1001;
        if(pendingSelector.index==1)
            invoice.isPending=1002;
        else if(pendingSelector.index==2)
            invoice.isPending=1003;

        invoice.farmList=new ArrayList<>();

        invoice.transactionList.add((long) transaction.ID);
        invoice.extraTransactionList=new ArrayList<>();
        invoice.imageFilenameList=currentImageFilenameList;

        if( invoiceID >0) {
            controller.updateInvoice(invoice);
        } else {
            // A new transaction was inserted with invoice ID 0, so once the invoice has its own
            // ID, each listed transaction is updated to point at it.
            long newInvoiceID = controller.insertInvoice(invoice);
            for(int j=0; j<invoice.transactionList.size(); j++) {
                long transactionID=invoice.transactionList.get(j);
                int oID=(int)transactionID;
                controller.updateKindTransactionInvoiceID(oID, newInvoiceID);
            }
        }

        Intent returnIntent = new Intent();
        // The returned data is invoiceID, which is still 0 for a newly created invoice. The caller
        // gets RESULT_CODE_REFRESH either way.
        returnIntent.setData(Uri.parse(invoiceID +""));
        setResult(Activity_Customer_Revenues_Expenses.RESULT_CODE_REFRESH,returnIntent);
        finish();
    }

    /**
     * Does nothing for an unsaved invoice. After the user confirms, it deletes the loaded
     * invoice's main and extra transactions, then the invoice itself, and closes with a refresh
     * result.
     */
    public void deleteInvoice( ) {
        if( invoiceID <=0)
            return;
        new ClassSelectorYesNo(this, res.getString(R.string.delete_invoice), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
            @Override
            public void onSelect(int selectCode) {
                if (selectCode == ClassSelectorYesNo.ID_OK) {
                    controller.deleteListkindTransactions(invoiceOld.transactionList);
                    controller.deleteListkindTransactions(invoiceOld.extraTransactionList);
                    controller.deleteInvoice(invoiceID);
                    PublicVoids.showToast(Activity_OneTransaction.this, res.getString(R.string.lg_delete_item_toast));
                    setResult(Activity_Customer_Revenues_Expenses.RESULT_CODE_REFRESH);
                    finish();

                } // if yes
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes the user is asked first: yes goes through saveInvoice, which can
        // still stay on screen if validation fails; no closes without saving; any other answer
        // keeps the screen open.
        if( hasInvoiceChanges()) {
            new ClassSelectorYesNo(this, res.getString(R.string.WorkForm_dialog_back_intro), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                @Override
                public void onSelect(int selectCode) {
                    if (selectCode == ClassSelectorYesNo.ID_OK) {
                        saveInvoice();

                    } // if yes
                    else if (selectCode == ClassSelectorYesNo.ID_NO) {
                        finish();

                    } // if no
                }
            });
        } else {
            finish();
        }
    }

    // DateTime pickers

    public void selectDate() {
        // The picker opens on the current date. The chosen date is applied to a copy of
        // currentDate, so the time of day is kept.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(currentDate);
        int day=c.get(Calendar.DAY_OF_MONTH);
        int month=c.get(Calendar.MONTH);
        int year=c.get(Calendar.YEAR);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view,
                                          int selectedYear,
                                          int selectedMonth,
                                          int selectedDayOfMonth) {


                        Calendar c = Calendar.getInstance();
                        c.setTimeInMillis(currentDate);
                        c.set(selectedYear, selectedMonth, selectedDayOfMonth);

                        c.set(Calendar.YEAR, selectedYear);
                        c.set(Calendar.MONTH, selectedMonth);
                        c.set(Calendar.DAY_OF_MONTH, selectedDayOfMonth);

                        currentDate=c.getTimeInMillis();
                        TV_date.setText(Activity_Main.TheDateFormat.format(currentDate));

                    }
                },year, month, day);

        datePickerDialog.show();
    }

    /**
     * Uses the 24-hour picker. Only hour and minute are replaced, so the date, seconds and
     * milliseconds of currentDate are kept.
     */
    public void selectTime() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(currentDate);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog= new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(currentDate);
                c.set(Calendar.HOUR_OF_DAY, hourOfDay);

                c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                c.set(Calendar.MINUTE, minute);

                currentDate=c.getTimeInMillis();
                TV_time.setText(Activity_Main.TheTimeFormat.format(currentDate));
            }
        }, hour, minute, true);

        timePickerDialog.show();

    }

    /**
     * Lists the current image names in a dialog. When unlocked it also offers adding an image and
     * deleting one. Deletions only edit currentImageFilenameList; the files themselves are not
     * touched here.
     */
    private void showDialogGalleryMini() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_gallery_mini);
        ImageView btnBack=dialog.findViewById(R.id.IV_back);
        btnBack.setOnTouchListener(PublicVoids.imageViewTouchListener);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){
                dialog.dismiss();
            }
        });

        ImageView btnAdd=dialog.findViewById(R.id.IV_add);
        if(isLocked) {
            btnAdd.setVisibility(View.GONE);
        } else {
            btnAdd.setVisibility(View.VISIBLE);
            btnAdd.setOnTouchListener(PublicVoids.imageViewTouchListener);
            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v){
                    dialog.dismiss();
                    if (Build.VERSION.SDK_INT >= 23) {
                        if( PublicVoids.doesUserHaveCameraPermission(Activity_OneTransaction.this)) {
                            selectImageFrom();
                        } else {
                            PublicVoids.showToast(Activity_OneTransaction.this, "No permission");
                            PublicVoids.makeCameraPermitionRequest(Activity_OneTransaction.this);
                        }
                    } else {
                        selectImageFrom();
                    }
                }
            });
        }
        ListView LV_gallery = dialog.findViewById(R.id.LV_gallery);

        final ListAdapter_miniGallery galleryAdapter = new ListAdapter_miniGallery(Activity_OneTransaction.this, currentImageFilenameList);
        galleryAdapter.isLocked=isLocked;
        galleryAdapter.callBack=new ListAdapter_miniGallery.DeleteCallbackInterface() {
            @Override
            public void onDelete(String result) {
                PublicVoids.showToast(Activity_OneTransaction.this, "onDelete filename=" + result);
                // Removes the entry whose name matches the deleted file and marks the invoice as
                // changed.
                for (int i=0; i<currentImageFilenameList.size(); i++){
                    String fName=currentImageFilenameList.get(i);
                    if(result.equals(fName) ) {
                        PublicVoids.showToast(Activity_OneTransaction.this, "deleted fName=" + fName);
                        currentImageFilenameList.remove(i);
                        galleryAdapter.notifyDataSetChanged();
                        hasChanges=true;
                    }
                }
            }
        };

        LV_gallery.setAdapter(galleryAdapter);

        LV_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView parentAdapter, View v, final int position, long id){

                // Rebuilds the full path the same way saveImage wrote the file: external storage
                // root, images folder, then the file name.
                String path=Environment.getExternalStorageDirectory() +  Activity_Main.images_folder+ currentImageFilenameList.get(position); //use same path you used during image saving

                File file = new File(path);
                if(Build.VERSION.SDK_INT>=24){
                    // allow file:// URIs to be passed to the viewer
                    try{
                        // Calls the StrictMode method by reflection because it is not public API.
                        // If the lookup or call fails, the error is only printed and the viewer is
                        // still started.
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        m.invoke(null);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                Intent intent = new Intent( android.content.Intent.ACTION_VIEW );
                intent.setDataAndType(Uri.fromFile(file), "image/*");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Activity_OneTransaction.this.startActivity(intent);
            }
        });

        dialog.show();
    }

    /**
     * Offers camera (code 1) or photo library (code 0). Both paths end in onActivityResult.
     */
    private void selectImageFrom() {

        ArrayList<Class_textMenuItem> menuList=new ArrayList<>();
        menuList.add(new Class_textMenuItem(res.getString(R.string.select_from_camera),1) );
        menuList.add(new Class_textMenuItem(res.getString(R.string.select_from_photo),0) );

        new ClassSelectorTextMenu(this, menuList, new ClassSelectorTextMenu.CallbackInterface() {
            @Override
            public void onSelect(int selectCode) {
                if(selectCode==0) {
                    choosePhotoFromGallery();
                } else if(selectCode==1) {
                    takePhotoFromCamera();
                }
            }
        } );

    }

    /**
     * Re-applies the app language after a configuration change, such as a rotation or a locale
     * switch.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Class_Language.initLanguage(this);
    }

}
