/*
 * Shows a filterable list of work items and lets the user open, add, total and export them.
 * onCreate starts with an "all farms" placeholder farm and program ID -1. It wires the header
 * views to selector dialogs. Each selection updates selectedFarm, selectedProgramID or the
 * calculate flags and then calls set_items_to_list, which rereads programItemList through the
 * controller shared from Activity_Main. Opening or adding an item starts Activity_WorkForm for a
 * result, and the list is reloaded when it returns RESULT_CODE. exportToEXCEL and showResults both
 * read programItemList as last loaded, so they follow the current filters and sort direction.
 */
package com.jalladex.jalladex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class ActivityWork extends Activity {

	//constants
	static public int 	REQUEST_CODE=10001;
	/**
	 * Result code that, paired with REQUEST_CODE, makes onActivityResult reload the list.
	 */
	static public int 	RESULT_CODE=10002;
	public static int 	RESULT_CODE_CHANGE_LANGUAGE = 10003;
	
	/**
	 * Static, so the value is shared by every instance of this activity and outlives it;
	 * changeListLines flips it and reloads the list.
	 */
	static public boolean showComments = false;	
	
	/**
	 * Static like showComments; sortListLines flips it and reloads the list.
	 */
	static public boolean sortOldFirst=false;


	Controller_Database controller=null;

	static public int hightLightWorkID=-1;
	/**
	 * Current farm filter, with its selectedPartida, passed whole to getAllWorks2018.
	 * set_items_to_list shows the farm column only when its ID is not positive.
	 */
	Class_Farm selectedFarm=null;

	/**
	 * Program filter: -1 means all programs. A positive ID sets the adapter's showSchedule to
	 * false, and any other value sets it to true.
	 */
	int 					  selectedProgramID=0;
	/**
	 * Last list read from the controller, or null before the first load. Rows are looked up by
	 * list position in the click handler, and export and showResults read it too.
	 */
	ArrayList<Class_WorkItem>   programItemList=null;
	ListAdapter_WorkList	  programItemAdapter=null;
	
	//views	
	TextView TV_farm;
	TextView TV_farm_partida_name;
	TextView TV_programName;
	TextView TV_list_title;
	
	ImageView IV_farmIcon;
	ImageView IV_addWork;
	ImageView IV_sort_list;
	ImageView IV_calc;
	
	ListView LV_list;
	
	String[] 	monthArray;
	Intent 		intent = null;
	/**
	 * Sort direction flag passed to getAllWorks2018; the sort icon flips it.
	 */
	boolean 	revert = false;
	
	/**
	 * Copied from the selected program. A value of 1 shows the calc icon and includes the matching
	 * sum in showResults; any other value leaves that sum out.
	 */
	int calculateQuantity = 0;
	int calculateCost = 0;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; Android rejects feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_work);
		
		Resources res=this.getResources();
        
        // Reuses the database controller held statically by Activity_Main instead of opening a new
        // one.
        controller=Activity_Main.controller;
        
        //link views
        IV_farmIcon  			= (ImageView)findViewById(R.id.IV_farmIcon);
        TV_farm  				= (TextView)findViewById(R.id.TV_farm);
        TV_farm_partida_name  	= (TextView)findViewById(R.id.TV_partida);
        TV_programName  		= (TextView)findViewById(R.id.TV_programName);
        TV_list_title  			= (TextView)findViewById(R.id.TV_list_title);
        IV_sort_list 			= (ImageView)findViewById(R.id.IV_sort);
     
        LV_list  				= (ListView)findViewById(R.id.LV_list);
       
    	TV_farm.setOnTouchListener(PublicVoids.textViewTouchListener);
    	TV_farm.setOnClickListener(new View.OnClickListener() {			
    		@Override
    		public void onClick(View v) {
    			showSelectFieldDialog();
    		}
    	});
    	
		TV_programName.setOnTouchListener(PublicVoids.textViewTouchListener);
		TV_programName.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				showSelectProgramDialog();
			}
		});
          

		//select
		monthArray =res.getStringArray(R.array.month_3char);
		
		//select all farms
		Class_Farm all_farms_item =new Class_Farm();
		// Placeholder farm standing for all farms: only name and icon are set, and every other
		// field keeps its Class_Farm default.
		all_farms_item.name=getResources().getString(R.string.dialog_fieldlist_all_item_name);
		all_farms_item.icon= BitmapFactory.decodeResource(res, Class_Images.allFarmIcon);

		selectedFarm=all_farms_item; //all farms

		//Refresh Left panle - Farm data
		IV_farmIcon.setImageBitmap(selectedFarm.icon);
		TV_farm.setText(selectedFarm.name);


		//select all-program item (program id=-1)
		Class_ProgramItem	allItemobj	= new Class_ProgramItem(-1, res.getString(R.string.Main_spinner_all_item), "", 0, 0); 
		
		TV_programName	.setText(allItemobj.name);
		
		// -1 selects all programs until the program selector picks one.
		selectedProgramID=allItemobj.ID;	//=-1 -->all programs

		calculateQuantity = 0;
		calculateCost 	  = 0;

		//back button
		ImageView back=(ImageView)this.findViewById(R.id.IV_back);
		back.setOnTouchListener(PublicVoids.imageViewTouchListener);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		       
		//add new Work button
		IV_addWork=(ImageView)this.findViewById(R.id.IV_addWork);
		IV_addWork.setOnTouchListener(PublicVoids.imageViewTouchListener);
		IV_addWork.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				showAddWorkForm();
			}
		});

		//share-button
		ImageView export=(ImageView)this.findViewById(R.id.IV_export);
		export.setOnTouchListener(PublicVoids.imageViewTouchListener);
		export.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialogExportListToEXCEL();
			}
		});
		
		//calculate button
		IV_calc = (ImageView) this.findViewById(R.id.IV_calc);
		IV_calc.setOnTouchListener(PublicVoids.imageViewTouchListener);
		IV_calc.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				showResults();
			}
		});
		// Hidden until a selected program has calculateCost or calculateQuantity equal to 1.
		IV_calc.setVisibility(View.GONE);
		
		// Hidden at first; showSelectFieldDialog shows it when the chosen farm carries a partida
		// with a positive ID.
		TV_farm_partida_name.setVisibility(View.GONE);
		TV_farm_partida_name.setOnTouchListener(PublicVoids.textViewTouchListener);
		TV_farm_partida_name.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				// The partida selector opens only when the farm has more than one partida; with
				// one or none the tap does nothing.
				if (selectedFarm.farmPartidaList.size()>1) {
					new ClassSelectorPartida(ActivityWork.this, controller, 1, 
  						selectedFarm.farmPartidaList, new ClassSelectorPartida.CallbackInterface() {
									@Override
									public void onSelect(Class_farm_partida farmPartida) {
										
										selectedFarm.selectedPartida=farmPartida;
										
										//refresh partida data
										if (selectedFarm.selectedPartida!=null) {
											// Only a positive ID counts as a real partida whose
											// name is shown; otherwise the label is hidden.
											if (selectedFarm.selectedPartida.ID>0) {
												TV_farm_partida_name.setText(selectedFarm.selectedPartida.name);
											}
											else {
												TV_farm_partida_name.setVisibility(View.GONE);												
											}
										}										
										else {
											TV_farm_partida_name.setVisibility(View.GONE);
										}

										// Reload, because the selected partida travels inside
										// selectedFarm into getAllWorks2018.
										set_items_to_list();
									}

									@Override
									public void onCancel() {
									}
								});
		   		  	
				}
				
				
				
			}
		});
		
		IV_sort_list.setOnTouchListener(PublicVoids.imageViewTouchListener);
    	IV_sort_list.setOnClickListener(new View.OnClickListener() {			
    		@Override
    		public void onClick(View v) {
    			// Flip the sort direction, then reload the list with it.
    			if (revert) {
    				revert=false;
    			}
    			else {
    				revert=true;
    			}
    			
    			set_items_to_list();
    		}
    	});
		
		// First load: all farms, all programs, revert false.
		set_items_to_list();

	}


	/**
	 * Select another farm and show list with work items for that farm
	 */
	public void showSelectFieldDialog() {

		new ClassSelectorFarm(this, 1, -1, false, controller, new ClassSelectorFarm.CallbackInterface() {

			@Override
			public void onSelect(Class_Farm farm) {

				// Replaces the whole farm filter, including whatever partida the selector set on
				// it.
				selectedFarm=farm;

				//Refresh Left panel - Farm data
				IV_farmIcon.setImageBitmap(selectedFarm.icon);
				TV_farm.setText(selectedFarm.name);

				//refresh partida data
				if (selectedFarm.selectedPartida!=null) {
					// The label is made visible only for a selected partida with a positive ID.
					if (selectedFarm.selectedPartida.ID>0) {
						TV_farm_partida_name.setText(selectedFarm.selectedPartida.name);
						TV_farm_partida_name.setVisibility(View.VISIBLE);
					}
					else {
						TV_farm_partida_name.setVisibility(View.GONE);
					}
				}
				else {
					TV_farm_partida_name.setVisibility(View.GONE);
				}

				// Refresh Left panel - Items From Selected program- for the selected farm
				set_items_to_list();

			}
		});
	}


	/**
	 * Select between all available general programs - Select Program filter
	 * Show only the work items for selected program.
	 */
	public void showSelectProgramDialog() {
		new ClassSelectorProgram(this, true, controller, new ClassSelectorProgram.CallbackInterface() {
			
			@Override
			public void onSelect(Class_ProgramItem selectedProgram) {
				//store selected program ID
				selectedProgramID = selectedProgram.ID;
				
				// Example: a program with calculateCost 1 and calculateQuantity 0 shows the calc
				// icon, and showResults then totals only cost.
				calculateQuantity = selectedProgram.calculateQuantity;
				calculateCost = selectedProgram.calculateCost;
				
				if (calculateCost == 1 || calculateQuantity == 1) IV_calc.setVisibility(View.VISIBLE);
				else IV_calc.setVisibility(View.GONE);
				
				//change the header Certain program'name
				TV_programName.setText(selectedProgram.name);
				
				set_items_to_list();
			}				
		});
		
	}
	
	
	/**
	 * Flips the static showComments and reloads the list.
	 */
	public void changeListLines(View v) {		
		if (showComments) showComments=false;
		else showComments=true;
			
		set_items_to_list();
	}

	/**
	 * Flips the static sortOldFirst and reloads the list.
	 */
	public void sortListLines(View v) {		
		if (sortOldFirst) sortOldFirst=false;
		else sortOldFirst=true;
			
		set_items_to_list();
	}


    /**
     * Clears the adapter, then rereads the list for the current program ID, farm (with its
     * partida) and sort direction. When the result is empty, no adapter is set and the list stays
     * blank.
     */
    public void set_items_to_list() {
    	//clean old list appearance
    	LV_list.setAdapter(null);
		
		// Read all program items from db (both scheduled and unscheduled)
		programItemList=controller.getAllWorks2018(selectedProgramID,selectedFarm, revert);
    	
		// Assumes the controller returns a list, possibly empty, and never null.
		if (programItemList.size() != 0) {
			//set selected programItem list
			programItemAdapter =new ListAdapter_WorkList(this, programItemList);
			
			// Example: selectedProgramID 5 gives showSchedule false; -1 (all programs) gives true.
			if (selectedProgramID>0) 
					programItemAdapter.showSchedule = false;	// show only unshceduled items
			else 	programItemAdapter.showSchedule = true;		// show all work items
			
			// show the farm column only when all farms are listed
			if (selectedFarm.ID>0) 
				programItemAdapter.showFarm= false;
			else 	programItemAdapter.showFarm= true;
			
			//set adapter to list
			LV_list.setAdapter(programItemAdapter);
			
			//reaction on item click
			LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        	@Override
	        	public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
	        		Class_WorkItem WorkItems= programItemList.get(position);
	        		// Only rows with list_type 0 are works that open in the form; clicks on other
	        		// rows are ignored.
	        		if (WorkItems.list_type==0) {
	        			int workID= WorkItems.ID;
	        			
	        			Intent intent=new Intent(getApplicationContext(), Activity_WorkForm.class);
	        			// Passes the farm, partida (when one is set) and program along with the
	        			// work ID, so the form gets the current filter context.
	        			intent.putExtra("WORK_ID", workID);
	        			intent.putExtra("FARM_ID", selectedFarm.ID);
						if (selectedFarm.selectedPartida!=null) {
							intent.putExtra("FARM_PARTIDA_ID", selectedFarm.selectedPartida.ID);
						}
	        			intent.putExtra("PROGRAM_ID", selectedProgramID);
	        			// The result comes back to onActivityResult under REQUEST_CODE.
	        			startActivityForResult(intent, REQUEST_CODE);
	        		}
	        	}
	        });	        
		}
    		
    }


	@Override
	public void onBackPressed() {
		finish();
	}

	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Reloads only when the form reports RESULT_CODE; any other result leaves the list
		// unchanged.
		if (requestCode==REQUEST_CODE && resultCode == RESULT_CODE) {
			set_items_to_list();
		}
	}


	public void showAddWorkForm(){
		Intent intent=new Intent(getApplicationContext(), Activity_WorkForm.class);
		// -1 takes the place of the real work ID that the item click passes, with the same farm,
		// partida and program extras.
		intent.putExtra("WORK_ID", -1);
		intent.putExtra("FARM_ID", selectedFarm.ID);
		if (selectedFarm.selectedPartida!=null) {
			intent.putExtra("FARM_PARTIDA_ID", selectedFarm.selectedPartida.ID);
		}
		intent.putExtra("PROGRAM_ID", selectedProgramID);
        startActivityForResult(intent, REQUEST_CODE);
	}

	
	/** dialogExportListToEXCEL:
	 * Create a new Excel file and export the work items in it.
	 */
	public void dialogExportListToEXCEL(){
		// Opens a save-file chooser on the Excel backup folder; onSelect receives the chosen path.
		new ClassSelectorSaveFile(this, Activity_Main.excel_backup_folder,"",Activity_Main.excel_extention,"", new ClassSelectorSaveFile.FileCallbackInterface() {

			public void onSelect(String filename) {
				try {
					
					// The literal ".xls" is appended when the name lacks the configured extension,
					// e.g. ".../report" becomes ".../report.xls".
					if (!filename.endsWith(Activity_Main.excel_extention)) {
						filename=filename +".xls";
					}
					
					// Get filename text
					String filenameText=filename.substring(filename.lastIndexOf("/")+1);
					PublicVoids.showToast(ActivityWork.this,filenameText);
					
					//write data to excel
					exportToEXCEL(filename);

				} catch (IOException e1) {
					// Export failures, including the unwritable-storage IOException, are shown to
					// the user as the exception message.
					e1.printStackTrace();
					PublicVoids.showToast(ActivityWork.this, e1.getMessage());
				} catch (WriteException e1) {
					e1.printStackTrace();
					PublicVoids.showToast(ActivityWork.this, e1.getMessage());
				}
			}
		});
	}
	
	
	/** exportToEXCEL
	 *  Export all work items to a new Excel (xls) file
	 */
	public void exportToEXCEL(String fileName) throws IOException, WriteException {
		
		
		//get files diractory path
		File sd = Environment.getExternalStorageDirectory();
		// When external storage is not writable, an IOException with a localized message is thrown
		// for the caller to show.
		if (sd.canWrite()) {
			// Makes sure the backup folder exists. The workbook itself is written to fileName as
			// given.
			String dirPath=sd.getAbsolutePath()+Activity_Main.excel_backup_folder;
			File dir=new File(dirPath);
			if(!dir.exists()) dir.mkdirs();

			WritableWorkbook workbook = Workbook.createWorkbook(new File(fileName));
			
			WritableSheet sheet = workbook.createSheet("First Sheet", 0);

			//ResourceS
			Resources res=getResources();
			
			//write excel header
	        String farmName = TV_farm.getText().toString();
	        // Header block in column 1, rows 0 to 2: farm, program and list title, copied from the
	        // on-screen text.
	        sheet.addCell(new Label(1, 0, farmName));

	        sheet.addCell(new Label(1, 1, TV_programName.getText().toString()));
	        sheet.addCell(new Label(1, 2, TV_list_title.getText().toString()));
	        
			//first row of the table (row 3), data rows start at row 4
	        String[] rowArray={res.getString(R.string.lg_date_text),
								res.getString(R.string.WorkForm_name_intro),
								res.getString(R.string.lg_quantity),
								res.getString(R.string.cost),
								res.getString(R.string.duration),
								res.getString(R.string.WorkForm_comment_intro),
								res.getString(R.string.WorkForm_information_intro)};
	        
	        // Pre-increment puts the seven headings in columns 1 to 7 of row 3, leaving column 0
	        // empty to match the data columns.
	        int cell=0;
	        for (int i=0; i<rowArray.length; i++) {
	        	sheet.addCell(new Label(++cell, 3, rowArray[i]));
			}
	        
			//add the data from actions list
	        int addCounter=0;
			// Walks the list as last loaded, so exported rows follow the on-screen filter and
			// order; only list_type 0 rows are written.
			for (int i = 0; i < programItemList.size(); i++) {
				Class_WorkItem  obj = programItemList.get(i);
				if (obj.list_type == 0) {// A work
				
					String date = Activity_Main.TheDateFormat.format(obj.Date);
					String name = obj.name;
					String quantity = PublicVoids.doubleToString(obj.quantity);
					String cost = PublicVoids.doubleToString(obj.cost);
					String duration = obj.duration;
					String comment = obj.description;
					String info = obj.info;
					
					// addCounter++ here moves to the next row, and the other cells reuse that row
					// through addCounter-1. Example: the first work goes to row 4 (4+0), the
					// second to row 5.
					sheet.addCell(new Label(1, 4+(addCounter++), date));
					sheet.addCell(new Label(2, 4+(addCounter-1), name));
					sheet.addCell(new Label(3, 4+(addCounter-1), quantity));
					sheet.addCell(new Label(4, 4+(addCounter-1), cost));
					sheet.addCell(new Label(5, 4+(addCounter-1), duration));
					sheet.addCell(new Label(6, 4+(addCounter-1), comment));
					sheet.addCell(new Label(7, 4+(addCounter-1), info));
				}
			}

			// The sheet is only saved to the file by write(), and close() then releases the
			// workbook.
			workbook.write();
			workbook.close();
		} else throw new IOException(getResources().getString(R.string.activity_backup_no_write_SD));
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
        // Reapplies the app language through Class_Language after every configuration change.
        Class_Language.initLanguage(this);
    }
     
	/**
	 * Sums cost and/or quantity over every row of programItemList, not only list_type 0, according
	 * to the flags, and shows the totals in a dialog. Example: costs 10.5 and 4 with calculateCost
	 * 1 give 14.5. Returns silently before the first load.
	 */
	private void showResults() {
		if (programItemList == null) return;
		double costSum = 0;
		double quantitySum = 0;
		Class_WorkItem curWork = null;
		
		for (int i = 0; i < programItemList.size(); i++) {
			curWork = programItemList.get(i);
			if (calculateCost == 1) 	costSum += curWork.cost;
			if (calculateQuantity == 1) quantitySum += curWork.quantity;
		}

		final Dialog dialogSelect = new Dialog(this);
		dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_task_result);
       
        final RelativeLayout RL_quantity = (RelativeLayout) dialogSelect.findViewById(R.id.RL_quantity);
        final RelativeLayout RL_cost = (RelativeLayout) dialogSelect.findViewById(R.id.RL_cost);
        final TextView TV_quantity = (TextView) dialogSelect.findViewById(R.id.TV_quantity);
        final TextView TV_cost = (TextView) dialogSelect.findViewById(R.id.TV_cost);
        TV_cost.setText(Activity_Main.decimalFormat.format(costSum));
        TV_quantity.setText(Activity_Main.decimalFormat.format(quantitySum));
        // Rows for totals whose flag is not 1 are hidden, so the dialog shows only the enabled
        // totals.
        if (calculateQuantity != 1)	RL_quantity.setVisibility(View.GONE);
        if (calculateCost != 1) 	RL_cost.setVisibility(View.GONE);
        dialogSelect.show();
        
        ImageView back=(ImageView)dialogSelect.findViewById(R.id.IV_back);
        back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogSelect.dismiss();
			}
		});
		
	}
    
}
