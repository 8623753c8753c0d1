/*
 * Runs a booking form whose submit step opens only after the server confirms an OTP for the
 * entered mobile number. Three request classes (StatusRequest, CodedStatusRequest and
 * RechargeRequest) each receive this activity as their callback. Every reply first hides the
 * shared progress dialog, then updates the form or shows a dialog. The form's progress is kept in
 * the views rather than in fields: a confirmed OTP hides the verify button, locks the OTP field
 * and shows the submit button. A WebView loads a terms page from the session domain and drives the
 * same progress dialog. Text watchers re-check each field on every edit so its error label follows
 * the typed value.
 */
package com.velsavik.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsavik.R;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import android.support.v7.app.AppCompatActivity;
import unnamed.CodedStatusRequest;
import unnamed.CommonUtils;
import unnamed.ConfirmDialog;
import unnamed.Constants;
import unnamed.ErrorReporter;
import unnamed.Globals;
import cn.pedant.SweetAlert.SweetAlertDialog;
import unnamed.RechargeRequest;
import unnamed.ResponseListener;
import unnamed.RechargeResultListener;
import unnamed.SessionPrefs;
import unnamed.RechargeResult;
import unnamed.StatusRequest;

/**
 * Booking screen with three steps: send an OTP to the entered mobile number, verify it, then
 * submit name, address, pincode and amount as one request. The activity is its own click,
 * recharge-result and status-response listener, so every server reply comes back through onResult or
 * onRechargeResult.
 */
public class JioBookingActivity extends AppCompatActivity implements View.OnClickListener , RechargeResultListener, ResponseListener {
    /**
     * Every ErrorReporter.log call here starts with this prefix, often followed by a short marker
     * naming the branch that failed.
     */
    private static final String TAG = "JioBookingActivity";
    /**
     * Shared by the OTP requests, the booking request and the terms WebView. showProgress and
     * hideProgress check isShowing, so overlapping users still see one dialog.
     */
    private ProgressDialog progressDialog;
    private RechargeResultListener rechargeListener;
    private ResponseListener responseListener;
    /**
     * Supplies the API token, the request parameter names, the endpoint paths, the domain, the
     * balance, the notice text, the default amount and the stored booking operator value. Request
     * keys therefore come from session data, not literals.
     */
    private SessionPrefs sessionPrefs;
    private CommonUtils commonUtils;
    private Toolbar toolbar;
    private TextView marqueeText;
    private TextView balanceText;
    private CoordinatorLayout coordinator;
    private EditText inputNumber;
    /**
     * Each label pairs with one input. Its validate method fills and shows it, and it is hidden
     * again once the value passes or the field is emptied.
     */
    private TextView errorNumber, errorOtp, errorName, errorPincode, errorAmount, errorAddress;
    private EditText inputOtp, inputName, inputPincode, inputAmount,inputAddress;
    private ImageView iconView;
    private Button rechargeButton;
    private WebView termsWebView;
    /**
     * Set to this activity in onCreate and used to build the dialogs and request singletons.
     */
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard stays closed when the screen first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiobooking);
        context = this;
        // Both request classes report back through these two fields. OTP calls answer in
        // onResult, and the booking call answers in onRechargeResult.
        rechargeListener = this;
        responseListener = this;
        sessionPrefs = new SessionPrefs(context);
        commonUtils = new CommonUtils(context);
        progressDialog = new ProgressDialog(this);
        // The back key cannot dismiss the progress dialog, so hideProgress is the only way it goes
        // away. Every request path must reach onResult, onRechargeResult or onPageFinished.
        progressDialog.setCancelable(false);
        coordinator = (CoordinatorLayout) findViewById(R.id.coordinatorjiobooking);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Constants.jioPhoneBookingLabel);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // Marquee scrolling in a TextView needs single-line mode and the selected state. The
        // notice is parsed as HTML, so markup in the stored text is rendered.
        marqueeText.setText(Html.fromHtml(sessionPrefs.getAppNotice()));
        marqueeText.setSelected(true);

        balanceText = (TextView) findViewById(R.id.balance);
        // Double.valueOf normalises the stored balance before display, so a stored 250 shows as
        // the rupee prefix followed by 250.0.
        balanceText.setText(Constants.rupeePrefix + Double.valueOf(sessionPrefs.getUserBalance()).toString());
        iconView = (ImageView) findViewById(R.id.icon);
        inputNumber = (EditText) findViewById(R.id.input_number);
        // Moves focus to the number field. If focus is granted, the keyboard mode becomes
        // ALWAYS_VISIBLE until the reset below.
        focusView(inputNumber);
        errorNumber = (TextView) findViewById(R.id.errorNumber);
        inputOtp = (EditText) findViewById(R.id.input_otp);
        errorOtp = (TextView) findViewById(R.id.errorotp);
        inputName = (EditText) findViewById(R.id.input_name);
        errorName = (TextView) findViewById(R.id.errorname);
        inputAddress = (EditText) findViewById(R.id.input_address);
        errorAddress = (TextView) findViewById(R.id.erroraddress);
        inputPincode = (EditText) findViewById(R.id.input_pincode);
        errorPincode = (TextView) findViewById(R.id.errorpincode);
        inputAmount = (EditText) findViewById(R.id.input_amount);
        // The amount is pre-filled from the stored booking amount. The watcher is attached later,
        // so this setText runs no validation.
        inputAmount.setText(sessionPrefs.getJioBookingAmt());
        errorAmount = (TextView) findViewById(R.id.errorinputAmount);
        rechargeButton = (Button) findViewById(R.id.recharge);
        // All three buttons route to onClick, which switches on the view id.
        findViewById(R.id.getotp).setOnClickListener(this);
        findViewById(R.id.validateotp).setOnClickListener(this);
        findViewById(R.id.recharge).setOnClickListener(this);
        // The submit button stays hidden until the verify-OTP reply "S" reveals it in onResult.
        findViewById(R.id.recharge).setVisibility(View.GONE);
        // One FieldTextWatcher per input. Each watcher keeps its own view and uses that view's id
        // to pick the matching check.
        inputNumber.addTextChangedListener(new FieldTextWatcher(inputNumber));
        inputOtp.addTextChangedListener(new FieldTextWatcher(inputOtp));
        inputName.addTextChangedListener(new FieldTextWatcher(inputName));
        inputAddress.addTextChangedListener(new FieldTextWatcher(inputAddress));
        inputPincode.addTextChangedListener(new FieldTextWatcher(inputPincode));
        inputAmount.addTextChangedListener(new FieldTextWatcher(inputAmount));
        // Applied again because focusView above may have switched the mode to ALWAYS_VISIBLE when
        // the number field took focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        termsWebView = (WebView) findViewById(R.id.content);
        // TermsWebViewClient keeps link navigation inside this WebView and shows the progress
        // dialog during each page load.
        termsWebView.setWebViewClient(new TermsWebViewClient());
        termsWebView.getSettings().setLoadsImagesAutomatically(true);
        termsWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The terms address is the stored domain with a fixed path appended, so it follows
        // whichever domain the session holds.
        termsWebView.loadUrl(sessionPrefs.getDomain() +"/jiophoneterms");
    }

    @Override
    public void onClick(View v) {
        try{
        // Each case has its own try so its log marker names the action that failed. The outer
        // catch covers the id lookup itself.
        switch (v.getId()){
            case R.id.getotp:
                try{
                    // A request is sent on each tap whose number passes validation. Nothing tracks
                    // whether an OTP was already requested.
                    if (validateMobile()) {
                        sendOtp(inputNumber.getText().toString().trim());
                    }
                    // Runs whether or not validation passed. When a check fails, focusView sets
                    // ALWAYS_VISIBLE, and this reset keeps the keyboard closed, so the failed
                    // field only gains focus.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(inputAmount.getWindowToken(), 0);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }catch (Exception e) {
                    e.printStackTrace();
                    ErrorReporter.log(TAG + "  mdi_clipboard_account");
                    ErrorReporter.logException(e);
                }
                break;
            case R.id.validateotp:
                try{
                    // Only the OTP field is checked on this path. The number goes to verifyOtp
                    // exactly as it is currently typed.
                    if (validateOtp()) {
                        verifyOtp(
                                inputNumber.getText().toString().trim(),
                                inputOtp.getText().toString().trim()
                        );
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(inputAmount.getWindowToken(), 0);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }catch (Exception e) {
                    e.printStackTrace();
                    ErrorReporter.log(TAG + "  mdi_clipboard_account");
                    ErrorReporter.logException(e);
                }
                break;
            case R.id.recharge:
                try{
                    // The checks short-circuit, so only the first failing one shows its error and
                    // takes focus. For example, with both name and pincode empty, only the name
                    // error appears; the pincode label keeps its previous state until the name is
                    // filled.
                    if( validateOperator() && validateMobile() && validateOtp() && validateName() && validateAddress() && validatePincode() && validateAmount()){
                        // Nothing is sent until the user presses continue. The cancel listener
                        // only dismisses the dialog.
                        new ConfirmDialog.Builder(this)
                                .setIcon(iconView.getDrawable())
                                .setTitle(Constants.rupeePrefix + inputAmount.getText().toString().trim())
                                .setMessage(Constants.jioPhoneLabel)
                                .setDetail(inputNumber.getText().toString().trim())
                                .setNegativeColor(R.color.red)
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeListener(new ConfirmDialog.DismissListener() {
                                    @Override
                                    public void onDismiss(View view, Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveText(getResources().getString(R.string.Continue))
                                .setPositiveColor(R.color.green)
                                .setPositiveListener(new ConfirmDialog.ContinueListener() {
                                    @Override
                                    public void onContinue(View view, Dialog dialog) {
                                        dialog.dismiss();

                                        // Each part is URL-encoded before joining, so a typed pipe
                                        // becomes %7C and cannot split the joined value. For
                                        // example, name A|B, address 12 Main St and pincode 123456
                                        // give A%7CB|12+Main+St|123456.
                                        String customerDetails = encodeValue(inputName.getText().toString().trim()) + "|" + encodeValue(inputAddress.getText().toString().trim()) + "|" + encodeValue(inputPincode.getText().toString().trim());
                                        // The field values are read when continue is pressed. The
                                        // fourth argument is the literal 1, passed through as the
                                        // circle value.
                                        submitRecharge(
                                                inputNumber.getText().toString().trim(),
                                                inputAmount.getText().toString().trim(),
                                                sessionPrefs.getJioBookingOp(),
                                                "1",
                                                customerDetails
                                        );
                                    }
                                }).build().show();
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(inputAmount.getWindowToken(), 0);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }catch (Exception e) {
                    e.printStackTrace();
                    ErrorReporter.log(TAG + "  rechclk()");
                    ErrorReporter.logException(e);
                }
                break;
        }
    }catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG + "  onClk");
            ErrorReporter.logException(e);
        }
    }

    private boolean validateOperator() {
        try{
            // Fails when the stored operator value is null or empty. It then shows a warning
            // asking for the operator again and focuses no field. An exception here also yields
            // false.
            if (sessionPrefs.getJioBookingOp() == null || sessionPrefs.getJioBookingOp().length() < 1) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_op_again))
                        .show();
                return false;
            }
            return true;
        }catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG + "  validateOP");
            ErrorReporter.logException(e);
        }
        return false;
        }

    /**
     * Two failure messages: an empty number gets the required-mobile message, and one of up to
     * nine characters gets the invalid-mobile message. Only the trimmed length is checked, not
     * whether it is digits.
     */
    private boolean validateMobile() {
        try {
            if (inputNumber.getText().toString().trim().length() < 1) {
                errorNumber.setText(getString(R.string.err_msg_mobile));
                errorNumber.setVisibility(View.VISIBLE);
                focusView(inputNumber);
                return false;
            } else if (inputNumber.getText().toString().trim().length() <= 9) {
                errorNumber.setText(getString(R.string.err_msg_vmobile));
                errorNumber.setVisibility(View.VISIBLE);
                focusView(inputNumber);
                return false;
            }
            errorNumber.setVisibility(View.GONE);
        }
        catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.log(TAG);
                ErrorReporter.logException(e);
            }
            return true;
        }

    /**
     * Only emptiness is checked. Any non-blank OTP passes, whatever its length.
     */
    private boolean validateOtp() {
        try {
            if (inputOtp.getText().toString().trim().length() < 1) {
                errorOtp.setText(getString(R.string.err_msg_otp));
                errorOtp.setVisibility(View.VISIBLE);
                focusView(inputOtp);
                return false;
            }
            errorOtp.setVisibility(View.GONE);
        }
        catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
        return true;
    }
    /**
     * Requires a non-blank name. Leading and trailing spaces are ignored for the check.
     */
    private boolean validateName() {
        try {
            if (inputName.getText().toString().trim().length() < 1) {
                errorName.setText(getString(R.string.err_msg_fullname));
                errorName.setVisibility(View.VISIBLE);
                focusView(inputName);
                return false;
            }
            errorName.setVisibility(View.GONE);
        }
        catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
        return true;
    }
    /**
     * Requires a non-blank address. The text is later URL-encoded into the customer details.
     */
    private boolean validateAddress() {
        try {
            if (inputAddress.getText().toString().trim().length() < 1) {
                errorAddress.setText(getString(R.string.err_msg_address));
                errorAddress.setVisibility(View.VISIBLE);
                focusView(inputAddress);
                return false;
            }
            errorAddress.setVisibility(View.GONE);
        }
        catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
        return true;
    }
    /**
     * Only emptiness is checked. The pincode is not tested for length or digits.
     */
    private boolean validatePincode() {
        try {
            if (inputPincode.getText().toString().trim().length() < 1) {
                errorPincode.setText(getString(R.string.err_msg_pincode));
                errorPincode.setVisibility(View.VISIBLE);
                focusView(inputPincode);
                return false;
            }
            errorPincode.setVisibility(View.GONE);
        }
        catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
        return true;
    }

    /**
     * Only emptiness is checked. Whether the amount is numeric is left to the server.
     */
    private boolean validateAmount() {
        try{
            if (inputAmount.getText().toString().trim().length() < 1) {
                errorAmount.setText(getString(R.string.err_msg_amount));
                errorAmount.setVisibility(View.VISIBLE);
                focusView(inputAmount);
                return false;
            }
            errorAmount.setVisibility(View.GONE);
        }
         catch (Exception e) {
            e.printStackTrace();
             ErrorReporter.log(TAG + "  validateAmount");
            ErrorReporter.logException(e);
        }
        return true;
    }
    private void focusView(View view){
        // The keyboard mode changes only when focus was actually granted. In onClick this is
        // overridden straight away, but from a text watcher it stays in effect.
        if (view.requestFocus()){
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The token, number and response format all travel as request parameters. Nothing is sent while
     * offline; a dialog is shown instead. The progress dialog stays up until onResult hides it.
     */
    private void sendOtp(String number) {
        try {
            // Connectivity is checked before the progress dialog opens. The offline branch
            // therefore shows only a warning and never leaves the dialog up.
            if (Globals.connectivityChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage(Constants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                // The key for each entry comes from sessionPrefs, so the server-side field names
                // follow the stored session values.
                params.put(sessionPrefs.getParamApi(), sessionPrefs.getApiToken());
                params.put(sessionPrefs.getParamMobileNumber(), number);
                params.put(sessionPrefs.getParamFormat(), sessionPrefs.getParamJsonFile());
               // The response arrives in onResult, which this call shares with verifyOtp.
               StatusRequest.getInstance(context).send(responseListener, sessionPrefs.getDomain() + sessionPrefs.getApiPath() + sessionPrefs.getUserJioPhoneReqOtp(), params);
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

    /**
     * Same params as sendOtp plus the OTP. The reply codes "S" and "F" are what unlock or re-lock
     * the submit step in onResult.
     */
    private void verifyOtp(String number, String otp) {
        try {
            // As in sendOtp, progress is shown only on the connected branch, which always leads to
            // a reply in onResult.
            if (Globals.connectivityChecker.isConnected(getApplicationContext())) {
                 progressDialog.setMessage(Constants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(sessionPrefs.getParamApi(), sessionPrefs.getApiToken());
                params.put(sessionPrefs.getParamMobileNumber(), number);
                params.put(sessionPrefs.getParamOtp(), otp);
                params.put(sessionPrefs.getParamFormat(), sessionPrefs.getParamJsonFile());
                // Uses CodedStatusRequest, unlike sendOtp, but hands it the same listener, so both
                // replies land in onResult.
                CodedStatusRequest.getInstance(context).send(responseListener, sessionPrefs.getDomain() + sessionPrefs.getApiPath() + sessionPrefs.getUserJioPhoneValidateOtp(), params);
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

    /**
     * Shared by the send-OTP and verify-OTP replies. Only "S" and "F" change the form. Every other
     * code just shows the server's reason, with dialog type SUCCESS_TYPE for SUCCESS, ERROR_TYPE for
     * FAILED and WARNING_TYPE for anything else.
     */
    @Override
    public void onResult(String responseText, String reason) {
        try{
            // Hidden before any branch runs, so a reply that throws later in this method has
            // already dismissed the dialog.
            hideProgress();
            if (responseText.equals("SUCCESS")) {
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(reason)
                        .show();
            }
            else if (responseText.equals("S")){
                findViewById(R.id.validateotp).setVisibility(View.GONE);
                findViewById(R.id.recharge).setVisibility(View.VISIBLE);
                // After these steps the OTP field cannot take focus or keystrokes. Removing the
                // key listener stops typing, and the transparent background makes the field look
                // like plain text.
                inputOtp.setSelection(inputOtp.length());
                inputOtp.setFocusable(false);
                inputOtp.setEnabled(false);
                inputOtp.setCursorVisible(false);
                inputOtp.setKeyListener(null);
                inputOtp.setBackgroundColor(Color.TRANSPARENT);
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(reason)
                        .show();
            }
            else if (responseText.equals("F")) {
                // Restores the verify button and hides submit, so another OTP can be checked. The
                // OTP field itself is not touched here.
                findViewById(R.id.validateotp).setVisibility(View.VISIBLE);
                findViewById(R.id.recharge).setVisibility(View.GONE);
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(reason)
                        .show();
            }
            else if (responseText.equals("FAILED")) {
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(reason)
                        .show();
            }
            else {
                if (responseText.equals("ERROR")) {
                   new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(reason)
                            .show();
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(reason)
                            .show();
                }
            }
        }catch (Exception e) {
            // If handling the reply throws, the view with id card_view is hidden before the error
            // is logged.
            findViewById(R.id.card_view).setVisibility(View.GONE);
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * The reply arrives in onRechargeResult through rechargeListener, not onResult. The circle value is
     * sent as field1, and customerDetails as field2.
     */
    private void submitRecharge(String number, String amount, String operator, String circle, String customerDetails ) {
        try {
            // Same online check as the OTP calls. The progress dialog opens only when a request is
            // actually sent.
            if (Globals.connectivityChecker.isConnected(context)) {
                progressDialog.setMessage(Constants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(sessionPrefs.getParamApi(), sessionPrefs.getApiToken());
                params.put(sessionPrefs.getParamMobileNumber(), number);
                params.put(sessionPrefs.getParamCode(), sessionPrefs.getJioBookingOp());
                params.put(sessionPrefs.getParamAmount(), amount);
                params.put(sessionPrefs.getParamField1(), circle);
                params.put(sessionPrefs.getParamField2(), customerDetails);
                params.put(sessionPrefs.getParamFormat(), sessionPrefs.getParamJsonFile());
                // The endpoint is the stored domain, then the API path, then the stored call path.
                // The reply reaches onRechargeResult.
                RechargeRequest.getInstance(context).send(rechargeListener, sessionPrefs.getDomain() + sessionPrefs.getApiPath() + sessionPrefs.getUserCall(), params);
            }else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG + "  oRC");
            ErrorReporter.logException(e);
        }
    }

    /**
     * Only "RECHARGE" with a non-null item is treated as a booking result.
     */
    @Override
    public void onRechargeResult(String responseText, String reason, RechargeResult item) {
       try {
           hideProgress();
           // A RECHARGE reply with a null item falls to the else branch. Because it is not ERROR,
           // it gets the generic server message there.
           if (responseText.equals("RECHARGE") && item != null) {
               // SUCCESS, PENDING and FAILED each store the returned balance and refresh the
               // label. Any other status shows its dialog without changing the balance.
               if (item.getStatus().equals("SUCCESS") ) {
                   // The balance is written to prefs and then read back for display, so the label
                   // shows what was persisted.
                   sessionPrefs.setBalance(item.getBalance());
                   balanceText.setText(Constants.rupeePrefix+Double.valueOf(sessionPrefs.getUserBalance()).toString());
                   // The dialog cannot be cancelled, so OK is the only way out. OK clears the
                   // number, amount and OTP fields, and their watchers then hide those error
                   // labels because the fields are empty. Name, address and pincode are kept, and
                   // the locked OTP field and visible submit button remain as they were.
                   new ConfirmDialog.Builder(this)
                           .setIcon(iconView.getDrawable())
                           .setCancelable(false)
                           .setTitle(item.getStatus())
                           .setTitleColor(R.color.green)
                           .setMessage(Constants.jioPhoneLabel+"\n"+inputNumber.getText().toString().trim()+"\n"+Constants.rupeePrefix+inputAmount.getText().toString().trim())
                           .setMessageColor(R.color.black)
                           .setDetail(item.getRemark())
                           .setDetailColor(R.color.black)
                           .setNegativeColor(R.color.transparent)
                           .setNegativeText(null)
                           .setPositiveText(getResources().getString(R.string.ok))
                           .setPositiveColor(R.color.green)
                           .setPositiveListener(new ConfirmDialog.ContinueListener() {
                               @Override
                               public void onContinue(View view, Dialog dialog) {
                                   dialog.dismiss();
                                   inputNumber.setText("");
                                   inputAmount.setText("");
                                   inputOtp.setText("");
                               }
                           }).build().show();
               }else if (item.getStatus().equals("PENDING")) {
                   sessionPrefs.setBalance(item.getBalance());
                   balanceText.setText(Constants.rupeePrefix+Double.valueOf(sessionPrefs.getUserBalance()).toString());
                   new ConfirmDialog.Builder(this)
                           .setIcon(iconView.getDrawable())
                           .setCancelable(false)
                           .setTitle(item.getStatus())
                           .setTitleColor(R.color.green)
                           .setMessage(Constants.jioPhoneLabel+"\n"+inputNumber.getText().toString().trim()+"\n"+Constants.rupeePrefix+inputAmount.getText().toString().trim())
                           .setMessageColor(R.color.black)
                           .setDetail(item.getRemark())
                           .setDetailColor(R.color.black)
                           .setNegativeColor(R.color.transparent)
                           .setNegativeText(null)
                           .setPositiveText(getResources().getString(R.string.ok))
                           .setPositiveColor(R.color.green)
                           .setPositiveListener(new ConfirmDialog.ContinueListener() {
                               @Override
                               public void onContinue(View view, Dialog dialog) {
                                   dialog.dismiss();
                                   inputNumber.setText("");
                                   inputAmount.setText("");
                                   inputOtp.setText("");
                               }
                           }).build().show();
               }else if (item.getStatus().equals("FAILED")) {
                   sessionPrefs.setBalance(item.getBalance());
                   balanceText.setText(Constants.rupeePrefix+Double.valueOf(sessionPrefs.getUserBalance()).toString());
                   new ConfirmDialog.Builder(this)
                           .setIcon(iconView.getDrawable())
                           .setCancelable(false)
                           .setTitle(item.getStatus())
                           .setTitleColor(R.color.c_error_red)
                           .setMessage(Constants.jioPhoneLabel+"\n"+inputNumber.getText().toString().trim()+"\n"+Constants.rupeePrefix+inputAmount.getText().toString().trim())
                           .setMessageColor(R.color.black)
                           .setDetail(item.getRemark())
                           .setDetailColor(R.color.black)
                           .setNegativeColor(R.color.transparent)
                           .setNegativeText(null)
                           .setPositiveText(getResources().getString(R.string.ok))
                           .setPositiveColor(R.color.c_error_red)
                           .setPositiveListener(new ConfirmDialog.ContinueListener() {
                               @Override
                               public void onContinue(View view, Dialog dialog) {
                                   dialog.dismiss();
                                   inputNumber.setText("");
                                   inputAmount.setText("");
                                   inputOtp.setText("");
                               }
                           }).build().show();
               }
               else {
                   // Any other status string becomes the dialog title as it arrived, with red
                   // styling.
                   new ConfirmDialog.Builder(this)
                           .setIcon(iconView.getDrawable())
                           .setCancelable(false)
                           .setTitle(item.getStatus())
                           .setTitleColor(R.color.c_error_red)
                           .setMessage(Constants.jioPhoneLabel+"\n"+inputNumber.getText().toString().trim()+"\n"+Constants.rupeePrefix+inputAmount.getText().toString().trim())
                           .setMessageColor(R.color.black)
                           .setDetail(item.getRemark())
                           .setDetailColor(R.color.black)
                           .setNegativeColor(R.color.transparent)
                           .setNegativeText(null)
                           .setPositiveText(getResources().getString(R.string.ok))
                           .setPositiveColor(R.color.c_error_red)
                           .setPositiveListener(new ConfirmDialog.ContinueListener() {
                               @Override
                               public void onContinue(View view, Dialog dialog) {
                                   dialog.dismiss();
                                   inputNumber.setText("");
                                   inputAmount.setText("");
                                   inputOtp.setText("");
                               }
                           }).build().show();

               }
           } else {
               // Only ERROR shows the server's own reason. Every other code shows the generic
               // server message and ignores the reason.
               if (responseText.equals("ERROR")) {
                   new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                           .setTitleText(getString(R.string.oops))
                           .setContentText(reason)
                           .show();
               } else {
                   new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                           .setTitleText(getString(R.string.oops))
                           .setContentText(getString(R.string.server))
                           .show();
               }
           }
       }catch (Exception e) {
           e.printStackTrace();
           ErrorReporter.log(TAG + "  oR");
           ErrorReporter.logException(e);
       }
    }

    /**
     * The guard lets several overlapping operations share one dialog. For example, an OTP request
     * started while the terms page loads adds no second dialog.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Dismisses on the first call, even if another operation that showed the dialog is still
     * running. For example, the terms page finishing during an OTP request closes the dialog
     * before onResult arrives.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * One class serves all six inputs. The view passed in decides which check runs on each change.
     */
    private class FieldTextWatcher implements TextWatcher {
        private View view;

        private FieldTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * A non-empty field re-runs its validate method. An emptied field only hides its error, so
         * the required-field messages appear only from button taps.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.input_number:
                    try{
                        if (!inputNumber.getText().toString().trim().isEmpty() ) {
                            validateMobile();
                            // This break leaves the switch, so the hide below runs only when the
                            // field is empty.
                            break;
                        }
                        errorNumber.setVisibility(View.GONE);
                    }catch (Exception e) {
                        e.printStackTrace();
                        ErrorReporter.log(TAG);
                        ErrorReporter.logException(e);
                    }
                    break;
                case R.id.input_otp:
                    try{
                        if (!inputOtp.getText().toString().trim().isEmpty()) {
                            validateOtp();
                            break;
                        }
                        errorOtp.setVisibility(View.GONE);
                    }catch (Exception e) {
                        e.printStackTrace();
                        ErrorReporter.log(TAG);
                        ErrorReporter.logException(e);
                    }
                    break;
                case R.id.input_name:
                    try{
                        if (!inputName.getText().toString().trim().isEmpty() ) {
                            validateName();
                            break;
                        }
                        errorName.setVisibility(View.GONE);
                    }catch (Exception e) {
                        e.printStackTrace();
                        ErrorReporter.log(TAG);
                        ErrorReporter.logException(e);
                    }
                    break;
                case R.id.input_address:
                    try{
                        if (!inputAddress.getText().toString().trim().isEmpty() ) {
                            validateAddress();
                            break;
                        }
                        errorAddress.setVisibility(View.GONE);
                    }catch (Exception e) {
                        e.printStackTrace();
                        ErrorReporter.log(TAG);
                        ErrorReporter.logException(e);
                    }
                    break;
                case R.id.input_pincode:
                    try{
                        if (!inputPincode.getText().toString().trim().isEmpty()) {
                            validatePincode();
                            break;
                        }
                        errorPincode.setVisibility(View.GONE);
                    }catch (Exception e) {
                        e.printStackTrace();
                        ErrorReporter.log(TAG);
                        ErrorReporter.logException(e);
                    }
                    break;
                case R.id.input_amount:
                    // Unlike the other cases, this one has no try, so an exception here is not
                    // caught inside the watcher.
                    if (!inputAmount.getText().toString().trim().isEmpty() ) {
                        validateAmount();
                        break;
                    }
                    errorAmount.setVisibility(View.GONE);
                    break;
            }
        }

        public void afterTextChanged(Editable s) {
        }
    }
    /**
     * Null or empty input returns an empty string. Otherwise the value is form-encoded as UTF-8,
     * so spaces become plus signs. On an exception the result is empty, and the joined customer
     * details keep their separators with that part blank.
     */
    private String encodeValue(String value){
        try {
            if (value == null || value.length() <= 0) { return ""; }
            return URLEncoder.encode(value, "UTF-8");
        }
        catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            return "";
        }
    }

    class TermsWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            // Loading the link here and returning true keeps every navigated page inside this
            // WebView.
            webview.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start opens the shared progress dialog and onPageFinished closes it.
            // Repeated start events do not stack because showProgress checks isShowing.
            progressDialog.setMessage(Constants.pleaseWaitMessage);
            showProgress();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideProgress();
        }
    }
}
