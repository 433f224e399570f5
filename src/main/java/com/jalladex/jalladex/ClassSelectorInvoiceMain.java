/*
 * Shows the given invoice types in a dialog without a title and hands the tapped one to the
 * callback after closing the dialog. A null list makes the constructor return before anything is
 * shown, and the callback is then never called.
 */
package com.jalladex.jalladex;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import java.util.ArrayList;

public class ClassSelectorInvoiceMain {

	CallbackInterface callBack = null;

	public interface CallbackInterface {
		public void onSelect(Class_InvoiceType invoiceType);
	}

	public ClassSelectorInvoiceMain(Context context_,
			final ArrayList<Class_InvoiceType> list, boolean hasSpecial, CallbackInterface callBack_) {

		if (list == null)
			return;

		callBack = callBack_;

		final Dialog dialogSelect = new Dialog(context_);
		dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogSelect.setContentView(R.layout.dialog_list_no_title);
		ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
		LV_list.setAdapter(new ListAdapter_InvoiceSelect(context_, hasSpecial, list));
		LV_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int pos_,
					long id) {

				dialogSelect.dismiss();

				// The tapped row's position is used directly as an index into list.
				if (callBack != null)
					callBack.onSelect(list.get(pos_));
			}
		});

		dialogSelect.show();
	}

}
