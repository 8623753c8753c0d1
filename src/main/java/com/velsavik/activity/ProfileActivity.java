/*
 * Shows the stored profile in an editable form, checks it, and posts it through
 * UpdateStatusHandler with this activity as the listener. Replies come back through onResult. An
 * "UPDATE" reply starts refreshLogin, which also passes this activity as listener, so the login
 * reply arrives at the same onResult while the progress dialog is still up. The forced flag is
 * read once in onCreate and decides four things: the back arrow, the Aadhaar and PAN check,
 * whether the skip button shows, and what a successful update does.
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
import unnamed.LoginManager;
import unnamed.ResponseListener;
import unnamed.SessionPrefs;
import unnamed.UpdateStatusHandler;

/**
 * Shows and updates the user's profile: name, e-mail, date of birth, Aadhaar, PAN and GSTIN. After
 * an update the login is refreshed so the stored profile follows the server. Opened with the
 * boolean extra getParamProfile() set, it is the forced step after login: Aadhaar and PAN are
 * required, success opens the main screen, and it may be skipped only when the settings allow it.
 */
public class ProfileActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    /**
     * Label passed to ErrorReporter.log before each caught exception is reported.
     */
    private static final String TAG = "ProfileActivity";
    Context context;
    private ProgressDialog progressDialog;
    private SessionPrefs prefs;
    /**
     * Set only in onCreate; false unless the opening intent carries the extra set to true.
     */
    private boolean forced;
    private EditText firstInput, lastInput, emailInput, dobInput, aadhaarInput, panInput, gstinInput;
    private TextView errorText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard stays hidden when the screen opens, even though the form starts with text
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_profile);
        context = this;
        prefs = new SessionPrefs(getApplicationContext());
        // The extra's key comes from prefs.getParamProfile(); when the extra is absent, the
        // default false gives the ordinary screen with a back arrow.
        forced = getIntent().getBooleanExtra(prefs.getParamProfile(), false);
        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the user cannot dismiss it while a request is pending; only onResult
        // dismisses it.
        progressDialog.setCancelable(false);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Constants.profileTitle);
        setSupportActionBar(toolbar);
        // In the forced step no navigation icon is set, so the toolbar offers no way back.
        if (!forced) {
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_material));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        firstInput = (EditText) findViewById(R.id.input_first);
        lastInput = (EditText) findViewById(R.id.input_last);
        emailInput = (EditText) findViewById(R.id.input_email);
        dobInput = (EditText) findViewById(R.id.input_dob);
        aadhaarInput = (EditText) findViewById(R.id.input_aadhaar);
        panInput = (EditText) findViewById(R.id.input_pan);
        gstinInput = (EditText) findViewById(R.id.input_gstin);
        errorText = (TextView) findViewById(R.id.error_profile);
        // Runs after every field has been looked up, because it writes into all of them.
        showProfile();
        findViewById(R.id.btn_update).setOnClickListener(this);
        findViewById(R.id.btn_skip).setOnClickListener(this);
        // The skip button shows only when both conditions hold; for example, forced with the
        // setting "false" leaves it GONE.
        findViewById(R.id.btn_skip).setVisibility(forced && prefs.getAllowGstSkip().equals("true") ? View.VISIBLE : View.GONE);
    }

    /** Fills the form from the stored profile; a verified number can no longer be edited. */
    private void showProfile() {
        firstInput.setText(prefs.getFirstName());
        lastInput.setText(prefs.getLastName());
        emailInput.setText(prefs.getUserEmail());
        dobInput.setText(prefs.getDob());
        aadhaarInput.setText(prefs.getAadhaarNumber());
        panInput.setText(prefs.getPanCardNumber());
        gstinInput.setText(prefs.getGstin());
        // Only the exact string "true" locks a field; any other stored value leaves it editable.
        aadhaarInput.setEnabled(!prefs.getIsAadhaarVerified().equals("true"));
        panInput.setEnabled(!prefs.getIsPanCardVerified().equals("true"));
        gstinInput.setEnabled(!prefs.getIsGstinVerified().equals("true"));
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_update) {
                // The name is trimmed first, so "   " counts as empty and shows the first-name
                // error.
                if (firstInput.getText().toString().trim().length() < 1) {
                    showError(getString(R.string.err_msg_first));
                } else if (forced && (aadhaarInput.getText().toString().trim().length() < 1 || panInput.getText().toString().trim().length() < 1)) {
                    showError(getString(R.string.err_msg_aadhaar_pan));
                } else {
                    // Hides any earlier error message before the request is sent.
                    errorText.setVisibility(View.GONE);
                    updateProfile();
                }
            } else if (v.getId() == R.id.btn_skip) {
                // Skip performs no validation and sends no request.
                openMain();
            }
        } catch (Exception e) {
            // Exceptions are logged and reported, never rethrown, so a failing click leaves the
            // screen as it was.
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
    }

    /**
     * A single error line is shared by every check; each new message replaces the previous one.
     */
    private void showError(String message) {
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }

    private void updateProfile() {
        try {
            // When offline, only a warning dialog appears; no progress is shown and nothing is
            // sent.
            if (Globals.connectivityChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage(Constants.pleaseWaitMessage);
                // The dialog stays up through any refresh login until onResult receives a final
                // status.
                progressDialog.show();
                Map<String, String> params = new HashMap<>();
                // The API token goes with every update. Blank optional fields are still sent, as
                // empty trimmed strings.
                params.put(prefs.getParamApi(), prefs.getApiToken());
                params.put(prefs.getParamFname(), firstInput.getText().toString().trim());
                params.put(prefs.getParamLname(), lastInput.getText().toString().trim());
                params.put(prefs.getParamEmailId(), emailInput.getText().toString().trim());
                params.put(prefs.getParamDob(), dobInput.getText().toString().trim());
                params.put(prefs.getParamAadhaarNumber(), aadhaarInput.getText().toString().trim());
                params.put(prefs.getParamPancardNo(), panInput.getText().toString().trim());
                params.put(prefs.getParamGstin(), gstinInput.getText().toString().trim());
                params.put(prefs.getParamFormat(), prefs.getParamJsonFile());
                // The URL is domain, API path and update path joined with no separators added.
                UpdateStatusHandler.getInstance(getApplicationContext()).request(this, prefs.getDomain() + prefs.getApiPath() + prefs.getUserUpdatePro(), params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
    }

    /** The same refresh login as the home screen's, so the stored profile is the server's. */
    private void refreshLogin() {
        // Logs in again with the credentials, device id, location and registration id kept in
        // prefs.
        Map<String, String> params = new HashMap<>();
        params.put(prefs.getParamUserId(), prefs.getUserName());
        params.put(prefs.getParamPassword(), prefs.getUserPass());
        params.put(prefs.getParamIpAddress(), prefs.getDeviceId());
        params.put(prefs.getParamLocation(), prefs.getDeviceLocation());
        params.put(prefs.getParamReg(), prefs.getRegId());
        params.put(prefs.getParamFormat(), prefs.getParamJsonFile());
        // Passes this activity as listener, so the login reply comes back to onResult just as the
        // update reply did.
        LoginManager.getInstance(getApplicationContext()).login(this, prefs.getUserName(), prefs.getUserPass(), true, prefs.getDomain() + prefs.getApiPath() + prefs.getUserOtp(), params);
    }

    private void openMain() {
        // finish() removes this screen, so going back from the main screen does not return here.
        startActivity(new Intent(context, CustomMain.class));
        finish();
        // The transition override is applied after startActivity and finish.
        overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
    }

    @Override
    public void onResult(String status, String message) {
        try {
            // Returns before the progress dialog is dismissed, so it stays up while the refresh
            // login runs.
            if (status.equals("UPDATE")) {
                refreshLogin();
                return;
            }
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // SUCCESS can come from the update or from the refresh login.
            if (status.equals("SUCCESS")) {
                if (forced) {
                    // In the forced step, success goes straight to the main screen.
                    openMain();
                } else {
                    // Otherwise the form is filled again from prefs, so the lock state of the
                    // verified fields is re-applied.
                    showProfile();
                    // The main-screen listener is static and may be unset, so it is called only
                    // when present.
                    if (Constants.mainScreenListener != null) {
                        Constants.mainScreenListener.onPaymentAction(prefs, null, "1", "2");
                    }
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.success)).setContentText(getString(R.string.profile_updated)).show();
                }
            } else if (status.equals("FAILED")) {
                // FAILED shows an error dialog; any other status shows a warning. Both use the
                // server's message.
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
