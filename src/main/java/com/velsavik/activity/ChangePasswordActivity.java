/*
 * Runs a change-password form with old, new and confirm fields, each checked live by a
 * ChangePasswordInputWatcher and checked again in order when the submit button is tapped. Two
 * toggles switch the old and new fields between masked and plain text. On a valid form,
 * submitPasswordChange posts the old and new password through ResultStatusRequest with this
 * activity as the ResponseListener. onResult then closes the progress dialog and, on SUCCESS,
 * marks the session logged out and returns to LoginActivity. SessionPrefs supplies the token, the
 * parameter names and the endpoint parts.
 */
package com.velsavik.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velsavik.R;

import java.util.HashMap;
import java.util.Map;

import android.support.v7.app.AppCompatDelegate;
import android.support.v7.app.AppCompatActivity;
import unnamed.ResultStatusRequest;
import unnamed.Constants;
import unnamed.ErrorReporter;
import unnamed.Globals;
import cn.pedant.SweetAlert.SweetAlertDialog;
import unnamed.ResponseListener;
import unnamed.SessionPrefs;

public class ChangePasswordActivity extends AppCompatActivity
        implements View.OnClickListener,ResponseListener {
    public static final String TAG = "ChangePasswordActivity";

    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private EditText oldPasswordInput, newPasswordInput,confirmPasswordInput;
    private SessionPrefs session;
    private TextView oldPasswordError,newPasswordError,confirmPasswordError,marqueeText,oldEyeIcon,newEyeIcon;
    private ResponseListener responseListener;
    private TextView oldToggleText,newToggleText;
    /**
     * Each flag decides what the next tap on its toggle does. True reveals the text and flips the
     * flag to false; false masks the text again. Both start true, so the first tap always reveals.
     */
    private boolean oldPasswordVisible=true,newPasswordVisible=true;
    private ProgressDialog progressDialog;
    Context context;
    /**
     * Written into the toggle texts on every tap, replacing whatever text the layout first gave
     * them.
     */
    private String showLabel="Show";
    private String hideLabel="Hide";
    static{
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_changepassword);

        context=this;
        responseListener=this;
        session = new SessionPrefs(context);

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Constants.changePasswordTitle);
        setSupportActionBar(toolbar);

        // The toolbar arrow calls onBackPressed, which this class overrides to just finish.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_material));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

         coordinatorLayout=(CoordinatorLayout)findViewById(R.id.coordinatorchange);
        oldPasswordError=(TextView) findViewById(R.id.errorinputOld);

        oldPasswordInput=(EditText)findViewById(R.id.input_old);

        newPasswordError=(TextView) findViewById(R.id.errorinputNew);

        newPasswordInput=(EditText)findViewById(R.id.input_new);

        confirmPasswordError=(TextView) findViewById(R.id.errorinputConf);

        confirmPasswordInput=(EditText)findViewById(R.id.input_conf);

        // Requests focus on the old field. No later call resets the mode to hidden, so if focus
        // succeeds the keyboard mode stays at always visible.
        focusField(oldPasswordInput);

        oldToggleText=(TextView)findViewById(R.id.show_hide);
        oldEyeIcon=(TextView)findViewById(R.id.eye);

        newToggleText=(TextView)findViewById(R.id.show_hide_new);
        newEyeIcon=(TextView)findViewById(R.id.eye_new);

        marqueeText=(TextView) findViewById(R.id.marqueetext);



        marqueeText.setText(android.text.Html.fromHtml(session.getAppNotice()));
        marqueeText.setSingleLine(true);
        marqueeText.setSelected(true);


        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.show_hide_pw).setOnClickListener(this);
        findViewById(R.id.show_hide_pw_new).setOnClickListener(this);

        oldPasswordInput.addTextChangedListener(new ChangePasswordInputWatcher(oldPasswordInput));
        newPasswordInput.addTextChangedListener(new ChangePasswordInputWatcher(newPasswordInput));
        confirmPasswordInput.addTextChangedListener(new ChangePasswordInputWatcher(confirmPasswordInput));
    }
    @Override
    public void onClick(View v) {


        try {
            switch (v.getId()) {

                case R.id.recharge:
                    try {

                        // Checked in order and stopped at the first failure. The confirm field is
                        // sent as the new password, and validateConfirmPassword has just shown it
                        // equals the trimmed new field.
                        if (validateOldPassword() && validateNewPassword() && validateConfirmPassword()) {
                            submitPasswordChange(oldPasswordInput.getText().toString().trim(), confirmPasswordInput.getText().toString().trim());
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                        ErrorReporter.logException(e);
                    }
                    break;
                case R.id.show_hide_pw:
                    if (oldPasswordVisible){

                        // setInputType can change the typeface and the selection, so bold and a
                        // cursor at the end are set again right after each switch.
                        oldPasswordInput
                                .setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        oldPasswordInput.setTypeface(null,Typeface.BOLD);
                        oldPasswordInput.setSelection(oldPasswordInput.getText().length());

                        oldPasswordVisible=false;
                        oldToggleText.setText(hideLabel);
                        oldToggleText.setTextColor(Color.BLACK);
                        oldEyeIcon.setTextColor(Color.BLACK);
                    }else{
                        oldPasswordInput
                                .setInputType(InputType.TYPE_CLASS_TEXT
                                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        oldPasswordInput.setTypeface(null,Typeface.BOLD);
                        oldPasswordInput.setSelection(oldPasswordInput.getText().length());

                        oldPasswordVisible=true;
                        oldToggleText.setText(showLabel);
                        // #40000000 is black at about a quarter alpha, so the label and the eye
                        // look dimmed while the text is masked.
                        oldToggleText.setTextColor(Color.parseColor("#40000000"));
                        oldEyeIcon.setTextColor(Color.parseColor("#40000000"));
                    }

                    break;
                // Same toggle as above, for the new field, driven by its own flag.
                case R.id.show_hide_pw_new:
                    if (newPasswordVisible){

                        newPasswordInput
                                .setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        newPasswordInput.setTypeface(null,Typeface.BOLD);
                        newPasswordInput.setSelection(newPasswordInput.getText().length());

                        newPasswordVisible=false;
                        newToggleText.setText(hideLabel);
                        newToggleText.setTextColor(Color.BLACK);
                        newEyeIcon.setTextColor(Color.BLACK);
                    }else{
                        newPasswordInput
                                .setInputType(InputType.TYPE_CLASS_TEXT
                                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        newPasswordInput.setTypeface(null,Typeface.BOLD);
                        newPasswordInput.setSelection(newPasswordInput.getText().length());

                        newPasswordVisible=true;
                        newToggleText.setText(showLabel);
                        newToggleText.setTextColor(Color.parseColor("#40000000"));
                        newEyeIcon.setTextColor(Color.parseColor("#40000000"));
                    }

                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
            ErrorReporter.logException(e);
        }
    }
    class ChangePasswordInputWatcher implements TextWatcher {
        private View view;

        private ChangePasswordInputWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Checks run in afterTextChanged. An emptied field only hides its error, so the
         * empty-field messages come only from the submit tap.
         */
        @Override
        public void afterTextChanged(Editable s) {
            try {
                switch (view.getId()) {


                    case R.id.input_old:
                        if (!oldPasswordInput.getText().toString().trim().isEmpty()) {
                            validateOldPassword();
                        } else {
                            oldPasswordError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_new:
                        if (!newPasswordInput.getText().toString().trim().isEmpty()) {
                            validateNewPassword();
                        } else {
                            newPasswordError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_conf:
                        if (!confirmPasswordInput.getText().toString().trim().isEmpty()) {
                            validateConfirmPassword();
                        } else {
                            confirmPasswordError.setVisibility(View.GONE);
                        }
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
                ErrorReporter.logException(e);
            }
        }
    }

    /**
     * Non-blank is the only rule for the old password; it is not compared with anything locally.
     */
    private boolean validateOldPassword() {
        try{

            if (oldPasswordInput.getText().toString().trim().length() < 1) {

                oldPasswordError.setText(getString(R.string.err_msg_old));
                oldPasswordError.setVisibility(View.VISIBLE);
                focusField(oldPasswordInput);
                return false;
            } else {

                oldPasswordError.setVisibility(View.GONE);
                return true;
            }


        }catch (Exception e){
            e.printStackTrace();
            ErrorReporter.logException(e);
        }
        return false;
    }
    /**
     * Two rules apply to the trimmed text: empty gives err_msg_new, and fewer than five characters
     * gives err_msg_new_v. For example, " abcd " trims to 4 and fails, while abcde passes. Passing
     * also removes the tick from the confirm field, so after the new password changes, the tick
     * comes back only when validateConfirmPassword passes again.
     */
    private boolean validateNewPassword() {
        try {
            if (newPasswordInput.getText().toString().trim().length() < 1) {
                newPasswordError.setText(getString(R.string.err_msg_new));
                newPasswordError.setVisibility(View.VISIBLE);
                focusField(newPasswordInput);
                return false;
            } else if (newPasswordInput.getText().toString().trim().length() < 5) {
                newPasswordError.setText(getString(R.string.err_msg_new_v));
                newPasswordError.setVisibility(View.VISIBLE);
                focusField(newPasswordInput);
                return false;
            } else {

                newPasswordError.setVisibility(View.GONE);
                confirmPasswordInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
            ErrorReporter.logException(e);
        }
        return false;
    }

    /**
     * Compares trimmed texts, so "secret1 " and "secret1" match. A match puts ic_checked on the
     * right of the confirm field and a mismatch removes it. Editing the new field does not rerun
     * this check.
     */
    private boolean validateConfirmPassword() {
        try{
            if (!newPasswordInput.getText().toString().trim().equals(confirmPasswordInput.getText().toString().trim())) {
                confirmPasswordInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                confirmPasswordError.setText(getString(R.string.err_msg_conf));
                confirmPasswordError.setVisibility(View.VISIBLE);
                focusField(confirmPasswordInput);
                return false;
            } else {
                confirmPasswordInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_checked, 0);

                confirmPasswordError.setVisibility(View.GONE);
                return true;
            }

        }catch (Exception e){
            e.printStackTrace();
            ErrorReporter.logException(e);
        }
        return false;
    }


    /**
     * Switches the keyboard to always visible only if the view accepted focus.
     */
    private void focusField(View view) {
        if (view.requestFocus()){
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    /**
     * Parameter names and the endpoint path come from the session, and the reply arrives in
     * onResult. The progress dialog cannot be cancelled, so it stays up until that reply
     * arrives. When offline, nothing is sent.
     */
    private void submitPasswordChange(String oldPassword,String newPassword) {
        try {
            if (Globals.connectivityChecker.isConnected(context)) {
                progressDialog.setMessage(Constants.pleaseWaitMessage);
                showProgress();

                // Only the token, both passwords and the format entry are sent, each under a key
                // name read from the session.
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getParamApi(),session.getApiToken());
                params.put(session.getParamOldPassword(),oldPassword);
                params.put(session.getParamNewPassword(), newPassword);
                params.put(session.getParamFormat(),session.getParamJsonFile());

                // The endpoint joins domain, API path and the user-changes path directly, with no
                // separator added.
                ResultStatusRequest.getInstance(context).sendRequest(responseListener, session.getDomain() + session.getApiPath() + session.getUserChanges(), params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }


        }catch (Exception e){
            e.printStackTrace();
            ErrorReporter.logException(e);
        }
    }
    @Override
    public void onResult(String type, String msg) {
        try {
            hideProgress();

            // On SUCCESS the session is overwritten with the logout action and default codes, and
            // the login screen is started. The activity held in Constants.appContext and this one
            // are both finished, so back does not lead to either.
            if (type.equals("SUCCESS")) {
                session.saveLoginOtp(Constants.logoutAction, Constants.defaultCode,Constants.defaultCode);
                startActivity(new Intent(context,LoginActivity.class));
                ((Activity) Constants.appContext).finish();
                finish();

            } else if (type.equals("FAILED")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            }else if (type.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }

        }catch (Exception e){
            e.printStackTrace();
            ErrorReporter.logException(e);
        }
    }
    /**
     * The dialog was made non-cancelable in onCreate, so hideProgress in onResult is what closes
     * it.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    /**
     * Overridden to finish only; nothing is sent or saved on leaving.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
