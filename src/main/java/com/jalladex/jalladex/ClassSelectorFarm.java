/*
 * Builds a title-less dialog that lists farms from the database. The list can be cut down to
 * top-level farms, can have one farm and its direct children removed, and can start with a
 * placeholder entry. Tapping a farm with more than one partida first opens a partida selector,
 * then reports the farm with the chosen partida set; any other farm is reported with
 * selectedPartida set to null. The callback fires only on a pick, and the back image just closes.
 * A static comparator is also provided to order farms so that each parent comes just before its
 * children.
 */
package com.jalladex.jalladex;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Comparator;

public class ClassSelectorFarm {
    CallbackInterface callBack = null;

    public ClassSelectorFarm(Context context, int noItem, int removeID, boolean onlyParents, final Controller_Database controller, final CallbackInterface callback) {
        this.callBack = callback;

        Resources res = context.getResources();

        //Ο διάλογος
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_fieldlist);

        final ListView LV_mainlist = dialog.findViewById(R.id.listView1);

        // The list returned here is edited in place by the filtering steps below.
        ArrayList<Class_Farm> farmList = controller.getAllFarmsSorted(0);

        //Αφαίρεση των υπαγόμενων αγροτεμαχίων
        if (onlyParents) {
            // The index moves on only when nothing was removed, because a removal shifts the next
            // item into slot i. A farm counts as a child when parent > 0.
            for (int i = 0; i < farmList.size(); ) {
                if (farmList.get(i).parent > 0) {
                    farmList.remove(i);
                } else i++;
            }
        }

        //Αφαίρεση του εαυτού μου
        if (removeID > 0)
            for (int i = 0; i < farmList.size(); i++)
                if (removeID == farmList.get(i).ID) {
                    farmList.remove(i);
                    // Only farms whose parent equals removeID are dropped, and grandchildren stay.
                    // The break is needed because the list has just changed under the loop.
                    removeChilderOfFarm(removeID, farmList); //διαγραφή και των παιδιών
                    break;
                }

        // noItem 1 labels the placeholder with the all-items string and 2 with the no-parent
        // string. Any other positive value adds an entry with no name set. The placeholder gets
        // the all-farms icon and always goes to position 0.
        if (noItem > 0) {
            Class_Farm farm = new Class_Farm();
            if (noItem == 1) farm.name = res.getString(R.string.dialog_fieldlist_all_item_name);
            else if (noItem == 2)
                farm.name = res.getString(R.string.CustomerCategoryForm_spinner_entry_no_parent);

            farm.icon = BitmapFactory.decodeResource(context.getResources(), Class_Images.allFarmIcon);
            farmList.add(0, farm);
        }
        ListAdapter_Farms LA_fields = new ListAdapter_Farms(context, controller, farmList, null);
        LV_mainlist.setAdapter(LA_fields);

        // Λίστα
        dialog.show();
        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                final Class_Farm farm = (Class_Farm) LV_mainlist.getItemAtPosition(position);
                // If the partida selector is cancelled, this dialog stays open and nothing is
                // reported.
                if (farm.farmPartidaList.size() > 1) {

                    new ClassSelectorPartida(context, controller, 1, farm.farmPartidaList, new ClassSelectorPartida.CallbackInterface() {
                        @Override
                        public void onSelect(Class_farm_partida partida) {
                            farm.selectedPartida = partida;
                            if (callBack != null) callBack.onSelect(farm);
                            dialog.dismiss();
                        }
                        @Override
                        public void onCancel() {
                            return;
                        }
                    });
                } else {
                    farm.selectedPartida = null;
                    if (callBack != null) callBack.onSelect(farm);
                    dialog.dismiss();
                }
            }
            // end onItemClick
        });

        //Κουμπί επιστροφής
        ImageView IV_back = dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Removes every direct child of ID from the list in place, using the same step-only-when-kept
     * loop. Children of those children are not checked.
     */
    private void removeChilderOfFarm(int ID, ArrayList<Class_Farm> farmList) {
        for (int i = 0; i < farmList.size(); ) {
            if (farmList.get(i).parent == ID) {
                farmList.remove(i);
            } else i++;
        }
    }

    public static Comparator<Class_Farm> FarmComparator = new Comparator<Class_Farm>() {
        @Override
        public int compare(Class_Farm o1, Class_Farm o2) {
            // a farm and its sub-farms stay together (by the top farm's ID), the parent first
            int c = Integer.compare(o1.parent > 0 ? o1.parent : o1.ID, o2.parent > 0 ? o2.parent : o2.ID);
            // Example: a top farm with ID 5 and parent 0 and a child with parent 5 both sort under
            // key 5. The tie is then broken by max(parent, 0), which is 0 for the top farm and 5
            // for the child, so the top farm comes first.
            return (c != 0) ? c : Integer.compare(Math.max(o1.parent, 0), Math.max(o2.parent, 0));
        }
    };

    /**
     * Receives the picked farm, with selectedPartida filled in only when a partida had to be
     * chosen.
     */
    public interface CallbackInterface {
        void onSelect(Class_Farm farm);
    }
}
