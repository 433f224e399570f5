/*
 * Shows a form for adding a new work record or viewing and editing an existing one, then writes it
 * back through the shared database controller. onCreate reads the intent extras and loads the
 * stored work into mem_WorkItem when WORK_ID is positive. It fills the fields and resolves the
 * farm, partida and program, showing an existing work locked until the unlock button is pressed.
 * Selector dialogs change the farm, partida, program, date and cost, or insert a kind name into
 * the focused text field. save() inserts or updates and finishes with ActivityWork.RESULT_CODE,
 * and onBackPressed uses hasChanges(), which compares the form against mem_WorkItem.
 */
package com.jalladex.jalladex;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Activity_WorkForm extends Activity {

    /**
     * Bound to their layout views in onCreate; every handler below assumes onCreate has already
     * run.
     */
    EditText ET_workName, ET_comment, ET_posotita, ET_cost, ET_duration, ET_posotitaInfo, ET_information;
    TextView TV_farm, TV_farm_partida_name;
    TextView editDate;
    ImageView IV_farmIcon, IV_search_kind_1, IV_search_kind_2, IV_search_kind_3;
    Controller_Database controller;
    /**
     * Resolved in onCreate from the stored work's farm, then the FARM_ID extra, then the first
     * farm; stays null only if all three lookups return null, which save() and hasChanges() allow
     * for.
     */
    Class_Farm selectedFarm = null;

    /**
     * Starts as the PROGRAM_ID extra (-1 when absent), is overwritten by the stored work's program
     * in edit mode, and changes again when a program is picked.
     */
    int selectedProgramID = -1;
    TextView TV_schedule;

    /**
     * Overlay shown over the fields while an existing work is locked; tapping it only shows a
     * hint, and the unlock button hides it.
     */
    RelativeLayout RL_unlock;

    /**
     * Baseline record: for a new work it keeps this placeholder with ID -1, otherwise it is
     * replaced by the loaded work. save() reads its ID to choose update or insert, delete uses
     * that ID, and hasChanges() compares the form against it.
     */
    Class_WorkItem mem_WorkItem = new Class_WorkItem(-1, "", "", -1, 0, -1, 0, -1, "", 0, 0, 0, 0, 0, "", "", new ArrayList<String>());

    // בחירת תאריך
    long selectedDate = 0;

    Resources res;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_work_form);
        // The controller is the static one held by Activity_Main, so that activity must have set
        // it before this form opens.
        controller = Activity_Main.controller;

        TextView titleView = (TextView) findViewById(R.id.TextView_title);
        TV_farm = (TextView) findViewById(R.id.TV_farm);
        ET_workName = (EditText) findViewById(R.id.animalName);
        ET_comment = (EditText) findViewById(R.id.ET_work_comment);
        ET_posotita = (EditText) findViewById(R.id.ET_posotita);
        ET_cost = (EditText) findViewById(R.id.ET_cost);
        ET_duration = (EditText) findViewById(R.id.ET_duration);
        ET_posotitaInfo = (EditText) findViewById(R.id.ET_posotitaInfo);
        TV_farm_partida_name = (TextView) findViewById(R.id.TV_partida);
        editDate = (TextView) findViewById(R.id.editDate);
        ET_information = (EditText) findViewById(R.id.ET_information);
        IV_farmIcon = (ImageView) findViewById(R.id.IV_farmIcon);
        IV_search_kind_1 = (ImageView) findViewById(R.id.IV_search_kind_1);
        IV_search_kind_2 = (ImageView) findViewById(R.id.IV_search_kind_2);
        IV_search_kind_3 = (ImageView) findViewById(R.id.IV_search_kind_3);
        TV_schedule = (TextView) findViewById(R.id.TV_schedule_name);

        res= getResources();

        Intent intent = getIntent();
        // Missing extras fall back to -1 for the IDs and 0 for the partida, so a form opened
        // without WORK_ID starts in add mode.
        final int FARM_ID = intent.getIntExtra("FARM_ID", -1);
        final int WORK_ID = intent.getIntExtra("WORK_ID", -1);
        final long FARM_PARTIDA_ID = intent.getLongExtra("FARM_PARTIDA_ID", 0);
        selectedProgramID = intent.getIntExtra("PROGRAM_ID", -1);

        // Each of the three text fields shows its own kind-search icon only while focused;
        // getKindName() also relies on focus to decide which field receives the inserted name.
        ET_workName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    IV_search_kind_1.setVisibility(View.VISIBLE);
                } else {
                    IV_search_kind_1.setVisibility(View.INVISIBLE);
                }
            }
        });
        ET_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    IV_search_kind_2.setVisibility(View.VISIBLE);
                } else {
                    IV_search_kind_2.setVisibility(View.INVISIBLE);
                }
            }
        });
        ET_information.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    IV_search_kind_3.setVisibility(View.VISIBLE);
                } else {
                    IV_search_kind_3.setVisibility(View.INVISIBLE);
                }
            }
        });

        RL_unlock = (RelativeLayout) findViewById(R.id.RL_unlock);
        RL_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicVoids.showToast(Activity_WorkForm.this, res.getString(R.string.lg_unlock_to_edit));
            }
        });

        ImageView backButton = (ImageView) findViewById(R.id.IV_back);
        backButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity_WorkForm.this.onBackPressed();
            }
        });

        final ImageView IV_save = (ImageView) findViewById(R.id.IV_save);
        IV_save.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        final ImageView IV_del = (ImageView) findViewById(R.id.IV_del);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reachable after unlocking an existing work, since the delete icon stays
                // GONE otherwise. On OK the work is deleted by mem_WorkItem.ID and the form closes
                // with the same result code as a save, so the caller refreshes its list.
                ClassSelectorYesNo yesNoSelector = new ClassSelectorYesNo(Activity_WorkForm.this,
                        res.getString(R.string.WorkForm_dialog_delete_intro) + " " + mem_WorkItem.name, new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int selectedID) {
                        if (selectedID == ClassSelectorYesNo.ID_OK) {
                            controller.deleteWork(mem_WorkItem.ID);
                            Toast.makeText(Activity_WorkForm.this, res.getString(R.string.WorkForm_toast_deleted), Toast.LENGTH_LONG).show();
                            Intent intent = new Intent();
                            setResult(ActivityWork.RESULT_CODE, intent);
                            finish();
                        }
                    }
                });
            }
        });

        final ImageView IV_unlock = (ImageView) findViewById(R.id.IV_unlock);
        IV_unlock.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Switches a locked existing work into edit mode: the overlay and unlock icon go away and
        // save and delete appear; there is no path back to the locked state.
        IV_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IV_unlock.setVisibility(View.INVISIBLE);
                IV_save.setVisibility(View.VISIBLE);
                IV_del.setVisibility(View.VISIBLE);
                RL_unlock.setVisibility(View.INVISIBLE);
            }
        });

        // Defaults to the current moment; edit mode replaces it with the stored work's date.
        selectedDate = Calendar.getInstance().getTimeInMillis();
        // Edit mode. If getOneWork returns null, mem_WorkItem keeps the placeholder, so the fields
        // are filled with its empty values and the title later reads as add mode while the lock
        // still shows.
        if (WORK_ID > 0) {
            Class_WorkItem workItem = controller.getOneWork(WORK_ID);
            if (workItem != null) {
                mem_WorkItem = workItem;
            }
            ET_workName.setText(mem_WorkItem.name);
            ET_comment.setText(mem_WorkItem.description);
            ET_posotita.setText(PublicVoids.doubleToString(mem_WorkItem.quantity));
            ET_information.setText(mem_WorkItem.info);
            ET_cost.setText(Activity_Main.decimalFormat.format(mem_WorkItem.cost));
            ET_duration.setText(mem_WorkItem.duration);
            ET_posotitaInfo.setText(mem_WorkItem.quantityInfo);

            selectedDate = mem_WorkItem.Date;
            selectedFarm = controller.getOneFarm(mem_WorkItem.farmID);
            // The partida is looked up inside the work's own farm object so the partida label can
            // show its name.
            if (selectedFarm != null) selectedFarm.selectedPartida = selectedFarm.getPartida(mem_WorkItem.farmPartida);

            selectedProgramID = mem_WorkItem.Program_ID;

            // Records which work the list should highlight when this form returns.
            ActivityWork.hightLightWorkID = WORK_ID;

            IV_unlock.setVisibility(View.VISIBLE);
            IV_save.setVisibility(View.INVISIBLE);
            IV_del.setVisibility(View.GONE);
        } else {
            // New work: no lock, so save is offered at once and delete is hidden.
            RL_unlock.setVisibility(View.INVISIBLE);
            IV_del.setVisibility(View.GONE);
            IV_save.setVisibility(View.VISIBLE);
            IV_unlock.setVisibility(View.INVISIBLE);

            // Copies the default date into the baseline so hasChanges() does not count the
            // untouched date as an edit.
            mem_WorkItem.Date = selectedDate;
        }

        editDate.setText(Activity_Main.TheDateFormat.format(new Date(selectedDate)));
        editDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seeded from selectedDate, so the picker opens on the current choice; onDateSet
                // changes only year, month and day on the same Calendar, keeping the time of day.
                // Example: 14:30 on 3 March, then picking 10 May, gives 14:30 on 10 May.
                final Calendar c = Calendar.getInstance();
                c.setTimeInMillis(selectedDate);
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                // Launch Date Picker Dialog
                DatePickerDialog dpd = new DatePickerDialog(Activity_WorkForm.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                c.set(year, monthOfYear, dayOfMonth);
                                selectedDate = c.getTimeInMillis();
                                editDate.setText(Activity_Main.TheDateFormat.format(new Date(selectedDate)));
                            }
                        }, mYear, mMonth, mDay);
                dpd.show();

            }
        });

        // Add mode, or an edit whose farm was not found: take the farm and partida from the intent
        // extras.
        if (selectedFarm == null) {
            selectedFarm = controller.getOneFarm(FARM_ID);
            if (selectedFarm != null) selectedFarm.selectedPartida = selectedFarm.getPartida(FARM_PARTIDA_ID);
        }

        if (selectedFarm == null) {
            // Last fallback; no partida is set here, so the partida label is hidden below.
            selectedFarm = controller.getFirstFarm();
        }

        if (selectedFarm != null) {
            TV_farm.setText(selectedFarm.name);
            IV_farmIcon.setImageBitmap(selectedFarm.icon);
        }
        TV_farm.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_farm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectFarmDialog();
            }
        });

        // The partida label is shown only when a partida was resolved; otherwise it is GONE.
        if (selectedFarm != null && selectedFarm.selectedPartida != null) {
            TV_farm_partida_name.setText(selectedFarm.selectedPartida.name);
        } else {
            TV_farm_partida_name.setVisibility(View.GONE);
        }
        TV_farm_partida_name.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_farm_partida_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The partida selector opens only when the farm has more than one partida; with
                // one or none a tap does nothing.
                if (selectedFarm.farmPartidaList.size() > 1) {
                    ClassSelectorPartida farmPartidaSelector = new ClassSelectorPartida(
                            Activity_WorkForm.this, controller, 1, selectedFarm.farmPartidaList, new ClassSelectorPartida.CallbackInterface() {
                        @Override
                        public void onSelect(Class_farm_partida selected_partida) {
                            // A chosen partida with ID above 0 shows its name; a null choice or an
                            // ID of 0 or less hides the label.
                            selectedFarm.selectedPartida = selected_partida;
                            if (selectedFarm.selectedPartida != null) {
                                if (selectedFarm.selectedPartida.ID > 0) {
                                    TV_farm_partida_name.setText(selectedFarm.selectedPartida.name);
                                } else {
                                    TV_farm_partida_name.setVisibility(View.GONE);
                                }
                            } else {
                                TV_farm_partida_name.setVisibility(View.GONE);
                            }
                        }
                        @Override
                        public void onCancel() {}
                    });
                }
            }
        });

        // Shows the program's name, or a default schedule label when the ID (including -1) matches
        // no program.
        Class_ProgramItem programItem = controller.getOneProgram(selectedProgramID);
        if (programItem != null) {
            TV_schedule.setText(programItem.name);
        } else {
            TV_schedule.setText(res.getString(R.string.Activity_work_defult_schedule_name));
        }
        TV_schedule.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectProgramDialog();
            }
        });

        // The three search icons share one handler; the target field is decided by focus, not by
        // which icon was tapped.
        IV_search_kind_1.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_search_kind_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getKindName();
            }
        });
        IV_search_kind_2.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_search_kind_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getKindName();
            }
        });
        IV_search_kind_3.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_search_kind_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getKindName();
            }
        });

        // Based on mem_WorkItem.ID rather than WORK_ID, so a WORK_ID that loaded nothing shows the
        // add title.
        if (mem_WorkItem.ID > 0) {
            titleView.setText(res.getString(R.string.workForm_title_edit));
        } else {
            titleView.setText(res.getString(R.string.workForm_title_add));
        }

        ImageView IV_search_transaction = (ImageView)findViewById(R.id.IV_search_transaction);
        IV_search_transaction.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_search_transaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTransactionCost();
            }
        });

    }

    /**
     * Replaces selectedFarm with the farm object returned by the selector, and its own
     * selectedPartida drives the label: ID above 0 shows it, anything else hides it.
     */
    public void showSelectFarmDialog(){
        ClassSelectorFarm selectorFarm = new ClassSelectorFarm(Activity_WorkForm.this, 1, -1,
                false, controller, new ClassSelectorFarm.CallbackInterface() {
            @Override
            public void onSelect(Class_Farm farm) {
                selectedFarm = farm;
                IV_farmIcon.setImageBitmap(selectedFarm.icon);
                TV_farm.setText(selectedFarm.name);
                if (selectedFarm.selectedPartida != null) {
                    if (selectedFarm.selectedPartida.ID > 0) {
                        TV_farm_partida_name.setText(selectedFarm.selectedPartida.name);
                        TV_farm_partida_name.setVisibility(View.VISIBLE);
                    } else {
                        TV_farm_partida_name.setVisibility(View.GONE);
                    }
                } else {
                    TV_farm_partida_name.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Only the chosen program's ID and name are kept; save() writes the ID.
     */
    public void showSelectProgramDialog() {
        ClassSelectorProgram selectorProgram = new ClassSelectorProgram(Activity_WorkForm.this, false, controller, new ClassSelectorProgram.CallbackInterface() {
            @Override
            public void onSelect(Class_ProgramItem selected_ProgramItem) {
                selectedProgramID = selected_ProgramItem.ID;
                TV_schedule.setText(selected_ProgramItem.name);
            }
        });
    }

    /**
     * Hides the soft keyboard for whichever view has focus; does nothing when no view is focused.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Refuses to save when the trimmed work name is empty: a short toast is shown and the form
     * stays open. Otherwise it builds a new record from the fields, inserts or updates it, and
     * closes.
     */
    public void save() {

        hideKeyboard();

        if (ET_workName.getText().toString().trim().length() == 0) {
            Toast.makeText(getBaseContext(),
                    res.getString(R.string.lg_empty_title_text), Toast.LENGTH_SHORT).show();

        } else {
            // input data
            Calendar calendar = Calendar.getInstance();
            // Year, month and day are split out of selectedDate and stored alongside the
            // millisecond date in the record.
            calendar.setTimeInMillis(selectedDate);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            selectedDate = calendar.getTimeInMillis();
            double selectedCost = PublicVoids.getDoubleFromEditText(ET_cost, 0);
            double selectedPosotita = PublicVoids.getDoubleFromEditText(ET_posotita, 0);

            // With no farm, farm and partida are saved as 0; with a farm but no partida only the
            // partida stays 0.
            int items_farm = 0;
            long items_farm_part = 0;
            if (selectedFarm != null) {
                items_farm = selectedFarm.ID;
                if (selectedFarm.selectedPartida != null) {
                    items_farm_part = selectedFarm.selectedPartida.ID;
                }
            }

            // Carries mem_WorkItem.ID so an update targets the same row. Name, comment and
            // information are trimmed, but duration and quantity info are stored as typed.
            Class_WorkItem updatedWorkItem = new Class_WorkItem(mem_WorkItem.ID,
                    ET_workName.getText().toString().trim(),
                    ET_comment.getText().toString().trim(),
                    items_farm,//farm
                    items_farm_part,// farm partida
                    -1,
                    selectedDate,
                    selectedProgramID,
                    ET_information.getText().toString().trim(),
                    selectedPosotita,
                    year, month, day,
                    selectedCost,
                    ET_duration.getText().toString(),
                    ET_posotitaInfo.getText().toString(),
                    new ArrayList<String>());

            // For an update the highlight ID is the existing ID; for an insert it is the row ID
            // returned by insertWork, narrowed to int.
            long newRowId = mem_WorkItem.ID;
            if (mem_WorkItem.ID > 0) {
                    this.controller.updateWork(updatedWorkItem);
            } else {
                    newRowId = this.controller.insertWork(updatedWorkItem);
            }
            ActivityWork.hightLightWorkID = (int) newRowId;

            // The toast uses the base context, so it is still shown after finish() closes the
            // form.
            Intent intent = new Intent();
            setResult(ActivityWork.RESULT_CODE, intent);
            finish();

            String theToast = res.getString(R.string.WorkForm_toast_saved);
            Toast.makeText(getBaseContext(),
                    theToast, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * With unsaved changes, asks whether to save. OK calls save(), which closes only if the name
     * is not empty and otherwise leaves the form open with its toast; any other answer discards
     * the changes and closes.
     */
    @Override
    public void onBackPressed() {
        if (hasChanges()) {
            ClassSelectorYesNo yesNoSelector = new ClassSelectorYesNo(Activity_WorkForm.this,
                    res.getString(R.string.WorkForm_dialog_back_intro), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                @Override
                public void onSelect(int selectedID) {
                    if (selectedID == ClassSelectorYesNo.ID_OK) {
                        save(); // finishes only when the work is saved
                    } else finish();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Reports a change when any saved field differs from mem_WorkItem. The farm is compared only
     * when one is selected, and the partida is never compared. On a new form the placeholder's
     * farm ID is -1, so a resolved farm with any other ID already counts as a change.
     */
    private boolean hasChanges() {
        if (selectedFarm != null) {
            if (selectedFarm.ID != mem_WorkItem.farmID) return true;
        }

        if (selectedProgramID != mem_WorkItem.Program_ID) return true;
        // The numbers are parsed from the text again and compared exactly with the stored doubles.
        if (PublicVoids.getDoubleFromEditText(ET_posotita, 0) != mem_WorkItem.quantity) return true;
        if (PublicVoids.getDoubleFromEditText(ET_cost, 0) != mem_WorkItem.cost) return true;
        // Text is compared untrimmed, so added leading or trailing spaces count as a change even
        // though save() trims some fields.
        if (!mem_WorkItem.name.equals(ET_workName.getText().toString())) return true;
        if (!mem_WorkItem.description.equals(ET_comment.getText().toString())) return true;
        if (!mem_WorkItem.quantityInfo.equals(ET_posotitaInfo.getText().toString())) return true;
        if (!mem_WorkItem.duration.equals(ET_duration.getText().toString())) return true;
        if (!mem_WorkItem.info.equals(ET_information.getText().toString())) return true;
        // Compares exact milliseconds; picking the same day again keeps the time part, so it stays
        // equal.
        if (mem_WorkItem.Date != selectedDate) return true;

        return false;
    }

    /**
     * Opens the kind selector and inserts the chosen kind's name, padded with one space on each
     * side, into the focused field among name, comment and information. If none of them has focus,
     * nothing is inserted.
     */
    private void getKindName() {
        ClassSelectorKind selectorKind = new ClassSelectorKind(this, controller, -1, 1,
                false, new ClassSelectorKind.CallbackInterface() {
            @Override
            public void onSelect(Class_KindItem_new selected_KindItem) {
                EditText selected_ET = null;
                String textToInsert = " " + selected_KindItem.name + " ";

                // The checks run in order, so if several reported focus the last match would win.
                if (ET_workName.isFocused()) {
                    selected_ET = ET_workName;
                }
                if (ET_comment.isFocused()) {
                    selected_ET = ET_comment;
                }
                if (ET_information.isFocused()) {
                    selected_ET = ET_information;
                }

                // Replaces the selected text, or inserts at the cursor when the selection is
                // empty. Negative positions are clamped to 0, and min/max orders the range, so a
                // backward selection from 5 to 2 replaces characters 2 to 5.
                if (selected_ET != null) {
                    // replace the current selection (or insert at the cursor) with the chosen name
                    int start = Math.max(selected_ET.getSelectionStart(), 0);
                    int end = Math.max(selected_ET.getSelectionEnd(), 0);
                    selected_ET.getText().replace(Math.min(start, end), Math.max(start, end),
                            textToInsert, 0, textToInsert.length());
                }
            }
        });
    }
    /**
     * Fills the cost field with the chosen transaction's final price, formatted like the stored
     * cost in edit mode; it overwrites whatever was typed.
     */
    private void getTransactionCost() {
        ClassSelectorTransactionCost selectorTransactionCost = new ClassSelectorTransactionCost(this, controller,
                new ClassSelectorTransactionCost.CallbackInterface() {
                    @Override
                    public void onSelect(Class_KindTransaction selected_KindTransaction) {
                        ET_cost.setText(Activity_Main.decimalFormat.format(selected_KindTransaction.finalPrice));
                    }
                });
    }


    /**
     * Reapplies the app language after a configuration change, which this activity handles without
     * being recreated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Class_Language.initLanguage(this);// refresh the language
    }

}
