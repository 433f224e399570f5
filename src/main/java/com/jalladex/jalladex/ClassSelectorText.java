/*
 * Turns a TextView into a picker. The view shows the selected string from textList, and tapping it
 * opens a list dialog. Picking an entry stores its position in index, sets the text unless mode is
 * MODE_INGNORE_TEXT, and reports the position to the callback. select() makes the same change from
 * code without opening the dialog.
 */
package com.jalladex.jalladex;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorText {

	public static int MODE_CHANGE_TEXT = 0;
	public static int MODE_INGNORE_TEXT = 1;


	ArrayList<String> textList = null;
	TextSelectorCallbackInterface callBack = null;

	TextView textView = null;
	int index = 0;

	public interface TextSelectorCallbackInterface {
		public void onSelect(int index);
	}
	
	public ClassSelectorText(final Context context_, final int index_,
			final TextView TV_,ArrayList<String> textList_, final int mode,
			TextSelectorCallbackInterface callBack_) {

		callBack = callBack_;
		textView = TV_;
		textList = textList_;
		// With a null list the constructor returns before any listener is attached, so the
		// TextView is left untouched and select() does nothing.
		if (textList == null)
			return;

		index = index_;


		// An out-of-range index shows an empty string. For example, with three entries, -1 or 3
		// both give "".
		textView.setText(index >= 0 & index < textList.size() ? textList
				.get(index) : "");
		textView.setOnTouchListener(PublicVoids.textViewTouchListener);
		textView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final Dialog dialogSelect = new Dialog(context_);
				dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialogSelect.setContentView(R.layout.dialog_list_no_title);

				ListView LV_list = (ListView) dialogSelect
						.findViewById(R.id.LV_list);

				LV_list.setAdapter(new ListAdapterText(context_, textList));

				LV_list.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View v,
							int pos_, long id) {

						dialogSelect.dismiss();

						index = pos_;
						if (mode != MODE_INGNORE_TEXT)
							textView.setText(textList.get(index));
						if (callBack != null) {
							callBack.onSelect(index);
						}
					}
				});

				dialogSelect.show();
			}
		});
	}

	/**
	 * Unlike the constructor, this does no range check, so index_ must lie within textList. The
	 * text is always updated here, whatever the constructor's mode was.
	 */
	public void select(int index_) {
		if (textList == null)
			return;
		index = index_;
		textView.setText(textList.get(index));
		if (callBack != null) {
			callBack.onSelect(index);
		}
	}

}
