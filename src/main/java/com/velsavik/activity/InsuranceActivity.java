/*
 * Collects a policy number and an amount for the operator passed in the launching intent, then
 * validates, confirms and sends a payment request whose result updates the stored balance.
 * onCreate reads the operator code, name and icon URL from the extras, shows the balance and
 * notice, and attaches an InputWatcher to both fields. The recharge button runs validateOperator,
 * validateNumber and validateAmount in that order and stops at the first failure, so only one
 * message appears at a time. On success, a ConfirmDialog's continue button calls
 * sendRechargeRequest. onRechargeResult closes the progress dialog that call opened and clears
 * both fields.
 */
package com.velsavik.activity;

import android.graphics.drawable.Drawable;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsavik.R;

import java.util.HashMap;
import java.util.Map;

import android.support.v7.app.AppCompatActivity;
import unnamed.CommonUtils;
import unnamed.ConfirmDialog;
import unnamed.Constants;
import unnamed.ErrorReporter;
import unnamed.Globals;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import cn.pedant.SweetAlert.SweetAlertDialog;
import unnamed.RechargeRequest;
import unnamed.RechargeResultListener;
import unnamed.SessionPrefs;
import unnamed.RechargeResult;

/**
 * Insurance premium payment screen. It collects a policy number and an amount, asks for
 * confirmation in a dialog, then sends the request. The result comes back through onRechargeResult.
 */
public class InsuranceActivity extends AppCompatActivity implements View.OnClickListener, RechargeResultListener {
    private static final String logTag = InsuranceActivity.class.getSimpleName();

    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    private TextView marqueeText, amountError, numberError, operatorText, balanceText;
    private Button rechargeButton;
    private EditText amountInput, numberInput;

    private ImageView iconView;
    /**
     * Defaults apply only when there are no extras. With extras present, a missing key sets the
     * field to null, because Bundle.get returns null. A null operatorCode is then stopped by
     * validateOperator.
     */
    private String transactionType = "Recharge", operatorName = "", operatorCode = "", iconUrl = "";
    private SessionPrefs sessionManager;
    private CommonUtils commonUtils;
    Context context;
    /**
     * Holds this activity and is passed to RechargeRequest, so results come back through
     * onRechargeResult.
     */
    private RechargeResultListener responseListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate and again at the end of onCreate. The second call overrides
        // the ALWAYS_VISIBLE mode that focusView sets while the number field takes focus, so the
        // keyboard stays hidden on open.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);

        context = this;
        responseListener = this;

        sessionManager = new SessionPrefs(context);
        commonUtils = new CommonUtils(context);

        progressDialog = new ProgressDialog(InsuranceActivity.this);
        // Not cancelable, so the user cannot dismiss it while a payment is in progress. Only
        // hideProgress closes it.
        progressDialog.setCancelable(false);
        try {
            Bundle appParam = getIntent().getExtras();
            if (null != appParam) {
                // Each value is cast to String. A non-String value throws ClassCastException into
                // the catch below: fields assigned before it keep their new values and the rest
                // keep their defaults.
                transactionType = (String) appParam.get(Constants.typeKey);
                operatorCode = (String) appParam.get(Constants.opCodeKey);
                iconUrl = (String) appParam.get(Constants.opIconKey);
                operatorName = (String) appParam.get(Constants.opNameKey);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.log(logTag);
            ErrorReporter.logException(ex);
        }

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Constants.insurancePaymentsTitle);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        marqueeText.setText(Html.fromHtml(sessionManager.getAppNotice()));
        marqueeText.setSelected(true);

        balanceText = (TextView) findViewById(R.id.balance);
        // The stored balance is parsed and printed back as a Double. For example, "150" is shown
        // as "150.0" after the prefix.
        String currentBalance = Double.valueOf(sessionManager.getUserBalance()).toString();
        balanceText.setText(Constants.rupeePrefix+currentBalance);

        iconView = (ImageView) findViewById(R.id.icon);
        // Loaded from the URL with no placeholder. The same drawable is reused as the icon of the
        // confirm dialog.
        UrlImageViewHelper.setUrlDrawable(iconView, iconUrl, (Drawable) null);

        operatorText = (TextView) findViewById(R.id.input_op);
        operatorText.setText(operatorName);

        numberInput = (EditText) findViewById(R.id.input_number);
        focusView(numberInput);

        numberError = (TextView) findViewById(R.id.errorNumber);

        amountInput = (EditText) findViewById(R.id.input_amount);
        amountError = (TextView) findViewById(R.id.errorinputAmount);

        rechargeButton = (Button) findViewById(R.id.recharge);
        findViewById(R.id.recharge).setOnClickListener(this);

        numberInput.addTextChangedListener(new InputWatcher(numberInput));
        amountInput.addTextChangedListener(new InputWatcher(amountInput));

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.recharge) {

                try {
                    // The checks short-circuit. With no operator code, the fields are not
                    // validated and only the operator dialog appears.
                    if (validateOperator() && validateNumber() && validateAmount()) {
                        new ConfirmDialog.Builder(InsuranceActivity.this)
                                .setIcon(iconView.getDrawable())
                                .setTitle(Constants.rupeePrefix+amountInput.getText().toString().trim())
                                .setMessage(operatorName)
                                .setDetail(numberInput.getText().toString().trim())
                                .setNegativeColor(
                                        R.color.red)
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeListener(
                                        new ConfirmDialog.DismissListener() {
                                            @Override
                                            public void onDismiss(View view, Dialog dialog) {
                                                dialog.dismiss();
                                            }
                                        })
                                .setPositiveText(getResources().getString(R.string.Continue))
                                .setPositiveColor(R.color.green)
                                .setPositiveListener(
                                        new ConfirmDialog.ContinueListener() {
                                            @Override
                                            public void onContinue(View view, Dialog dialog) {
                                                dialog.dismiss();
                                                // Both fields are read and trimmed again when
                                                // Continue is pressed. The two extra fields are sent
                                                // as empty strings for this payment type.
                                                sendRechargeRequest(numberInput.getText().toString().trim(),
                                                        amountInput.getText().toString().trim(), operatorCode, "", "");
                                            }
                                        }).build().show();
                    }
                    // The keyboard is hidden after every press, whether or not validation passed.
                    // This also undoes the ALWAYS_VISIBLE set by focusView on a failed field.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ErrorReporter.log(logTag + "  rechclk()");
                    ErrorReporter.logException(ex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(logTag);
            ErrorReporter.logException(e);
        }
    }

    /**
     * The only rule is "non-blank after trim"; no length or digit check. An exception here counts
     * as valid.
     */
    private boolean validateNumber() {
        try {
            String number = numberInput.getText().toString().trim();
            // Length below 1 after trimming means empty or whitespace-only. For example, "   "
            // fails and " 12 " passes.
            if (number.length() < 1) {
                numberError.setText(getString(R.string.err_msg_policy_number));
                numberError.setVisibility(View.VISIBLE);
                // Moves focus to the field and, if focus was taken, asks for the keyboard to be
                // shown.
                focusView(numberInput);
                return false;
            } else {
                numberError.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.log(logTag);
            ErrorReporter.logException(ex);
            return true;
        }
        return true;
    }

    /**
     * Only checks that the trimmed text is non-blank; no numeric parsing. Zero is removed live by
     * InputWatcher.
     */
    private boolean validateAmount() {
        try {
            String amount = amountInput.getText().toString().trim();
            // Any non-blank text passes. For example, "abc" or "-5" reaches the confirm dialog
            // unchanged.
            if (amount.length() < 1) {
                amountError.setText(getString(R.string.err_msg_amount));
                amountError.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else {
                amountError.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.log(logTag + "  validateAmount");
            ErrorReporter.logException(ex);
            return true;
        }
        return true;
    }

    /**
     * A null or empty operator code blocks payment with a dialog. Unlike the field checks, an
     * exception here counts as invalid.
     */
    private boolean validateOperator() {
        try {
            // Only the code is checked. An operator name may be empty while the code is set, and
            // payment still goes ahead.
            if (operatorCode == null || operatorCode.equals("")) {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(context.getResources().getString(R.string.oops));
                dialog.setContentText(context.getResources().getString(R.string.select_op_again));
                dialog.show();
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.log(logTag + "  validateOP");
            ErrorReporter.logException(ex);
            return false;
        }
        return true;
    }

    /**
     * The keyboard mode is changed only when the view actually took focus.
     */
    private void focusView(View view) {
        // requestFocus returns false when the view cannot take focus. The window mode is then left
        // as it was.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Live validation. Typing can clear an error; an empty field hides its error instead of
     * showing one, so "required" errors appear only on submit.
     */
    class InputWatcher implements TextWatcher {
        private View view;

        /**
         * The view is used only for its id, to pick a branch. The callbacks read and write the
         * activity's fields directly.
         */
        private InputWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.input_amount:
                    // For non-blank text, validateAmount always hides the error, because the text
                    // is not blank.
                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        // Only an exact "0" is cleared. That setText runs this watcher again with
                        // empty text, which takes the else branch and hides the error. Typing "0"
                        // as the first digit is blocked, but "05" or "0.5" entered another way
                        // stays.
                        if (amountInput.getText().toString().trim().equals("0")){
                            amountInput.setText("");
                        }
                    } else {
                        amountError.setVisibility(View.GONE);
                    }
                    break;
                case R.id.input_number:
                    try{
                        // Same pattern as the amount: typing can only hide the number error, never
                        // show it.
                        if (!numberInput.getText().toString().trim().isEmpty()) {
                            validateNumber();
                        }else {
                            numberError.setVisibility(View.GONE);
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                        ErrorReporter.log(logTag + "  input_pn");
                        ErrorReporter.logException(ex);
                    }
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Offline, a dialog is shown and no progress or request is started. Otherwise the
     * non-cancelable progress dialog stays up until onRechargeResult hides it.
     */
    private void sendRechargeRequest(String number, String amount, String operator, String field1, String field2) {
        try {
            if (!Globals.connectivityChecker.isConnected(context)) {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(this.getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
                return;
            }

            // The message is set before showing, so the same dialog object is reused for every
            // request.
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            showProgress();

            Map<String, String> params = new HashMap<>();

            params.put(sessionManager.getParamApi(), sessionManager.getApiToken());
            // The policy number is sent under the mobile-number parameter key, and the operator
            // code under the code key.
            params.put(sessionManager.getParamMobileNumber(), number);
            params.put(sessionManager.getParamCode(), operator);
            params.put(sessionManager.getParamAmount(), amount);
            params.put(sessionManager.getParamField1(), field1);
            params.put(sessionManager.getParamField2(), field2);
            params.put(sessionManager.getParamFormat(), sessionManager.getParamJsonFile());

            // The request goes through a shared RechargeRequest instance with responseListener as
            // the callback.
            RechargeRequest.getInstance(context)
                    .send(responseListener, sessionManager.getDomain() + sessionManager.getApiPath() + sessionManager.getUserCall(), params);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(logTag + "  oRC");
            ErrorReporter.logException(e);
        }
    }

    /**
     * Receives the payment result. The status string is read from getStatus() and the
     * message from getRemark().
     */
    @Override
    public void onRechargeResult(String header, String message, RechargeResult record) {
        try {
            // Hidden first, so the dialog closes on every outcome, including when a branch below
            // throws.
            hideProgress();
            // A "RECHARGE" header with a null record does not match here or at "ERROR", so it
            // falls to the generic server warning.
            if (header.equals("RECHARGE") && record!= null) {

                // Status matching is case-sensitive. SUCCESS and PENDING both use the success
                // style, FAILED uses the error style, and these three also update the balance.
                if (record.getStatus().equals("SUCCESS")) {
                    // The balance from the record is stored, then read back from the session and
                    // shown through the same Double formatting as onCreate.
                    sessionManager.setBalance(record.getBalance());
                    balanceText.setText(Constants.rupeePrefix+Double.valueOf(sessionManager.getUserBalance()).toString());
                    SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    dialog.setTitleText(record.getStatus());
                    dialog.setContentText(record.getRemark());
                    dialog.show();
                } else if (record.getStatus().equals("PENDING")) {
                    sessionManager.setBalance(record.getBalance());
                    balanceText.setText(Constants.rupeePrefix+Double.valueOf(sessionManager.getUserBalance()).toString());
                    SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    dialog.setTitleText(record.getStatus());
                    dialog.setContentText(record.getRemark());
                    dialog.show();
                } else if (record.getStatus().equals("FAILED")) {
                    sessionManager.setBalance(record.getBalance());
                    balanceText.setText(Constants.rupeePrefix+Double.valueOf(sessionManager.getUserBalance()).toString());
                    SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    dialog.setTitleText(record.getStatus());
                    dialog.setContentText(record.getRemark());
                    dialog.show();
                } else {
                    // An unknown status shows its text as a warning and leaves the stored balance
                    // untouched.
                    SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText(record.getStatus());
                    dialog.setContentText(record.getRemark());
                    dialog.show();
                }
                // Both fields are cleared after any RECHARGE reply that has a record, failed ones
                // included. The watchers see empty text and hide both errors.
                numberInput.setText("");
                amountInput.setText("");
            } else if (header.equals("ERROR")) {
                // "ERROR" shows the message supplied with the callback, not a fixed string.
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(message);
                dialog.show();
            } else {
                // Any other header, or RECHARGE without a record, gets a fixed server-problem
                // message.
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(this.getString(R.string.oops));
                dialog.setContentText(getString(R.string.server));
                dialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.log(logTag + "  oR");
            ErrorReporter.logException(ex);
        }
    }

    /**
     * The guard avoids showing the same dialog twice when requests overlap.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * The guard lets this be called on every response even when nothing is showing.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

}
