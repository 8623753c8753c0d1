/*
 * Takes a wallet-load amount and payer details from the starting intent and hands them to
 * PayuCheckout when the pay button is tapped. When the checkout returns, onActivityResult sends a
 * LoginManager login request built from stored credentials and device details, with this activity
 * as the ResponseListener. onResult then calls onPaymentAction on the two PaymentActionListeners
 * captured from Constants at creation. Each call passes this activity's SessionPrefs and no
 * payment details.
 */
package com.velsavik.payu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.velsavik.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.SessionPrefs;
import unnamed.Constants;
import unnamed.Globals;
import unnamed.PaymentActionListener;
import unnamed.PayuCheckout;
import unnamed.ResponseListener;
import unnamed.LoginManager;
import cn.pedant.SweetAlert.SweetAlertDialog;
import android.support.v7.app.AppCompatActivity;
import unnamed.ErrorReporter;

public class PayuActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    /**
     * Passed to ErrorReporter.log in the catch blocks that report errors. The extras parsing in
     * onCreate and the inner catch in onClick only print the stack trace.
     */
    public static final String TAG = PayuActivity.class.getSimpleName();
    Context context;
    TextView amountText = null;
    private SessionPrefs session;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    Boolean pending = false;
    private Button payNowButton;
    PaymentActionListener successListener;
    PaymentActionListener failureListener;
    ResponseListener responseListener;
    TextView nameText, userNameText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_payu);
        context = this;
        responseListener = this;
        // Both listeners are read from static fields once, at creation. A null one is skipped in
        // onResult.
        successListener = Constants.mainScreenListener;
        failureListener = Constants.loadMoneyListener;
        session = new SessionPrefs(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.load));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        nameText = (TextView) findViewById(R.id.name);
        // The display name is the first and last name joined by one space.
        nameText.setText(session.getFirstName() + " " + session.getLastName());
        userNameText = (TextView) findViewById(R.id.user_name);
        userNameText.setText(session.getUserName());
        amountText = (TextView) findViewById(R.id.amt);
        payNowButton = (Button) findViewById(R.id.pay_now_button);
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Each extra is cast to String. A non-String value throws ClassCastException,
                // which is only printed, and the field defaults stay in place.
                String amount = (String) bundle.get(Constants.amountParam);
                String productName = (String) bundle.get(Constants.nameKey);
                String productMobile = (String) bundle.get(Constants.mobileKey);
                String productEmail = (String) bundle.get(Constants.emailKey);
                String productTxn = (String) bundle.get(Constants.apiTokenKey);
                // All five extras must be present; if any is missing, none is copied, the amount
                // label stays unset and the checkout uses the field defaults. The API token extra
                // goes into udf2. Both callback URLs are the stored domain joined with fixed paths
                // from Constants.
                if (amount != null && productName != null && productMobile != null && productEmail != null && productTxn != null) {
                    this.amount = amount;
                    this.productName = productName;
                    this.mobile = productMobile;
                    this.email = productEmail;
                    this.udf2 = productTxn;
                    this.successUrl = session.getDomain() + Constants.payuSuccessCallback;
                    this.failureUrl = session.getDomain() + Constants.payuFailCallback;
                    amountText.setText(Constants.rupeePrefix + amount);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is attached even when the extras were incomplete, so the button still
        // starts a checkout using the defaults.
        findViewById(R.id.pay_now_button).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            super.onActivityResult(requestCode, resultCode, data);
            sendPaymentRequest();
        } catch (Exception e) {

            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Checkout values. onCreate replaces amount, productName, mobile, email, udf2, successUrl and
     * failureUrl from the extras. merchantKey, merchantId, productInfo and udf1 are sent to the
     * checkout as written here.
     */
    String merchantKey = "YOUR_MERCHANT_KEY";
    String amount = "0";
    String productName = "Abc";
    String mobile = "1234567890";
    String email = "demo@abc.com";
    String merchantId = "YOUR_MERCHANT_ID";
    String productInfo = "Wallet Load SamplePay Application";
    String successUrl = "";
    String failureUrl = "";
    String udf1 = "0";
    String udf2 = "0";
    String serviceCode = "123";

    @Override
    public void onClick(View v) {

        try {
            switch (v.getId()) {
                case R.id.pay_now_button:
                    try {
                        if (amount != null && udf2 != null) {
                            // The checkout posts its outcome to successUrl or failureUrl and
                            // returns through onActivityResult.
                            new PayuCheckout.Builder().setKey(merchantKey).setMerchantId(merchantId)
                                    .setAmount(amount).setProductInfo(productInfo).setFirstName(productName)
                                    .setPhone(mobile).setEmail(email).setSuccessUrl(successUrl)
                                    .setFailureUrl(failureUrl).setUdf1(udf1).setUdf2(udf2).start(this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Posts a login through LoginManager using the stored user name and password, passed both as
     * arguments and as form fields, along with the device id, location, registration id and
     * response format. The URL is the domain, the API path and the stored OTP value joined
     * directly. When offline, only a warning alert is shown and onResult is never called.
     */
    private void sendPaymentRequest() {
        try {
            if (Globals.connectivityChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getParamUserId(), session.getUserName());
                params.put(session.getParamPassword(), session.getUserPass());
                params.put(session.getParamIpAddress(), session.getDeviceId());
                params.put(session.getParamLocation(), session.getDeviceLocation());
                params.put(session.getParamReg(), session.getRegId());
                params.put(session.getParamFormat(), session.getParamJsonFile());
                LoginManager.getInstance(getApplicationContext()).login(
                        responseListener,
                        session.getUserName(), session.getUserPass(),
                        true,
                        session.getDomain() + session.getApiPath()
                                + session.getUserOtp(),
                        params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }

    }

    @Override
    public void onResult(String type, String message) {
        try {
            if (type.equals("SUCCESS")) {
                if (successListener != null) {
                    successListener.onPaymentAction(session, null, "1", "2");
                }
                if (failureListener != null) {
                    failureListener.onPaymentAction(session, null, "1", "2");
                }
            } else if (type.equals("FAILED")) {
                if (successListener != null) {
                    successListener.onPaymentAction(session, null, "1", "2");
                }
                if (failureListener != null) {
                    failureListener.onPaymentAction(session, null, "1", "2");
                }
            } else if (type.equals("ERROR")) {
                if (successListener != null) {
                    successListener.onPaymentAction(session, null, "1", "2");
                }
                if (failureListener != null) {
                    failureListener.onPaymentAction(session, null, "1", "2");
                }
            } else {
                if (successListener != null) {
                    successListener.onPaymentAction(session, null, "1", "2");
                }
                if (failureListener != null) {
                    failureListener.onPaymentAction(session, null, "1", "2");
                }
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }

    }


}
