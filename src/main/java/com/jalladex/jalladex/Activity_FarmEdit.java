/*
 * Screen for creating or editing one farm: it reads FARM_ID from the launching intent, loads that
 * farm or starts from a blank one, and fills the name, info, description, icon, parent, year,
 * order and partida views. Each selector dialog writes its choice into a shared field
 * (selectedParrentFarm, selectedBitmap, tempFarmPartidesList, yearSelector.index or
 * orderSelector.index). saveFarm reads those fields back, inserts or updates the farm through the
 * controller, renumbers the sibling list order, and returns the farm id with an add or change
 * result code. deleteFarm removes the farm only after a checkbox confirmation, and
 * onActivityResult scales a gallery picture into the icon.
 */
package com.jalladex.jalladex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class Activity_FarmEdit extends Activity {
	EditText ET_info, ET_description, ET_name;
	Bitmap selectedBitmap = null;
	Controller_Database controller;
	Resources res;
	/**
	 * Request code for the gallery picker; onActivityResult only handles results carrying this
	 * code.
	 */
	public static int GALLERY = 222;
	ImageView IV_icon;

	boolean hasChanges = false;
	int lastPartidaID = 0;
	/**
	 * The farm's list position and parent id as loaded; saveFarm compares them with the new values
	 * to decide which sibling lists need renumbering, and a parent of 0 means top level.
	 */
	int oldOrder = -1, oldParent = -1;
	/**
	 * Position labels shown by orderSelector; getParentFarmOrderList clears and refills this same
	 * object, so the selector keeps its reference.
	 */
	final ArrayList<String> orderList = new ArrayList<String>();
	/**
	 * Set in onCreate when the controller reports children for this farm; deleteFarm refuses to
	 * run while it is true.
	 */
	boolean hasChildren = false;

	/**
	 * Taken from the loaded farm's ID; saveFarm inserts a new row when it is -1 and then replaces
	 * it with the id returned by insertFarm.
	 */
	private int currectFarmID = -1;
	/**
	 * Null means the farm sits at top level, which saveFarm stores as parent 0.
	 */
	private Class_Farm selectedParrentFarm = null;

	/**
	 * Shallow copy of the farm's partida list; it is handed to ClassSelectorPartida and saved as
	 * farm.farmPartidaList.
	 */
	ArrayList<Class_farm_partida> tempFarmPartidesList;
	ClassSelectorText yearSelector = null;
	/**
	 * Index 0 is "-" (no year), followed by the current year and the nine years before it in
	 * descending order.
	 */
	final ArrayList<String> yearList = new ArrayList<String>();
	ClassSelectorText orderSelector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_farm_edit);
		ET_name = (EditText) findViewById(R.id.ET_name);
		ET_info = (EditText) findViewById(R.id.ET_info);
		ET_description = (EditText) findViewById(R.id.ET_description);
		final TextView TV_parent = (TextView) findViewById(R.id.TV_parent);
		final TextView TV_order = (TextView) findViewById(R.id.TV_order);
		final TextView TV_partides = (TextView) findViewById(R.id.TV_partides);
		final RelativeLayout RL_year = (RelativeLayout) findViewById(R.id.RL_year);
		final TextView TV_year = (TextView) findViewById(R.id.TV_year);
		IV_icon = (ImageView) findViewById(R.id.IV_icon);
		controller = Activity_Main.controller;
		res = getResources();
		// ===================================================
		// ===== Load farm ID from previous activity =====
		// ---------------------------------------------------
		final Intent intent = getIntent();
		// Defaults to -1 when the extra is missing, and any id of 0 or below means a new farm.
		int selectedfarmID = intent.getIntExtra("FARM_ID", -1);
		Class_Farm oneFarm = (selectedfarmID > 0) ? controller.getOneFarm(selectedfarmID) : null;
		// A failed lookup falls back to a blank farm, so the rest of the setup works the same way
		// in both modes.
		final Class_Farm tempFarm = (oneFarm == null) ? new Class_Farm() : oneFarm;
		currectFarmID = tempFarm.ID;
		if (controller.getFarmCildrenCount(currectFarmID) > 0)
			hasChildren = true;

		ET_name.setText(tempFarm.name);
		ET_info.setText(tempFarm.info);
		ET_description.setText(tempFarm.description);
		selectedBitmap = tempFarm.icon;
		// A farm without an icon shows the first farm image resource, and that bitmap is also what
		// gets saved.
		if (selectedBitmap == null)
			selectedBitmap = BitmapFactory.decodeResource(getResources(), Class_Images.farmImageIds[0]);

		IV_icon.setImageBitmap(selectedBitmap);
		oldOrder = tempFarm.listOrder;
		// Stays 0 unless the parent lookup below finds a farm, in which case it takes that farm's
		// ID.
		oldParent = 0;

		selectedParrentFarm = controller.getOneFarm(tempFarm.parent);
		if (selectedParrentFarm == null)
			TV_parent.setText("");
		else {
			TV_parent.setText(selectedParrentFarm.name);
			oldParent = selectedParrentFarm.ID;
		}
		// --------------------------------------------------
		// ========= Icon click listener
		// --------------------------------------------------
		IV_icon.setOnTouchListener(PublicVoids.imageViewTouchListener);
		IV_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ClassSelectorImageWithCategories(Activity_FarmEdit.this, new ClassSelectorImageWithCategories.CallbackInterface() {
					@Override
					public void onSelect(Bitmap bitmap) {
						// A bitmap from the category selector is used directly; null means the
						// user asked for the gallery, and that path finishes in onActivityResult
						// with the GALLERY code.
						if (bitmap != null) {
							selectedBitmap = bitmap;
							IV_icon.setImageBitmap(selectedBitmap);
						} else {
							Intent intent = new Intent();
							intent.setType("image/*");
							intent.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(Intent.createChooser(intent, res.getString(R.string.select_picture)), GALLERY);
						}
					}
				});
			}
		});
		// -------------------------------------
		// ===== Year picker
		// -------------------------------------
		if (selectedfarmID <= 0 || tempFarm.parent > 0)
			RL_year.setVisibility(View.VISIBLE);
		else {
			// The year row shows for new farms and for sub-farms; an existing top-level farm hides
			// it and clears createdDate, so "-" stays preselected.
			RL_year.setVisibility(View.GONE);
			tempFarm.createdDate = 0;
		}
		long createdYear = tempFarm.createdDate;
		yearList.clear();
		yearList.add("-");
		int index = 0, selectedIndex = 0;
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		// index is incremented before the compare, so with current year Y the labels are "-", Y,
		// Y-1 … Y-9, and a createdDate of Y-2 selects index 3. A year older than Y-9, or 0, leaves
		// index 0 ("-").
		for (int i = currentYear; i > currentYear - 10; i--) {
			index++;
			if (i == createdYear)
				selectedIndex = index;

			yearList.add("" + i);
		}
		yearSelector = new ClassSelectorText(this, selectedIndex, TV_year, yearList, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
			@Override
			public void onSelect(int selectedYearIndex) {
				// Only shows a toast; saveFarm reads yearSelector.index when saving.
				String text = yearList.get(selectedYearIndex);
				PublicVoids.showToast(Activity_FarmEdit.this, text);
			}
		});

		// --------------------------------------------------
		// ===== Parent selectors
		// --------------------------------------------------
		TV_parent.setOnTouchListener(PublicVoids.textViewTouchListener);
		TV_parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An existing farm whose children list is non-empty gets an error dialog instead
				// of the parent selector.
				if (tempFarm.ID > 0 & tempFarm.children.size() > 0) {
					PublicVoids.showInfoDialog(Activity_FarmEdit.this, res.getString(R.string.parent_error_1));
				} else {
					new ClassSelectorFarm(Activity_FarmEdit.this, 2, currectFarmID, true, controller, new ClassSelectorFarm.CallbackInterface() {
						@Override
						public void onSelect(Class_Farm farm) {
							selectedParrentFarm = farm;
							// Math.max turns a negative id into 0, so choosing "no parent" lists
							// the top-level siblings. The order then resets to the first entry
							// because the old index no longer refers to the same list.
							getParentFarmOrderList(Math.max(selectedParrentFarm.ID, 0), currectFarmID);
							orderSelector.index = 0;
							if (orderList.size() > 0)
								TV_order.setText(orderList.get(0));
							else
								TV_order.setText("");
							// Only a positive ID is a real parent. Otherwise the choice means top
							// level, so the parent is cleared, the year row is hidden and the year
							// resets to "-".
							if (selectedParrentFarm.ID > 0) {
								TV_parent.setText(selectedParrentFarm.name);
								RL_year.setVisibility(View.VISIBLE);
							} else {
								selectedParrentFarm = null;
								TV_parent.setText("");
								RL_year.setVisibility(View.GONE);
								yearSelector.index = 0; // a top-level farm gets no year
								TV_year.setText(yearList.get(0));
							}
						}
					});
				}
			}
		});
		// --------------------------------------------------
		// ===== Order Selectors
		// --------------------------------------------------
		getParentFarmOrderList(tempFarm.parent, tempFarm.ID);
		// Starts at the stored listOrder, which works as an index into orderList, and the list was
		// built just above from the farm's current parent.
		orderSelector = new ClassSelectorText(this, tempFarm.listOrder, TV_order, orderList, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
			@Override
			public void onSelect(int selectedIndex) {
				TV_order.setText(orderList.get(selectedIndex));
			}
		});
		// ---------------------------------------------------
		// ===== Partides and breeds
		// ---------------------------------------------------
		tempFarmPartidesList = new ArrayList<Class_farm_partida>(tempFarm.farmPartidaList);
		
		// Shows at most the first three partida names, one per line, and adds a "..." line when
		// there are more. For example, five names give three lines and then "...".
		if (tempFarmPartidesList.size() > 0) {
			String partText = "";
			for (int i = 0; i < tempFarmPartidesList.size() & i < 3; i++)
				partText += tempFarmPartidesList.get(i).name + "\n";

			if (tempFarmPartidesList.size() > 3)
				partText += "\n...";

			TV_partides.setText(partText);
		} else
			TV_partides.setText("");

		TV_partides.setOnTouchListener(PublicVoids.textViewTouchListener);
		TV_partides.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onSelect does nothing; the summary is rebuilt in onCancel from
				// tempFarmPartidesList, the same list object passed to the selector. When that
				// list is empty, the periods_breeds text is shown instead of an empty label.
				new ClassSelectorPartida(Activity_FarmEdit.this, controller, 0, tempFarmPartidesList, new ClassSelectorPartida.CallbackInterface() {
					@Override
					public void onSelect(final Class_farm_partida myFarmPartida) {
					}

					@Override
					public void onCancel() {
						if (tempFarmPartidesList.size() > 0) {
							String partText = "";
							for (int i = 0; i < tempFarmPartidesList.size() & i < 3; i++)
								partText += tempFarmPartidesList.get(i).name + "\n";

							if (tempFarmPartidesList.size() > 3)
								partText += "...";

							TV_partides.setText(partText);
						} else {
							TV_partides.setText(res.getString(R.string.periods_breeds));
						}
					}
				});
			}
		});
		// --------------------------------------------------
		// ===== buttons
		// --------------------------------------------------
		ImageView IV_back = (ImageView) findViewById(R.id.IV_back);
		IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
		IV_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageView IV_save = (ImageView) findViewById(R.id.IV_save);
		IV_save.setOnTouchListener(PublicVoids.imageViewTouchListener);
		IV_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveFarm();
			}
		});

		ImageView IV_del = (ImageView) findViewById(R.id.IV_del);
		// Ids of 1 or below get no delete button, which covers new farms (-1) as well as farm 1.
		if (currectFarmID <= 1)
			IV_del.setVisibility(View.GONE);
		else {
			IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
			IV_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteFarm();
				}
			});
		}
	}

	/**
	 * Get parent farm order list (one item per sub node, plus "-" when needed)
	 * 
	 * @param parent
	 * @param currentFarmID
	 */
	private void getParentFarmOrderList(int parent, int currentFarmID) {
		// Builds the labels "1".."n" for the n children of parent, then adds "-" when n > 1 or
		// when the farm is new. For example, 3 children for an existing farm give "1","2","3","-",
		// 1 child gives just "1", and a new farm under an empty parent gets only "-". The selected
		// index later becomes listOrder.
		orderList.clear();

		int itemCount = controller.getFarmCildrenCount(parent);

		for (int i = 0; i < itemCount; i++)
			orderList.add("" + (i + 1));

		if (itemCount > 1 | currentFarmID <= 0)
			orderList.add("-");
	}

	/**
	 * 
	 * Save a Structure farm
	 */
	public void saveFarm() {
		// An empty name shows a toast and saves nothing.
		if (ET_name.getText().toString().length() == 0) {
			Toast.makeText(getBaseContext(), res.getString(R.string.lg_empty_name_text), Toast.LENGTH_SHORT).show();
			return;
		}

		// Starts as a change result and becomes an add result only after insertFarm runs.
		int resultCode = Activity_Farms.RESULT_CODE_CHANGE;
		Class_Farm farm = new Class_Farm();
		farm.ID = currectFarmID;
		farm.name = ET_name.getText().toString();
		farm.description = ET_description.getText().toString();
		farm.info = ET_info.getText().toString();
		if (selectedParrentFarm != null)
			farm.parent = selectedParrentFarm.ID;
		else
			farm.parent = 0;

		farm.farmPartidaList = tempFarmPartidesList;
		farm.icon = selectedBitmap;

		// ===== Save year
		if (yearSelector.index > 0) {
			String yearString = yearList.get(yearSelector.index);
			int year = 0;

			try {
				year = Integer.parseInt(yearString);
			} catch (NumberFormatException e) {
			}
			farm.createdDate = year;
		} else {
			farm.createdDate = 0;
		}
		// [end]======================== Save year =======================
		// ========== saving list order ===============
		int newOrder = orderSelector.index;
		farm.listOrder = newOrder;
		// An existing top-level farm is not allowed to move under a parent while the controller
		// reports it has children.
		if (currectFarmID > 0)// if edit mode
			if ((oldParent == 0) & (farm.parent > 0))// if a top-level farm is moved under a parent
				if (controller.getFarmCildrenCount(farm.ID) > 0) {
					PublicVoids.showInfoDialog(Activity_FarmEdit.this, res.getString(R.string.parent_error_1));
					return;
				}

		ArrayList<Class_Farm> orderedFarms = new ArrayList<Class_Farm>();

		if (currectFarmID > 0) {// if edit mode
			// On a parent change, the old siblings minus this farm are renumbered from 0 and
			// written right away. The farm is then inserted into the new parent's siblings at
			// newOrder; for example, siblings [A,B] with newOrder 1 become [A,farm,B].
			if (oldParent != farm.parent) {
				orderedFarms = controller.getAllParentFarms(oldParent);
				for (int i = 0; i < orderedFarms.size(); i++)
					if (orderedFarms.get(i).ID == farm.ID)
						orderedFarms.remove(i); // remove from old parent structure
				int myNeworder = 0;
				for (int i = 0; i < orderedFarms.size(); i++) {// Update to new List Order
					Class_Farm myFarm = orderedFarms.get(i);
					myFarm.listOrder = myNeworder++;
					controller.updateFarmOrder(myFarm.ID, myFarm.listOrder);
				}

				orderedFarms = controller.getAllParentFarms(farm.parent);
				if (newOrder < 0)// if order was empty
					newOrder = 0;

				if (newOrder <= orderedFarms.size())
					orderedFarms.add(newOrder, farm);
				else
					orderedFarms.add(farm);

			} else if (oldOrder != farm.listOrder) {
				// Same parent but a different position: the farm is taken out of its sibling list
				// and reinserted at the new index. When neither the parent nor the order changed,
				// orderedFarms stays empty and no renumbering happens.
				orderedFarms = controller.getAllParentFarms(farm.parent);
				for (int i = 0; i < orderedFarms.size(); i++)
					if (orderedFarms.get(i).ID == farm.ID)
						orderedFarms.remove(i);

				if (newOrder < 0)
					newOrder = 0;

				if (newOrder <= orderedFarms.size()) {
					orderedFarms.add(newOrder, farm);
				} else
					orderedFarms.add(farm);
			}
		} else {
			// A new farm is placed among its future siblings at the chosen position, or appended
			// when the index is past the end.
			orderedFarms = controller.getAllParentFarms(farm.parent);
			if (newOrder < 0)
				newOrder = 0;

			if (newOrder <= orderedFarms.size())
				orderedFarms.add(newOrder, farm);
			else
				orderedFarms.add(farm);
		}

		if (currectFarmID == -1) {
			currectFarmID = controller.insertFarm(farm);
			resultCode = Activity_Farms.RESULT_CODE_ADD;
		} else
			controller.updateFarm(farm);

		// The farm object is also an element of orderedFarms, so setting its ID after insertFarm
		// makes the renumbering loop write the real id instead of -1.
		farm.ID = currectFarmID;
		
		// Rewrites each position as 0..n-1, so the list order among siblings stays contiguous
		// after a move or an insert.
		for (int i = 0; i < orderedFarms.size(); i++) {// Update to new List Order
			Class_Farm myFarm = orderedFarms.get(i);
			myFarm.listOrder = i;
			controller.updateFarmOrder(myFarm.ID, myFarm.listOrder);
		}

		Intent data = new Intent();
		// The farm id travels back to the caller as the data URI string.
		data.setData(Uri.parse("" + currectFarmID));
		setResult(resultCode, data);
		String text = res.getString(R.string.lg_saved_edit_rec_toast);
		Toast.makeText(getBaseContext(), text, Toast.LENGTH_LONG).show();
		finish();
	}

	/**
	 * Delete Farm
	 */
	public void deleteFarm() {
		// A farm flagged with children in onCreate cannot be deleted, and only an info dialog is
		// shown.
		if (hasChildren) {
			PublicVoids.showInfoDialog(this, res.getString(R.string.parent_error_2));
			return;
		}
		final Dialog dialog = new Dialog(Activity_FarmEdit.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_delete_farm);

		final TextView TV_delete_intro = (TextView) dialog.findViewById(R.id.TV_delete_intro);
		final CheckBox CB_delete_wallet = (CheckBox) dialog.findViewById(R.id.CB_delete_wallet);
		CB_delete_wallet.setText(res.getString(R.string.dialog_delete_farm_checkbox_intro) + ET_name.getText().toString());
		final TextView TV_cancel = (TextView) dialog.findViewById(R.id.cancel);
		final TextView TV_delete = (TextView) dialog.findViewById(R.id.delete);

		TV_delete_intro.setText(Html.fromHtml(getString(R.string.dialog_delete_farm_intro)));

		TV_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		TV_cancel.setOnTouchListener(PublicVoids.textViewTouchListener);
		TV_delete.setOnTouchListener(PublicVoids.textViewTouchListener);
		
		TV_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Deletes the farm and then returns a delete result carrying its id.
				controller.deleteFarm(currectFarmID);
				String text = res.getString(R.string.lg_delete_item_toast);
				Toast.makeText(Activity_FarmEdit.this, text, Toast.LENGTH_LONG).show();
				dialog.dismiss();
				Intent data = new Intent();
				data.setData(Uri.parse("" + currectFarmID));
				setResult(Activity_Farms.RESULT_CODE_DELETE, data);
				finish();
			}
		});

		CB_delete_wallet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delete button's visibility follows the checkbox, so confirming requires
				// ticking it first.
				if (CB_delete_wallet.isChecked()) {
					TV_delete.setVisibility(View.VISIBLE);
				} else
					TV_delete.setVisibility(View.INVISIBLE);
			}
		});
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		// Leaves without saving, and no result is set here.
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0 is Activity.RESULT_CANCELED, so a cancelled pick changes nothing.
		if (resultCode == 0)
			return;

		if (requestCode == GALLERY) {
			if (data != null) {
				Uri selectedImage = data.getData();
				try {
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
					if (bitmap == null)
						return;

					// Height over width; for example, a picture 800 wide and 600 high gives ratio
					// 0.75 and is scaled to 128×96.
					double ratio = (double) bitmap.getHeight() / (double) bitmap.getWidth();
					Log.e("error", "======= ratio=" + ratio);
					// scale to a width of 128, keeping the aspect ratio
					bitmap = Bitmap.createScaledBitmap(bitmap, 128, (int) (128 * ratio), true);

					if (bitmap != null) {
						selectedBitmap = bitmap;
						IV_icon.setImageBitmap(selectedBitmap);
					}
				} catch (IOException | OutOfMemoryError e) { // a picture too large to decode fails like an unreadable one
					e.printStackTrace();
					Toast.makeText(this, "Failed!", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Applies the app language again after a configuration change.
		Class_Language.initLanguage(Activity_FarmEdit.this);
	}
}
