/*
 * Settings screen where the user picks a language, a number of decimal digits and a currency
 * symbol. The digit count and currency symbol are kept in the "CommonPrefs" shared preferences.
 * onCreate loads the current values and keeps a copy of each as an old value. The language dialog
 * only changes the selection held in memory. saveSettings compares each field with its old value,
 * stores only what changed, and closes the screen with a result code built by adding a constant
 * for a language change and one for a decimals change. The static loaders let other screens read
 * the same preferences through any Context.
 */
package com.jalladex.jalladex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

public class Activity_Settings extends Activity{
	Controller_Database controller = new Controller_Database(this);
	public static int current_language_idx;
	/**
	 * Snapshots taken in onCreate; saveSettings compares against them so unchanged settings are
	 * neither rewritten nor reported in the result code.
	 */
	int oldLanguageID = 0;
	int oldDecimals = 0;
	String oldCurencySymbol = "";
	
	EditText ET_digit_numbers;
	EditText ET_currency;
	TextView TV_language;
	ImageView IV_language;
	/**
	 * Starts as the stored default language and is replaced by picks from the language dialog;
	 * saveSettings compares its ID with oldLanguageID.
	 */
	Class_Language selectedLanguage = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A window feature must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,	WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_settings);
		
		RelativeLayout RL_language = (RelativeLayout) findViewById(R.id.RL_language);
		RL_language.setOnTouchListener(PublicVoids.textViewTouchListener);
		RL_language.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowLanguages();
			}
		});
		
		IV_language = (ImageView) findViewById(R.id.IV_language);
		TV_language = (TextView) findViewById(R.id.TV_language);
		
		selectedLanguage = Class_Language.getDefaulLanguage(this);
		oldLanguageID = selectedLanguage.ID;
		
		// An ID of -1 is shown without an icon and without the code suffix in brackets.
		if (selectedLanguage.ID != -1) {
			IV_language.setImageResource(selectedLanguage.icon);
			TV_language.setText(selectedLanguage.text + " (" + selectedLanguage.textID + ")");
		}
		else {
			IV_language.setImageBitmap(null);
			TV_language.setText(selectedLanguage.text);
		}
		
		ET_digit_numbers = (EditText) findViewById(R.id.ET_digit_numbers);
		oldDecimals = loadDigits(this);
		ET_digit_numbers.setText(oldDecimals + "");
		
		ET_currency = (EditText) findViewById(R.id.ET_currency);
		oldCurencySymbol = loadCurrency(this);		
		ET_currency.setText(oldCurencySymbol);
		
		// Keeps the field between 1 and 3 while typing. For example, "5" parses to 5 and is reset
		// to "3", and "0" is reset to "1". Empty or non-numeric text falls back to 2 and is left
		// as it is. Each setText fires this watcher again, but the new value is in range, so it
		// stops there.
		ET_digit_numbers.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int value = 2;    			
				try {
					value = Integer.parseInt(s.toString());					
				} catch (NumberFormatException e) {}
				
				if (value > 3) {
					value = 3;
					ET_digit_numbers.setText(value + "");
				}
				if (value < 1) 
					ET_digit_numbers.setText(1 + "");    				
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		ImageView backButton = (ImageView) findViewById(R.id.IV_back);
		backButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ImageView saveButton = (ImageView) findViewById(R.id.IV_save);
		saveButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveSettings();				
			}
		});
	}
	
	/**
	 * Holds both the digit count and the currency symbol; mode 0 keeps the file private to the
	 * app.
	 */
	static final String PREFS_NAME = "CommonPrefs";
	
	public void saveDigits(int v) { 	  		      
		SharedPreferences mSettings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putInt(PREF_DIGITS_STATE, v);
		editor.commit();
	}
	public static int loadDigits(Context c) {
		SharedPreferences mSettings = c.getSharedPreferences(PREFS_NAME, 0);    	  
        // Returns 2 when no digit count has been saved yet.
        return mSettings.getInt(Activity_Settings.PREF_DIGITS_STATE, 2);        
	}
	static final String PREF_DIGITS_STATE = "DigitsState";
	
	
	public void saveCurrency(String v) { 	  		      
		SharedPreferences mSettings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putString(PREF_CURRENCY_SYMBOL, v);
		editor.commit();
	}
	public static String loadCurrency(Context c) {
		SharedPreferences mSettings = c.getSharedPreferences(PREFS_NAME, 0);    	  
        String value = mSettings.getString(Activity_Settings.PREF_CURRENCY_SYMBOL, "");
        // An empty stored symbol means "use the locale's currency". If the default locale has no
        // country, Currency.getInstance throws and the result stays empty. Saving an empty field
        // therefore makes later loads derive the symbol from the locale again.
        if (value.length() == 0) {
        	try {
        		Currency currency = Currency.getInstance(Locale.getDefault());
        		value = currency.getSymbol();
            } catch (NullPointerException e) {
                //Locale not found
            } catch (IllegalArgumentException e){
                //Locale's country not found
            }
        }
        
        return value;
	}
	static final String PREF_CURRENCY_SYMBOL = "CurrencySymbol";
	
	public void saveSettings() {   			
		int result = 0;
		if (oldLanguageID != selectedLanguage.ID) {
			Class_Language.saveLanguageCode(this, selectedLanguage.ID);
			Class_Language.initLanguage(this);
			result += Activity_Main.RESULT_CODE_CHANGE_LANGUAGE;
		}
		
		// Uses the same fallback of 2 as the watcher. For example, if the field is left empty and
		// the old value was 3, the code saves 2 and reports a decimals change.
		int value = 2;
		try {
			value = Integer.parseInt(ET_digit_numbers.getText().toString());					
		} catch (NumberFormatException e) {}
		
		if (oldDecimals != value) {
			saveDigits(value);
			result += Activity_Main.RESULT_CODE_CHANGE_DECIMALS;
		}
		
		String curency = ET_currency.getText().toString();
		// A currency change is pushed straight to Activity_Main and adds nothing to the result
		// code.
		if (!curency.equals(oldCurencySymbol)) {			
			saveCurrency(curency);
			Activity_Main.setNumberFormatSymbol(curency);						
		}
		
		// When neither the language nor the decimals changed, no result is set, so the caller
		// receives the activity's default result.
		if (result > 0) 		
			setResult(result, new Intent());
		
		finish();
	}
	
	public void ShowLanguages() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_fieldlist);		
		final TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);
		final ListView LV_mainlist = (ListView) dialog.findViewById(R.id.listView1);		
		TV_title.setText(getResources().getString(R.string.activity_settings_language_text));
		
		ArrayList<Class_Language> items = Class_Language.getAllLanguages(this); 
		
		LV_mainlist.setAdapter(new ListAdapter_Language(this, items));
		dialog.show();
				
		LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> list, View view, int position, long id) {
				Class_Language language = (Class_Language) LV_mainlist.getItemAtPosition(position);
				
				// Compares language codes ignoring case, so picking the already selected language
				// only closes the dialog.
				if (!selectedLanguage.textID.equalsIgnoreCase(language.textID)) {
					selectedLanguage = language;
					IV_language.setImageResource(language.icon);
					TV_language.setText(language.text + " (" + language.textID + ")");
				}
				
				dialog.dismiss();					
			}
		});
		
		ImageView backButton = (ImageView) dialog.findViewById(R.id.IV_back);
		backButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();				
			}
		});
	}	
	
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        // Reapplies the chosen language each time a configuration change is delivered to this
        // activity.
        Class_Language.initLanguage(this);
    }
    
}
