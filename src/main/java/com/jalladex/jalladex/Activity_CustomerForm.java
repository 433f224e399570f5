/*
 * Shows a form for adding a new customer or viewing and editing an existing one, chosen by the
 * "customerIdx" intent extra, where -1 means a new customer. onCreate wires the views and spinners
 * and then calls setFormData, which fills the fields, builds the country selector and clears the
 * shared "changes" flag. An existing customer opens locked until the unlock icon re-enables the
 * layout. Text watchers and onBackPressed's own comparison against oldCustomer decide whether
 * leaving asks to save. SaveCustomer inserts or updates through the controller and returns the
 * customer index in the result intent's data URI with Activity_Customers.ADD_CUSTOMER_RESULT_CODE.
 */
package com.jalladex.jalladex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

public class Activity_CustomerForm extends Activity {
	// define the controller
	Controller_Database controller = new  Controller_Database(this);
	EditText ET_customer_name, ET_customer_proffesion, ET_customer_address, ET_customer_city, ET_customer_state, ET_customer_code, ET_customer_pincode;
	EditText ET_customer_phone1, ET_customer_phone2, ET_customer_phone3, ET_customer_phone4, ET_customer_fax, ET_customer_email, ET_customer_site, ET_customer_vat_reg_number, ET_customer_competent_tax_office, ET_customer_info;
	Spinner spinner_customer_group;
	/**
	 * Index of the customer being edited, read from the intent in onCreate; -1 marks a new
	 * customer and selects insert over update in SaveCustomer.
	 */
	int customerIdx = -1;
	/**
	 * 1 while an existing customer is shown locked, 0 when the form is editable; onBackPressed
	 * only looks for unsaved changes when this is 0.
	 */
	int edit_mode=0;
	/**
	 * Baseline record: holds empty defaults for a new customer, or the loaded customer when
	 * editing. SaveCustomer reuses its idx and date, and onBackPressed compares icon, category and
	 * country against it.
	 */
	Class_CustomerItem oldCustomer = new Class_CustomerItem (0,"","","","","","","","","","","","","","","","","","", 0,0,0L,1,1);
	RelativeLayout  RL_base, RL_unlock;
	TextView TV_customer_phone2, TV_customer_phone3, TV_customer_phone4;
	Button BT_plus1, BT_plus2, BT_plus3;
	/**
	 * Set by the text watchers on any edit and cleared at the end of setFormData, because the
	 * setText calls there fire the same watchers.
	 */
	boolean changes = false;
	Spinner spinner_icon;
	ImageView IV_check_code;
	Resources res; // resources object used for languages
	TextView TV_country;

	String selectedLanguageCode = "";
	/**
	 * Created in setFormData; SaveCustomer and onBackPressed read its selectedCountryCode, so they
	 * depend on setFormData having run first.
	 */
	ClassSelectorLocale localeSlector = null;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Title and fullscreen window features must be requested before setContentView, or Android
		// rejects the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_customer_form);
		res = this.getResources();
		TextView  TV_title = (TextView)findViewById(R.id.TextView_title); 
		ET_customer_name = (EditText)findViewById(R.id.customer_name);
		ET_customer_proffesion = (EditText)findViewById(R.id.customer_proffesion);
		ET_customer_code = (EditText)findViewById(R.id.customer_code);
		ET_customer_address = (EditText)findViewById(R.id.customer_address);
		ET_customer_city = (EditText)findViewById(R.id.customer_city);
		ET_customer_state = (EditText)findViewById(R.id.customer_state);
		ET_customer_pincode = (EditText)findViewById(R.id.customer_pincode);
		ET_customer_phone1 = (EditText)findViewById(R.id.editText_phone1);
		ET_customer_phone2 = (EditText)findViewById(R.id.editText_phone2);
		ET_customer_phone3 = (EditText)findViewById(R.id.editText_phone3);
		ET_customer_phone4 = (EditText)findViewById(R.id.editText_phone4);
		ET_customer_fax = (EditText)findViewById(R.id.editText_fax);
		ET_customer_email = (EditText)findViewById(R.id.editText_email);
		ET_customer_site = (EditText)findViewById(R.id.editText_site);
		ET_customer_vat_reg_number = (EditText)findViewById(R.id.editText_vat_reg_number);
		ET_customer_competent_tax_office = (EditText)findViewById(R.id.editText_competent_tax_office);
		ET_customer_info = (EditText)findViewById(R.id.editText_info);
		IV_check_code = (ImageView)findViewById(R.id.IV_check_code);
	
		TV_customer_phone2 = (TextView)findViewById(R.id.textView_phone2);
		TV_customer_phone3 = (TextView)findViewById(R.id.textView_phone3);
		TV_customer_phone4 = (TextView)findViewById(R.id.textView_phone4);
		
		BT_plus1 = (Button)findViewById(R.id.button_plus1);
		BT_plus2 = (Button)findViewById(R.id.button_plus2);
		BT_plus3 = (Button)findViewById(R.id.button_plus3);
		
		RL_base = (RelativeLayout)findViewById(R.id.RL_base);
		ImageView IV_back = (ImageView)findViewById(R.id.IV_back);
		IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);

		IV_back.setOnClickListener(
		
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
		            	  finish();
					}
				}				
			);   						
		
		

		final ImageView IV_save = (ImageView)findViewById(R.id.IV_save);
		IV_save.setOnTouchListener(PublicVoids.imageViewTouchListener);

		IV_save.setOnClickListener(
		
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SaveCustomer();
					}
				}				
			);
		final ImageView IV_del = (ImageView)findViewById(R.id.IV_del);
		IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);

		IV_del.setOnClickListener(
		
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
		            	  deleteCustomer();
					}
				}				
			);

		
		final ImageView IV_unlock = (ImageView)findViewById(R.id.IV_unlock);
		IV_unlock.setOnTouchListener(PublicVoids.imageViewTouchListener);
		IV_unlock.setOnClickListener(
				
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
		            	   
						// Unlocking enables the form's children, swaps the unlock icon for save
						// and delete, and sets edit_mode to 0 so that a later back press checks
						// for unsaved changes.
						setClickable(RL_base, true);
						IV_unlock.setVisibility(View.INVISIBLE);
						IV_save.setVisibility(View.VISIBLE);
						IV_del.setVisibility(View.VISIBLE);
						edit_mode = 0;
						RL_unlock.setVisibility(View.INVISIBLE);
					}
				}				
			);   						
		
		// Overlay shown while the form is locked; a tap on it only shows a hint to unlock. The
		// unlock listener above reads this field only when clicked, after onCreate has assigned
		// it.
		RL_unlock = (RelativeLayout)findViewById(R.id.RL_unlock);
		RL_unlock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PublicVoids.showToast(Activity_CustomerForm.this, res.getString(R.string.lg_unlock_to_edit));

			}
		});
		

		// The plus buttons reveal the extra phone rows one at a time: plus1 shows row 2 and plus2,
		// plus2 shows row 3 and plus3, and plus3 shows row 4 and hides itself.
		BT_plus1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BT_plus2.setVisibility(View.VISIBLE);
				ET_customer_phone2.setVisibility(View.VISIBLE);
				TV_customer_phone2.setVisibility(View.VISIBLE);
				BT_plus1.setVisibility(View.INVISIBLE);
			}
		});
		
		BT_plus2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BT_plus3.setVisibility(View.VISIBLE);
				ET_customer_phone3.setVisibility(View.VISIBLE);
				TV_customer_phone3.setVisibility(View.VISIBLE);
				BT_plus2.setVisibility(View.INVISIBLE);
			}
		});
		
		BT_plus3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ET_customer_phone4.setVisibility(View.VISIBLE);
				TV_customer_phone4.setVisibility(View.VISIBLE);
				BT_plus3.setVisibility(View.INVISIBLE);
			}
		});
		
		// Checks the customer code on every change. The controller is asked whether the text
		// exists, with customerIdx passed along; a true result or an empty field shows the wrong
		// icon, otherwise the right icon.
		ET_customer_code.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				changes = true;
				if(s.length()>0){
					boolean valid_code = controller.isCustomerCodeExist(ET_customer_code.getText().toString(), customerIdx);
					if(valid_code)
						IV_check_code.setImageResource(R.drawable.icon_wrong);
					else
						IV_check_code.setImageResource(R.drawable.icon_right);
				}else{
					IV_check_code.setImageResource(R.drawable.icon_wrong);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// One shared watcher that only marks the form as changed; it cannot see the spinners or
		// the country selector, which onBackPressed compares separately.
		TextWatcher tw = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				changes = true;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		
		ET_customer_code.addTextChangedListener(tw);
		ET_customer_name.addTextChangedListener(tw);
		ET_customer_proffesion.addTextChangedListener(tw);
		ET_customer_code.addTextChangedListener(tw);
		ET_customer_address.addTextChangedListener(tw);
		ET_customer_city.addTextChangedListener(tw);
		ET_customer_state.addTextChangedListener(tw);
		ET_customer_pincode.addTextChangedListener(tw);
		ET_customer_phone1.addTextChangedListener(tw);
		ET_customer_phone2.addTextChangedListener(tw);
		ET_customer_phone3.addTextChangedListener(tw);
		ET_customer_phone4.addTextChangedListener(tw);
		ET_customer_fax.addTextChangedListener(tw);
		ET_customer_email.addTextChangedListener(tw);
		ET_customer_site.addTextChangedListener(tw);
		ET_customer_vat_reg_number.addTextChangedListener(tw);
		ET_customer_competent_tax_office.addTextChangedListener(tw);
		ET_customer_info.addTextChangedListener(tw);
		TV_country = (TextView)findViewById(R.id.TV_country);


		spinner_customer_group = (Spinner)findViewById(R.id.spinner_customer_group);
		// Loads every customer category into the group spinner.
		ArrayList<Class_CustomersCategoryItem> listOfCategories = controller.getAllCustomersCategories(-1); // get all customer categories
		ListAdapter_CustomersCategoriesListMini categories_adapter = new ListAdapter_CustomersCategoriesListMini(this, listOfCategories, null);
		categories_adapter.showEditIcon = false; // never show the edit icon 
		spinner_customer_group.setAdapter(categories_adapter);
		spinner_icon = (Spinner)findViewById(R.id.spinner_customer_icon); // get the spinner of icons
		String[] iconNames = getResources().getStringArray(R.array.customer_icon_names); // get icon names from strings.xml
		ArrayList<Class_icon_list_item> list_items = new ArrayList<Class_icon_list_item>();
		// add items to the list
		for(int i=0; i<iconNames.length; i++){
			// Pairs each icon name with the image at the same index of
			// Activity_Main.customerImageIds, so that array needs at least as many entries as
			// R.array.customer_icon_names.
			Class_icon_list_item new_item = new Class_icon_list_item(iconNames[i], Activity_Main.customerImageIds[i]); // create the new list item
			list_items.add(new_item);
		}
		
		ListAdapter_IconList icons_adapter = new ListAdapter_IconList(this, list_items);
		spinner_icon.setAdapter(icons_adapter); // add the list
		Intent intent = getIntent();
		customerIdx = intent.getIntExtra("customerIdx", -1); 
		if(customerIdx==-1){ // if NEW customer
			edit_mode=0;
			RL_unlock.setVisibility(View.INVISIBLE);
			IV_del.setVisibility(View.GONE); // delete button not visible if New item
			IV_unlock.setVisibility(View.INVISIBLE); // set the unlock button invisible
			IV_save.setVisibility(View.VISIBLE); // set save button visible

			TV_title.setText(res.getString(R.string.CustomerForm_window_title_add)); // set the title
			
			// A new customer is filled from the empty default record, which also sets the device
			// country and the first category as defaults.
			setFormData(oldCustomer); // set the default text - empty values
		}else{
			  edit_mode = 1;

			  TV_title.setText(res.getString(R.string.CustomerForm_window_title_edit));
			  // An existing customer opens read-only until the unlock icon is tapped.
			  setClickable(RL_base, false); // lock all items
			  IV_unlock.setVisibility(View.VISIBLE); // set the unlock button visible
			  IV_save.setVisibility(View.INVISIBLE); // set save button invisible
			  IV_del.setVisibility(View.GONE); // delete button not visible while locked
			  Class_CustomerItem getCustomer = controller.getOneCustomerData(customerIdx); // get existing customer details
			  // If no customer is found for the index, the fields keep their layout defaults and
			  // oldCustomer stays the empty default.
			  if(getCustomer!=null){
				   oldCustomer = getCustomer; // keep the loaded customer
				   setFormData(getCustomer); // set the default text
			   }
			
		}

	}

	/**
	 * Copies every text field of the item into the form, then picks the country, sets the icon and
	 * category spinners, and finally clears the change flag.
	 */
	public void setFormData(final Class_CustomerItem currentData){
		  ET_customer_name.setText(currentData.name);
		  ET_customer_proffesion.setText(currentData.proffesion);
		  ET_customer_code.setText(currentData.code);
		  ET_customer_address.setText(currentData.address);
		  ET_customer_city.setText(currentData.city);
		  ET_customer_state.setText(currentData.state);
		  ET_customer_pincode.setText(currentData.pin_code);
		  ET_customer_phone1.setText(currentData.phone1);
		  ET_customer_phone2.setText(currentData.phone2);
		  ET_customer_phone3.setText(currentData.phone3);
		  ET_customer_phone4.setText(currentData.phone4);
		  ET_customer_fax.setText(currentData.fax);
		  ET_customer_email.setText(currentData.email);
		  ET_customer_site.setText(currentData.site);
		  ET_customer_vat_reg_number.setText(currentData.vat_reg_number);
		  ET_customer_competent_tax_office.setText(currentData.compentent_tax_office);
		  ET_customer_info.setText(currentData.info);

		// SET COUNTRY CODE AUTOMATICALLY
		selectedLanguageCode = "US";
		// An existing customer keeps its stored country; a new one gets the device's two-letter
		// country code, falling back to "US".
		if (customerIdx > -1) {selectedLanguageCode = currentData.country;}
		else selectedLanguageCode = getDeviceCountryCode2(this);
		Log.e("CustomerForm","========== selectedLanguageCode ="+selectedLanguageCode);
		localeSlector = new ClassSelectorLocale(this, selectedLanguageCode,TV_country,null);
		// Storing the starting country in oldCustomer lets onBackPressed detect a later country
		// change. When editing, oldCustomer is the same object as currentData.
		oldCustomer.country= selectedLanguageCode;//set the default country

	   if(customerIdx==-1){ // if a new item open the activity
		   spinner_icon.setSelection(0);
		   spinner_customer_group.setSelection(0);
		   Class_CustomersCategoryItem catItem = (Class_CustomersCategoryItem)spinner_customer_group.getItemAtPosition(0); // get the customer category
		   // For a new customer, the first category's ID becomes the baseline category, so an
		   // untouched group spinner does not count as a change.
		   if(catItem!=null) oldCustomer.category = catItem.ID; // set the default category as the first one

	   }else{
		   spinner_icon.setSelection(currentData.icon_index);
		   int selectedGroupIndex=0;
		   // Scans every category for an ID equal to the customer's category. With no match the
		   // selection stays at position 0, and with duplicate IDs the last match wins.
		   for(int i=0; i<spinner_customer_group.getCount(); i++){
			   Class_CustomersCategoryItem catItem = (Class_CustomersCategoryItem)spinner_customer_group.getItemAtPosition(i); // get the customer category
			   if(currentData.category==catItem.ID) selectedGroupIndex=i;
		   }
		   spinner_customer_group.setSelection(selectedGroupIndex);

	   }
	   
	   // Must run after all the setText calls above, since each one fired the watchers and set
	   // changes to true.
	   changes = false;// defines that there are no changes at the form using the "changes" variable
   }
	/**
	 * Returns a two-letter country code, trying the SIM country, then the network country, then
	 * the first configured locale's country. The first value exactly two characters long wins, and
	 * "US" is returned when none qualifies.
	 */
	private static String getDeviceCountryCode2(Context context) {
		// Try to get country code from TelephonyManager service
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			// Query first getSimCountryIso()
			String simCountryIso = tm.getSimCountryIso();
			if (simCountryIso != null && simCountryIso.length() == 2) return simCountryIso;

			// then getNetworkCountryIso()
			String networkCountryIso = tm.getNetworkCountryIso();
			if (networkCountryIso != null && networkCountryIso.length() == 2) return networkCountryIso;
		}

		String countryCode2;
		// Configuration.getLocales exists from API 24 (N); older releases only offer the single
		// locale field.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			countryCode2 = context.getResources().getConfiguration().getLocales().get(0).getCountry();
		} else {
			countryCode2 = context.getResources().getConfiguration().locale.getCountry();
		}

		if (countryCode2 != null && countryCode2.length() == 2) {
			return countryCode2;
		} else {
			return "US";
		}
	}

	/**
	 * Hides the soft keyboard only when a view has focus, since the window token is taken from
	 * that view.
	 */
	private void hideKeyboard() {
	    // Check if no view has focus:
	    View view = getCurrentFocus();
	    if (view != null) {
	        InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
	        inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	    }
	}
	
	/**
	 * Restores the phone rows to match the filled numbers, testing the highest one first. If phone
	 * 4 is filled all rows show and every plus button hides. If phone 3 is filled rows 2 and 3
	 * show and plus3 stays to add row 4. If only phone 2 is filled row 2 shows with plus2. With
	 * all empty, the visibility is left as it is.
	 */
	@Override
	public void onResume(){
		super.onResume();
		if(!ET_customer_phone4.getText().toString().equalsIgnoreCase("")){
			// all values are visible
			ET_customer_phone4.setVisibility(View.VISIBLE);
			TV_customer_phone4.setVisibility(View.VISIBLE);
			BT_plus3.setVisibility(View.INVISIBLE);

			ET_customer_phone3.setVisibility(View.VISIBLE);
			TV_customer_phone3.setVisibility(View.VISIBLE);
			BT_plus2.setVisibility(View.INVISIBLE);

			ET_customer_phone2.setVisibility(View.VISIBLE);
			TV_customer_phone2.setVisibility(View.VISIBLE);
			BT_plus1.setVisibility(View.INVISIBLE);
		}else if(!ET_customer_phone3.getText().toString().equalsIgnoreCase("")){
			BT_plus3.setVisibility(View.VISIBLE);

			ET_customer_phone3.setVisibility(View.VISIBLE);
			TV_customer_phone3.setVisibility(View.VISIBLE);
			BT_plus2.setVisibility(View.INVISIBLE);

			ET_customer_phone2.setVisibility(View.VISIBLE);
			TV_customer_phone2.setVisibility(View.VISIBLE);
			BT_plus1.setVisibility(View.INVISIBLE);
		}else if(!ET_customer_phone2.getText().toString().equalsIgnoreCase("")){
			ET_customer_phone2.setVisibility(View.VISIBLE);
			TV_customer_phone2.setVisibility(View.VISIBLE);
			BT_plus1.setVisibility(View.INVISIBLE);
			BT_plus2.setVisibility(View.VISIBLE);
		}
	}
	
	
	// sets all buttons enable of disable
	private void setClickable(RelativeLayout rl, boolean state){
	    for (int i = 0;  i<rl.getChildCount(); i++) {
	        View child = rl.getChildAt(i);
	        child.setEnabled(state); 
	        if (child instanceof ViewGroup) {
	        	ViewGroup vg = (ViewGroup)child;
	            for (int k = 0;  k<vg.getChildCount(); k++) {
	        		vg.getChildAt(k).setEnabled(state);
	            }
	        }
	    }
	}
	
	
	
	
	
	/**
	 * Refuses to save with an empty name and shows a toast, leaving the activity open. Otherwise
	 * it builds a record from the form and inserts or updates it, then finishes with the index as
	 * the result data.
	 */
	public void SaveCustomer() {
		hideKeyboard(); // hid the soft keyboard

		long creationDate = oldCustomer.date;
		
		
		if(ET_customer_name.getText().toString().length()==0){
			Toast.makeText(getBaseContext(), res.getString(R.string.CustomerForm_toast_empty_name_text), Toast.LENGTH_SHORT).show(); 
		}else{ 
			// Only a new customer gets the current time as its creation date; an edited one keeps
			// oldCustomer.date.
			if(customerIdx==-1)
				creationDate = Calendar.getInstance().getTimeInMillis(); // creation date
			
			int catID=0;
			// With no categories in the spinner, the customer is saved with category 0.
			if(spinner_customer_group.getCount()>0){
				Class_CustomersCategoryItem item = (Class_CustomersCategoryItem)spinner_customer_group.getSelectedItem();
				catID = item.ID;
			}
			int iconIndex = spinner_icon.getSelectedItemPosition();
			// Arguments follow the constructor order, with the country after the pin code and the
			// customer code after the info text rather than beside the name. The trailing 1, 1
			// match the default record's final values.
			Class_CustomerItem currentData = new Class_CustomerItem (oldCustomer.idx, ET_customer_name.getText().toString(), ET_customer_proffesion.getText().toString(), ET_customer_address.getText().toString(), ET_customer_city.getText().toString(), ET_customer_state.getText().toString(), ET_customer_pincode.getText().toString(),localeSlector.selectedCountryCode, ET_customer_phone1.getText().toString(), ET_customer_phone2.getText().toString(), ET_customer_phone3.getText().toString(), ET_customer_phone4.getText().toString(), ET_customer_fax.getText().toString(), ET_customer_email.getText().toString(), ET_customer_site.getText().toString(), ET_customer_vat_reg_number.getText().toString(), ET_customer_competent_tax_office.getText().toString(), ET_customer_info.getText().toString(), ET_customer_code.getText().toString(), iconIndex, catID, creationDate, 1, 1);
			
			if(customerIdx>-1){
				controller.updateCustomer(currentData); // update the current customer
				// return the customer idx to the caller activity
				Intent mIntent = new Intent(); // setup the data for the hosting activity
				// Updates return the existing index; inserts return the id from insertCustomer
				// cast to int. Both go back as a bare number in the data URI.
				mIntent.setData(Uri.parse(""+customerIdx));
				setResult(Activity_Customers.ADD_CUSTOMER_RESULT_CODE, mIntent);
			}else { // create new
				int productIDX = (int)controller.insertCustomer(currentData); // create the new customer
				// return the customer idx to the caller activity
				Intent mIntent = new Intent(); // setup the data for the hosting activity
				mIntent.setData(Uri.parse(""+productIDX));
				setResult(Activity_Customers.ADD_CUSTOMER_RESULT_CODE, mIntent);
			}
			finish();
		}
	}
	
	@Override
	public void onBackPressed() { 
		// A locked form cannot have been edited, so it closes at once; only editable forms are
		// checked for unsaved changes.
		if(edit_mode==0){
			int catID=0;
			if(spinner_customer_group.getCount()>0){
				Class_CustomersCategoryItem item = (Class_CustomersCategoryItem)spinner_customer_group.getSelectedItem();
				catID = item.ID;	
				}
				int iconIndex = spinner_icon.getSelectedItemPosition();
				long creationDate = oldCustomer.date; 
				
				// Snapshot built only for comparison, so its index is -1; it is never saved from
				// here.
				Class_CustomerItem currentData = new Class_CustomerItem (-1, ET_customer_name.getText().toString(), ET_customer_proffesion.getText().toString(), ET_customer_address.getText().toString(), ET_customer_city.getText().toString(), ET_customer_state.getText().toString(), ET_customer_pincode.getText().toString(), localeSlector.selectedCountryCode, ET_customer_phone1.getText().toString(), ET_customer_phone2.getText().toString(), ET_customer_phone3.getText().toString(), ET_customer_phone4.getText().toString(), ET_customer_fax.getText().toString(), ET_customer_email.getText().toString(), ET_customer_site.getText().toString(), ET_customer_vat_reg_number.getText().toString(), ET_customer_competent_tax_office.getText().toString(), ET_customer_info.getText().toString(), ET_customer_code.getText().toString(), iconIndex, catID, creationDate, 1, 1);
				
				
			
			// Icon, category and country are compared here because the text watchers don't observe
			// spinners or the country selector. The country comparison ignores case.
			if(currentData.icon_index!=oldCustomer.icon_index) changes = true; // change icon
			if(currentData.category!=oldCustomer.category) changes = true;
			if(!localeSlector.selectedCountryCode.equalsIgnoreCase(oldCustomer.country)) changes = true; // if changed country


			if(changes){
				new ClassSelectorYesNo(Activity_CustomerForm.this, res.getString(R.string.CustomerForm_dialog_exit_msg_dialog_text), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
					
					@Override
					public void onSelect(int selectedID) {
						// On OK with an empty name, the toast is shown and the form stays open;
						// otherwise the customer is saved. On NO the edits are dropped and the
						// activity closes. Any other selection leaves the form open.
						if(selectedID==ClassSelectorYesNo.ID_OK){
							if(ET_customer_name.getText().toString().length()==0){
								hideKeyboard();
								Toast.makeText(getBaseContext(), res.getString(R.string.CustomerForm_toast_empty_name_text), Toast.LENGTH_SHORT).show(); 
							}else {
								SaveCustomer();
								finish();
							}
						}else if(selectedID==ClassSelectorYesNo.ID_NO) {
							finish();
						}
						
					}
				});
			}else{
				 finish();
			}
		}else{
			   finish();
		}
	} 
	
	/**
	 * Takes the View argument as an onClick handler does, and fills the code field with the
	 * controller's next customer code. The setText fires both code watchers, so the check icon
	 * updates and the form counts as changed.
	 */
	public void ShowNextCode(View v){
		long nextCode = controller.getNextCustomerCode();
		ET_customer_code.setText(String.valueOf(nextCode));
	}
    
	
	/**
	 * Deletes only when isCustomerEmpty returns 0 for this index, then reports the deleted index
	 * to the caller. For any other value it just shows an information dialog and keeps the
	 * customer. The delete icon is visible only after unlocking an existing customer.
	 */
	public void deleteCustomer(){
		Resources res = getResources();
		boolean is_customer_empty = controller.isCustomerEmpty(customerIdx)==0;

		if(is_customer_empty){
			controller.deleteCustomer(customerIdx);
			Toast.makeText(this, res.getString(R.string.CustomerForm_toast_delete_delete_toast), Toast.LENGTH_LONG).show();
			setResult(Activity_Customers.ADD_CUSTOMER_RESULT_CODE, new Intent().setData(Uri.parse(""+customerIdx)));
			finish();

		}else{
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setTitle(res.getString(R.string.CustomerForm_dialog_delete_info_title));
			builder1.setMessage(res.getString(R.string.CustomerForm_dialog_delete_info1));

			builder1.show();

		}
	}


	/**
	 * Runs when Android hands a configuration change to this activity instead of recreating it;
	 * the app's language is applied again so the resources stay in the selected language.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Class_Language.initLanguage(this); // set the default language
	}
	
	
	
	
}
