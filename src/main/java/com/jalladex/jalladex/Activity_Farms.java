/*
 * Shows all farms the database controller returns in a full-screen list, using the controller
 * shared by Activity_Main, with a year selector that reloads the list for one year or for all
 * years. Tapping a row opens the revenues and expenses screen for that farm, while the edit icon
 * and the add button open Activity_FarmEdit for a result. onActivityResult reads the farm ID back
 * from the result's data URI and updates or rebuilds the sorted list, and highlightListViewItem
 * scrolls to the affected farm. farmList is the same object the adapter holds, so each reload
 * clears and refills it in place instead of replacing it.
 */
package com.jalladex.jalladex;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

public class Activity_Farms extends Activity {
    Controller_Database controller = null;
    ListAdapter_Farms farmAdapter = null;
    /**
     * Parent ID of the farm last opened for editing, copied in onEdit.
     */
    private int selectedParentID = -1;
    private int parentOrder = -1;
    Intent intent;

    ArrayList<Class_Farm> farmList = new ArrayList<>();
    ClassSelectorText yearSelector = null;

    public static int REQUEST_CODE = 90;
    public static int RESULT_CODE_ADD = 100;
    public static int RESULT_CODE_CHANGE = 101;
    public static int RESULT_CODE_DELETE = 102;
    public static int FARM_TYPE_DEFAULT = 100;

    /**
     * Static, so it is shared by every instance of this screen; onCreate resets it to -1 and
     * highlightListViewItem sets it whenever it finds the farm's row.
     */
    public static int selectedFarmID = -1;
    ListView LV_farmList;

    /**
     * Finds the first farm whose ID equals parentID, then walks forward over the consecutive
     * entries whose parent is that farm and returns the index of the last one; with no such
     * entries right after it, the farm's own index is returned, and -1 if no farm matches.
     * Example: for entries (ID 5, parent 0), (ID 8, parent 5), (ID 9, parent 5), (ID 3, parent 0)
     * and parentID 5, the walk stops at index 3 and returns 2.
     */
    public static int getParentPosition(int parentID, ArrayList<Class_Farm> list) {
        // return position of the last entry that directly follows the given farm and has it as parent
        int p;
        int parentPos = -1;
        int i = 0;
        while (i < list.size()) {
            Class_Farm farm = list.get(i);
            if (farm.ID == parentID) {
                parentPos = i;
                // p trails parentPos by one, so when the loop stops at the first non-child or at
                // the end of the list, p holds the last index that still belonged to the group.
                do {
                    p = parentPos;
                    parentPos ++;  // see next
                } while (((parentPos < list.size()) && (list.get(parentPos).parent == farm.ID)));
                parentPos = p;
                break;
            }
             i=i+1;
        }
       return parentPos;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_farms);
        controller = Activity_Main.controller;
        LV_farmList = (ListView) findViewById(R.id.LV_farmList);
        selectedFarmID = -1;
        ImageView IV_back = (ImageView) findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        ImageView IV_add = (ImageView) findViewById(R.id.IV_add);
        IV_add.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_add.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showAddForm();
            }
        });

        LV_farmList.setChoiceMode(AbsListView.CHOICE_MODE_NONE);

        final TextView TV_year = (TextView) findViewById(R.id.TV_year);
        final ArrayList<String> yearList = new ArrayList<>();
        yearList.add(getResources().getString(R.string.all_years));
        // The selector holds the all-years entry first, then the current year and the nine years
        // before it, newest first, so item 0 always means all years.
        int yearMax = Calendar.getInstance().get(Calendar.YEAR);
        int yearMin = yearMax - 10;
        while (yearMax > yearMin) {
            yearList.add("" + yearMax);
            yearMax--;
        }

        yearSelector = new ClassSelectorText(this, 0, TV_year, yearList, ClassSelectorText.MODE_CHANGE_TEXT,
                new ClassSelectorText.TextSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int itemCode) {
                        // The all-years text does not parse as a number, leaving year at 0, the
                        // same value the initial load passes for the unfiltered list.
                        int year = 0;
                        try {
                            year = Integer.parseInt(yearList.get(itemCode));
                        } catch (NumberFormatException e) {
                        }
                        // Refilled in place rather than reassigned, because the adapter keeps a
                        // reference to this exact list.
                        farmList.clear();
                        farmList.addAll(controller.getAllFarmsSorted(year));
                        farmAdapter.notifyDataSetChanged();
                    }
                });


        highlightListViewItem(selectedFarmID); // scroll the selected farm into view


        // Must run before the adapter is built so the adapter receives this list object; later
        // code only mutates it.
        farmList = controller.getAllFarmsSorted(0);


        farmAdapter = new ListAdapter_Farms(this, controller, farmList, new ListAdapter_Farms.CallbackInterface() {
            @Override
            public void onEdit(int farmID) {
                selectedFarmID = farmID;
                Class_Farm aFarm;
                // Scans the whole list to copy the parent of the farm being edited.
                for (int i = 0; i < farmList.size(); i = i + 1) {
                    aFarm = farmList.get(i);
                    if (aFarm.ID == selectedFarmID) {
                        selectedParentID = aFarm.parent;
                    }
                }
                Intent intent = new Intent(Activity_Farms.this, Activity_FarmEdit.class);
                intent.putExtra("FARM_ID", selectedFarmID);

                // The edit screen answers through onActivityResult, which branches on the
                // RESULT_CODE values declared above.
                startActivityForResult(intent, REQUEST_CODE);
                highlightListViewItem(selectedFarmID);
            }
        });
        farmAdapter.showEditIcon = true;
        LV_farmList.setAdapter(farmAdapter);


        LV_farmList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                Class_Farm selectedFarm;
                // position indexes farmList directly, which holds because the adapter was built
                // over this same list.
                selectedFarm = farmList.get(position);
                selectedFarmID = selectedFarm.ID;
                highlightListViewItem(selectedFarmID);

                Intent intent = new Intent(getApplicationContext(), Activity_Customer_Revenues_Expenses.class);
                intent.putExtra("FARM_ID", selectedFarm.ID);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch parses the farm ID from the returned data URI; text that is not a number
        // leaves farmID at -1.
        if (resultCode == RESULT_CODE_ADD) {
            String farmID_Str = data.getData().toString();
            int farmID = -1;
            try {
                farmID = Integer.parseInt(farmID_Str);
            } catch (NumberFormatException e) {
            }
            Class_Farm aFarm = controller.getOneFarm(farmID);
            if (aFarm != null) {
                farmList.add(aFarm);
                highlightListViewItem(aFarm.ID);
            }
            // Index 0 is the all-years entry, so the selector returns to the unfiltered view that
            // matches the full reload below.
            yearSelector.select(0);

            // The list is rebuilt from the controller in sorted order, so the new farm ends up at
            // its sorted position, which the last highlight scrolls to.
            ArrayList<Class_Farm> farmListtemp = controller.getAllFarmsSorted(0);
            farmList.clear();
            for (int a = 0; a < farmListtemp.size(); a = a + 1) {
                farmList.add(farmListtemp.get(a));
            }
            farmListtemp.clear();
            farmAdapter.notifyDataSetChanged();
            highlightListViewItem(farmID); // its place in the sorted list
        } else if (resultCode == RESULT_CODE_CHANGE) {
            yearSelector.select(0);

            String farmID_Str = data.getData().toString();
            int farmID = -1;
            try {
                farmID = Integer.parseInt(farmID_Str);
            } catch (NumberFormatException e) {
            }
            Class_Farm aFarm = controller.getOneFarm(farmID);
            if (aFarm != null) {
                // Replaces the row in place only if the farm is currently listed; the full reload
                // below rebuilds the list either way.
                int farmPos = getPositionFromID(aFarm.ID);
                if (farmPos >= 0) {
                    farmList.set(farmPos, aFarm);
                    highlightListViewItem(aFarm.ID);
                }
            }
            ArrayList<Class_Farm> farmListtemp = controller.getAllFarmsSorted(0);
            farmList.clear();

            for (int a = 0; a < farmListtemp.size(); a = a + 1) {
                farmList.add(farmListtemp.get(a));
            }
            farmListtemp.clear();
            farmAdapter.notifyDataSetChanged();

        } else if (resultCode == RESULT_CODE_DELETE) {
            yearSelector.select(0);
            String farmID_Str = data.getData().toString();
            int farmID = -1;
            try {
                farmID = Integer.parseInt(farmID_Str);
            } catch (NumberFormatException e) {
            }
            // Deletion only removes the row locally, with no reload, so the order of the remaining
            // rows is kept.
            int farmPos = getPositionFromID(farmID);
            if (farmPos >= 0) {
                farmList.remove(farmPos);
            }
            highlightListViewItem(-1);
            farmAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Opens the edit screen with FARM_ID -1 instead of an existing ID; its result arrives in
     * onActivityResult like that of an edit.
     */
    public void showAddForm() {
        int farmID = -1;

        Intent intent = new Intent(getApplicationContext(), Activity_FarmEdit.class);
        intent.putExtra("FARM_ID", farmID);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onBackPressed()
    {
        finish();
    }


    public void highlightListViewItem(final int farmID) {
        int farmPos = getPositionFromID(farmID);
        if (farmPos >= 0) {
            selectedFarmID = farmID;
            // Offsets by two rows so the farm appears below a little context; a farm at index 7
            // puts row 5 at the top of the list.
            LV_farmList.setSelection(farmPos - 2);
            LV_farmList.smoothScrollToPosition(farmPos - 2);
        }
    }

    /**
     * Linear search returning the index of the first farm with this ID, or -1 when none matches or
     * the list is empty.
     */
    private int getPositionFromID(int ID) {
        int a = 0;
        while (a < farmList.size()) {
            if (farmList.get(a).ID == ID) {
                return a;
            }
            a = a + 1;
        }
        return -1;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the app's language setting after a configuration change.
        Class_Language.initLanguage(this);
    }


}
