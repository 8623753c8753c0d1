/*
 * Reads the company details from SessionPrefs into text views on creation. Its two buttons use the
 * same stored phone number and e-mail address to open a dialer or a mail app. Launch failures are
 * caught and reported through ErrorReporter.
 */
package com.velsavik.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.velsavik.R;

import unnamed.Constants;
import unnamed.ErrorReporter;
import unnamed.SessionPrefs;

/**
 * Contact Us: the company details that SettingsRequest stored (website, phone, e-mail, address,
 * hours), with call and e-mail buttons.
 */
public class ContactUsActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "ContactUsActivity";
    private SessionPrefs prefs;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus);
        // Kept as a field because onClick reads the contact and e-mail from it again at click
        // time.
        this.prefs = new SessionPrefs(getApplicationContext());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Constants.contactUsTitle);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_material));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.website)).setText(prefs.getWebsite());
        ((TextView) findViewById(R.id.contact)).setText(prefs.getContact());
        ((TextView) findViewById(R.id.email)).setText(prefs.getSettingsEmail());
        ((TextView) findViewById(R.id.address)).setText(prefs.getAddress());
        ((TextView) findViewById(R.id.hours)).setText(prefs.getHrs());
        findViewById(R.id.btn_call).setOnClickListener(this);
        findViewById(R.id.btn_email).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_call) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call, so no call permission is involved.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + prefs.getContact())));
            } else if (v.getId() == R.id.btn_email) {
                // SENDTO with a mailto URI limits the choice to mail apps. If no such app is
                // installed, startActivity throws and the catch reports it.
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + prefs.getSettingsEmail())));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
    }
}
