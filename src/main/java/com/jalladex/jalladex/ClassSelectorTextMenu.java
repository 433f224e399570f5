/*
 * Opens a titleless list dialog of menu items as soon as it is constructed. On a tap it closes the
 * dialog and reports the tapped item's ID, not its position, to the callback. A null list shows
 * nothing.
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

public class ClassSelectorTextMenu {

	CallbackInterface callBack = null;
	
	public interface CallbackInterface {
		public void onSelect(int ID);
	}

	public ClassSelectorTextMenu(Context context_,
			final ArrayList<Class_textMenuItem> list, CallbackInterface callBack_) {

		if (list == null)
			return;

		callBack = callBack_;

		final Dialog dialogSelect = new Dialog(context_);
		dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogSelect.setContentView(R.layout.dialog_list_no_title);
		ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
		LV_list.setAdapter(new ListAdapter_menuText(context_, list));
		LV_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int pos_,
					long id) {

				// The item is looked up by position in the same list the adapter was built from,
				// so positions and items match.
				Class_textMenuItem item = list.get(pos_);

				dialogSelect.dismiss();

				if (callBack != null)
					callBack.onSelect(item.ID);
			}
		});

		dialogSelect.show();
	}

}
