package com.velsavik.ipaydmr.activity;

import android.os.Bundle;
import android.view.View;

import com.velsavik.R;

/**
 * Verifies a sender that MoneyIPayActivity found unverified: the registration screen opened at
 * its OTP step (resend or validate). A verified sender goes on to the tabs.
 */
public class IPayCreateSenderIsVerifiedActivity extends IPayCreateSenderActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle(getString(R.string.ipay_verify_sender) + " (" + session.getIpayCustomer() + ")");
        findViewById(R.id.layout_form).setVisibility(View.GONE);
        findViewById(R.id.layout_otp).setVisibility(View.VISIBLE);
    }
}
