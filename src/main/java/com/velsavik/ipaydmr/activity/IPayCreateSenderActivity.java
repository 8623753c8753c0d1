/*
 * Collects a new sender's details and then an OTP. Each step is posted through send to a remitter
 * endpoint, and every request carries the API token, the customer mobile and the format. All three
 * buttons share onClick, which builds those base parameters and adds the fields for its step. In
 * onResult, a "TXN0" reply with the session's verified flag at "1" opens IPayTabsActivity and
 * closes this screen. "TXN0" without that flag swaps the form for the OTP layout, and any other
 * code shows the server's message. Validate and resend send the remitter id stored in the session.
 */
package com.velsavik.ipaydmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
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
import unnamed.RemitterVerifyRequester;
import unnamed.ResponseListener;
import unnamed.SessionPrefs;

/**
 * Registers the sender whose number MoneyIPayActivity did not find: name, surname and pincode,
 * then the OTP sent to the sender (validate or resend). A verified sender goes on to the tabs.
 * IPayCreateSenderIsVerifiedActivity opens it at the OTP step.
 */
public class IPayCreateSenderActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    /**
     * Tag passed to ErrorReporter when onResult fails.
     */
    public static final String logTag = "IPayCreateSender";
    private ProgressDialog progressDialog;
    Context context;
    Toolbar toolbar;
    private EditText nameInput, surnameInput, pincodeInput, otpInput;
    private TextView nameError, pincodeError, otpError;
    SessionPrefs session;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_ipay_create_sender);
        context = this;
        // The dialog cannot be cancelled, so it stays up until onResult dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        session = new SessionPrefs(getApplicationContext());

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title includes the customer number from the session, the same number sent with every
        // request.
        toolbar.setTitle(getString(R.string.ipay_register_sender) + " (" + session.getIpayCustomer() + ")");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_material));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        nameInput = (EditText) findViewById(R.id.input_name);
        surnameInput = (EditText) findViewById(R.id.input_surname);
        pincodeInput = (EditText) findViewById(R.id.input_pincode);
        otpInput = (EditText) findViewById(R.id.input_otp);
        nameError = (TextView) findViewById(R.id.errorinputName);
        pincodeError = (TextView) findViewById(R.id.errorinputPincode);
        otpError = (TextView) findViewById(R.id.errorinputotp);

        // The OTP layout starts hidden; a "TXN0" reply for an unverified sender reveals it.
        findViewById(R.id.layout_otp).setVisibility(View.GONE);
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.btn_validate).setOnClickListener(this);
        findViewById(R.id.btn_resend).setOnClickListener(this);
    }

    /**
     * Checks stop at the first failure, so only one error is shown and focused at a time. The
     * surname is not checked and is sent as typed.
     */
    private boolean validateForm() {
        if (nameInput.getText().toString().trim().length() < 1) {
            nameError.setText(getString(R.string.ipay_err_name));
            nameError.setVisibility(View.VISIBLE);
            nameInput.requestFocus();
            return false;
        }
        nameError.setVisibility(View.GONE);
        // Only the trimmed length is checked, and it must be exactly 6.
        if (pincodeInput.getText().toString().trim().length() != 6) {
            pincodeError.setText(getString(R.string.ipay_err_pincode));
            pincodeError.setVisibility(View.VISIBLE);
            pincodeInput.requestFocus();
            return false;
        }
        pincodeError.setVisibility(View.GONE);
        return true;
    }

    private boolean validateOtp() {
        // Any non-empty OTP is accepted here; the server decides whether it is right.
        if (otpInput.getText().toString().trim().length() < 1) {
            otpError.setText(getString(R.string.err_msg_otp));
            otpError.setVisibility(View.VISIBLE);
            otpInput.requestFocus();
            return false;
        }
        otpError.setVisibility(View.GONE);
        return true;
    }

    @Override
    public void onClick(View v) {
        try {
            // The base parameters are built before the switch, so every button sends them.
            Map<String, String> params = new HashMap<>();
            params.put(session.getParamApi(), session.getApiToken());
            params.put(session.getParamIpayMobile(), session.getIpayCustomer());
            params.put(session.getParamFormat(), session.getParamJsonFile());
            switch (v.getId()) {
                case R.id.btn_register:
                    if (validateForm()) {
                        params.put(session.getParamIpayName(), nameInput.getText().toString().trim());
                        params.put(session.getParamIpaySurname(), surnameInput.getText().toString().trim());
                        params.put(session.getParamIpayPincode(), pincodeInput.getText().toString().trim());
                        send(session.getIpayRemitter(), params);
                    }
                    break;
                case R.id.btn_validate:
                    if (validateOtp()) {
                        params.put(session.getParamIpayRemitterId(), session.getIpayId());
                        params.put(session.getParamIpayOtp(), otpInput.getText().toString().trim());
                        send(session.getIpayRemitterValidate(), params);
                    }
                    break;
                case R.id.btn_resend:
                    // Resend needs no input, only the remitter id kept in the session.
                    params.put(session.getParamIpayRemitterId(), session.getIpayId());
                    send(session.getIpayRemitterResendOtp(), params);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
        }
    }

    /**
     * Register, validate and resend all answer with data.remitter, which RemitterVerifyRequester
     * saves (id and verified flag) before reporting "TXN0".
     */
    private void send(String path, Map<String, String> params) {
        // When offline only a warning appears, and the progress dialog is never shown.
        if (Globals.connectivityChecker.isConnected(context)) {
            progressDialog.setMessage(Constants.pleaseWaitMessage);
            // The check stops a second click from calling show on a dialog that is already
            // visible.
            if (!progressDialog.isShowing())
                progressDialog.show();
            // The URL is the domain, then the iPay service path, then the step's path; the reply
            // goes to onResult.
            RemitterVerifyRequester.getInstance(context).sendRequest(this, session.getDomain() + session.getIpayWs() + path, params);
        } else {
            new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
        }
    }

    @Override
    public void onResult(String code, String message) {
        try {
            // The dialog is closed for every reply, whatever its code.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            // The verified flag is read from the session and compared as the string "1". The order
            // of the branches matters: a verified "TXN0" must be tested before the plain "TXN0"
            // case.
            if (code.equals("TXN0") && session.getIpayIsVerified().equals("1")) {
                startActivity(new Intent(context, IPayTabsActivity.class));
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                finish();
            } else if (code.equals("TXN0")) {
                // After a later validate or resend reply that is still unverified, these layouts
                // are already switched, and only the success message shows.
                findViewById(R.id.layout_form).setVisibility(View.GONE);
                findViewById(R.id.layout_otp).setVisibility(View.VISIBLE);
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.success)).setContentText(message).show();
            } else {
                // Any code other than "TXN0" shows the server's message as a warning, and the
                // layout does not change.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(logTag);
            ErrorReporter.logException(e);
        }
    }
}
