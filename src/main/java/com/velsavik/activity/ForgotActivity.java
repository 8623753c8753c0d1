/*
 * Collects a username, checks it locally, and posts it to a forgot-password endpoint whose address
 * comes from SessionPrefs; the outcome is shown as an alert. A click on the button runs
 * validateInput, and only if that passes does sendResetRequest run. sendResetRequest shows a
 * progress dialog the user cannot cancel and hands the parameters to StatusCheckRequest, with this
 * activity as the listener. onResult dismisses that dialog and picks a success, failure or warning
 * alert from the type string. Editing the field hides any error message that validation showed.
 */
package com.velsavik.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velsavik.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import unnamed.Constants;
import unnamed.ErrorReporter;
import unnamed.Globals;
import cn.pedant.SweetAlert.SweetAlertDialog;
import unnamed.ResponseListener;
import unnamed.SessionPrefs;
import unnamed.StatusCheckRequest;
import android.support.v7.app.AppCompatActivity;

/**
 * Screen that takes a username and sends a reset request. It is its own response listener, so
 * results arrive in onResult.
 */
public class ForgotActivity extends AppCompatActivity implements View.OnClickListener,ResponseListener {

    private static final String TAG = "ForgotActivity";
    /**
     * Set to this activity in onCreate: context is used to build the alert dialogs, and callback
     * is what sendResetRequest passes to StatusCheckRequest.
     */
    Context context;
    ResponseListener callback;
    private Timer timer = new Timer();
    private ProgressDialog progressDialog;
    private SessionPrefs prefs;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;

    private EditText usernameField;
    private TextView errorText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though the first input is a
        // text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_forgot);
        this.context = this;
        this.callback = this;
        // SessionPrefs supplies the request parameter names, the format value and the pieces of
        // the endpoint URL used by sendResetRequest.
        this.prefs = new SessionPrefs(getApplicationContext());
        this.progressDialog = new ProgressDialog(this);
        // The dialog cannot be dismissed by the user. It stays up until onResult calls
        // hideProgress.
        this.progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.forgot));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_material));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        this.usernameField = (EditText) findViewById(R.id.input_username);
        this.errorText = (TextView) findViewById(R.id.error_userid);
        this.usernameField.addTextChangedListener(new UsernameTextWatcher(this.usernameField));
        findViewById(R.id.btn_forgot).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        try {
            if(v.getId() == R.id.btn_forgot){
                // Validation runs first; when it fails, the error text is already visible and no
                // request is sent.
                if(validateInput()) sendResetRequest();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
    }
    private boolean validateInput() {
        try {
            // Length is measured after trim, so input made only of spaces counts as empty. For
            // example, "  abc  " trims to 3 characters, passes this check and fails the next one.
            if (this.usernameField.getText().toString().trim().length() < 1) {
                this.errorText.setText(getString(R.string.err_msg_name));
                this.errorText.setVisibility(View.VISIBLE);
                return false;
            } else if (this.usernameField.getText().toString().trim().length() <= 9) {
                this.errorText.setText(getString(R.string.err_v_msg_name));
                this.errorText.setVisibility(View.VISIBLE);
                return false;
            } else return true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
        // Reached only when the checks above throw, so an exception counts as invalid input and no
        // request is sent.
        return false;
    }

    private void sendResetRequest() {
        try {
            // Without a connection, no progress dialog appears and no request is made; the user
            // sees a network warning instead.
            if(Globals.connectivityChecker.isConnected(getApplicationContext())){
                progressDialog.setMessage(Constants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                // The username is sent trimmed, the same value that validateInput measured.
                params.put(this.prefs.getParamUserId(), this.usernameField.getText().toString().trim());
                params.put(this.prefs.getParamFormat(), this.prefs.getParamJsonFile());
                // The URL is the domain, API path and forgot-password path joined as stored, with
                // no separator added; the response comes back through onResult on this activity.
                StatusCheckRequest.getInstance(getApplicationContext()).sendRequest(this.callback, this.prefs.getDomain() + this.prefs.getApiPath() + this.prefs.getUserForgotPass(), params);
            }else{
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
    }

    @Override
    public void onResult(String type, String message) {
        try{
            // The dialog is dismissed before any branch, so it closes for every type that arrives,
            // including unknown ones.
            hideProgress();
            if(type.equals("SUCCESS")){
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(getString(R.string.password_send));
                dialog.show();
            }else if(type.equals("FAILED")){
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(type)
                        .setContentText(message);
                dialog.show();
            }else if(type.equals("ERROR")){
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message);
                dialog.show();
            }else{
                // Any type other than the three above gets the same warning alert as ERROR, with
                // the server message as the body.
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message);
                dialog.show();
            }

        }catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }

    }

    /**
     * The isShowing checks here and in hideProgress make repeated show or hide calls harmless.
     */
    private void showProgress() {
        if (!this.progressDialog.isShowing())
            this.progressDialog.show();
    }

    private void hideProgress() {
        if (this.progressDialog.isShowing())
            this.progressDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish is called after the default back handling so that this screen ends here.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Ends the timer's thread, which would otherwise outlive this screen.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Hides the username error as soon as the text changes, so a message from an earlier
     * validateInput call does not stay up while the user corrects the value.
     */
    class UsernameTextWatcher implements TextWatcher {
        private View view;

        private UsernameTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try{

                // The switch is on the id of the view given to the constructor; only
                // input_username hides the error, and any other id changes nothing.
                switch (this.view.getId()) {
                    case R.id.input_username:
                        errorText.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.log(TAG);
                ErrorReporter.logException(e);
            }
        }
    }
}
