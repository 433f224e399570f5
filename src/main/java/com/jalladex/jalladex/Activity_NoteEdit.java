/*
 * Shows one note for creating or editing, with a title, body text and a date chosen through a date
 * picker, tied to the farm and partida ids passed in the launching intent. A noteId above zero
 * loads that note read-only with an unlock button; unlocking makes the fields editable and reveals
 * save and delete, while other ids open an empty editable form. Edits to either field or a picked
 * date set is_changed, which onBackPressed checks before asking whether to save. doSaveNote
 * inserts or updates through Controller_Database and deleteNote removes the note; each then sets a
 * result and finishes so the caller can reload its list.
 */
package com.jalladex.jalladex;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

public class Activity_NoteEdit extends Activity{
    EditText note_text;
    EditText note_title;
    TextView TV_date;
    RelativeLayout RL_unlock;
    
    /**
     * Id of the note being shown; values above zero mean an existing row, and the -1 default read
     * from the intent means a new note.
     */
    int note_id;
    /**
     * Set by both text watchers and by the date picker, and read only by onBackPressed to decide
     * whether to ask about saving.
     */
    boolean is_changed=false;
    Controller_Database controller = new Controller_Database(this);
    Resources res;
    
    /**
     * Farm and partida ids from the launching intent, copied into each saved note; a missing
     * FARM_PARTIDA_ID extra arrives as -1.
     */
    int selectedFarmID = -1;
    long selectedPartidaID = 0;
    
    long selectedDate = 0;
    /**
     * Note timestamp in milliseconds: starts at the current time, is replaced by a loaded note's
     * date and by date picker choices, and is the value doSaveNote stores.
     */
    long lastDate = 0;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//this call hides title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		this.setContentView(R.layout.activity_edit_note);
		res = getResources();
		
		note_text = (EditText)findViewById(R.id.editText1);
		note_title = (EditText)findViewById(R.id.edit_note_title);
		TV_date = (TextView)findViewById(R.id.TV_date);

		RL_unlock = (RelativeLayout)findViewById(R.id.RL_unlock);
		// The overlay covers the fields of a locked note, so taps on it show a hint to unlock
		// instead of starting an edit.
		RL_unlock.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PublicVoids.showToast(Activity_NoteEdit.this, res.getString(R.string.lg_unlock_to_edit));
			}
		});
		
		//back button button
		ImageView IV_back = (ImageView) findViewById(R.id.IV_back);
		IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
		IV_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
			}
		});

		//save issue button
		final ImageView IV_save = (ImageView) findViewById(R.id.IV_save);		
		IV_save.setOnTouchListener(PublicVoids.imageViewTouchListener);		
		IV_save.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doSaveNote();
			}
		});

		//DELETE  issue button
		final ImageView IV_del = (ImageView) findViewById(R.id.IV_del);
		IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
		IV_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 deleteNote();				
			}
		});

		
		//unlock issue button
		final ImageView IV_unlock = (ImageView) findViewById(R.id.IV_unlock);		
		IV_unlock.setOnTouchListener(PublicVoids.imageViewTouchListener);		
		// Undoes the read-only setup applied to existing notes below: both fields become focusable
		// again, and save and delete replace the unlock button and the overlay.
		IV_unlock.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				note_text.setFocusable(true);
				note_text.setFocusableInTouchMode(true);
				note_text.setLongClickable(true);
				
				note_title.setFocusable(true);
				note_title.setFocusableInTouchMode(true);
				note_title.setLongClickable(true);
				
				IV_unlock.setVisibility(View.INVISIBLE);
				IV_save.setVisibility(View.VISIBLE);
				IV_del.setVisibility(View.VISIBLE);
				RL_unlock.setVisibility(View.INVISIBLE);
			}
		});
		
		//get date
		lastDate = System.currentTimeMillis();
		TV_date.setText(Activity_Main.TheDateFormat.format(System.currentTimeMillis()));
		
		//get intent data
		Intent intent = getIntent();
		selectedFarmID = intent.getIntExtra("FARM_ID", -1);
		selectedPartidaID = intent.getLongExtra("FARM_PARTIDA_ID", -1);
		
		note_id = intent.getIntExtra("noteId",-1);
		
		ImageView FarmIcon = (ImageView)findViewById(R.id.IV_farmIcon);
		TextView TV_farm = (TextView)findViewById(R.id.TV_farm);
		// The farm header is filled only for ids above zero and only if the farm is found;
		// otherwise the layout's default icon and text stay.
		if (selectedFarmID > 0){
			Class_Farm farm = controller.getOneFarm(selectedFarmID);
			if (farm != null){
				FarmIcon.setImageBitmap(farm.icon);
				TV_farm.setText(farm.name);
			}
		}
		
		selectedDate = System.currentTimeMillis();	
		
		// Existing note: load its text and date, then lock both fields; if the row is not found
		// the fields stay empty but are still locked.
		if(note_id > 0)
		{
			Class_NoteItem item = controller.get_one_NoteItem(note_id);
			if (item != null){
				note_text.setText(item.bodyText);
				note_title.setText(item.name);
				
				selectedDate = item.date; 
				lastDate = selectedDate;				
			}
			note_text.setFocusable(false);
			note_text.setFocusableInTouchMode(false);
			note_text.setLongClickable(false);
			
			note_title.setFocusable(false);
			note_title.setFocusableInTouchMode(false);
			note_title.setLongClickable(false);
			
			IV_unlock.setVisibility(View.VISIBLE);
			IV_save.setVisibility(View.INVISIBLE);
			IV_del.setVisibility(View.GONE);
			
		}
		else
		{
			// New note: editable at once, with only save offered and no overlay.
			IV_unlock.setVisibility(View.INVISIBLE);
			IV_del.setVisibility(View.INVISIBLE);
			IV_save.setVisibility(View.VISIBLE);
			RL_unlock.setVisibility(View.INVISIBLE);
		}
		
		// Overwrites the text set earlier with the loaded note's date, or the current time for a
		// new note.
		TV_date.setText(Activity_Main.TheDateFormat.format(lastDate));
		TV_date.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDate();
			}
		});
		
		// Watchers are attached after the loaded text is set, so filling the fields does not count
		// as a change.
		note_text.addTextChangedListener(new TextWatcher() {			
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					is_changed = true;
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after){}
				@Override
				public void afterTextChanged(Editable s) {}
		});
		
		note_title.addTextChangedListener(new TextWatcher() {			
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					is_changed = true;
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after){}
				@Override
				public void afterTextChanged(Editable s) {}
		});
		
		               					
}
	
	/**
	 * Presets the picker to lastDate's day; Calendar months are zero-based, which is what
	 * DatePickerDialog expects.
	 */
	public void selectDate(){
		Calendar lastCal = Calendar.getInstance();
		lastCal.setTimeInMillis(lastDate);
		int mDay = lastCal.get(Calendar.DAY_OF_MONTH);
        int mMonth = lastCal.get(Calendar.MONTH);
        int mYear = lastCal.get(Calendar.YEAR);
        
		DatePickerDialog.OnDateSetListener d1 = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int _mYear, int _mMonth,int _mDay) {
				//start from the current note time to keep its time of day
				Calendar newCal = Calendar.getInstance();
				newCal.setTimeInMillis(lastDate);
				
				//update year, month and day
				newCal.set(_mYear, _mMonth, _mDay);
				
				// Only year, month and day were replaced, so the time of day survives: a note at
				// 14:30 on 3 March with 10 May picked becomes 14:30 on 10 May.
				lastDate = newCal.getTimeInMillis();
				is_changed = true;
				
				TV_date.setText(Activity_Main.TheDateFormat.format(lastDate));
			}
		};
		
		DatePickerDialog datePicker = new DatePickerDialog(this, d1, mYear, mMonth, mDay);
        datePicker.show();
	}
	
	/**
	 * Stores the note built from the fields; returns the new row id after an insert, and -1 after
	 * an update or when nothing is saved.
	 */
	public int doSaveNote(){
		int return_id = -1;
		String title = note_title.getText().toString();
		String mBody = note_text.getText().toString();
		
		// A blank or whitespace-only title is replaced by a resource string; the body is kept
		// exactly as typed.
		if (title.trim().length() == 0)
			title = res.getString(R.string.editnoteactivity_window_title);

        // An empty body blocks saving: a toast appears and the activity stays open, so callers
        // cannot rely on this call finishing.
        if(mBody.length()>0){
        	Class_NoteItem nItem = new Class_NoteItem();
        	nItem.ID = note_id;
        	nItem.name = title;
        	nItem.bodyText = mBody;
        	nItem.farmID = selectedFarmID;
        	nItem.farmPartida = selectedPartidaID;
        	// lastDate, not selectedDate, is the value written to the note.
        	nItem.date = lastDate;
        	
        	Log.e("notedev","============nItem.date=" + nItem.date);
        	
        	//insert or update NoteList item in database
        	if (note_id>0)
            	controller.UpdateNote(nItem);
            else
            	return_id = controller.insertNote(nItem);
        	
        	Intent retDataIntent = new Intent();
        	// The result code reuses the request code constant; Activity_Notes reloads on its
        	// request code alone.
        	setResult(Activity_Notes.REQUEST_CODE_NOTE_SAVED, retDataIntent);
        	finish();
        }
        else{
        	if(mBody.length()==0)
    			Toast.makeText(getBaseContext(), R.string.editnoteactivity_note_without_text, Toast.LENGTH_SHORT).show();
        	}
        
        return return_id;
	}
	
	public void deleteNote(){
		// Only the OK choice deletes by note_id and finishes; any other choice leaves the screen
		// unchanged.
		new ClassSelectorYesNo(this, res.getString(R.string.lg_delete_question), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {			
			@Override
			public void onSelect(int result) {
				if (result == ClassSelectorYesNo.ID_OK){
					controller.deleteNote(note_id);
					
					Intent retDataIntent = new Intent();
		        	setResult(Activity_Notes.REQUEST_CODE_NOTE_SAVED, retDataIntent);
					finish();
				}
			}
		});
	}
	
	@Override
	public void onBackPressed(){
		// Unsaved changes bring up a yes/no dialog: yes tries to save, no discards the edits and
		// leaves.
		if (is_changed){
			new ClassSelectorYesNo(this, res.getString(R.string.exit_msg_dialog_text), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {					
				@Override
				public void onSelect(int result) {
					if (result == ClassSelectorYesNo.ID_OK)	
						doSaveNote(); // finishes only when the note is saved
					else finish();
				}
			});	
		}
		else{
			finish();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-applies the app's language through Class_Language whenever the configuration changes.
		Class_Language.initLanguage(this);
	}
}
