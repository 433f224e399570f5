/*
 * Shows whether the licence is active and takes an activation code, which checkActvationCode sends
 * through ClassControllerWebdatabase.LoadProduct. An answer with tag 1 and an empty message first
 * goes through ClassSelectorAccount and UpdateProduct. Any other tag-1 answer activates at once,
 * and any other tag shows the answer's message as a toast. activate stores LICENCE_PRO both in
 * ClassDatabasePreferenses and in the static Activity_Main.version_licence. The check is static
 * and takes its context from Activity_Main.appContext, so that field must be set before any code
 * is checked.
 */
package com.jalladex.jalladex;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class ActivityBuy extends Activity {

    public static String projectTableName = "jalladex";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_buy);
        Resources res = getResources();

        TextView TV_licence = (TextView) findViewById(R.id.TV_licence);
        // The label is chosen only here, at creation. An activation made while the screen is open
        // shows up as a toast, and this text changes only when the screen is built again.
        if (Activity_Main.version_licence == ClassDatabasePreferenses.LICENCE_PRO) {
            TV_licence.setTextColor(Color.parseColor("#298A08"));
            TV_licence.setText(res.getString(R.string.buy_virtuino_activated));
        } else {
            TV_licence.setText(res.getString(R.string.trial_period) + " \n" + res.getString(R.string.trial_limit));
            TV_licence.setTextColor(Color.RED);
        }

        final EditText ET_secretCode = (EditText) findViewById(R.id.ET_secretCode);
        ImageView IV_OK = (ImageView) findViewById(R.id.IV_OK);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming turns a code of only spaces into an empty string, which the empty check
                // then refuses without any request.
                checkActvationCode(ET_secretCode.getText().toString().trim());
            }
        });

        ImageView back = (ImageView) findViewById(R.id.IV_back);
        back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    // asks the licence server for the product code; only its success answers (and the account's registration) activate the licence
    public static void checkActvationCode(final String code) {
        // Toasts and requests use the application context kept in Activity_Main, not this
        // activity. The call works without an open screen but needs that field to be non-null.
        final Context context = Activity_Main.appContext;
        if (code.length() == 0) {
            PublicVoids.showToast(context, context.getResources().getString(R.string.product_id_is_not_exist));
            return;
        }
        new ClassControllerWebdatabase.LoadProduct(context, code, new ClassControllerWebdatabase.RequestCallback() {
            @Override
            public void result(int responsePlaceTag, String message, int coins) {
                // An empty message with tag 1 leads to account selection. Only after UpdateProduct
                // answers tag 1 for the chosen account is the licence activated.
                if (responsePlaceTag == 1 && message.length() == 0) {
                    // a code with no account yet is registered to an account of this device first
                    new ClassSelectorAccount(context, new ClassSelectorAccount.CallbackInterface() {
                        @Override
                        public void onSelect(String account) {
                            new ClassControllerWebdatabase.UpdateProduct(context, code, account, new ClassControllerWebdatabase.RequestCallback() {
                                @Override
                                public void result(int responsePlaceTag, String message, int coins) {
                                    // Any other tag from UpdateProduct leaves the licence
                                    // unchanged, and this code shows nothing for it.
                                    if (responsePlaceTag == 1) activate(context);
                                }
                            }).execute();
                        }
                    });
                } else if (responsePlaceTag == 1) activate(context);
                else PublicVoids.showToast(context, message);
            }
        }).execute();
    }

    /**
     * Writing both the stored preference and the static field makes the running app and its next
     * start both see LICENCE_PRO.
     */
    static void activate(Context context) {
        new ClassDatabasePreferenses(context).updateLicence(ClassDatabasePreferenses.LICENCE_PRO);
        Activity_Main.version_licence = ClassDatabasePreferenses.LICENCE_PRO;
        PublicVoids.showToast(context, context.getResources().getString(R.string.buy_virtuino_activated));
    }
}
