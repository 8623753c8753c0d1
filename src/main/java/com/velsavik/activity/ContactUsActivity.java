package com.velsavik.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.velsavik.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.Constants;
import unnamed.ErrorReporter;
import unnamed.Globals;
import unnamed.ResponseListener;
import unnamed.SessionPrefs;
import unnamed.SettingsRequest;

/**
 * Contact Us: the company details that SettingsRequest stores (website, phone, e-mail, address,
 * hours). The stored values show at once; the settings are then loaded again and shown on "SET".
 */
public class ContactUsActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    private static final String TAG = "ContactUsActivity";
    Context context;
    private SessionPrefs prefs;
    private Toolbar toolbar;
    private TextView websiteText, contactText, emailText, addressText, hoursText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus);
        this.context = this;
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
        websiteText = (TextView) findViewById(R.id.website);
        contactText = (TextView) findViewById(R.id.contact);
        emailText = (TextView) findViewById(R.id.email);
        addressText = (TextView) findViewById(R.id.address);
        hoursText = (TextView) findViewById(R.id.hours);
        findViewById(R.id.btn_call).setOnClickListener(this);
        findViewById(R.id.btn_email).setOnClickListener(this);
        showDetails();
        try {
            if (Globals.serviceHub.isConnected(getApplicationContext())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(prefs.getParamApi(), prefs.getApiToken());
                params.put(prefs.getParamFormat(), prefs.getParamJsonFile());
                SettingsRequest.getInstance(getApplicationContext()).send(this, prefs.getDomain() + prefs.getV5() + prefs.getUserChangeSetting(), params);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logError(TAG);
            ErrorReporter.logError(e);
        }
    }

    private void showDetails() {
        websiteText.setText(prefs.getWebsite());
        contactText.setText(prefs.getContact());
        emailText.setText(prefs.getSettingsEmail());
        addressText.setText(prefs.getAddress());
        hoursText.setText(prefs.getHrs());
    }

    @Override
    public void onResult(String type, String message) {
        // Any other reply keeps the stored details on screen.
        if (type.equals("SET")) showDetails();
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_call) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + prefs.getContact())));
            } else if (v.getId() == R.id.btn_email) {
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + prefs.getSettingsEmail())));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logError(TAG);
            ErrorReporter.logError(e);
        }
    }
}
