/*
 * Lists notes from the shared database controller for the farm, and optional partida, chosen in a
 * selector, starting from an "all" placeholder farm built from resources. Tapping a row or the add
 * button starts Activity_NoteEdit for result, with the note id and farm ids as extras, and
 * onActivityResult reloads the list when that editor returns. Choosing a farm or partida updates
 * the header views and calls set_items_to_list again. getListWithMonthEntries and Notes_Comparator
 * provide month header entries and a newest-first order for note lists.
 */
package com.jalladex.jalladex;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;

public class Activity_Notes extends Activity {
	/**
	 * Used as the request code when starting Activity_NoteEdit, and by that editor as its result
	 * code.
	 */
	public static int REQUEST_CODE_NOTE_SAVED = 1001;

	ImageView IV_farmIcon;
	TextView TV_farm;
	TextView TV_farm_partida_name;
	ListView LV_list;

	/**
	 * Rows shown by the adapter; the click handler indexes it by list position, so it must stay
	 * the same list passed to ListAdapter_Notes.
	 */
	ArrayList<Class_NoteItem> notesList;
	int selectedNoteId;
	Intent intent;

	Controller_Database controller = null;
	/**
	 * Current farm filter; onCreate starts it as an "all" placeholder whose name and icon come
	 * from resources.
	 */
	Class_Farm selectedFarm = null;

	/**
	 * Returns a copy of inArray plus one header item (listType 1) for each distinct month and
	 * year, and empties inArray as a side effect. Example: notes from March and May of one year
	 * give those notes plus two headers.
	 */
	public ArrayList<Class_NoteItem> getListWithMonthEntries(ArrayList<Class_NoteItem> inArray) {
		// copy of the input list, month entries are appended to it
		ArrayList<Class_NoteItem> retList = new ArrayList<Class_NoteItem>(inArray);
		ArrayList<Class_NoteItem> monthsList = new ArrayList<Class_NoteItem>();
		Class_NoteItem newItem;
		Class_NoteItem oldItem;
		Calendar tempCal = Calendar.getInstance();

		for (int i = 0; i < inArray.size(); i++) {
			newItem = inArray.get(i);
			boolean needAddMonth = true;

			// Linear scan of the months seen so far; the single & evaluates both comparisons but
			// gives the same result as && here.
			for (int j = 0; j < monthsList.size(); j++) {
				oldItem = monthsList.get(j);

				if ((oldItem.month == newItem.month & oldItem.year == newItem.year))
					needAddMonth = false;
			}

			if (needAddMonth) {
				Class_NoteItem serviceMonthItemForMonth = new Class_NoteItem();
				serviceMonthItemForMonth.date = newItem.date;
				serviceMonthItemForMonth.month = newItem.month;
				serviceMonthItemForMonth.year = newItem.year;

				serviceMonthItemForMonth.listType = 1;
				monthsList.add(serviceMonthItemForMonth);
			}

		}

		// Each header gets a date at the end of its month (last day, 23:59:59), so a newest-first
		// sort with Notes_Comparator places it above the notes of that month.
		for (int i = 0; i < monthsList.size(); i++) {
			Class_NoteItem mon = monthsList.get(i);
			Class_NoteItem newItem2 = new Class_NoteItem();

			tempCal = Calendar.getInstance();
			tempCal.set(Calendar.MONTH, mon.month);
			tempCal.set(Calendar.YEAR, mon.year);
			tempCal.set(Calendar.DAY_OF_MONTH, tempCal.getActualMaximum(Calendar.DAY_OF_MONTH));
			tempCal.set(Calendar.HOUR_OF_DAY, 23);
			tempCal.set(Calendar.MINUTE, 59);
			tempCal.set(Calendar.SECOND, 59);
			newItem2.date = tempCal.getTimeInMillis();
			newItem2.listType = 1;
			newItem2.month = mon.month;
			newItem2.year = mon.year;

			retList.add(newItem2);
		}

		// inArray is the caller's own list object, so the caller sees it emptied.
		inArray.clear();
		monthsList.clear();

		return retList;
	}

	public static Comparator<Class_NoteItem> Notes_Comparator = new Comparator<Class_NoteItem>() {
		@Override
		public int compare(Class_NoteItem lhs, Class_NoteItem rhs) {
			// Sorts by date descending; Long.compare avoids the overflow that subtracting two long
			// timestamps and casting to int could cause.
			return Long.compare(rhs.date, lhs.date); // newest first
		}
	};

	public void set_items_to_list() {

		// The adapter is cleared first, so an empty result leaves an empty list instead of stale
		// rows from the previous farm.
		LV_list.setAdapter(null);
		notesList = controller.getAllNotes(selectedFarm);

		if (notesList.size() != 0) {

			ListAdapter_Notes listAdapter = new ListAdapter_Notes(this, notesList);
			LV_list.setAdapter(listAdapter);
			LV_list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Class_NoteItem item = notesList.get(position);

					selectedNoteId = item.ID;

					// open the clicked note for editing
					Intent noteIntent = new Intent(getApplicationContext(), Activity_NoteEdit.class);
					noteIntent.putExtra("noteId", selectedNoteId);
					// Rows of listType 1 take farm and partida from the current filter; other rows
					// pass the note's own farm and partida ids.
					if (item.listType == 1) {
						noteIntent.putExtra("FARM_ID", selectedFarm.ID);
						if (selectedFarm.selectedPartida != null)
							noteIntent.putExtra("FARM_PARTIDA_ID", selectedFarm.selectedPartida.ID);
					} else {
						noteIntent.putExtra("FARM_ID", item.farmID);
						noteIntent.putExtra("FARM_PARTIDA_ID", item.farmPartida);
					}
					startActivityForResult(noteIntent, REQUEST_CODE_NOTE_SAVED);
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// this call hides title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// set activity layout
		this.setContentView(R.layout.activity_notes);

		// Shares the controller held statically by Activity_Main instead of creating one of its
		// own.
		controller = Activity_Main.controller;

		IV_farmIcon = (ImageView) findViewById(R.id.IV_farmIcon);
		TV_farm = (TextView) findViewById(R.id.TV_farm);
		TV_farm_partida_name = (TextView) findViewById(R.id.TV_partida);
		LV_list = (ListView) findViewById(R.id.LV_list);

		selectedFarm = new Class_Farm();
		selectedFarm.name = getResources().getString(R.string.dialog_fieldlist_all_item_name);
		selectedFarm.icon = BitmapFactory.decodeResource(getResources(), Class_Images.allFarmIcon);

		IV_farmIcon.setImageBitmap(selectedFarm.icon);
		TV_farm.setText(selectedFarm.name);

		// Hidden until a farm whose selected partida id is above zero is chosen; a gone view
		// receives no clicks either.
		TV_farm_partida_name.setVisibility(View.GONE);
		TV_farm_partida_name.setOnTouchListener(PublicVoids.textViewTouchListener);
		TV_farm_partida_name.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The partida picker opens only when the farm has more than one partida.
				if (selectedFarm.farmPartidaList.size() > 1) {
					new ClassSelectorPartida(Activity_Notes.this, controller, 1, selectedFarm.farmPartidaList,
							new ClassSelectorPartida.CallbackInterface() {
								@Override
								public void onSelect(Class_farm_partida partida) {
									selectedFarm.selectedPartida = partida;
									if (selectedFarm.selectedPartida != null) {
										if (selectedFarm.selectedPartida.ID > 0) {
											TV_farm_partida_name.setText(selectedFarm.selectedPartida.name);
										} else {
											TV_farm_partida_name.setVisibility(View.GONE);
										}
									} else {
										TV_farm_partida_name.setVisibility(View.GONE);
									}
									// Any partida choice, including none, reloads the list.
									set_items_to_list();
								}

								@Override
								public void onCancel() {
								}
							});
				}
			}
		});

		// back button
		ImageView IV_back = (ImageView) findViewById(R.id.IV_back);
		IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
		IV_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// add
		ImageView IV_add = (ImageView) findViewById(R.id.IV_add);
		IV_add.setOnTouchListener(PublicVoids.imageViewTouchListener);
		IV_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddForm();
			}
		});

		RelativeLayout RL_farmSelector = (RelativeLayout) findViewById(R.id.RL_farmSelector);
		RL_farmSelector.setOnTouchListener(PublicVoids.colorEffeTouchListener);
		RL_farmSelector.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectFieldDialog_();
			}
		});

		// fill the list with notes
		set_items_to_list();
	}

	public void showSelectFieldDialog_() {
		new ClassSelectorFarm(this, 1, -1, false, controller, new ClassSelectorFarm.CallbackInterface() {
			@Override
			public void onSelect(Class_Farm selectedFarmIn) {
				// The header shows the picked farm's icon and name, plus the partida name only
				// when its selected partida id is above zero; the list is then reloaded for the
				// new farm.
				selectedFarm = selectedFarmIn;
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

				set_items_to_list();

			}
		});
	}

	public void showAddForm() {
		// New notes need a farm with an id above zero; otherwise an info dialog asks the user to
		// choose one first.
		boolean farmSelected = (selectedFarm != null) & (selectedFarm.ID > 0);
		if (farmSelected) {
			Intent intent = new Intent(getApplicationContext(), Activity_NoteEdit.class);
			// noteId -1 makes the editor open an empty, editable form; without a selected partida
			// the extra is left out and the editor reads -1.
			intent.putExtra("noteId", -1);
			intent.putExtra("FARM_ID", selectedFarm.ID);
			if (selectedFarm.selectedPartida != null)
				intent.putExtra("FARM_PARTIDA_ID", selectedFarm.selectedPartida.ID);
			startActivityForResult(intent, REQUEST_CODE_NOTE_SAVED);
		} else
			PublicVoids.showInfoDialog(this, getResources().getString(R.string.common_dialog_select_agriculturan_activity_first_intro));

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads on the request code alone, whatever result the editor returned, including a
		// plain back press.
		if (requestCode == REQUEST_CODE_NOTE_SAVED) {
			set_items_to_list();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Class_Language.initLanguage(this);
	}
}
