/*
 * Shows the periods stored in the database so the user can pick one, and opens a form to add, edit
 * or delete periods. The constructor shows the list dialog, then setItemsToList fills it from
 * controller.getAllPeriods. showDialogPeriod writes changes through the controller and reloads the
 * list after each save or delete. Period IDs play several roles: -1 means a new period, 1 to 1899
 * are stored periods, and values above 1900 are taken as a year whose period is shown without
 * comment, dates or delete. The default period ID, set by the form's startup checkbox, is one
 * integer in shared preferences, handled by static helpers that work without an instance.
 */
package com.jalladex.jalladex;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

//******************************************************************************************************
public class ClassSelectorPeriod {
    /**
     * Assigned once in the constructor; setItemsToList later reuses it each time it sets a new
     * adapter.
     */
    final ListView LV_mainlist;
    /**
     * Replaced with a fresh list on every reload, so positions from the adapter's edit callback
     * always index the current list.
     */
    ArrayList<Class_PeriodItem> periodList;
    ListAdapter_Periods periodAdapter = null;
    Controller_Database controller = null;
    /**
     * Shared-preferences key in the "CommonPrefs" file that holds the default period ID; -1 there
     * means no default.
     */
    public static String PERIOR_PREF_ID = "STARTING_PERIOD";

    //----------------------------------------------------------------------------------------------
    Context context;
    /**
     * May be null, in which case a tap only closes the dialog.
     */
    CallbackInterface callBack;
    final Resources res;

    //==============================================================================================
    // Return callback functions
    public interface CallbackInterface {
        public void onSelect(final Class_PeriodItem retVal);
    }

    //==============================================================================================
    // Class object constructor
    //----------------------------------------------------------------------------------------------
    public ClassSelectorPeriod(final Context context, final Controller_Database controller, final CallbackInterface callBack){
        this.callBack = callBack;
        this.context = context;
        this.res = context.getResources();
        this.controller = controller;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_program_list);
        LV_mainlist = (ListView) dialog.findViewById(R.id.listView1);
        final ImageView IV_add = (ImageView) dialog.findViewById(R.id.IV_add);
        final TextView TV_title  = (TextView) dialog.findViewById(R.id.TV_title);
        TV_title.setText(res.getString(R.string.lg_period_text));

        //------------------------------------------------------------------------------------------
        // User select period from list
        //------------------------------------------------------------------------------------------
        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The tapped period object is passed on as is and the dialog closes. Closing with
                // the back button sends no notice at all.
                final Class_PeriodItem itemValue = (Class_PeriodItem) LV_mainlist.getItemAtPosition(position);

                if(ClassSelectorPeriod.this.callBack != null) ClassSelectorPeriod.this.callBack.onSelect(itemValue);
                dialog.dismiss();
            }
        });


        //------------------------------------------------------------------------------------------
        // User close current form
        //------------------------------------------------------------------------------------------
        final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        //------------------------------------------------------------------------------------------
        // User add new period
        //------------------------------------------------------------------------------------------
        IV_add.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_add.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v){
                // -1 tells showDialogPeriod to open an empty form for a new period.
                showDialogPeriod(-1);
            }
        });

        dialog.show();
        // The dialog is already showing when the list is filled; the adapter is set on the visible
        // ListView.
        setItemsToList();
    }

    //----------------------------------------------------------------------------------------------
    private void setItemsToList(){
        // Reloads the full list from the database and builds a new adapter each time, so every
        // save or delete made in the form shows up after this call.
        periodList = controller.getAllPeriods();
        periodAdapter = new ListAdapter_Periods(context, controller, periodList, new ListAdapter_Periods.CallbackInterface(){
            @Override
            public void onEdit(final int position) {
                final Class_PeriodItem value = periodList.get(position);
                // The edit callback passes the period's idx, not the row position, so
                // showDialogPeriod fetches the period from the database again.
                showDialogPeriod(value.idx);
            }
        });
        LV_mainlist.setAdapter(periodAdapter);
    }

    //----------------------------------------------------------------------------------------------
    public void showDialogPeriod(final int currentID){
        // Only an idx from 1 to 1899 is looked up. For example, 5 is loaded from the database,
        // while -1 or a value above 1900 skips the lookup.
        boolean isEditable = (currentID > 0) & (currentID < 1900);
        Class_PeriodItem tempPeriod = null;
        if(isEditable) tempPeriod = controller.get_one_Period(currentID);

        // The fallback builds a period from a year: the ID itself when it is above 1900, otherwise
        // the current year. For -1 the idx is then forced back to -1, so saving inserts it.
        if(tempPeriod == null)
        {
            final int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            String comment = "";
            tempPeriod = new Class_PeriodItem(currentID > 1900 ? currentID : currentYear, comment);
            if(currentID == -1) tempPeriod.idx = -1;
        }

        // The form edits a copy, so leaving with the back button leaves the fetched period
        // unchanged. Only idx, the two dates and the comment are copied.
        final Class_PeriodItem selectedPeriod = new Class_PeriodItem(-1, "");
        selectedPeriod.idx = tempPeriod.idx;
        selectedPeriod.date_start = tempPeriod.date_start;
        selectedPeriod.date_end = tempPeriod.date_end;
        selectedPeriod.comment = tempPeriod.comment;
        // The checkbox starts ticked only for an existing ID whose idx matches the saved default;
        // a new period always starts unticked.
        if((currentID > 0) & (tempPeriod.idx == loadHomePeriodID(context))) selectedPeriod.is_default = 1;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_period_form);
        final EditText ET_comment = (EditText) dialog.findViewById(R.id.ET_name);
        ET_comment.setText(selectedPeriod.comment);
        final ImageView ivDel = (ImageView) dialog.findViewById(R.id.IV_del);

        final TextView TV_start_date = (TextView) dialog.findViewById(R.id.TV_start_date);
        final TextView TV_end_date = (TextView) dialog.findViewById(R.id.TV_end_date);
        // A year-based period (ID above 1900) hides the comment and delete button, and its date
        // fields get no text or click handlers, so its dates cannot be changed here.
        if(currentID > 1900) {
            ET_comment.setVisibility(View.GONE);
            ivDel.setVisibility(View.GONE);
        }
        else{
            if(currentID == -1) {
                ivDel.setVisibility(View.GONE);
            }

            TV_start_date.setText(Activity_Main.TheDateFormat.format(selectedPeriod.date_start));
            TV_start_date.setOnTouchListener(PublicVoids.textViewTouchListener);
            TV_start_date.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    final Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(selectedPeriod.date_start);
                    int mYear = c.get(Calendar.YEAR);
                    int mMonth = c.get(Calendar.MONTH);
                    int mDay = c.get(Calendar.DAY_OF_MONTH);
                    // Sets hour, minute and second to zero. The date picked below keeps them, so a
                    // start date means the beginning of that day.
                    c.set(mYear, mMonth, mDay, 0, 0, 0);

                    DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            c.set(year, monthOfYear, dayOfMonth);
                            selectedPeriod.date_start =  c.getTimeInMillis();
                            TV_start_date.setText(Activity_Main.TheDateFormat.format(selectedPeriod.date_start));
                        }
                    }, mYear, mMonth, mDay);
                    datePickerDialog.show();
                }
            });


            TV_end_date.setText(Activity_Main.TheDateFormat.format(selectedPeriod.date_end));
            TV_end_date.setOnTouchListener(PublicVoids.textViewTouchListener);
            TV_end_date.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    final Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(selectedPeriod.date_end);
                    int mYear = c.get(Calendar.YEAR);
                    int mMonth = c.get(Calendar.MONTH);
                    int mDay = c.get(Calendar.DAY_OF_MONTH);
                    c.set(mYear, mMonth, mDay, 0, 0, 0);

                    DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // End dates take 23:59:59 so a period covers the whole of its last
                            // day. For example, a start and end on the same day still gives an end
                            // after the start and passes the save check.
                            c.set(year, monthOfYear, dayOfMonth, 23, 59, 59);
                            selectedPeriod.date_end =  c.getTimeInMillis();
                            TV_end_date.setText(Activity_Main.TheDateFormat.format(selectedPeriod.date_end));
                        }
                    }, mYear, mMonth, mDay);
                    datePickerDialog.show();
                }
            });
        }

        final CheckBox CB_startup = (CheckBox) dialog.findViewById(R.id.CB_startup);
        if(selectedPeriod.is_default == 1) CB_startup.setChecked(true);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.TV_title);
        if(currentID > 0) tvTitle.setText(res.getString(R.string.dialog_period_form_title_edit));
        else tvTitle.setText(res.getString(R.string.dialog_period_form_title_add));

        final ImageView ivSave = (ImageView) dialog.findViewById(R.id.IV_save);
        ivSave.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ivSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                // The new item is built from the copy and the form, with the comment trimmed. If
                // the end is not after the start, the tap does nothing and the form stays open
                // with no message.
                final Class_PeriodItem newPeriodItem = new Class_PeriodItem(selectedPeriod.idx, ET_comment.getText().toString().trim());
                if(CB_startup.isChecked()) newPeriodItem.is_default = 1;

                newPeriodItem.date_start = selectedPeriod.date_start;
                newPeriodItem.date_end = selectedPeriod.date_end;
                // End date must be after start date
                if(newPeriodItem.date_start >= newPeriodItem.date_end) return;

                // Save period
                if(newPeriodItem.idx <= 1900) {
                    // Only an idx up to 1900 reaches the database. A positive idx updates the row;
                    // -1 inserts it and takes the idx that insertPeriod returns; a year-based idx
                    // above 1900 is never stored. Next, a ticked box saves this idx as the
                    // default, which after an insert is the new idx. An unticked box clears the
                    // preference only if this period was the default.
                    if (newPeriodItem.idx > 0) controller.updatePeriod(newPeriodItem, selectedPeriod.idx);
                    else if (newPeriodItem.idx == -1) newPeriodItem.idx = controller.insertPeriod(newPeriodItem);
                }

                // Save home period id
                if(newPeriodItem.is_default == 1) saveHomePeriodID(context, newPeriodItem.idx);
                else if(newPeriodItem.idx == loadHomePeriodID(context)) clearHomePeriodID(context);

                // Close form
                dialog.dismiss();
                // The list is rebuilt from the database after the form closes, so the new or
                // changed period appears.
                setItemsToList();
            }
        });

        ivDel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The delete runs only on ID_OK from the yes/no selector. It also clears the saved
                // default when the deleted period was the default, so the preference is not left
                // pointing at the removed period.
                ClassSelectorYesNo yesNoDialog = new ClassSelectorYesNo(context, res.getString(R.string.periodlistadapterbuttons_question_delete_intro1) + " " + res.getString(R.string.periodlistadapterbuttons_question_delete_intro2),
                        new ClassSelectorYesNo.YesNoSelectorCallbackInterface(){
                            @Override
                            public void onSelect(final int retVal) {
                                if(retVal == ClassSelectorYesNo.ID_OK){
                                    controller.deletePeriod(selectedPeriod.idx);
                                    if(selectedPeriod.idx == loadHomePeriodID(context)) clearHomePeriodID(context);
                                    dialog.dismiss();
                                    setItemsToList();
                                }
                            }
                        }
                );
            }
        });

        final ImageView ivBackButton = (ImageView) dialog.findViewById(R.id.IV_back);
        ivBackButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ivBackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //----------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------
    public static void saveHomePeriodID(final Context context, final int value){
        // Mode 0 is private mode. commit writes synchronously, so a loadHomePeriodID call right
        // after this sees the new value.
        final SharedPreferences settings = context.getSharedPreferences("CommonPrefs", 0);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putInt(PERIOR_PREF_ID, value);
        editor.commit();
    }

    //----------------------------------------------------------------------------------------------
    public static void clearHomePeriodID(final Context context){
        final SharedPreferences settings = context.getSharedPreferences("CommonPrefs", 0);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putInt(PERIOR_PREF_ID, -1);
        editor.commit();
    }

    //----------------------------------------------------------------------------------------------
    public static int loadHomePeriodID(final Context context){
        // Returns -1 when no default has been saved or it has been cleared.
        final SharedPreferences settings = context.getSharedPreferences("CommonPrefs", 0);
        return settings.getInt(PERIOR_PREF_ID, -1);
    }

    //----------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------
    public static Class_PeriodItem getCurrentPeriod(){
        // Builds a period from the current year and an empty comment, the same fallback
        // showDialogPeriod uses when no stored period is found. It reads neither the database nor
        // the saved default.
        final int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        String comment = "";
        return new Class_PeriodItem(currentYear, comment);
    }
}
