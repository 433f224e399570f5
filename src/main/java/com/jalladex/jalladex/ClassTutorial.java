/*
 * Builds and shows a dialog listing video tutorials. Tapping a row opens that row's URL through an
 * ACTION_VIEW intent and closes the dialog. Instances of this class serve as the list rows: each
 * carries a localized name and a URL and is handed to ListAdapterTutorial for display. The list is
 * rebuilt on every call to showTutorialMenu.
 */
package com.jalladex.jalladex;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import java.util.ArrayList;

public class ClassTutorial {	

	/**
	 * type and comment are never set here; the rows built below fill only name and url.
	 */
	int type = 0;

	String name = "";
	String url = "";
	String comment = "";
	
	/**
	 * The context is used both to host the Dialog and to start the browser activity, so it must
	 * support both.
	 */
	public static void showTutorialMenu( final Context context ){
	
		final Resources resources = context.getResources();
		
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Reuses the connections menu layout; only its LV_list view is used.
		dialog.setContentView(R.layout.dialog_connections_menu);
		
		final ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);
		

		final ArrayList<ClassTutorial> tutorial_List = new ArrayList<ClassTutorial>();
		ClassTutorial tutorial1 = new ClassTutorial();
		
		tutorial1.name = resources.getString(R.string.tutorial_html_01);
		tutorial1.url = "https://www.youtube.com/watch?v=F0LdPGXlViA";
		
		tutorial_List.add(tutorial1);

		ClassTutorial tutorial2 = new ClassTutorial();
		
		tutorial2.name = resources.getString(R.string.tutorial_html_02);
		tutorial2.url = "https://youtu.be/R4LwUROnIcM";
		
		tutorial_List.add(tutorial2);

		
	
		
		final ListAdapterTutorial LA_mainlist = new ListAdapterTutorial(context, tutorial_List);		

		LV_mainlist.setAdapter(LA_mainlist);
	
		// open the selected tutorial in a browser
		LV_mainlist.setOnItemClickListener( new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

				// getItemAtPosition returns the adapter's item, which is cast back to one of the
				// row objects added above.
				ClassTutorial tutorial = (ClassTutorial) LV_mainlist.getItemAtPosition(position);

				Intent myBrowser = new Intent( Intent.ACTION_VIEW, Uri.parse( tutorial.url ));
				
				// If no installed app can handle the intent, startActivity throws
				// ActivityNotFoundException before dismiss is reached.
				context.startActivity(myBrowser);

				dialog.dismiss();



			}});		
		
				
		dialog.show();
	}




}
