/*
 * Shows a list dialog of farm partidas, either to pick one entry or to manage the entries. The
 * constructor builds and shows the dialog and wires the item-click, back, add and dismiss
 * handlers. editPartida opens a second form that edits, adds or removes entries directly in
 * partidesList and then refreshes the shared partidesAdapter. selectMode sets the behaviour: any
 * value above zero copies the list, prepends an ID-0 "all" entry and clears the edit-icon flag;
 * only mode 1 returns a pick through onSelect and hides the add button; only mode 0 reports
 * onCancel on close. The database controller is used here only to get a code for new entries.
 */
package com.jalladex.jalladex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

//******************************************************************************************************
public class ClassSelectorPartida {
    /**
     * Resources come from the context and supply every title, label and toast string used by both
     * dialogs.
     */
    final Resources res;
    Controller_Database controller;
    /**
     * In mode 0 this is the caller's own list object, so adds, edits and deletes are visible to
     * the caller. In any mode above zero it is a private copy with the "all" entry at index 0.
     */
    ArrayList<Class_farm_partida> partidesList;
    ListAdapter_Farm_partides partidesAdapter = null;
    Context context;
    /**
     * May be null, in which case neither a selection nor a cancel is reported.
     */
    CallbackInterface callBack;
    int lastPartidaID = 0;

    //==============================================================================================
    // Return callback functions
    public interface CallbackInterface {
        public void onSelect(final Class_farm_partida retVal);
        public void onCancel();
    }

    //==============================================================================================
    // Class object constructor
    //----------------------------------------------------------------------------------------------
    public ClassSelectorPartida(final Context context,
                                final Controller_Database controller,
                                final int selectMode,
                                final ArrayList<Class_farm_partida> partidesList,
                                final CallbackInterface callBack)
    {
        // The dialog is shown before the constructor returns, so the caller needs no further call;
        // results arrive only through the callback.
        this.callBack = callBack;
        this.context = context;
        this.res = context.getResources();
        this.partidesList = partidesList;
        this.controller = controller;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_customer_group_list);
        final ListView LV_mainlist = (ListView) dialog.findViewById(R.id.listView1);
        final TextView TV_title  = (TextView) dialog.findViewById(R.id.TV_title);

        TV_title.setText(res.getString(R.string.periods_breeds));

        // Copying before inserting keeps the synthetic entry out of the caller's list. For
        // example, a caller list of 3 partidas becomes 4 rows here, with the ID-0 "all" row at
        // position 0 and the others shifted down by one.
        if(selectMode > 0){
            this.partidesList = new ArrayList<>(partidesList);
            Class_farm_partida newPartida = new Class_farm_partida();
            newPartida.ID = 0;
            newPartida.name = res.getString(R.string.Main_spinner_all_item);
            this.partidesList.add(0, newPartida);
        }

        // The adapter's edit callback passes a row position, which editPartida uses directly as an
        // index into this same list.
        partidesAdapter = new ListAdapter_Farm_partides(context, this.partidesList, new ListAdapter_Farm_partides.CallbackInterface(){
            @Override public void onEdit(int position) {editPartida(position);}
        });
        LV_mainlist.setAdapter(partidesAdapter);

        //------------------------------------------------------------------------------------------
        // User select partida from list
        //------------------------------------------------------------------------------------------
        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Only mode 1 reacts to a tap and closes the dialog; in every other mode, tapping
                // a row does nothing.
                if(selectMode == 1){
                    Class_farm_partida itemValue = (Class_farm_partida) LV_mainlist.getItemAtPosition(position);
                    // ID 0 marks the synthetic "all" row, so choosing it is reported as null
                    // rather than as an entry.
                    if(itemValue.ID == 0) itemValue = null;
                    if(ClassSelectorPartida.this.callBack != null) ClassSelectorPartida.this.callBack.onSelect(itemValue);
                    dialog.dismiss();
                }
            }
        });
        // The flag is set after the adapter is built and only for modes above zero; in mode 0 it
        // keeps the adapter's own value.
        if(selectMode > 0) partidesAdapter.showEditIcon = false;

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
        // User add new item
        //------------------------------------------------------------------------------------------
        final ImageView IV_add = (ImageView) dialog.findViewById(R.id.IV_add);
        // Mode 1 offers no add button. In the other modes the button opens editPartida with -1,
        // which stands for a new entry.
        if(selectMode == 1) IV_add.setVisibility(View.GONE);
        else{
            IV_add.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_add.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                    editPartida(-1);
                }
            });
        }

        //------------------------------------------------------------------------------------------
        // Notify cancel if user closes the selector
        //------------------------------------------------------------------------------------------
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface arg0) {
                // The listener runs on every close path, but only mode 0 reports it. In mode 0
                // rows never close the dialog, so this is the only notice that the user has
                // finished.
                if((ClassSelectorPartida.this.callBack != null) && (selectMode == 0)) ClassSelectorPartida.this.callBack.onCancel();
            }
        });

        dialog.show();
    }

    //==============================================================================================
    private void editPartida(final int position){
        // Opens the item form for the row at position, or for a new entry when position is
        // negative. On save or delete it changes partidesList in place and refreshes the adapter,
        // leaving the outer list dialog open behind it.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_farm_partida_item);
        final EditText ET_name = (EditText) dialog.findViewById(R.id.ET_name);
        final EditText ET_description = (EditText) dialog.findViewById(R.id.ET_description);
        final ImageView ivDel = (ImageView) dialog.findViewById(R.id.IV_del);
        final ImageView ivSave = (ImageView) dialog.findViewById(R.id.IV_save);
        final Class_farm_partida selectedPartida;

        // if position < 0, hide delete button
        if(position < 0) ivDel.setVisibility(View.GONE);

        // A negative position gets a fresh partida, so the form starts from that object's default
        // fields. The else branch below runs only if the list holds null at that position.
        selectedPartida = (position >= 0) ? partidesList.get(position) : new Class_farm_partida();
        if (selectedPartida != null) {
            ET_name.setText(selectedPartida.name);
            ET_description.setText(selectedPartida.info);
        }
        else ivDel.setVisibility(View.GONE);

        //------------------------------------------------------------------------------------------
        // User close current form
        //------------------------------------------------------------------------------------------
        final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        //------------------------------------------------------------------------------------------
        // User delete partide
        //------------------------------------------------------------------------------------------
        ivDel.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ivDel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A new entry has no list index, so a delete tap does nothing for it.
                if(position < 0) return;
                final Class_farm_partida preID = partidesList.get(position);

                // The row is removed only when the yes/no selector returns ID_OK; any other answer
                // leaves both the list and the form untouched.
                final ClassSelectorYesNo yesNoDialog =
                        new ClassSelectorYesNo(context,
                                res.getString(R.string.periodlistadapterbuttons_delete) + " " + selectedPartida.name,
                                new ClassSelectorYesNo.YesNoSelectorCallbackInterface(){
                                    @Override
                                    public void onSelect(final int retVal) {
                                        if(retVal == ClassSelectorYesNo.ID_OK){
                                            // Removing by position shifts later rows up by one, so
                                            // the adapter is notified at once to keep row
                                            // positions matching list indexes.
                                            partidesList.remove(position);
                                            partidesAdapter.notifyDataSetChanged();
                                            dialog.dismiss();
                                        }
                                    }
                                }
                        );
            }
        });

        //------------------------------------------------------------------------------------------
        // User save current form
        //------------------------------------------------------------------------------------------
        ivSave.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ivSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The soft keyboard is hidden first so it does not stay on screen after the form
                // closes.
                imm.hideSoftInputFromWindow(ET_name.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // A name of only whitespace counts as empty: for example, "  " trims to length 0,
                // the toast is shown and the form stays open. A name that passes is stored
                // untrimmed.
                if(ET_name.getText().toString().trim().length() == 0){
                    PublicVoids.showToast(context, res.getString(R.string.dialog_work_toast_no_name));
                }
                else
                {
                    // A new object replaces the old one instead of changing it in place. The ID is
                    // copied over, so an edited entry keeps its code.
                    final Class_farm_partida newItem = new Class_farm_partida();
                    newItem.ID = selectedPartida.ID;
                    newItem.name =  ET_name.getText().toString();
                    newItem.info =  ET_description.getText().toString();
                    // A non-negative ID replaces the entry at position. A negative ID takes a code
                    // from the controller and the entry is inserted at index 0, so it shows first
                    // in the list.
                    if(newItem.ID >= 0) partidesList.set(position, newItem);
                    else{
                        newItem.ID = controller.getNextPartidaCode();
                        partidesList.add(0, newItem);
                    }
                    partidesAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }


}
