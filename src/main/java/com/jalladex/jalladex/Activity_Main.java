/*
 * Acts as the launcher menu and sets up process-wide static state that other screens read: the
 * application context, database controller, resources, number and date formats, and licence state.
 * onCreate applies the saved language, builds the controller and wires eight tiles to start
 * screens. It then loads the decimal count and currency symbol from Activity_Settings and builds
 * the formats. Finally it either makes an auto backup or, on Android M and later, asks for storage
 * permission after ten seconds. Four tiles open their screen only when the "farm" table has rows.
 * The overflow menu opens settings for a result; onActivityResult restarts this screen after a
 * language change and rebuilds the currency format after a decimals change.
 */
package com.jalladex.jalladex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class  Activity_Main extends Activity {
	TextView TV_app_description;
	int temp_fieldcode=-1;
	public static Context appContext;    	//for all activities
	/**
	 * decimalFormat uses US symbols with number_of_digits decimals; posostoFormat always has two
	 * decimals. Both are null until onCreate runs.
	 */
	public static DecimalFormat decimalFormat,posostoFormat;
	public static Controller_Database controller;
	static public Resources AppResources ;
	public static int search_year=-1,search_month=-1,search_payment_method=-1,search_category=0,search_pending=0;
	public static boolean show_older_period_tutorial=false;

	/**
	 * The HH:mm pattern gives 24-hour time, e.g. 9:05 pm formats as "21:05".
	 */
	public static SimpleDateFormat TheTimeFormat =new SimpleDateFormat("HH:mm");
	/**
	 * Set in onCreate from the device's date format setting; null before that.
	 */
	public static DateFormat TheDateFormat ;

	public static String sName="";

	public static int customer_code_start_value =100;

	/**
	 * Replaced in onCreate by the saved setting. Only 1 to 4 select their own pattern; any other
	 * value falls back to two decimals.
	 */
	public static int number_of_digits=2;
	/**
	 * Replaced by setNumberFormatSymbol with the saved currency symbol.
	 */
	public static NumberFormat defult_DecimalFormat = NumberFormat.getCurrencyInstance(); 

	public static int version_licence=0;   //licence state, 0 = not bought

	/**
	 * Relative folder; createdDirs prefixes it with the external storage root.
	 */
	public static  String database_backup_folder ="/jalladex_pro/database/";

	public static String filename_extention=".pdb";

	public static int tab_bar_state=1;

	public static Integer allFarmIcon= R.drawable.icon_allfarm;
	public static Integer[] mainMenuImageIds = {
			R.drawable.icon_transactions,allFarmIcon,
			R.drawable.icon_stores,R.drawable.icon_categories2,
			R.drawable.icon_kind,R.drawable.notepad,
			R.drawable.icon_calendar, R.drawable.icon_gallery
	};

	public static Integer[] customerImageIds = {
			R.drawable.icon_customer_male,R.drawable.icon_customer_female,
			R.drawable.icon_customer_company,R.drawable.icon_worker,R.drawable.icon_man
	};

	public static Integer[] categoriesImageIds = {
			R.drawable.icon_category,R.drawable.icon_category_group,
			R.drawable.icon_category_sub
	};

	public static Integer[] imagesForLanguagesIds = {
			R.drawable.icon_flag_english,R.drawable.icon_flag_greece,
			R.drawable.icon_flag_france
	};


	public static String images_folder ="/jalladex_pro/images/";

	public static String excel_backup_folder ="/jalladex_pro/excel/";
	public static String excel_extention=".xls";

	public static String filename_of_month_buckup_database ="userBackup";

	/**
	 * REQUEST_CODE tags the settings request. Result code 11 counts as both a language change and
	 * a decimals change in onActivityResult.
	 */
	public static int	REQUEST_CODE=10345,RESULT_CODE_CHANGE_LANGUAGE=1;//for menu selection
	public static int	RESULT_CODE_CHANGE_DECIMALS=10;//for menu selection
	public static int	RESULT_CODE_CHANGE_LANGUAGE_DECIMALS=11;//for menu selection

	/**
	 * Locale.US fixes '.' as the decimal separator whatever the device locale. With
	 * number_of_digits 3 the pattern is "0.000", so 12.5 prints "12.500". The pattern has no
	 * grouping, so 1234.5 prints "1234.50" with two digits.
	 */
	public void  setNumberFormat_for_Currency() {
		
		decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
		decimalFormat.setNegativePrefix("-");  
		
		String format="0.00";
		switch (number_of_digits) {
		case 1:format="0.0";break;
		case 2:format="0.00";break;
		case 3:format="0.000";break;
		case 4:format="0.0000";break;
		}
		
		decimalFormat.applyPattern(format);

	}
	/**
	 * Fixed two-decimal pattern with US symbols, e.g. 7.5 prints "7.50".
	 */
	public void setPosostoFormat() {
		
		posostoFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
		posostoFormat.setNegativePrefix("-");  
		
		posostoFormat.applyPattern("0.00");

	}

	/**
	 * Starts from a fresh currency instance for the device locale and replaces only its currency
	 * symbol, so the locale's separators stay. The field is assigned at the start, so if the cast
	 * fails, the swallowed exception leaves the locale's own symbol in place.
	 */
	public static void setNumberFormatSymbol(final String Symbol) { 
		NumberFormat ff = defult_DecimalFormat = NumberFormat.getCurrencyInstance();
		try {
			DecimalFormatSymbols otherSymbol = ((DecimalFormat)ff).getDecimalFormatSymbols();
			otherSymbol.setCurrencySymbol(Symbol); 
			((DecimalFormat) ff). setDecimalFormatSymbols(otherSymbol); 
			defult_DecimalFormat=ff;
		} catch(Exception e) {}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Runs before the layout is inflated below.
		Class_Language.initLanguage(this);    //get the current language (the user can change the app language at settings)

		// Static, so every screen that reads Activity_Main.controller shares this one instance;
		// each new launch of this screen replaces it.
		controller = new Controller_Database(this);		//the db used by the whole application belongs to controller 
		setContentView(R.layout.activity_main); 

		// Kept after this activity finishes; the menu callback and onActivityResult use it to show
		// the tutorial and start the replacement screen.
		appContext = this;
		TV_app_description=(TextView) findViewById(R.id.textView4);
		
		ImageView menu = (ImageView) findViewById(R.id.IV_menu);
		menu.setOnTouchListener(PublicVoids.imageViewTouchListener);
		menu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showMenu();
				
			}
		});


		// b1 button - Transactions
		final RelativeLayout RL_b1 = (RelativeLayout) findViewById(R.id.RL_b1);
		RL_b1.setOnTouchListener(PublicVoids.textViewTouchListener);
		RL_b1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showTransactions();
			}
		});
		// b2 button - Fields
		final RelativeLayout RL_b2 = (RelativeLayout) findViewById(R.id.RL_b2);
		RL_b2.setOnTouchListener(PublicVoids.textViewTouchListener);
		RL_b2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showFarms();
			}
		});
		// b3 button - Customers
		final RelativeLayout RL_b3 = (RelativeLayout) findViewById(R.id.RL_b3);
		RL_b3.setOnTouchListener(PublicVoids.textViewTouchListener);
		RL_b3.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				showCustomers();
			}
		});
		// b4 button - Categories
		final RelativeLayout RL_b4 = (RelativeLayout) findViewById(R.id.RL_b4);
		RL_b4.setOnTouchListener(PublicVoids.textViewTouchListener);
		RL_b4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showCategories();
			}
		});
		// b5 button -kinds
		final RelativeLayout RL_b5 = (RelativeLayout) findViewById(R.id.RL_b5);
		RL_b5.setOnTouchListener(PublicVoids.textViewTouchListener);
		RL_b5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showKinds();

			}
		});
		// b6 button - Notes
		final RelativeLayout RL_b6 = (RelativeLayout) findViewById(R.id.RL_b6);
		RL_b6.setOnTouchListener(PublicVoids.textViewTouchListener);
		RL_b6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showNotes();
			}
		});
		// b7 button - Work schedules
		final RelativeLayout RL_b7 = (RelativeLayout) findViewById(R.id.RL_b7);
		RL_b7.setOnTouchListener(PublicVoids.textViewTouchListener);
		RL_b7.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showWorkSchedules();
			}
		});
		// b8 - galleries
		final RelativeLayout RL_b8 = (RelativeLayout) findViewById(R.id.RL_b8);
		RL_b8.setOnTouchListener(PublicVoids.textViewTouchListener);
		RL_b8.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showGalleries();
			}
		});



		// Must be set before showMenu, which builds its entries from AppResources.
		AppResources = getResources();
		// The digit count and currency symbol are loaded before the formats are built, so the
		// first formats already match the settings.
		number_of_digits = Activity_Settings.loadDigits(this);//load the number of decimals  
 
		setNumberFormatSymbol(Activity_Settings.loadCurrency(this));
		setNumberFormat_for_Currency(); 
		setPosostoFormat();

		// Shows the app's version name; if the package lookup fails, the text view keeps its
		// layout text.
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			TextView TV_version = (TextView) findViewById(R.id.TV_versionInfo);
			TV_version.setText(pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) { } 

		
		TheDateFormat= android.text.format.DateFormat.getDateFormat(this);
		temp_fieldcode=-1;		


		// A backup runs only when storage permission is already held. Without it, Android M and
		// later ask after a 10000 ms delay. The isFinishing check skips the request if this screen
		// is closing by then. Older versions make no request here.
		if (PublicVoids.doesUserHaveStoragePermission(this)==true) {
			Controller_Backup_Restore.createAutoBackup(Activity_Main.this);

		}
		else {		    	 // ask for the storage permission a little later
			if (android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {

				new android.os.Handler().postDelayed(
						new Runnable() {
							public void run() {
								if (!isFinishing()) PublicVoids.makeStoragePermitionRequest(Activity_Main.this);
							}
						}, 10000);
			};
		}



		// Read on each launch; showMenu offers the buy entry only while this is 0.
		version_licence=(new ClassDatabasePreferenses(this)).getLicence();
		ImageView back = (ImageView) findViewById(R.id.IV_back);
		back.setOnTouchListener(PublicVoids.imageViewTouchListener);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();

			}
		});


	}
	/**
	 * Transactions, notes, work schedules and galleries need at least one row in "farm"; with
	 * none, an info dialog explains instead.
	 */
	public void showTransactions() {
		if(controller.get_database_count("farm")>0) startActivity(new Intent(getApplicationContext(),Activity_Customer_Revenues_Expenses.class));
		else {
			PublicVoids.showInfoDialog(appContext, getResources().getString(R.string.no_fields_info));}
	}

	public void showFarms() {
		startActivity(new Intent(getApplicationContext(),Activity_Farms.class));
	}

	public void showCustomers() {
		startActivity(new Intent(getApplicationContext(),Activity_Customers.class));
	}

	public void showCategories() {
		startActivity(new Intent(getApplicationContext(),Activity_Category.class));
	}

	public void showKinds() {
		startActivity(new Intent(getApplicationContext(),Activity_Kinds.class));
	}

	public void showNotes() {
		if(controller.get_database_count("farm") >0) {
			startActivity(new Intent(getApplicationContext(),Activity_Notes.class));
		}
		else {
			PublicVoids.showInfoDialog(appContext, getResources().getString(R.string.no_fields_info));}
	}

	public void showWorkSchedules() {
		if(controller.get_database_count("farm") >0) {
			startActivity(new Intent(getApplicationContext(),ActivityWork.class));
		}
		else {
			PublicVoids.showInfoDialog(appContext,getResources().getString(R.string.no_fields_info));}
	}

	public void showGalleries() {
		if(controller.get_database_count("farm") >0) {
			startActivity(new Intent(getApplicationContext(),Activity_Gallery.class));
		}
		else {
			PublicVoids.showInfoDialog(appContext,getResources().getString(R.string.no_fields_info));}
	}

	public void Show_About_Contact() {
		Intent intent = new Intent(this,Activity_about.class);
		startActivity(intent);
	}


	@Override
	public void onBackPressed() {
		// Back asks for confirmation; only ID_OK closes the app's main screen, and any other
		// choice leaves it open.
		String app_intro_message = Html.fromHtml(getResources().getString(R.string.main_exit_app_intro)).toString(); 
		new ClassSelectorYesNo(this,app_intro_message,new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {

			@Override
			public void onSelect(int ref) {

				if(ref==ClassSelectorYesNo.ID_OK) finish();

			}
		});
	}



	/**
	 * Each entry carries a fixed ref from 0 to 4, and the callback acts on that ref rather than on
	 * the row position. So leaving out the buy entry for a licensed user does not shift the other
	 * actions.
	 */
	public void showMenu() {

		ArrayList<Class_textMenuItem> items = new ArrayList<Class_textMenuItem>();//the menu entries
		items.add(new Class_textMenuItem(AppResources.getString(R.string.menu_main_activity_settings),0)); 
		items.add(new Class_textMenuItem(AppResources.getString(R.string.menu_main_activity_restore),1));
		if(version_licence==0) {
			items.add(new Class_textMenuItem(AppResources.getString(R.string.buy_jalladex),2));
		}
		items.add(new Class_textMenuItem(AppResources.getString(R.string.menu_main_activity_about),3));
		items.add(new Class_textMenuItem(AppResources.getString(R.string.dialog_help_title),4));
		
		new ClassSelectorTextMenu(Activity_Main.this, items,new ClassSelectorTextMenu.CallbackInterface() { 
			
			//Whenever an item from the ClassSelectorTextMenu gets selected, the following code body is executed
			@SuppressWarnings("deprecation")
			@Override
			public void onSelect(int ref) {

				if 			(ref==0) {  
					Intent intent = new Intent(getApplicationContext(),Activity_Settings.class);
					// Started for a result so that onActivityResult can react to language or
					// decimal changes made in settings.
					startActivityForResult(intent,Activity_Main.REQUEST_CODE);	
				}
				else 		if (ref==1) {
					Intent intent = new Intent(getApplicationContext(),Activity_Backup_selector.class);
					startActivity(intent);			

				}
				

				else 		if (ref==2) {
					startActivity(new Intent(getApplicationContext(),ActivityBuy.class));
				}

				else 		if (ref==3) Show_About_Contact();
				else 		if (ref==4) {
					ClassTutorial.showTutorialMenu(Activity_Main.appContext);


				}

			}});
	}


	/**
	 * Rebuilds the currency format from the current number_of_digits without reloading the
	 * setting.
	 */
	protected void onResume(){
		super.onResume();
		setNumberFormat_for_Currency(); 

	}

	/**
	 * For result 11, both branches run: this screen is finished and relaunched through appContext,
	 * and the digit count is reloaded and the format rebuilt.
	 */
	public void  onActivityResult(int requestCode, int resultCode, Intent data) { 

		if (requestCode ==REQUEST_CODE) { 
			if (resultCode == RESULT_CODE_CHANGE_LANGUAGE ||  resultCode == RESULT_CODE_CHANGE_LANGUAGE_DECIMALS) {
				finish();
				appContext.startActivity(new Intent(appContext, Activity_Main.class));//renew the main menu
			}

			if (resultCode == RESULT_CODE_CHANGE_DECIMALS ||  resultCode == RESULT_CODE_CHANGE_LANGUAGE_DECIMALS ) {
				number_of_digits  = Activity_Settings.loadDigits(this);//load the number of decimals  
				setNumberFormat_for_Currency(); 
			}
		}
	}

	/**
	 * Reapplies the chosen language when the device configuration changes.
	 */
	@Override 
	public void onConfigurationChanged( Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Class_Language.initLanguage(this);
	}





	/**
	 * Creates the database backup, images and excel folders under the external storage root when
	 * they are missing. The mkdirs results are not checked, so a folder that cannot be created
	 * goes unreported.
	 */
	public static void createdDirs() {
		Log.e("AppDebug","===================createdDirs");

		String dbBackUpfolder = Environment.getExternalStorageDirectory().getAbsolutePath() + database_backup_folder;
		File dbBackUpfile = new File(dbBackUpfolder);
		if (!dbBackUpfile.exists()) {
			dbBackUpfile.mkdirs();
		}

		
		String dbimages_folder = Environment.getExternalStorageDirectory().getAbsolutePath() + images_folder;
		File dbimages_folderfile = new File(dbimages_folder);
		if (!dbimages_folderfile.exists()) {
			dbimages_folderfile.mkdirs();
		}
		
		
		String df = Environment.getExternalStorageDirectory().getAbsolutePath() + excel_backup_folder;
		File dfile = new File(df);
		if (!dfile.exists()) {
			dfile.mkdirs();
		}

	};
	
	
	
	
}
