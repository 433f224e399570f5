/*
 * Shows a dialog listing programs loaded from the database controller and lets the user pick one,
 * which is reported through the callback. From the same dialog the user can add, edit or delete
 * programs in a second form dialog. The constructor builds programList and programAdapter, and
 * editSchedule reads and changes both fields. Each save or delete changes the database and the
 * list shown in the open dialog together. When addNone is true, an "All" entry with ID -1 is
 * placed at position 0.
 */
package com.jalladex.jalladex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public class ClassSelectorProgram {


	/**
	 * Rows shown in the list dialog, in adapter order. editSchedule indexes into it with the same
	 * positions the adapter reports, so an inserted row such as "All" shifts every later index by
	 * one.
	 */
	ArrayList<Class_ProgramItem> programList = null;
	ListAdapter_Schedules programAdapter = null;
	Controller_Database controller = null;
	CallbackInterface callBack = null;

	Context context = null;
	final Resources res;

	public interface CallbackInterface {
		public void onSelect(Class_ProgramItem mf);
	}

	public ClassSelectorProgram(final Context context_, boolean addNone,
			final Controller_Database controller_, CallbackInterface callBack_) {

		callBack = callBack_;
		context = context_;
		res = context_.getResources();
		controller = controller_;

		final Dialog dialog = new Dialog(context_);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_program_list);

		final ListView LV_mainlist = (ListView) dialog
				.findViewById(R.id.listView1);

		final ImageView IV_add = (ImageView) dialog.findViewById(R.id.IV_add);

		programList = controller.getAllPrograms();

		// The "All" row is added only to the in-memory list and never inserted through the
		// controller, so callers can recognise it by its ID of -1.
		if (addNone)
			programList.add(0, new Class_ProgramItem(-1, "All", "", 0, 0));

		// The adapter's onEdit callback passes the row position straight to editSchedule, which
		// resolves it against programList.
		programAdapter = new ListAdapter_Schedules(context_, programList,
				new ListAdapter_Schedules.CallbackInterface() {
					@Override
					public void onEdit(int index) {
						editSchedule(index);
					}
				});
		LV_mainlist.setAdapter(programAdapter);

		LV_mainlist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				// The item is read from the ListView, so it matches what the adapter currently
				// shows. The callback fires before the dialog is dismissed.
				Class_ProgramItem selectedObj = (Class_ProgramItem) LV_mainlist
						.getItemAtPosition(arg2);

				if (callBack != null) {
					callBack.onSelect(selectedObj);
				}
				dialog.dismiss();
			}
		});

		ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
		IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
		IV_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		IV_add.setOnTouchListener(PublicVoids.imageViewTouchListener);
		IV_add.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// A negative index makes editSchedule open an empty form that creates a new
				// program.
				editSchedule(-1);
			}
		});

		dialog.show();
	}

	/**
	 * Opens the program form. A non-negative index_ edits that programList entry, and a negative
	 * one creates a new program. The two checkboxes map to int flags, with 1 for checked and 0 for
	 * unchecked.
	 */
	private void editSchedule(final int index_) {

		final Class_ProgramItem currentProgram = index_ >= 0 ? programList
				.get(index_) : null;

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_program_form);

		final EditText ET_name = (EditText) dialog.findViewById(R.id.ET_name);

		final EditText ET_description = (EditText) dialog
				.findViewById(R.id.ET_description);

		final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
		final ImageView IV_save = (ImageView) dialog.findViewById(R.id.IV_save);
		final CheckBox CB_calculateQuantity = (CheckBox) dialog
				.findViewById(R.id.CB_calculateQuantity);
		final CheckBox CB_calculateCost = (CheckBox) dialog
				.findViewById(R.id.CB_calculateCost);

		if (currentProgram != null) {
			ET_name.setText(currentProgram.name);
			ET_description.setText(currentProgram.description);
			// Only a stored value of exactly 1 ticks a box. Any other value leaves it at its
			// default state from the layout.
			if (currentProgram.calculateQuantity == 1)
				CB_calculateQuantity.setChecked(true);
			if (currentProgram.calculateCost == 1)
				CB_calculateCost.setChecked(true);
		} else {
			// A new program has nothing to delete, so the delete button is hidden.
			IV_del.setVisibility(View.GONE);
		}

		ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
		IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
		IV_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
		IV_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (index_ < 0)
					return;

				// The item is captured before the prompt, so its ID is still available after it is
				// removed from programList below.
				final Class_ProgramItem currentObject = programList
						.get(index_);
				new ClassSelectorYesNo(
						context,
						res.getString(R.string.dialog_delete_program_intro1)
								+ " "
								+ currentObject.name
								+ res.getString(R.string.dialog_delete_program_intro2),
						new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
							@Override
							public void onSelect(int YesNoID) {
								if (YesNoID == ClassSelectorYesNo.ID_OK) {

									// The row is removed from the list and the adapter is
									// refreshed before the database delete, which uses the ID
									// captured in currentObject.
									programList.remove(index_);
									
									programAdapter.notifyDataSetChanged();
									controller.deleteProgram(currentObject.ID);
									dialog.dismiss();

								}
							}
						});
			}
		});

		IV_save.setOnTouchListener(PublicVoids.imageViewTouchListener);
		IV_save.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				// The keyboard is hidden on every save tap, whether or not the name check below
				// passes.
				imm.hideSoftInputFromWindow(ET_name.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				// do some checks
				if (ET_name.getText().toString().trim().length() == 0) {
					Toast toast = Toast
							.makeText(
									context,
									res.getString(R.string.dialog_program_toast_no_name),
									Toast.LENGTH_LONG);
					toast.show();
					return;
				}

				// The checkbox states are converted to the 0/1 ints stored in Class_ProgramItem.
				int calculateQuantity = CB_calculateQuantity.isChecked() ? 1
						: 0;
				int calculateCost = CB_calculateCost.isChecked() ? 1 : 0;

				if (index_ >= 0) {

					// The existing ID is reused so the update targets the same database row. Name
					// and description are trimmed before storing.
					Class_ProgramItem newEditedProgram = new Class_ProgramItem(
							programList.get(index_).ID, ET_name.getText()
									.toString().trim(), ET_description.getText()
									.toString().trim(), calculateQuantity,
							calculateCost);

					controller.updateProgram(newEditedProgram);
					programList.set(index_, newEditedProgram);
				} else {

					Class_ProgramItem newAddedProgram = new Class_ProgramItem(
							-1, ET_name.getText().toString().trim(),
							ET_description.getText().toString().trim(),
							calculateQuantity, calculateCost);

					// insertProgram returns a long ID, which is cast to int and set before the
					// item is listed, so a later edit or delete of this row uses the real ID.
					newAddedProgram.ID = (int) controller
							.insertProgram(newAddedProgram);

					// New programs go to the end of the list, whatever order getAllPrograms
					// returned.
					programList.add(newAddedProgram);

				}
				
				programAdapter.notifyDataSetChanged();
				dialog.dismiss();

			}
		});

		dialog.show();
	}

}
