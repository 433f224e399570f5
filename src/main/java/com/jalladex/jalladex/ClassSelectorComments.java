/*
 * Shows a title-less dialog with a text box that starts with the given text. When the dialog is
 * closed by its back image or the hardware back key, the box's current text goes to the callback.
 * All of the work happens in the constructor, and the object keeps only the callback.
 */
package com.jalladex.jalladex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

public class ClassSelectorComments {
    CallbackInterface callBack = null;

    public ClassSelectorComments(Context context, String initialText, boolean readOnly, CallbackInterface callback) {
        this.callBack = callback;

        //Dialog
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_comments);

        final EditText ET_comments = (EditText) dialog.findViewById(R.id.ET_comments);
        ET_comments.setText(initialText);
        // Read-only mode disables the box, but closing still reports the text, unchanged.
        if (readOnly) ET_comments.setEnabled(false);
        else    ET_comments.setEnabled(true);

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is reported on every close, whether or not it was edited, so there is
                // no separate cancel path.
                if (callBack != null) callBack.onSelect(ET_comments.getText().toString());
                dialog.dismiss();
            }
        });

        //Dialog
        dialog.show();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // The hardware back key reports the text just as the back image does, so leaving
                // either way passes the comments on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (callBack != null)
                        callBack.onSelect(ET_comments.getText().toString());

                    dialog.dismiss(); //Υποχρεωτικά το διαλογικό παραθυράκι να κλείνει εδώ αν πατηθεί το κουμπί.
                }
                // Returns false for every key, so the event is not consumed and the dialog's own
                // key handling still runs after this listener.
                return false;
            }
        });
    }

    /**
     * Receives the text box content as a plain string when the dialog closes.
     */
    public interface CallbackInterface {
        void onSelect(String comments);
    }
}
