/*
 * Builds an about screen that shows the app name with the installed version name and a licence
 * line coloured by the licence state in Activity_Main.version_licence. It also offers tap targets
 * for sending an email, opening the store page and opening a donation page. Tapping the licence
 * line reveals a hidden code field. When the back image is tapped and that field is visible, its
 * trimmed text goes to ActivityBuy.checkActvationCode before the activity finishes. All wiring
 * happens once in onCreate after setContentView, because every findViewById call depends on the
 * inflated layout.
 */
package com.jalladex.jalladex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class Activity_about extends Activity {

    /**
     * Hidden code entry, made visible by tapping the licence line and read only by the back
     * handler.
     */
    EditText ET_secretCode ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so the no-title and fullscreen
        // setup comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.about);
        final Resources res=getResources();
        TextView versionTV=(TextView)findViewById(R.id.TV_version_info);
        try {
            // Reads versionName from the installed package info. For example, a version name 1.0.7
            // gives the app name, two spaces, then "ver 1.0.7". If the lookup throws, the
            // exception is swallowed and the view keeps its layout text.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            versionTV.setText(res.getString(R.string.app_name)+"  ver "+version );
        } catch (PackageManager.NameNotFoundException e) {
        }

        TextView TV_licence=(TextView)findViewById(R.id.TV_licence);
        // Only the pro licence value shows the activated text in green. Any other value, trial
        // included, shows the two trial strings on separate lines in red.
        if(Activity_Main.version_licence== ClassDatabasePreferenses.LICENCE_PRO) {
            TV_licence.setTextColor(Color.parseColor("#298A08"));
            TV_licence.setText(res.getString(R.string.buy_virtuino_activated));
        }
        else
        {
            TV_licence.setText(res.getString(R.string.trial_period)+" \n"+res.getString(R.string.trial_limit));
            TV_licence.setTextColor(Color.RED);
        }

        // The listener reads ET_secretCode when tapped, not now, so assigning the field just below
        // still works.
        TV_licence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ET_secretCode.setVisibility(View.VISIBLE);
            }
        });
        ET_secretCode=(EditText)findViewById(R.id.ET_secretCode);


        TextView TV_email=(TextView)findViewById(R.id.TV_email);
        TV_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI limits the chooser to email apps. The subject is
                // the app name and the body starts empty.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@jalladex.example"));
                intent.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT,"");
                startActivity(Intent.createChooser(intent, "Chooser Title"));
            }
        });

        final Button BT_5stars_link = (Button) findViewById(R.id.BT_5stars_link);
        String text = res.getString(R.string.app_name);
        BT_5stars_link.setText(text+" "+res.getString(R.string.about_5stars_button_text));
        BT_5stars_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store link is read from a string resource, captured through the final res
                // reference.
                startActivity(new Intent(Intent.ACTION_VIEW,  Uri.parse(res.getString(R.string.playstore_link))));
            }
        });

        ((ImageView) findViewById(R.id.IV_5stars)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The star image forwards its tap to the button, so both share one handler.
                BT_5stars_link.performClick();
            }});

        ImageView donate=(ImageView)findViewById(R.id.IV_donate);
        donate.setOnTouchListener(PublicVoids.imageViewTouchListener);
        donate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse("https://donate.example/jalladex"));
                startActivity(intent);
            }
        });


        ImageView back=(ImageView)findViewById(R.id.IV_back);
        back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is checked only when the field was revealed. finish() runs either way,
                // so back always closes the screen.
                if(ET_secretCode.getVisibility()==View.VISIBLE)ActivityBuy.checkActvationCode(ET_secretCode.getText().toString().trim());
                finish();
            }
        });
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Calls Class_Language.initLanguage after the framework has applied the new configuration,
        // so the activity's language setup runs again.
        Class_Language.initLanguage(this);
    }
}
