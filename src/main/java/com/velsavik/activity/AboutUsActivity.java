/*
 * Fills a mostly static screen in onCreate from Constants and the website saved in SessionPrefs,
 * and acts as its own click listener for the rate button. The rate handler sends a view intent for
 * the store page. Any exception from that launch is printed, tagged and passed to ErrorReporter
 * instead of reaching the framework.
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
 * About Us: the about text, the company website, the app version and a link to rate the app.
 */
public class AboutUsActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "AboutUsActivity";
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Constants.aboutUsTitle);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_material));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.website)).setText(new SessionPrefs(getApplicationContext()).getWebsite());
        ((TextView) findViewById(R.id.version)).setText(Constants.versionPrefix + Constants.versionName);
        findViewById(R.id.btn_rate).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_rate) {
                // Appends this app's package name to Constants.marketUrl, so the link names the
                // installed package. If no app can handle the URI, startActivity throws and the
                // catch below reports it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.marketUrl + getPackageName())));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
    }
}
