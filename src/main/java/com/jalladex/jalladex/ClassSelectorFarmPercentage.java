/*
 * Lets the user pick a whole percentage from 0 to 100 on a seek bar, with the value echoed as text
 * such as "40%". The dialog ignores taps outside it. OK sends the bar's current value to the
 * callback, and the back image closes without reporting.
 */
package com.jalladex.jalladex;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

public class ClassSelectorFarmPercentage {
    CallbackInterface callBack = null;

    public ClassSelectorFarmPercentage(Context context, int initialValue, CallbackInterface callback) {
        callBack = callback;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_selector_farm_percentage);
        dialog.setCanceledOnTouchOutside(false); //για να μη φεύγει με το άγγιγμα εκτός του παραθύρου

        final SeekBar SB_seekBar = dialog.findViewById(R.id.SB_seekBar);
        final TextView TV_pososto = dialog.findViewById(R.id.TV_pososto);
        ImageView IV_OK = dialog.findViewById(R.id.IV_OK);

        // The bar clamps progress into 0..max, so the value read back on OK always stays within 0
        // to 100.
        SB_seekBar.setMax(100);
        SB_seekBar.setProgress(initialValue);
        // Each move of the bar rewrites the label, so the text always matches the position shown.
        SB_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar,
                                          int progresValue, boolean fromUser) {
                progress = progresValue;
                String text = progresValue + "%";
                TV_pososto.setText(text);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The label is filled by hand because the first setProgress ran before the listener was
        // attached. Setting the same value again is not a change, so it fires no update.
        String text = initialValue + "%";
        SB_seekBar.setProgress(initialValue);
        TV_pososto.setText(text);

        //Ok Click
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the bar itself at click time, so the value reported is whatever the bar
                // shows at that moment.
                int progress = SB_seekBar.getProgress();
                if (callBack != null) callBack.onSelect(progress);
                dialog.dismiss();
            }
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

        dialog.show();
    }

    public interface CallbackInterface {
        /**
         * progress is the bar value, from 0 to 100.
         */
        void onSelect(int progress);
    }
}
