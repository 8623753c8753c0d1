package com.velsavik.activity;

import android.os.Bundle;

import unnamed.Constants;
import unnamed.SessionPrefs;

/**
 * The outstandings of the user's downline: OutActivity on the downline endpoint, whose rows open
 * DownlineOutDetailsActivity.
 */
public class DownlineOutActivity extends OutActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(Constants.downlineOutstandingsTitle);
    }

    @Override
    protected String outstandingPath() {
        return new SessionPrefs(getApplicationContext()).getUserOutstandDown();
    }

    @Override
    protected Class<?> detailsScreen() {
        return DownlineOutDetailsActivity.class;
    }
}
