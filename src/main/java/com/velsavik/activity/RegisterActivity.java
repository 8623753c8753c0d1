/*
 * Reads four fields and validates them in form order through check, which marks the first field
 * that fails. It then posts them through StatusReportRequest with callback as listener. onResult
 * hides the progress dialog and chooses a dialog by reply type. showProgress and hideProgress test
 * isShowing first, so repeated calls have no further effect.
 */
package com.velsavik.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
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
import unnamed.ResponseListener;
import unnamed.SessionPrefs;
import unnamed.StatusReportRequest;

/**
 * Sign-up screen opened from the login screen. It posts name, mobile, e-mail and address to the
 * register endpoint; a SUCCESS reply shows a dialog whose button returns to the login screen.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    /**
     * Label passed to ErrorReporter.log when a caught exception is reported.
     */
    private static final String TAG = "RegisterActivity";
    Context context;
    /**
     * Set to this activity in onCreate and handed to the request as the listener that receives
     * onResult.
     */
    ResponseListener callback;
    private ProgressDialog progressDialog;
    private SessionPrefs prefs;
    private Toolbar toolbar;

    private EditText nameField, mobileField, emailField, addressField;
    private TextView nameError, mobileError, emailError, addressError;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_register);
        this.context = this;
        this.callback = this;
        this.prefs = new SessionPrefs(getApplicationContext());
        this.progressDialog = new ProgressDialog(this);
        // Not cancelable, so it can be closed only by hideProgress when a reply arrives.
        this.progressDialog.setCancelable(false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.register));
        setSupportActionBar(toolbar);
        // The back arrow runs onBackPressed, which leaves the form without sending anything.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_material));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        this.nameField = (EditText) findViewById(R.id.input_name);
        this.mobileField = (EditText) findViewById(R.id.input_number);
        this.emailField = (EditText) findViewById(R.id.input_email);
        this.addressField = (EditText) findViewById(R.id.input_address);
        this.nameError = (TextView) findViewById(R.id.errorinputName);
        this.mobileError = (TextView) findViewById(R.id.errorinputMobile);
        this.emailError = (TextView) findViewById(R.id.errorinputEmail);
        this.addressError = (TextView) findViewById(R.id.errorinputAddress);
        findViewById(R.id.btn_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            // The mobile check only counts trimmed characters, needing at least 10 of them; "98765
            // 4321" passes because the space is counted. The e-mail must fully match
            // Patterns.EMAIL_ADDRESS after trimming.
            if (v.getId() == R.id.btn_register) {
                // The checks run in form order and stop at the first failure.
                if (check(nameField, nameError, nameField.getText().toString().trim().length() > 0, R.string.err_msg_fullname)
                        && check(mobileField, mobileError, mobileField.getText().toString().trim().length() > 9, R.string.err_v_msg_usernamep)
                        && check(emailField, emailError, Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString().trim()).matches(), R.string.err_v_msg_email)
                        && check(addressField, addressError, addressField.getText().toString().trim().length() > 0, R.string.err_msg_address))
                    sendRegisterRequest();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
    }

    /**
     * On success it hides this field's error and returns true. On failure it shows the message,
     * moves focus to the field and returns false. Checks after the first failure do not run, so
     * their error texts keep whatever state they already had.
     */
    private boolean check(EditText field, TextView errorText, boolean valid, int message) {
        if (valid) {
            errorText.setVisibility(View.GONE);
            return true;
        }
        errorText.setText(getString(message));
        errorText.setVisibility(View.VISIBLE);
        field.requestFocus();
        return false;
    }

    private void sendRegisterRequest() {
        try {
            // When offline, a warning dialog appears and nothing is sent.
            if (Globals.connectivityChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage(Constants.pleaseWaitMessage);
                // The message is set before showing, so the dialog never appears without its text.
                showProgress();
                // Every value is trimmed, the same way the checks read it.
                Map<String, String> params = new HashMap<String, String>();
                params.put(this.prefs.getParamName(), this.nameField.getText().toString().trim());
                params.put(this.prefs.getParamMobile(), this.mobileField.getText().toString().trim());
                params.put(this.prefs.getParamEmailId(), this.emailField.getText().toString().trim());
                params.put(this.prefs.getParamAddressAdd(), this.addressField.getText().toString().trim());
                params.put(this.prefs.getParamFormat(), this.prefs.getParamJsonFile());
                // The URL is domain, API path and register path joined directly.
                StatusReportRequest.getInstance(getApplicationContext()).sendRequest(this.callback, this.prefs.getDomain() + this.prefs.getApiPath() + this.prefs.getUserRegisterValue(), params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
    }

    @Override
    public void onResult(String type, String message) {
        try {
            // The dialog is hidden first, whatever the reply type is.
            hideProgress();
            if (type.equals("SUCCESS")) {
                // The success dialog shows the server's message; its confirm button dismisses the
                // dialog and finishes the activity.
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .show();
            } else if (type.equals("FAILED")) {
                // The title here is the raw type string rather than a localized one.
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(type)
                        .setContentText(message)
                        .show();
            } else {
                // Any type other than SUCCESS or FAILED falls through to a warning with the
                // server's message.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
    }

    /**
     * Calling it while the dialog is already showing has no effect.
     */
    private void showProgress() {
        if (!this.progressDialog.isShowing())
            this.progressDialog.show();
    }

    /**
     * Calling it when nothing is showing has no effect.
     */
    private void hideProgress() {
        if (this.progressDialog.isShowing())
            this.progressDialog.dismiss();
    }
}
