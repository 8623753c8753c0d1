/*
 * Shows the logged-in user's details read from SessionPrefs, and opens ProfileActivity for
 * editing. The fields are filled in onResume, not onCreate, so they are read again from the
 * session each time the screen returns to the front, for example after the edit screen closes.
 */
package com.velsavik.activity;

import android.content.Context;
import android.content.Intent;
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
 * Read-only summary of the logged-in user (name, username, role, balances, e-mail, KYC state) from
 * the stored session, with a button to the editable profile.
 */
public class MainProfileActivity extends AppCompatActivity {

    private static final String TAG = "MainProfileActivity";
    Context context;
    private SessionPrefs prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_profile);
        context = this;
        prefs = new SessionPrefs(getApplicationContext());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Constants.profileTitle);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_material));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the edit screen with a custom enter/exit animation pair.
                startActivity(new Intent(context, ProfileActivity.class));
                overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // An exception stops filling at the failing field. Fields set before it keep their new
        // text, and later ones keep what they showed before.
        try {
            ((TextView) findViewById(R.id.name)).setText(prefs.getFirstName() + " " + prefs.getLastName());
            ((TextView) findViewById(R.id.user_name)).setText(prefs.getUserName());
            ((TextView) findViewById(R.id.role)).setText(prefs.getRole());
            ((TextView) findViewById(R.id.email)).setText(prefs.getUserEmail());
            ((TextView) findViewById(R.id.balance)).setText(Constants.rupeePrefix + prefs.getUserBalance());
            TextView dmrBalance = (TextView) findViewById(R.id.dmr_balance);
            dmrBalance.setText(Constants.dmrWalletLabel + Constants.rupeePrefix + prefs.getDmrUserBalance());
            // Shown only when the flag is exactly "true", case-sensitive. The text is still set
            // while the line is hidden.
            dmrBalance.setVisibility(prefs.getSeparateDmrBalance().equals("true") ? View.VISIBLE : View.GONE);
            ((TextView) findViewById(R.id.kyc_status)).setText(prefs.getKycStatus());
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
    }
}
