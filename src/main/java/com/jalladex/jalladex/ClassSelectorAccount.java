/*
 * Shows a dialog listing the device accounts whose names look like email addresses, and reports
 * the tapped one through CallbackInterface. Everything happens in the constructor. Without the
 * get-accounts permission it asks for it, shows a toast and returns without a dialog. Otherwise it
 * collects the matching names, fills the list and shows the dialog.
 */
package com.jalladex.jalladex;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class ClassSelectorAccount {

    public interface CallbackInterface {

        void onSelect(String name);
    }

    /**
     * Position of the last tapped account.
     */
    int index = 0;
    Context context;
    ArrayList<String> textList = null;

    CallbackInterface callBack;
    TextView TV_info;

    public ClassSelectorAccount(final Context context, CallbackInterface callBack) {

        this.context = context;
        this.callBack = callBack;
        // The constructor stops here, so after the permission is granted the selector has to be
        // constructed again.
        if(!PublicVoids.doesUserHasGetAccountsPermission(context)){
            PublicVoids.makePermitionRequest_getAccount(context);
            PublicVoids.showToast(this.context,this.context.getResources().getString(R.string.user_account_no_permission));
            return;
        }

        final ArrayList<String> emailList = new ArrayList<String>();


        try {

            Pattern gmailPattern = Patterns.EMAIL_ADDRESS;
            Account[] accounts=AccountManager.get(this.context).getAccounts();
            for (Account account : accounts) {
                // Keeps only names matching the Android email address pattern. A plain user name
                // without an @ and a domain is dropped.
                if (gmailPattern.matcher(account.name).matches()) {
                    emailList.add(account.name); }
            }

        }
        catch (Exception e) {
            e.getMessage();
            Log.i("Exception", "Exception:" + e);
        }



        final Dialog dialogSelect = new Dialog(context);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_account_selector);
        ListView LV = (ListView) dialogSelect.findViewById(R.id.LV_list);
        ListAdapterText adapter = new ListAdapterText(context, emailList);
        LV.setAdapter(adapter);

        LV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // Closes the dialog and records the position, then passes the account name to the
                // callback if one was given.
                dialogSelect.dismiss();
                String account = emailList.get(position);
                index = position;
                if (ClassSelectorAccount.this.callBack != null) ClassSelectorAccount.this.callBack.onSelect(account);
            }
        });


        TextView TV_info = (TextView) dialogSelect.findViewById(R.id.TV_info);
        TV_info.setText(Html.fromHtml(context.getResources().getString(R.string.select_account_info)));
        dialogSelect.show();

        ImageView back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
        back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the dialog without calling the callback.
                dialogSelect.dismiss();
            }
        });

    }

}
