/*
 * Shows a modal dialog for editing one extra-charge transaction: a kind name, unit price, tax
 * percent and final price, plus a list of farm or field shares in percent. The constructor builds
 * the dialog, fills it from the given transaction, wires the listeners and shows it. The three
 * price fields are linked through PlayPrice. The autoPlayprices flag guards that link so a value
 * written into one field does not retrigger the others. Saving makes the last share take up the
 * difference so the shares total 100, builds a fresh Class_KindTransaction and hands it to the
 * callback; clearing hands null instead.
 */
package com.jalladex.jalladex;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ClassSelectorKindTransactionExtra {

    /**
     * Receives the saved transaction on save, or null from the clear button; the dialog is
     * dismissed before the call on save and after it on clear.
     */
    public interface CallbackInterface {
        void onSelect(Class_KindTransaction transaction);
    }

    //-----------------------------------  interface ---------------------------------------


    Context context;
    Resources res;

    Controller_Database controller;
    CallbackInterface callBack;
    TextView TV_transactionName;
    /**
     * Linked price inputs: editing the unit price or tax percent recomputes the final price, and
     * editing the final price recomputes the unit price.
     */
    AutoCompleteTextView ET_finalPrice, ET_taxes_persent, ET_unit_price;
    /**
     * ID of the transaction being edited; save copies it into the new transaction only when it is
     * above 0, otherwise the new transaction keeps its own default ID.
     */
    int ID = 0;


    /**
     * Suggestions for the unit price field, replaced from the database on each touch of that
     * field.
     */
    ArrayList<String> prices_list = null;

    /**
     * Working copy of the transaction's farm/field shares; the list adapter, the percentage
     * helpers and save all read and change this same list.
     */
    ArrayList<Class_Farm_Percentage> list = null;
    DecimalFormat decimalFormat;




    public ClassSelectorKindTransactionExtra(Context context_, Controller_Database controller, Class_KindTransaction transaction, CallbackInterface callBack) {
        context = context_;
        this.callBack = callBack;
        res = context_.getResources();
        this.controller = controller;
        this.ID = transaction.ID;

        //--------------------- set dialog ---------------------------------------
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_kind_transaction_extra);
        // Keeps the soft keyboard from opening automatically with the dialog.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        TV_transactionName = dialog.findViewById(R.id.TV_transactionName);
        ET_finalPrice = dialog.findViewById(R.id.ET_finalPrice);
        ET_taxes_persent = dialog.findViewById(R.id.edit_vat);
        ET_unit_price = dialog.findViewById(R.id.edit_unit_price);

        ImageView IV_back = dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ImageView IV_save = dialog.findViewById(R.id.IV_save);
        IV_save.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });


        ImageView IV_clear = dialog.findViewById(R.id.IV_clear);
        IV_clear.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing reports null rather than a transaction, then closes without saving
                // anything.
                if (ClassSelectorKindTransactionExtra.this.callBack != null)
                    ClassSelectorKindTransactionExtra.this.callBack.onSelect(null);
                dialog.dismiss();
            }
        });

        //------------------------------- onTouch Listener ----------------------------
        TV_transactionName.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_transactionName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("devlog","====================####activeCategoryID="+activeCategoryID);
                // Lets the user pick a kind within the extra-charges category; picking one loads
                // that kind's last price and taxes through setKind with true.
                new ClassSelectorKind(context, controller, activeCategoryID, 2, true, new ClassSelectorKind.CallbackInterface() {
                    @Override
                    public void onSelect(Class_KindItem_new item) {
                        setKind(item.ID, true);
                        changes = true;
                    }
                });
            }
        });

        //--------------------  set values ---------------------------------
        activeKindID = 0;
        // Kinds are limited to the extra-charges category; save also checks this ID when no kind
        // is chosen.
        activeCategoryID = controller.getExtraChargesCategoryID();

        Log.e("devlog","====================###activeCategoryID="+activeCategoryID);

        // Falls back to the name stored on the transaction; a kind ID that is 0 or not found
        // leaves activeKindID at 0, so save treats the entry as a free-text kind.
        String kindName = transaction.kindName;
        if (transaction.kindID > 0) {
            Class_KindItem_new kind = controller.getOneKind(transaction.kindID);
            if (kind != null) {
                activeKindID = transaction.kindID;
                kindName = kind.name;
            }
        }

        TV_transactionName.setText(kindName);
        decimalFormat = Activity_Main.decimalFormat;

        ET_taxes_persent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // autoPlayprices is false while PlayPrice and setKind write into the fields, so
                // these watchers skip programmatic text and react to user edits.
                if (autoPlayprices) {
                    PlayPrice(ET_unit_price, ET_taxes_persent, ET_finalPrice, 0);
                    changes = true;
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
                if (autoPlayprices) {
                    PlayPrice(ET_unit_price, ET_taxes_persent, ET_finalPrice, 0);
                    changes = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ET_finalPrice.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (autoPlayprices) {
                    // Mode 1 derives the unit price back from the final price; the other two
                    // watchers use mode 0 to derive the final price.
                    PlayPrice(ET_unit_price, ET_taxes_persent, ET_finalPrice, 1);
                    changes = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        // AutoCompleteTextView applies a threshold of 1 for any value of 0 or below, so typed
        // suggestions need one character; the touch listener below opens the list with
        // showDropDown regardless.
        ET_unit_price.setThreshold(0);
        ET_unit_price.setFocusableInTouchMode(true);
        ET_unit_price.setFocusableInTouchMode(true);
        // Each touch event reloads the last prices for the current kind and opens the dropdown;
        // returning false leaves normal focus and cursor handling to the field.
        ET_unit_price.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setAutoCompleteTextView_List_of_prices();
                ET_unit_price.showDropDown();
                return false;
            }
        });

        // These writes happen while autoPlayprices is still false from its field initialiser, so
        // the stored prices appear as saved instead of being recomputed.
        ET_finalPrice.setText(decimalFormat.format(transaction.finalPrice));
        ET_unit_price.setText(decimalFormat.format(transaction.unit_price));
        ET_taxes_persent.setText(decimalFormat.format(transaction.taxes_percent));

        this.activeCategoryID = controller.getExtraChargesCategoryID();

        // With false, setKind only refreshes the shown name and keeps the stored prices.
        if(activeKindID>0)
            setKind(activeKindID, false);

        // Resets the edit flag after the initial fill, and only now turns price linking on.
        changes = false;
        autoPlayprices = true;
        //-------------------------------------------------------------------


        list = new ArrayList<>(transaction.fieldsPercentages);

        final ListView LV_farms = dialog.findViewById(R.id.LV_fieldsList);
        // The adapter shares the list, so changes made by the helpers show after
        // notifyDataSetChanged.
        final ListAdapter_FarmPercentage farmPercentageAdapter = new ListAdapter_FarmPercentage(context, controller, list);
        farmPercentageAdapter.callBack = new ListAdapter_FarmPercentage.DeleteCallbackInterface() {
            @Override
            public void onDelete(int position) {
                // After a delete the remaining shares are rebalanced by deletePercentage before
                // the list is redrawn.
                deletePercentage();
                farmPercentageAdapter.notifyDataSetChanged();
            }
        };
        LV_farms.setAdapter(farmPercentageAdapter);
        LV_farms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Class_Farm_Percentage farm_percentage = list.get(position);
                // Opens the percentage picker with the current share truncated to an int; the
                // chosen value is set at this position and recalculatePercentage reworks the other
                // shares.
                new ClassSelectorFarmPercentage(context, (int) farm_percentage.percentage, new ClassSelectorFarmPercentage.CallbackInterface() {
                    @Override
                    public void onSelect(int persent) {
                        recalculatePercentage(position, persent);
                        farmPercentageAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        // keep the parent from intercepting touches so the list scrolls itself
        LV_farms.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });


        //--------------------  button add farm percentage ------------------------------------
        ImageView IV_search = dialog.findViewById(R.id.IV_field_search);
        IV_search.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a farm without a field adds a whole-farm share; picking a field adds a
                // share for that field.
                new ClassSelectorFarm(context, 0, -1, false, controller, new ClassSelectorFarm.CallbackInterface() {
                    @Override
                    public void onSelect(Class_Farm farm) {
                        boolean isInList = false;
                        long partidaID = 0;
                        if (farm.selectedPartida != null)
                            partidaID = farm.selectedPartida.ID;

                        // Whole-farm duplicates are found by farm ID and field duplicates by field
                        // ID; a duplicate only shows a toast and adds nothing.
                        if (partidaID == 0) { //choose farm
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).ID == farm.ID) {
                                    PublicVoids.showToast(context, res.getString(R.string.is_in_list));
                                    isInList = true;
                                    break;
                                }
                            }

                        } else {//choose field

                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).partidaID == partidaID) {
                                    PublicVoids.showToast(context, res.getString(R.string.is_in_list));
                                    isInList = true;
                                    break;
                                }
                            }

                        }

                        if (!isInList) {
                            // A new entry starts at 0 and dividePercentage then resets every share
                            // to an equal part, e.g. three entries get 33.33… each, replacing any
                            // custom split.
                            Class_Farm_Percentage farm_percentage = new Class_Farm_Percentage(farm.ID, partidaID, 0, 0);
                            list.add(farm_percentage);
                            dividePercentage();
                            farmPercentageAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
        //---------------------------------------------------------------------------

        dialog.show();

    }


    /**
     * Set by price edits and kind changes after the initial fill.
     */
    boolean changes = false;

    /**
     * Sets the share at position to percent, clamped to 0–100, and rebalances the others. One
     * entry is always 100; two entries split percent and 100 − percent. For three or more, earlier
     * shares stay and the chosen one is capped at what they leave, taking all of it when last. The
     * rest is split evenly among later entries. Example: 25,25,25,25, position 1, percent 30:
     * reminder 75, entry 1 gets 30, 45 left over two entries, giving 25,30,22.5,22.5.
     */
    private void recalculatePercentage(int position, int percent) {
        if (list.size() == 0)
            return;
        if (percent > 100)
            percent = 100;
        else if (percent < 0)
            percent = 0;

        double reminder = 100;
        if (list.size() == 1) {
            list.get(0).percentage = 100;
        } else if (list.size() == 2) {
            int otherIndex = 0;
            if (position == 0)
                otherIndex = 1;
            list.get(position).percentage = percent;
            list.get(otherIndex).percentage = 100 - percent;

        } else {
            double newPercent = percent;
            for (int i = 0; i < list.size(); i++) {
                Class_Farm_Percentage entry = list.get(i);
                if (i < position) {
                    reminder -= entry.percentage;
                } else if (i == position) {
                    if (reminder < newPercent || i == list.size() - 1)
                        newPercent = reminder;
                    entry.percentage = newPercent;
                    reminder -= entry.percentage;
                    // Turns the leftover into the equal share for each later entry.
                    reminder = reminder / (list.size() - 1 - i);
                } else if (i > position) {
                    entry.percentage = reminder;
                }
            }
        }

    }

    /**
     * Resets every share to 100 divided by the count, e.g. 4 entries get 25 each; an empty list is
     * left alone.
     */
    private void dividePercentage() {
        if (list.size() == 0)
            return;
        double percent = 100.0 / list.size();
        for (int i = 0; i < list.size(); i++) {
            Class_Farm_Percentage entry = list.get(i);
            entry.percentage = percent;
        }
    }

    /**
     * Rebalances shares after a delete. With fewer than three entries, or shares already over 100,
     * everything is split equally. Otherwise the missing part is added evenly to each entry.
     * Example: 20,30,20 sums to 70, so 10 is added to each, giving 30,40,30.
     */
    private void deletePercentage() {
        if (list.size() < 3) {
            dividePercentage();
            return;
        }
        double sum = 0;
        for (int i = 0; i < list.size(); i++) {
            Class_Farm_Percentage entry = list.get(i);
            sum += entry.percentage;
        }
        if (sum > 100) {
            dividePercentage();
            return;
        }

        double percent = (100.0 - sum) / list.size();
        for (int i = 0; i < list.size(); i++) {
            Class_Farm_Percentage entry = list.get(i);
            entry.percentage += percent;
        }
    }

    /**
     * The editing dialog, created in the constructor and dismissed by back, clear or a successful
     * save.
     */
    Dialog dialog = null;
    ArrayList<Class_KindItem_new> kindsListDialogSelector = new ArrayList<>();

    double temp_unit_price = 0.0;
    /**
     * Price-linking switch read by the three text watchers; false until the constructor has filled
     * the fields.
     */
    boolean autoPlayprices = false;

    /**
     * 0 or less means no kind is chosen; save then requires a typed name and an extra-charges
     * category.
     */
    int activeKindID = -1;
    int activeCategoryID = 0;

    /**
     * Replaces the unit price suggestions with the last prices the database returns for the active
     * kind and attaches a new adapter built on them.
     */
    public void setAutoCompleteTextView_List_of_prices() {
        //List of last 3 prices
        if (prices_list != null)
            prices_list.clear();

        prices_list= controller.getLastkindThreePrices(activeKindID);


        ArrayAdapter<String> price_list_adapter=new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line,prices_list);
        ET_unit_price.setAdapter(price_list_adapter);

    }

    /**
     * Reverses final = unit × quantity × (1 + percentage/100) and rounds to the decimals set in
     * Activity_Main: 1, 3 or 4 digits round to tenths, thousandths or ten-thousandths, any other
     * value to hundredths. Example: final 100, percentage 21, quantity 1 gives
     * 100·10000/(121·1·100) = 82.6446…, rounded to 82.64 with two digits.
     */
    public double getUnitPriceFromFinal(double quantity, double percentage, double final_price) {

        int number_of_digits = Activity_Main.number_of_digits;

        int smallest_fraction = 100;

        switch (number_of_digits) {

            case 1:
                smallest_fraction = 10;
                break;
            case 3:
                smallest_fraction = 1000;
                break;
            case 4:
                smallest_fraction = 10000;
                break;
        }


        Double unit_price_value  = (final_price*10000)/((100+percentage)*quantity*100);

        unit_price_value = Math.round((unit_price_value)*smallest_fraction)/(1d*smallest_fraction);

        return unit_price_value;

    }

    /**
     * Recomputes one price field from the others. Mode 0 writes final = unit × (1 + tax/100), e.g.
     * unit 50 and tax 10 give 55. Mode 1 writes the unit price from the final price via
     * getUnitPriceFromFinal. Text that fails to parse counts as 0 and quantity is fixed at 1. The
     * parameters shadow the fields of the same names.
     */
    public void PlayPrice(AutoCompleteTextView ET_unit_price, AutoCompleteTextView ET_taxes_persent, AutoCompleteTextView ET_final, int which_value) {

        // Turned off while writing so the watcher on the target field does not call back into this
        // method and bounce between fields.
        autoPlayprices = false;

        //take inputs
        Double quantity_value = 0.0, percentage = 0.0, final_value = 0.0, unit_price_value = 0.0;
        try {
            final_value = Double.valueOf(ET_final.getText().toString());
        } catch (Exception ex) {
            final_value = 0.0;
        }
        quantity_value = 1.0;

        try {
            unit_price_value = Double.valueOf(ET_unit_price.getText().toString());
        } catch (Exception ex) {
            unit_price_value = 0.0;
        }
        try {
            percentage = Double.valueOf(ET_taxes_persent.getText().toString());
        } catch (Exception ex) {
            percentage = 0.0;
        }

        switch (which_value) {

            case 0:
                unit_price_value = (unit_price_value * quantity_value);
                double persentage_value = (unit_price_value * percentage / 100.0);
                double multiply_value = (unit_price_value + persentage_value);

                ET_final.setText(decimalFormat.format(multiply_value));

                break;

            case 1:

                unit_price_value = getUnitPriceFromFinal(quantity_value, percentage, final_value);

                temp_unit_price = unit_price_value;

                ET_unit_price.setText(decimalFormat.format(unit_price_value));

                break;

        }

        // Mode 0 leaves the unit price as parsed, so temp_unit_price holds the current unit price
        // in both modes.
        temp_unit_price = unit_price_value;

        autoPlayprices = true;

    }

    /**
     * Looks up the kind and shows its name; an unknown ID changes nothing. With flag_changedKind
     * it also marks the dialog changed and preloads the kind's last unit price and last tax
     * percent. The price is left blank when the database returns a negative value. It then
     * recomputes the final price once.
     */
    public void setKind(int kindID, boolean flag_changedKind) {
        Class_KindItem_new kind = controller.getOneKind(kindID);
        if (kind != null) {
            activeKindID = kind.ID;
            TV_transactionName.setText(kind.name);

            if (flag_changedKind) {
                changes = true;
                //fix prices
                autoPlayprices = false;
                double lastPrice = controller.getLastKindPrice(activeKindID);
                if (lastPrice >= 0)
                    ET_unit_price.setText(decimalFormat.format(lastPrice));
                else
                    ET_unit_price.setText("");
                double lastTaxes = controller.getLastKindTaxes(activeKindID);
                ET_taxes_persent.setText(PublicVoids.doubleToString(lastTaxes));
                PlayPrice(ET_unit_price, ET_taxes_persent, ET_finalPrice, 0);
                autoPlayprices = true;

            }
        }
    }

    /**
     * Validates, builds a new transaction from the fields and shares, then dismisses and reports
     * it. Without a chosen kind it needs a non-empty name and a category ID of at least 1. Each
     * failure shows a toast and keeps the dialog open.
     */
    private void save() {

        if (activeKindID < 1) {
            String product_display_name = TV_transactionName.getText().toString().trim();
            if (product_display_name.length() == 0) {
                PublicVoids.showToast(context, res.getString(R.string.editanimal_select_kind));
                return;
            } else
            {
                if (activeCategoryID < 1) {
                    PublicVoids.showToast(context, res.getString(R.string.lg_no_category));
                    return;
                }
            }

        }


        // An empty share list gets one default entry; a single entry is kept as it is.
        if (list.size() == 0) {
            list.add(new Class_Farm_Percentage(1, 0, 100, 0));
        } else if (list.size() > 1) {
            //check percentages : sum=100;
            double sum = 0, reminder = 0;
            // Only the last entry absorbs the difference. Example: 40,30,20 sums to 90, so the
            // last becomes 30. 60,30,20 sums to 110 and the last becomes 10. 60,50,10 already has
            // 110 before the last, so saving stops with an error.
            for (int i = 0; i < list.size(); i++) {
                Class_Farm_Percentage entry = list.get(i);
                sum += entry.percentage;
                if (i == list.size() - 1) {
                    if (sum > 100) {
                        if (sum - entry.percentage > 100) {
                            PublicVoids.showToast(context, res.getString(R.string.error_percentage));
                            return;
                        }
                        entry.percentage = 100 - (sum - entry.percentage);//put reminder percentage in the last entry
                    } else {// sum <100
                        reminder = 100 - sum;//put reminder to the last entry
                        entry.percentage += reminder;
                    }
                }
            }
        }
        // Drops shares of 0 or below, such as a last entry cut to 0 above; the index advances only
        // when nothing is removed, so no entry is skipped.
        for (int i = 0; i < list.size(); ) {
            if (list.get(i).percentage <= 0)
                list.remove(i);
            else
                i++;
        }


        Class_KindTransaction transaction = new Class_KindTransaction();
        if (this.ID > 0)
            transaction.ID = this.ID;

        transaction.kindID = this.activeKindID;
        transaction.categoryID = this.activeCategoryID;
        transaction.kindName = TV_transactionName.getText().toString();
        // Prices are taken from the fields as shown, with 0 when a field cannot be read, not
        // recomputed; taxes is the tax amount derived from unit price and percent.
        double unit_price = PublicVoids.getDoubleFromEditText(ET_unit_price, 0);
        double taxes_percent = PublicVoids.getDoubleFromEditText(ET_taxes_persent, 0);
        double final_price = PublicVoids.getDoubleFromEditText(ET_finalPrice, 0);
        double quantity = 1;

        transaction.quantity = quantity;
        transaction.unit_price = unit_price;
        transaction.taxes_percent = taxes_percent;
        transaction.finalPrice = final_price;
        transaction.taxes = (unit_price * taxes_percent / 100.0);
        // The transaction takes the working list itself.
        transaction.fieldsPercentages = list;

        dialog.dismiss();
        if (this.callBack != null)
            this.callBack.onSelect(transaction);

    }

    public void onBackPressed() {
    }

}
