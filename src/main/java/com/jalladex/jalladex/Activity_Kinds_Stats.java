/*
 * Shows a full-screen, title-less list of per-kind statistics with an HTML note above it. The list
 * is not loaded here: onCreate takes the static kinds_list already held by
 * Activity_Customer_Revenues_Expenses and hands it to set_items_to_list, which binds a
 * ListAdapter_KindsList. When the activity returns to the foreground, onRestart finishes it and
 * starts a new instance, so the list is rebuilt from the shared list.
 */
package com.jalladex.jalladex;

import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class Activity_Kinds_Stats extends ListActivity {
	Controller_Database controller = new Controller_Database(this); 
	ArrayList<Class_KindsItemStats> kinds_list;

	String the_name,the_idx;
	public void 	set_items_to_list(){
		ListView lv = getListView();
		// Clearing the adapter first means an empty list leaves the view blank instead of still
		// showing rows from an earlier adapter.
		lv.setAdapter(null);
		if(kinds_list.size()!=0) {
			final ListAdapter adapter = new ListAdapter_KindsList(this, kinds_list);
			lv.setAdapter(adapter);
			// item clicks are ignored
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					;
				}
			});
		}

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_kinds_stats);
		
		TextView note = (TextView) findViewById(R.id.TV_note);
		note.setText(Html.fromHtml(getString(R.string.Reports_kinds_note)));
		
		// This is the shared list itself, so it must be set before this screen starts; if it is
		// null, the size() call in set_items_to_list throws.
		kinds_list = Activity_Customer_Revenues_Expenses.kinds_list;
		
		set_items_to_list();
		
	}


	@Override 
	public void onRestart()
	{  super.onRestart();
	//when the activity comes back to the foreground, it is relaunched to refresh
		
		finish();
		Intent intent = new Intent(getApplicationContext(),Activity_Kinds_Stats.class);
		startActivity(intent);
	
	}  
	@Override    
	public void onBackPressed() { 

		finish();  
	}    

	@Override 
	public void onConfigurationChanged( Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Class_Language.initLanguage(this);
	}

}
