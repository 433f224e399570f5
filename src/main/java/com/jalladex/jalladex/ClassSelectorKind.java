/*
 * Offers a dialog for choosing a kind. It lists the kinds that controller.getAllKinds_2018 returns
 * for the search text and activeCategoryID, and the one loadKinds runnable reloads them whenever
 * either changes. The category label opens ClassSelectorCategory, which replaces activeCategoryID.
 * The add button opens ClassSelectorAddKind in the current category, and a kind created there is
 * handed on as if it had been picked. List clicks index into kindsList, so kindsList is always
 * reassigned together with the adapter, as loadKinds does.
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

public class ClassSelectorKind {

	ArrayList<Class_KindItem_new> kindsList = null;
	/**
	 * Holds the category the list is filtered by. It is replaced each time a category is picked.
	 */
	int activeCategoryID = 0;
	CallbackInterface callBack = null;

	public interface CallbackInterface {
		public void onSelect(Class_KindItem_new kind);
	}

	// invoiceExtra: 1 = the ordinary kinds, 2 = the extra charges (as ClassSelectorAddKind)
	// extraCharges: true only from the extra charges selector
	public ClassSelectorKind(final Context context_, final Controller_Database controller, int categoryID,
			final int invoiceExtra, final boolean extraCharges, CallbackInterface callBack_) {

		callBack = callBack_;
		activeCategoryID = categoryID;

		final Dialog dialog = new Dialog(context_);
		final Resources res = context_.getResources();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_kind_selector);

		TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);
		TV_title.setText(res.getString(R.string.editanimal_select_kind));
		final TextView TV_category = (TextView) dialog.findViewById(R.id.TV_category);
		final EditText ET_search = (EditText) dialog.findViewById(R.id.ET_search);
		final ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_kindtrans_names);

		Class_CategoryItem category = controller.getOneCategory(activeCategoryID);
		// The label shows "all categories" when the id is 0 or below, or when no category is
		// found. For example, categoryID 0 gives that label even if getOneCategory returns a row.
		TV_category.setText(category != null && activeCategoryID > 0 ? category.name : res.getString(R.string.lg_all_categories));

		final Runnable loadKinds = new Runnable() {
			public void run() {
				// The search text is read on each reload. The third argument is the inverse of
				// extraCharges, and the same inverse is passed to ClassSelectorCategory below.
				kindsList = controller.getAllKinds_2018(ET_search.getText().toString(), activeCategoryID, !extraCharges);
				LV_mainlist.setAdapter(new ListAdapter_Kind_Buttons_new(context_, kindsList));
			}
		};
		// Runs once before any listener is attached, so the list is filled when the dialog shows.
		loadKinds.run();

		TV_category.setOnTouchListener(PublicVoids.textViewTouchListener);
		TV_category.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new ClassSelectorCategory(context_, !extraCharges, invoiceExtra, controller,
						new ClassSelectorCategory.CallbackInterface() {
							@Override
							public void onSelect(Class_CategoryItem c_) {
								// The picked category's ID replaces the filter, and its name
								// replaces the label before the list reloads.
								activeCategoryID = c_.ID;
								TV_category.setText(c_.name);
								loadKinds.run();
							}
						});
			}
		});

		LV_mainlist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				dialog.dismiss();
				// arg2 indexes the kindsList of the latest load, which is the list the current
				// adapter shows.
				if (callBack != null) callBack.onSelect(kindsList.get(arg2));
			}
		});

		ET_search.addTextChangedListener(new TextWatcher() {
			// Every edit of the search field queries the database again.
			public void afterTextChanged(Editable s_) {
				loadKinds.run();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s_, int start, int before, int count) {
			}
		});

		ImageView IV_add = (ImageView) dialog.findViewById(R.id.IV_add);
		IV_add.setVisibility(View.VISIBLE);
		IV_add.setOnTouchListener(PublicVoids.imageViewTouchListener);
		IV_add.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The add dialog opens in the category shown now, so a new kind defaults to it.
				// For example, with Fertilizers shown the add form starts in Fertilizers.
				new ClassSelectorAddKind(context_, controller, activeCategoryID, invoiceExtra,
						new ClassSelectorAddKind.CallbackInterface() {
							@Override
							public void onSelect(Class_KindItem_new kind) {
								// The selector closes only when the add dialog reports a kind.
								// Leaving the add dialog without saving keeps the selector open.
								dialog.dismiss();
								if (callBack != null) callBack.onSelect(kind);
							}
						});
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
