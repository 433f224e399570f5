/*
 * Shows a modal dialog for editing one kind transaction. It has a category label, a kind name,
 * four linked price fields (quantity, unit price, tax percent, final price) and a list of farm or
 * partida percentage shares. The constructor builds and wires everything and then shows the
 * dialog. The autoPlayprices flag stops the text watchers from reacting while code itself writes
 * into the price fields. The shares list is shared by the list adapter and the rebalancing
 * methods, which change entries in place. On save a new Class_KindTransaction is built from the
 * fields and the list, and handed to the callback.
 */
package com.jalladex.jalladex;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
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

public class ClassSelectorKindTransaction {
    CallbackInterface callBack;
    Resources res;
    Context context;
    Controller_Database controller;
    TextView TV_category;
    TextView TV_transactionName;
    AutoCompleteTextView ET_finalPrice;
    AutoCompleteTextView ET_quantity;
    AutoCompleteTextView ET_unit_price;
    AutoCompleteTextView ET_taxes_persent;
    /**
     * Same list instance the ListAdapter_FarmPercentage displays, so any rebalancing must be
     * followed by notifyDataSetChanged on that adapter.
     */
    final ArrayList<Class_Farm_Percentage> list;

    final Dialog dialog;
    DecimalFormat decimalFormat;

    public interface CallbackInterface {
        void onSelect(Class_KindTransaction Transaction);
    }

    /**
     * Taken from the incoming transaction; only a value above 0 is copied onto the transaction
     * built in save.
     */
    int ID = 0;
    Double temp_unit_price = 0d;
    /**
     * Raised by every user edit and reset to false once the constructor has finished filling the
     * fields.
     */
    boolean changes = false;
    /**
     * The constructor replaces -1 with 0. A value below 1 means the name is free text with no
     * stored kind, which makes save demand a name and a category.
     */
    int activeKindID = -1, activeCategoryID = 0;
    /**
     * While false, the four price watchers do nothing. PlayPrice and setKind clear it around their
     * own setText calls, so that writing one field does not start another recalculation.
     */
    boolean autoPlayprices = false;
    public ClassSelectorKindTransaction(final Context context_, Controller_Database controller, final Class_KindTransaction Transaction, CallbackInterface callback){
        context = context_;
        callBack = callback;
        res = context_.getResources();
        this.controller = controller;
        ID = Transaction.ID;

        dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the dialog do not close it, so edits are left only through the back or
        // save icons.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setContentView(R.layout.dialog_kind_transaction);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TV_category = (TextView) dialog.findViewById(R.id.TV_category);
        TV_transactionName = (TextView) dialog.findViewById(R.id.TV_transactionName);
        ET_finalPrice = (AutoCompleteTextView) dialog.findViewById(R.id.ET_finalPrice);
        ET_quantity = (AutoCompleteTextView) dialog.findViewById(R.id.edit_quantity);
        ET_taxes_persent = (AutoCompleteTextView) dialog.findViewById(R.id.edit_vat);
        ET_unit_price = (AutoCompleteTextView) dialog.findViewById(R.id.edit_unit_price);

        // Focus starts on quantity, while the soft keyboard set up just above stays hidden until
        // the user taps a field.
        ET_quantity.requestFocus();

        ImageView IV_back = (ImageView)dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ImageView IV_save = (ImageView)dialog.findViewById(R.id.IV_save);
        IV_save.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        TV_transactionName.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_transactionName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectKind();
            }
        });
        TextView TV_addNew = (TextView)dialog.findViewById(R.id.TV_addNew);
        TV_addNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ClassSelectorAddKind(context_, controller, activeCategoryID, 1, new ClassSelectorAddKind.CallbackInterface() {
                    @Override
                    public void onSelect(Class_KindItem_new Kind) {
                        // A newly added kind is applied with fillPrices true, so its last known
                        // price and taxes are loaded.
                        setKind(Kind.ID, true);
                        changes = true;
                    }
                });
            }
        });
        TV_category.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectCategory();
            }
        });

        // The displayed name falls back to the stored kindName when kindID is 0 or the kind no
        // longer exists. In that case activeKindID stays 0 and the entry is treated as free text.
        activeKindID = 0;
        activeCategoryID = Transaction.categoryID;
        String kindName = Transaction.kindName;

        if (Transaction.kindID > 0){
            Class_KindItem_new kindItem_new = controller.getOneKind(Transaction.kindID);
            if (kindItem_new!=null){
                activeKindID = Transaction.kindID;
                kindName = kindItem_new.name;
                activeCategoryID = kindItem_new.categoryID;
            }
        }
        TV_transactionName.setText(kindName);
        Class_CategoryItem categoryItem = controller.getOneCategory(activeCategoryID);
        if (categoryItem!=null){
            TV_category.setText(categoryItem.name);
        }

        decimalFormat = Activity_Main.decimalFormat;

        // Set while autoPlayprices is still false, so no recalculation runs; the real stored
        // quantity replaces it further down.
        ET_quantity.setText("1");
        ET_quantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (autoPlayprices){
                    PlayPrice(ET_quantity,ET_unit_price,ET_taxes_persent,ET_finalPrice, 0);
                    changes = true;
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
        // Runs on both gaining and losing focus. Text that fails to parse, including an empty
        // field, or a value of 0 is replaced with "1.0". That setText in turn fires the quantity
        // watcher and recalculates the final price.
        ET_quantity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (autoPlayprices){
                    Double quantity = 1d;
                    try {
                        quantity = Double.valueOf(ET_quantity.getText().toString());
                    } catch (NumberFormatException e) {
                        ET_quantity.setText(quantity.toString());
                    }
                    if (quantity==0){
                        quantity = 1d;
                        ET_quantity.setText(quantity.toString());
                    }
                }
            }
        });
        ET_taxes_persent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (autoPlayprices){
                    PlayPrice(ET_quantity,ET_unit_price,ET_taxes_persent,ET_finalPrice, 0);
                    changes = true;
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
        ET_unit_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (autoPlayprices) {
                    PlayPrice(ET_quantity,ET_unit_price,ET_taxes_persent,ET_finalPrice, 0);
                    changes = true;
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
        // Only an edit of the final price uses mode 1, which works the unit price back from it.
        // The other three fields use mode 0, which recomputes the final price.
        ET_finalPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (autoPlayprices) {
                    PlayPrice(ET_quantity,ET_unit_price,ET_taxes_persent,ET_finalPrice, 1);
                    changes = true;
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Threshold 0 lets the price suggestions drop down without typing any characters.
        ET_unit_price.setThreshold(0);

        ET_unit_price.setFocusableInTouchMode(true);
        ET_unit_price.setFocusableInTouchMode(true);
        ET_unit_price.setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Suggestions are reloaded on each touch so they follow the currently active kind.
                // Returning false lets the normal touch handling, focus and cursor, go on as well.
                setAutoCompleteTextView_List_of_prices();
                ET_unit_price.showDropDown();
                return false;
            }
        });

        // These values are written while autoPlayprices is false, so the stored final price is
        // shown as saved and not recomputed from the other fields.
        ET_quantity.setText(PublicVoids.doubleToString(Transaction.quantity));
        ET_finalPrice.setText(decimalFormat.format(Transaction.finalPrice));
        ET_unit_price.setText(decimalFormat.format(Transaction.unit_price));
        ET_taxes_persent.setText(decimalFormat.format(Transaction.taxes_percent));

        // Restores the transaction's own category, undoing the one taken from the kind above. For
        // a kind above 0 the setKind call below sets it again from the kind.
        activeCategoryID = Transaction.categoryID;

        if (activeKindID>0){
            // fillPrices is false here so the stored prices are kept and not overwritten by the
            // kind's last price.
            setKind(activeKindID, false);
        }else{
            if (activeCategoryID>0){
                Class_CategoryItem categoryItem2 = controller.getOneCategory(activeCategoryID);
                TV_category.setText(categoryItem2 != null ? categoryItem2.name : "");
                // Only a new transaction (ID below 1) takes the category's tax percent as its
                // default; 0 is used when the category has none.
                if (Transaction.ID<1 && categoryItem2 != null){
                    double defaultPercent = 0d;
                    if (categoryItem2.taxes!=0){
                        defaultPercent = categoryItem2.taxes;
                    }
                    ET_taxes_persent.setText(decimalFormat.format(defaultPercent));
                }
            }else{
                TV_category.setText("");
            }
        }

        changes = false;
        autoPlayprices = true;

        // A separate list, so adding or removing entries here does not change the incoming
        // transaction's list until save assigns it.
        list = new ArrayList<Class_Farm_Percentage>(Transaction.fieldsPercentages);
        ListView fieldsList = (ListView)dialog.findViewById(R.id.LV_fieldsList);
        final ListAdapter_FarmPercentage adapter = new ListAdapter_FarmPercentage(context, controller, list);

        adapter.callBack = new ListAdapter_FarmPercentage.DeleteCallbackInterface() {
            @Override
            public void onDelete(int ID) {
                // Rebalances the remaining shares once the adapter reports a deletion.
                deletePercentage();
                adapter.notifyDataSetChanged();
            }
        };

        fieldsList.setAdapter(adapter);
        fieldsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                final Class_Farm_Percentage fieldItem = list.get(position);
                // The current share is passed truncated to an int, so 33.33 opens the picker at
                // 33.
                new ClassSelectorFarmPercentage(context_, (int)fieldItem.percentage, new ClassSelectorFarmPercentage.CallbackInterface() {
                    @Override
                    public void onSelect(int percentage) {
                        recalculatePercentage(position, percentage);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
        fieldsList.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Keeps the enclosing scrollable view from taking the gesture, so this list can
                // scroll inside it.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        ImageView IV_field_search = (ImageView)dialog.findViewById(R.id.IV_field_search);
        IV_field_search.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_field_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ClassSelectorFarm(context, 0,-1, false, controller, new ClassSelectorFarm.CallbackInterface() {
                    @Override
                    public void onSelect(Class_Farm farm) {
                        // A partida ID of 0 means the whole farm was picked. Duplicates are then
                        // found by farm ID; otherwise they are found by partida ID.
                        long selectedPartidaID = 0;
                        if (farm.selectedPartida!=null){
                            selectedPartidaID  = farm.selectedPartida.ID;
                        }
                        boolean isExists = false;
                        if(selectedPartidaID==0){
                            for(int i=0;i<list.size();i++){
                                if(list.get(i).ID == farm.ID){
                                    PublicVoids.showToast(context, res.getString(R.string.is_in_list));
                                    isExists = true;
                                    break;
                                }
                            }
                        }else{
                            for(int i=0;i<list.size();i++){
                                if(list.get(i).partidaID == selectedPartidaID){
                                    PublicVoids.showToast(context, res.getString(R.string.is_in_list));
                                    isExists = true;
                                    break;
                                }
                            }
                        }

                        if (!isExists){
                            list.add(new Class_Farm_Percentage(farm.ID, selectedPartidaID, 0.0, 0.0));
                            // Any addition resets every share to an equal split; with 3 entries
                            // each gets 33.33.
                            dividePercentage();
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });

        dialog.show();
    }


    /**
     * Sets one entry to a new share and adjusts the others so the total stays at 100. The input is
     * clamped to 0..100. A single entry is always forced to 100. With two entries the other gets
     * the complement, so 70 leaves 30. With more entries, the entries before the position keep
     * their values, the target is capped at what they leave, and the last entry always takes all
     * that is left.
     */
    private void recalculatePercentage(int position, int newPercentage){
        if (list.size()==0){
            return;
        }
        double newPercentage_double = newPercentage;
        if (newPercentage_double>100){
            newPercentage_double = 100;
        }else if(newPercentage_double<0){
            newPercentage_double = 0;
        }

        if (list.size()==1){
            list.get(0).percentage = 100;
            return;
        }
        if (list.size()==2){
            list.get(position).percentage = newPercentage_double;
            int temp_position = 0;
            if (position==0){
                temp_position = 1;
            }
            double percentOfOther = 100 - newPercentage_double;
            list.get(temp_position).percentage = percentOfOther;
            return;
        }

        // Example with 4 entries of 25 and position 1 set to 40. Entry 0 leaves 75, and 40 fits,
        // so 35 remains. Entries 2 and 3 each get 35/2 = 17.5, for a total of 100.
        double remainingPercentage = 100d;
        double freeper = 0;
        for(int i=0;i<list.size();i++){
            Class_Farm_Percentage field = list.get(i);
            if (i<position){
                remainingPercentage-=field.percentage;
            }else if(i==position){
                if (remainingPercentage<newPercentage_double || i == (list.size()-1)){
                    newPercentage_double = remainingPercentage;
                }
                field.percentage = newPercentage_double;
                remainingPercentage-=field.percentage;
                freeper = remainingPercentage/(list.size()-1-i);
            }else if(i>position){
                field.percentage = freeper;
            }
        }
    }
    /**
     * Gives every entry 100 divided by the count; an empty list is left as it is.
     */
    private void dividePercentage(){
        if (list.size()==0){
            return;
        }
        double percent = 100d / list.size();
        for(int i=0;i<list.size();i++){
            Class_Farm_Percentage field = list.get(i);
            field.percentage = percent;
        }
    }
    /**
     * With fewer than 3 entries, or shares totalling over 100, all entries are split equally.
     * Otherwise the missing amount is spread evenly: 30, 20 and 10 total 60, so each gains 40/3
     * and they become 43.33, 33.33 and 23.33.
     */
    private void deletePercentage(){
        if (list.size()<3){
            dividePercentage();
            return;
        }
        double totalPercentage = 0d;
        for(int i=0;i<list.size();i++){
            Class_Farm_Percentage field = list.get(i);
            totalPercentage+=field.percentage;
        }
        if (totalPercentage>100){
            dividePercentage();
            return;
        }
        double remainingPercentage = 100d;
        remainingPercentage-=totalPercentage;
        double freePercentage = remainingPercentage/list.size();
        for(int i=0;i<list.size();i++){
            Class_Farm_Percentage field = list.get(i);
            field.percentage+=freePercentage;
        }
    }

    ArrayList<String> prices_list = null;
    /**
     * Replaces the unit price suggestions with the prices the controller returns for activeKindID,
     * building a new adapter each call.
     */
    public void setAutoCompleteTextView_List_of_prices(){
        if (prices_list!=null){
            prices_list.clear();
        }
        prices_list = controller.getLastkindThreePrices(activeKindID);
        ArrayAdapter<String> adapter=new ArrayAdapter<String>(context,android.R.layout.simple_dropdown_item_1line,prices_list);
        ET_unit_price.setAdapter(adapter);
    }

    /**
     * Works back from a final price that includes tax to the net unit price, fprice*100 /
     * (quantity*(100+vat)). For example, 121 for 2 units at 21% gives 12100000/24200 = 50. The
     * result is rounded to Activity_Main.number_of_digits decimals: 1, 3 or 4 give that many, and
     * any other value gives 2.
     */
    public double getUnitPriceFromFinal(double quantity, double vat, double fprice){
        double unitPrice;
        int number_of_digits = Activity_Main.number_of_digits, big_number_of_digits = 100;
        switch (number_of_digits){
            case 1: big_number_of_digits = 10;
                break;
            case 3: big_number_of_digits = 1000;
                break;
            case 4: big_number_of_digits = 10000;
                break;
            default: big_number_of_digits = 100;
        }

        unitPrice = Double.valueOf( fprice*10000 ) / Double.valueOf(  quantity * (100 + vat) * 100);
        // round to the configured number of decimal digits
        unitPrice = Double.valueOf( Math.round(unitPrice*big_number_of_digits) )/big_number_of_digits;
        return unitPrice;
    }

    /**
     * Recomputes one price field from the others. Any field that fails to parse counts as 0. Mode
     * 0 writes the final price and mode 1 writes the unit price; any other mode writes nothing.
     * The flag is cleared first so the setText here does not re-enter through the watchers, and it
     * is set to true again at the end whatever its value was before.
     */
    public void PlayPrice(AutoCompleteTextView et_quantity, AutoCompleteTextView et_unit_price, AutoCompleteTextView et_vat, AutoCompleteTextView et_fprice, int sel_edit)
    {
        autoPlayprices = false;
        double unitPrice=0;

        double fPrice = 0;
        try{
            fPrice =  Double.valueOf(et_fprice.getText().toString());
        }catch (Exception e){}
        try{
            unitPrice =  Double.valueOf(et_unit_price.getText().toString());
        }catch (Exception e){}
        double vat = 0;
        try{
            vat =  Double.valueOf(et_vat.getText().toString());
        }catch (Exception e){}

        double quantity = 0;
        try{
            quantity = Double.valueOf(et_quantity.getText().toString());
        }catch (Exception e){}

        switch (sel_edit){
            case 0: //edit quantity, or edit price or edit vat value
                // Final price is quantity times unit price plus the tax percent of that: 2 at 50
                // with 21% gives 100 + 21 = 121.
                double noTaxes = ((quantity * unitPrice));
                double taxesTotal = noTaxes * vat/100;
                double FPrice2 = noTaxes + taxesTotal;
                et_fprice.setText(decimalFormat.format(FPrice2));

                break;
            case 1: //edit final price
                unitPrice = getUnitPriceFromFinal(quantity,vat,fPrice);
                temp_unit_price=unitPrice;
                et_unit_price.setText(decimalFormat.format(unitPrice));
                break;
        }
        temp_unit_price = unitPrice;
        autoPlayprices = true;
    }

    /**
     * Switches the dialog to a stored kind and takes its category, or category ID 0 if that
     * category is missing. An unknown kindID changes nothing. With fillPrices, the kind's last
     * unit price (a negative result empties the field) and last tax percent are loaded, then the
     * final price is recomputed once.
     */
    public void setKind(int kindID, boolean fillPrices){
        Class_KindItem_new kind = controller.getOneKind(kindID);
        if (kind!=null){
            activeKindID = kind.ID;
            TV_transactionName.setText(kind.name);
            Class_CategoryItem Category = controller.getOneCategory(kind.categoryID);
            TV_category.setText(controller.GetCategory_name(kind.categoryID));
            TV_category.setBackgroundResource(R.drawable.rounded_border_only);
            activeCategoryID = Category != null ? Category.ID : 0;

            if (fillPrices){
                changes = true;
                autoPlayprices = false;
                double last_price = controller.getLastKindPrice(activeKindID);
                if (last_price >=0){
                    ET_unit_price.setText(decimalFormat.format(last_price));
                }else{
                    ET_unit_price.setText("");
                }
                double last_taxes = controller.getLastKindTaxes(activeKindID);
                ET_taxes_persent.setText(PublicVoids.doubleToString(last_taxes));

                PlayPrice(ET_quantity,ET_unit_price,ET_taxes_persent,ET_finalPrice,0);
                autoPlayprices = true;
            }
        }
    }

    public void selectKind(){
        // The kind chooser opens filtered by the current category; a pick loads that kind's last
        // prices through setKind.
        new ClassSelectorKind(context, controller, activeCategoryID, 1, false, new ClassSelectorKind.CallbackInterface() {
            @Override
            public void onSelect(Class_KindItem_new Kind) {
                setKind(Kind.ID, true);
                changes = true;
            }
        });
    }
    /**
     * Opens a second dialog listing all categories, with an extra "all kinds" entry of ID 0 in
     * front. Picking that entry sets activeCategoryID to 0, which save refuses when the kind is
     * free text.
     */
    public void selectCategory() {
        final Dialog dialog2 = new Dialog(context);
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.dialog_fieldlist);
        TextView TV_title = (TextView) dialog2.findViewById(R.id.TV_title);
        TV_title.setText(res.getString(R.string.lg_category_select_text));

        final ListView LV_mainlist = (ListView) dialog2.findViewById(R.id.listView1);
        ArrayList<Class_CategoryItem> categories = controller.getAllCategories_2018(0);
        Class_CategoryItem noCategory = new Class_CategoryItem();
        noCategory.name = res.getString(R.string.Kinds_all_kinds_text);
        noCategory.ID = 0;
        categories.add(0, noCategory);
        ListAdapter_Category_Buttons adapter = new ListAdapter_Category_Buttons(context, categories);
        LV_mainlist.setAdapter(adapter);
        dialog2.show();

        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Class_CategoryItem category = (Class_CategoryItem) LV_mainlist.getItemAtPosition(position);
                activeCategoryID = category.ID;
                TV_category.setText(category.name);
                changes = true;
                dialog2.dismiss();
            }
        });
        ImageView IV_back = (ImageView)dialog2.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog2.dismiss();
            }
        });
    }

    /**
     * A name and a category above 0 are required only when no stored kind is chosen. The shares
     * are then made to total exactly 100, entries at 0 or below are dropped, and a new transaction
     * is built from the fields. The dialog closes before the callback receives it.
     */
    private void save(){
        if (activeKindID<1){
            if (TV_transactionName.getText().toString().trim().length() == 0){
                PublicVoids.showToast(context, res.getString(R.string.lg_empty_title_text));
                return;
            }
            if (activeCategoryID<1){
                PublicVoids.showToast(context, res.getString(R.string.lg_no_category));
                return;
            }
        }

        // An empty list is saved as one entry holding 100 percent.
        if (list.size()==0){
            list.add(new Class_Farm_Percentage(1, 0,100, 0));
        }else if(list.size()>1){
            double totalPercentage = 0;
            for(int i=0;i<list.size();i++){
                Class_Farm_Percentage farm_Percentage = list.get(i);
                totalPercentage+=farm_Percentage.percentage;
                if (i==list.size()-1){
                    if (totalPercentage>100){
                        if (totalPercentage - farm_Percentage.percentage > 100){
                            PublicVoids.showToast(context, res.getString(R.string.error_percentage));
                            return;
                        }
                        farm_Percentage.percentage = 100 - (totalPercentage - farm_Percentage.percentage) ;
                    }else{
                        farm_Percentage.percentage+= 100 - totalPercentage;
                    }
                }
            }
        }

        for(int i=0;i<list.size();i++){
            Class_Farm_Percentage farm_Percentage = list.get(i);
            if (farm_Percentage.percentage<=0){
                list.remove(i);
                // Stepping the index back keeps the entry that moved into the removed slot from
                // being skipped.
                i--;
            }
        }

        Class_KindTransaction transaction = new Class_KindTransaction();
        if (ID>0){
            transaction.ID = ID;
        }

        transaction.kindID = activeKindID;
        transaction.categoryID = activeCategoryID;
        transaction.kindName = TV_transactionName.getText().toString();
        double quantity = 1;
        double unitPrice = 0;
        double vat = 0;
        double fPrice = 0;
        // Fields that cannot be read give 0, so the defaults assigned just above have no effect.
        quantity = PublicVoids.getDoubleFromEditText(ET_quantity, 0);
        unitPrice = PublicVoids.getDoubleFromEditText(ET_unit_price, 0);
        vat = PublicVoids.getDoubleFromEditText(ET_taxes_persent, 0);
        fPrice = PublicVoids.getDoubleFromEditText(ET_finalPrice, 0);
        transaction.quantity = quantity;
        transaction.unit_price = unitPrice;
        transaction.taxes_percent = vat;
        transaction.finalPrice = fPrice;
        // Tax amount is derived as quantity times unit price times percent over 100 (2 at 50 with
        // 21% gives 21). The final price is taken as shown in its field and is not recomputed.
        transaction.taxes = quantity * unitPrice * vat / 100;
        transaction.fieldsPercentages = list;

        dialog.dismiss();
        if (callBack!=null){
            callBack.onSelect(transaction);
        }

    }

    public void onBackPressed(){
    }
}
