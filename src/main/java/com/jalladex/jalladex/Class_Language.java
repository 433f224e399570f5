/*
 * Manages the app language as an int code stored under "languageID" in the private "CommonPrefs"
 * preferences. -1, which is also the value read when nothing is stored, means follow the device.
 * Codes 0, 1 and 2 index the language_names and language_ids arrays and
 * Activity_Main.imagesForLanguagesIds. saveLanguageCode writes the code; initLanguage reads it and
 * applies English, Greek or French to the application resources. getDefaulLanguage and
 * getAllLanguages build records for display. Each setLocale method changes both the JVM default
 * Locale and the application's resource configuration.
 */
package com.jalladex.jalladex;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

public class Class_Language 
{	
	/**
	 * ID holds the stored language code; icon is a drawable ID, 0 for the device-default record.
	 */
	int ID = 0;	
	String textID = "";	
	String text = "";
	int icon = 0; 
	
	
	public Class_Language(int _ID,String _textID,String _text,int _icon)
	{
		ID = _ID;
		textID = _textID;
		text = _text;
		icon = _icon;
		
	}
	
	
	
	/**
	 * Codes 0–2 return the record at that array position. Any other stored value, including the -1
	 * default, gives a device-default record with ID -1 and an empty textID. The resource arrays
	 * must have at least three entries.
	 */
	static public Class_Language getDefaulLanguage(Context c)
	{
		int id = Class_Language.loadLanguageCode(c);		
		Class_Language cl = null;		
		String[] t = c.getResources().getStringArray(R.array.language_names);
		String[] idArray = c.getResources().getStringArray(R.array.language_ids);
		
		
		if (id==1)
		{
			cl = new Class_Language(1,idArray[1],t[1],Activity_Main.imagesForLanguagesIds[1]);
		}
		else if (id==2)
		{
			cl = new Class_Language(2,idArray[2],t[2],Activity_Main.imagesForLanguagesIds[2]);
		}
		else if (id==0)
		{
			cl = new Class_Language(0,idArray[0],t[0],Activity_Main.imagesForLanguagesIds[0]);
		}
		else
		{
			cl = new Class_Language(-1,"",c.getResources().getString(R.string.device_default),0);
		}
		
		return cl;		
	}
	
	
	/**
	 * Only English sets a region (US); the Greek and French methods set a language alone.
	 */
	static public void setLocaleEn(Context c)
	{
	 	String lang="en";
        final Locale locale = new Locale(lang, "US");
        Locale.setDefault(locale);
        final Configuration config = new Configuration();
        config.locale = locale;
        c.getApplicationContext().getResources().updateConfiguration(config, null);
	}
	
	
	
	static public void setLocaleGR(Context c)
	{
	 	String lang = "el";
        final Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        final Configuration config = new Configuration();
        config.locale = locale;
        c.getApplicationContext().getResources().updateConfiguration(config, null);
	}
	
	
	static public void setLocaleFR(Context c)
	{
	 	String lang="fr";
        final Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        final Configuration config = new Configuration();
        config.locale = locale;
        c.getApplicationContext().getResources().updateConfiguration(config, null);
	}
	
	
	/**
	 * Leaves the configuration unchanged for -1 and for any other negative code, since the default
	 * branch acts only on non-negative values.
	 */
	static public void initLanguage(Context c)
	{		
		int langID = Class_Language.loadLanguageCode(c);
		// Logs the code at error level on every call.
		Log.e("error","=======================language="+langID);
		
		switch (langID)
		{
			case 0:		
				setLocaleEn(c);
				break;
				
			case 1:
				setLocaleGR(c);
				break;
				
			case 2:
				setLocaleFR(c);
				break;
				
			case -1:
				break;
				
			default:
				// any other stored non-negative code falls back to English
				if (langID >= 0)
				{
					setLocaleEn(c);
				}
				break;
		}
				
	}
	
	
	
	
	/**
	 * Always returns exactly codes 0, 1 and 2 in that order; the device-default choice is not
	 * among them.
	 */
	static public ArrayList<Class_Language> getAllLanguages(Context c)
	{
		ArrayList<Class_Language> langs = new ArrayList<Class_Language>();
		String[] t = c.getResources().getStringArray(R.array.language_names);
		String[] idArray = c.getResources().getStringArray(R.array.language_ids);
		Class_Language l;
		l = new Class_Language(0,idArray[0],t[0],Activity_Main.imagesForLanguagesIds[0]);
		langs.add(l);
		
		l = new Class_Language(1,idArray[1],t[1],Activity_Main.imagesForLanguagesIds[1]);
		langs.add(l);
		
		l = new Class_Language(2,idArray[2],t[2],Activity_Main.imagesForLanguagesIds[2]);
		langs.add(l);		
		
		
		return langs;		
	}
	
	
	
	static public void saveLanguageCode(Context c,int langCode)
	{
    	SharedPreferences prefs = c.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putInt("languageID", langCode);						    	   
    	// commit() writes synchronously and returns a success flag, which is ignored here.
    	editor.commit();
	}
	
	
	
	static public int loadLanguageCode(Context c)
	{		
        int languageID = -1;
        SharedPreferences prefs = c.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        languageID = prefs.getInt("languageID", -1);
        return languageID;        
	}
	


	/**
	 * Reads the locale from the system resources rather than the app's own, so it gets the device
	 * setting even after a setLocale call has overridden the app configuration. API 24 and later
	 * take the first entry of the locale list; older versions use the single locale field.
	 */
	static public void setLocaleDefault(Context c)
	{
		 
		Locale locale;
		
		if (Build.VERSION.SDK_INT>=24)
		{
            locale = Resources.getSystem().getConfiguration().getLocales().get(0);
		}
		else
		{
		    locale = Resources.getSystem().getConfiguration().locale;
		}

        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;        
        c.getApplicationContext().getResources().updateConfiguration(config, null);
	}


	
	

}
