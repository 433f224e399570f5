/*
 * Shows a searchable dialog of the latest transactions from the database and returns the tapped
 * entry through the callback. Two filters stay in effect while the dialog is open:
 * activaCategoryID, which starts at -1 for all categories, and the search text. Every change to
 * either filter fetches a new list from the controller and sets a fresh adapter rather than
 * updating the old one.
 */
package com.jalladex.jalladex;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorTransactionCost {

	ArrayList<Class_KindTransaction> kindsListDialogSelector = null;
	int activaCategoryID = 0;

	boolean removeExtraKinds = true;

	ListAdapter_Transactions_select kAdapter = null;
	CallbackInterface callBack = null;

	public interface CallbackInterface {
		public void onSelect(Class_KindTransaction k);
	}

	public ClassSelectorTransactionCost(final Context context_,
			final Controller_Database controller,
			CallbackInterface callBack_) {

		activaCategoryID = 0;
		kindsListDialogSelector = new ArrayList<Class_KindTransaction>();

		kAdapter = null;

		callBack = callBack_;

		final Dialog dialog = new Dialog(context_);
		final Resources res = context_.getResources();

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_kind_selector);

		TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);

		TextView TV_category = (TextView) dialog.findViewById(R.id.TV_category);

		final EditText ET_search = (EditText) dialog
				.findViewById(R.id.ET_search);

		TV_title.setText(res.getString(R.string.editanimal_select_kind));

		final ListView LV_mainlist = (ListView) dialog
				.findViewById(R.id.LV_kindtrans_names);

		// -1 pairs with the "all categories" label and is passed to the query as the starting
		// category filter.
		activaCategoryID = -1;
		TV_category.setText(res.getString(R.string.lg_all_categories));

		TV_category.setOnTouchListener(PublicVoids.textViewTouchListener);
		TV_category.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Choosing a category reruns the query with the current search text, so both
				// filters apply together.
				new ClassSelectorCategory(context_, true, 0, controller,
						new ClassSelectorCategory.CallbackInterface() {
							@Override
							public void onSelect(Class_CategoryItem c_) {
								activaCategoryID = c_.ID;

								kindsListDialogSelector.clear();

								final String search = ET_search.getText()
										.toString();

								kindsListDialogSelector = controller
										.getLatestTransactions(null, null,
												activaCategoryID, search);

								kAdapter = new ListAdapter_Transactions_select(
										context_, kindsListDialogSelector);

								LV_mainlist.setAdapter(kAdapter);
							}
						});
			}
		});

		kindsListDialogSelector.clear();

		kindsListDialogSelector = controller.getLatestTransactions(null, null,
				activaCategoryID, "");

		kAdapter = new ListAdapter_Transactions_select(context_,
				kindsListDialogSelector);

		LV_mainlist.setAdapter(kAdapter);

		LV_mainlist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// The entry is read from the ListView, so it comes from whichever adapter was set
				// last.
				Class_KindTransaction selectedObj = (Class_KindTransaction) LV_mainlist
						.getItemAtPosition(arg2);

				if (callBack != null) {
					callBack.onSelect(selectedObj);
				}
				dialog.dismiss();
			}
		});

		ET_search.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s_) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s_, int start, int before,
					int count) {

				// The query runs only while the search field has focus, so text changes made while
				// it is unfocused do not trigger a reload.
				if (ET_search.isFocused()) {

					kindsListDialogSelector.clear();
					// The current activaCategoryID is passed along, so a category chosen earlier
					// still applies to the new search.
					kindsListDialogSelector = controller.getLatestTransactions(
							null, null, activaCategoryID, s_.toString());
					kAdapter = new ListAdapter_Transactions_select(context_,
							kindsListDialogSelector);
					LV_mainlist.setAdapter(kAdapter);

				}
			}
		});

		ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
		IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
		IV_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

}
