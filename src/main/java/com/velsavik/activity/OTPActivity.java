/*
 * Completes a login with a one-time password. onCreate shows which user the code was sent to and
 * wires the verify button. onClick rejects a blank entry and otherwise calls verifyOtp, which
 * posts the user name, the code, the device id and the format to the login endpoint through
 * LoginRequest. The reply arrives in onResult, which closes the progress dialog and then either
 * opens CustomMain and finishes this screen, or shows the server's message.
 */
package com.velsavik.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velsavik.R;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;
import unnamed.Constants;
import unnamed.ErrorReporter;
import unnamed.Globals;
import unnamed.LoginRequest;
import unnamed.ResponseListener;
import unnamed.SessionPrefs;

/**
 * Second login step for a device the server does not know yet: the login (LOGINOTP) already
 * stored the profile, and the OTP sent to the registered mobile number completes the session.
 * SUCCESS opens the main screen.
 */
public class OTPActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    private static final String TAG = "OTPActivity";
    Context context;
    private ProgressDialog progressDialog;
    private SessionPrefs prefs;
    private EditText otpInput;
    private TextView otpError;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens; it appears only once the user taps the
        // input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_otp);
        context = this;
        prefs = new SessionPrefs(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.otp_title));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_material));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.otp_user)).setText(getString(R.string.otp_sent, prefs.getUserName()));
        otpInput = (EditText) findViewById(R.id.input_otp);
        otpError = (TextView) findViewById(R.id.errorinputOtp);
        findViewById(R.id.btn_verify).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_verify) {
                // The code is trimmed before both the empty check and sending, so an entry of only
                // spaces counts as empty and shows the error text instead of being sent.
                if (otpInput.getText().toString().trim().length() < 1) {
                    otpError.setText(getString(R.string.err_msg_otp));
                    otpError.setVisibility(View.VISIBLE);
                } else {
                    // Hides an error left over from an earlier blank attempt.
                    otpError.setVisibility(View.GONE);
                    verifyOtp(otpInput.getText().toString().trim());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
    }

    private void verifyOtp(String otp) {
        try {
            if (Globals.connectivityChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage(Constants.otpVerifyingMessage);
                // Shown without an isShowing check; onResult dismisses it for every status.
                progressDialog.show();
                Map<String, String> params = new HashMap<>();
                params.put(prefs.getParamUserId(), prefs.getUserName());
                params.put(prefs.getParamOtp(), otp);
                // The IP-address parameter carries the stored device id, not a network address.
                params.put(prefs.getParamIpAddress(), prefs.getDeviceId());
                params.put(prefs.getParamFormat(), prefs.getParamJsonFile());
                // This activity is the listener, so the reply comes back to onResult.
                LoginRequest.getInstance(getApplicationContext()).send(this, prefs.getDomain() + prefs.getApiPath() + prefs.getUserLogins(), params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
    }

    @Override
    public void onResult(String status, String message) {
        try {
            // Dismissed before branching so that no outcome leaves the non-cancelable dialog on
            // screen.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (status.equals("SUCCESS")) {
                startActivity(new Intent(context, CustomMain.class));
                // Finishing removes the OTP screen from the back stack, so Back from the main
                // screen does not return here. The transition override comes after finish, so the
                // slide animation applies to this switch.
                finish();
                overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (status.equals("FAILED")) {
                // FAILED uses the error style and any other status uses the warning style; both
                // show the server's message.
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
    }
}
