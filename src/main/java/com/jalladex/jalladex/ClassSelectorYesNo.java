/*
 * Shows a modal yes/no prompt from the dialog_info_yes_no layout and reports the user's choice
 * through a callback. The constructor does all the work: it fills the body text, wires the yes, no
 * and back views, then shows the dialog, so creating an instance is enough to display it. Yes
 * reports ID_OK and no reports ID_NO, each before dismissing. The back image only dismisses, so
 * the caller gets no callback in that case.
 */
package com.jalladex.jalladex;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class ClassSelectorYesNo {

	/**
	 * Codes passed to onSelect; these statics are not final, so reassigning them changes what
	 * later clicks report.
	 */
	public static int ID_OK = 100;
	public static int ID_NO = 101;
	
	
	/**
	 * May be null, in which case the yes and no buttons only close the dialog.
	 */
	YesNoSelectorCallbackInterface callBack;

	public ClassSelectorYesNo( Context context, String body ,  YesNoSelectorCallbackInterface callBack ){

		this.callBack = callBack;		
		final Dialog dialog_yes_no = new Dialog(context);
		dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
		
		TextView body_view = (TextView) dialog_yes_no.findViewById(R.id.body);
		body_view.setText(body);
		
		
		TextView yes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
		TextView no = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
		
		yes.setOnTouchListener(PublicVoids.colorEffeTouchListener);

		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
				// The callback runs before dismiss, so the listener still sees the dialog open.
				if( ClassSelectorYesNo.this.callBack != null )				
					ClassSelectorYesNo.this.callBack.onSelect(ID_OK);
				
				dialog_yes_no.dismiss();

			}
		});
		
		no.setOnTouchListener(PublicVoids.colorEffeTouchListener);
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
				if( ClassSelectorYesNo.this.callBack != null )				
					ClassSelectorYesNo.this.callBack.onSelect(ID_NO);
				
				dialog_yes_no.dismiss();

			}
		});		
		
		ImageView IV_back = (ImageView) dialog_yes_no.findViewById(R.id.IV_back);

		IV_back.setOnTouchListener(PublicVoids.colorEffeTouchListener);
		IV_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_yes_no.dismiss();

			}
		});
		
		
		
		dialog_yes_no.show();		
	}
	

	/**
	 * Implemented by callers; receives ID_OK or ID_NO.
	 */
	public interface YesNoSelectorCallbackInterface {
		void onSelect(int type);
	}

}
