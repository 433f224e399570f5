/*
 * Turns a TextView into a country picker. The constructor builds display names for the ISO country
 * codes in the same order as the code array, so a list position maps straight back to its code. It
 * also shows the name for the given code when one matches, ignoring case. Tapping the view opens a
 * list dialog. Choosing an entry stores the code, updates the text, closes the dialog and passes
 * the code to the callback.
 */
package com.jalladex.jalladex;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class ClassSelectorLocale {
    public interface CallbackInterface {
        void onSelect(String countryCode);
    }

    TextView textView;

    /**
     * Two-letter ISO code of the current choice, replaced by the constructor argument.
     */
    String selectedCountryCode = "US";
    ArrayList<String> country_list = new ArrayList<>();
    CallbackInterface callBack;

    public ClassSelectorLocale(final Context context_, String selectedCountryCode, TextView textView, CallbackInterface callBack) {
        this.callBack = callBack;
        this.textView = textView;
        this.selectedCountryCode = selectedCountryCode;

        final String[] locales = Locale.getISOCountries();

        try {
            for (String countryCode : locales) {
                // A locale with only a country gives that country's name in the default locale's
                // language.
                Locale obj = new Locale("", countryCode);
                country_list.add(obj.getDisplayCountry());
                // When no code matches, the view keeps whatever text it had.
                if (countryCode.equalsIgnoreCase(this.selectedCountryCode)) {
                    this.textView.setText(obj.getDisplayCountry());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }


        this.textView.setOnTouchListener(PublicVoids.textViewTouchListener);
        this.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialogSelect = new Dialog(context_);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_list_no_title);
                ListView listView = dialogSelect.findViewById(R.id.LV_list);
                ListAdapterText adapter = new ListAdapterText(context_, country_list);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Position indexes locales directly, which holds because country_list was
                        // filled in the same order.
                        ClassSelectorLocale.this.selectedCountryCode = locales[position];


                        Locale obj = new Locale("", ClassSelectorLocale.this.selectedCountryCode);
                        ClassSelectorLocale.this.textView.setText(obj.getDisplayCountry());

                        dialogSelect.dismiss();
                        if (callBack != null)
                            callBack.onSelect(ClassSelectorLocale.this.selectedCountryCode);

                    }
                });
                dialogSelect.show();
            }
        });


    }
}
