/*
 * Takes a feedback title and message, checks each is non-blank, and posts both with the API token
 * to the feedback endpoint only when the device is online. The click runs check on the title and
 * then the message, then sendFeedback. The activity is the callback for ResultStatusRequest, so
 * the reply comes back through onResult, which first closes the shared non-cancelable progress
 * dialog and then picks a dialog style by reply type.
 */
package com.velsavik.activity;

import android.app.ProgressDialog;
import android.content.Context;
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
import unnamed.ResponseListener;
import unnamed.ResultStatusRequest;
import unnamed.SessionPrefs;

/**
 * Share Your Feedback: a title and a message posted to the feedback endpoint. A SUCCESS reply
 * shows a dialog and clears the form.
 */
public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    /**
     * Used alone as the ErrorReporter log message in each catch.
     */
    private static final String TAG = "FeedbackActivity";
    Context context;
    /**
     * Set to this activity in onCreate and passed to ResultStatusRequest so the reply reaches
     * onResult.
     */
    ResponseListener callback;
    private ProgressDialog progressDialog;
    private SessionPrefs prefs;
    private Toolbar toolbar;

    private EditText titleField, messageField;
    private TextView titleError, messageError;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard stays hidden when the screen opens, even though the form starts with text
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_feedback);
        this.context = this;
        this.callback = this;
        this.prefs = new SessionPrefs(getApplicationContext());
        this.progressDialog = new ProgressDialog(this);
        // Not cancelable, so it stays until onResult calls hideProgress.
        this.progressDialog.setCancelable(false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Constants.shareFeedbackTitle);
        setSupportActionBar(toolbar);
        // Back arrow in the toolbar; a tap goes through onBackPressed like the system back key.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_material));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        this.titleField = (EditText) findViewById(R.id.input_title);
        this.messageField = (EditText) findViewById(R.id.input_message);
        this.titleError = (TextView) findViewById(R.id.errorinputTitle);
        this.messageError = (TextView) findViewById(R.id.errorinputMessage);
        findViewById(R.id.btn_feedback).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_feedback) {
                // && stops early: the message is checked only once the title is non-blank, so an
                // empty title shows only the title error.
                if (check(titleField, titleError, R.string.err_msg_title) && check(messageField, messageError, R.string.err_msg_message))
                    sendFeedback();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
    }

    /**
     * A field of only spaces counts as empty.
     */
    private boolean check(EditText field, TextView errorText, int message) {
        if (field.getText().toString().trim().length() > 0) {
            errorText.setVisibility(View.GONE);
            return true;
        }
        errorText.setText(getString(message));
        errorText.setVisibility(View.VISIBLE);
        // Moves the cursor to the first field that failed.
        field.requestFocus();
        return false;
    }

    private void sendFeedback() {
        try {
            // Offline, only the warning shows; no progress dialog is opened and nothing is sent.
            if (Globals.connectivityChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage(Constants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(this.prefs.getParamApi(), this.prefs.getApiToken());
                // The trimmed text is sent, so surrounding spaces never reach the server.
                params.put(this.prefs.getParamTitle(), this.titleField.getText().toString().trim());
                params.put(this.prefs.getParamMessage(), this.messageField.getText().toString().trim());
                params.put(this.prefs.getParamFormat(), this.prefs.getParamJsonFile());
                // Posted to the domain plus API path plus the feedback path.
                ResultStatusRequest.getInstance(getApplicationContext()).sendRequest(this.callback, this.prefs.getDomain() + this.prefs.getApiPath() + this.prefs.getUserFeedback(), params);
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
            hideProgress();
            // The fields are cleared only on SUCCESS, so after FAILED or any other type the user
            // can resend without retyping.
            if (type.equals("SUCCESS")) {
                titleField.setText("");
                messageField.setText("");
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message)
                        .show();
            } else if (type.equals("FAILED")) {
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(type)
                        .setContentText(message)
                        .show();
            } else {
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

    private void showProgress() {
        // The guard keeps the same dialog from being shown twice.
        if (!this.progressDialog.isShowing())
            this.progressDialog.show();
    }

    private void hideProgress() {
        // The guard lets onResult call this on every reply, even when nothing is showing.
        if (this.progressDialog.isShowing())
            this.progressDialog.dismiss();
    }
}
