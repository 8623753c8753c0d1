/*
 * Runs a broadband bill payment screen. onCreate reads the operator code, name and icon URL from
 * the launching intent, fills in the notice, balance and operator views, and attaches a watcher to
 * each input. A tap on the recharge button runs validateOperator, validateNumber and
 * validateAmount in turn, then shows a ConfirmDialog whose Continue button calls submitRecharge.
 * That posts the form through RechargeRequest with this activity as the listener, and
 * onRechargeResult closes the progress dialog, stores the returned balance and clears both fields.
 * The shared SessionPrefs supplies the parameter names, endpoint parts, token and balance.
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
 * Acts as the click listener for the recharge button and as the RechargeResultListener handed to
 * each request, so every reply comes back to onRechargeResult on this same instance.
 */
public class BroadbandActivity extends AppCompatActivity
        implements View.OnClickListener,RechargeResultListener {

    private static final String TAG="BroadbandActivity";
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private EditText numberInput,amountInput;
    private TextView numberError, amountError,marqueeText,operatorText,balanceText;
    private ImageView iconView;
    private Context context;
    private RechargeResultListener responseListener;
    private SessionPrefs session;
    private Button rechargeButton;
    private CommonUtils commonUtils;
    private ProgressDialog progressDialog;
    /**
     * These defaults last only while the intent has no extras; when extras exist, each field takes
     * whatever its extra holds, which is null for a missing key.
     */
    private String action = "Recharge";
    private String operatorName = "";
    private String operatorCode = "";
    private String iconUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_broadband);

        context=this;
        responseListener=this;
        session = new SessionPrefs(context);
        commonUtils = new CommonUtils(context);
        // One non-cancelable dialog is reused for every request, so only hideProgress in
        // onRechargeResult takes it down.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        try {
            Bundle data = getIntent().getExtras();
            // With extras present, a missing key makes get return null, so operatorCode may be
            // null, which validateOperator treats like an empty code. If a cast fails, fields
            // already assigned keep their new values and the rest keep their defaults.
            if (data != null) {
                action = (String) data.get(Constants.typeKey);
                operatorCode = (String) data.get(Constants.opCodeKey);
                iconUrl = (String) data.get(Constants.opIconKey);
                operatorName = (String) data.get(Constants.opNameKey);

            }
        }catch (Exception e){
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }

        coordinatorLayout=(CoordinatorLayout)findViewById(R.id.coordinatorprepaid);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Constants.broadbandBillPayLabel);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        marqueeText=(TextView) findViewById(R.id.marqueetext);

        marqueeText.setSingleLine(true);
        // A marquee in a TextView only scrolls while the view is selected, so setSelected(true) is
        // needed alongside setSingleLine.
        marqueeText.setText(android.text.Html.fromHtml(session.getAppNotice()));
        marqueeText.setSelected(true);

        balanceText=(TextView) findViewById(R.id.balance);

        // The balance goes through Double.valueOf, so a stored 150 is shown as 150.0 after the
        // rupee prefix.
        balanceText.setText(Constants.rupeePrefix + Double.valueOf(session.getUserBalance()).toString());



        //set the operator details
        iconView=(ImageView)findViewById(R.id.icon);
        // Loads the icon at iconUrl into iconView with no placeholder drawable; the confirm dialog
        // later reuses whatever drawable iconView holds when it is built.
        UrlImageViewHelper.setUrlDrawable(iconView, iconUrl, (Drawable) null);
        operatorText=(TextView)findViewById(R.id.input_op);
        operatorText.setText(operatorName);


        numberInput=(EditText)findViewById(R.id.input_number);

        focusField(numberInput);

        numberError=(TextView)findViewById(R.id.errorNumber);

        amountInput=(EditText)findViewById(R.id.input_amount);

        amountError=(TextView)findViewById(R.id.errorinputAmount);

        rechargeButton=(Button)findViewById(R.id.recharge);

        findViewById(R.id.recharge).setOnClickListener(this);

        // Both fields share one watcher class; each instance keeps its own view so onTextChanged
        // can tell which field changed.
        numberInput.addTextChangedListener(new BroadbandInputWatcher(numberInput));
        amountInput.addTextChangedListener(new BroadbandInputWatcher(amountInput));

        // Runs after focusField(numberInput) has switched to ALWAYS_VISIBLE, so the number field
        // keeps focus but the keyboard stays hidden when the screen opens. Moving this above
        // focusField would leave the keyboard showing.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.recharge:
                    try {

                        // The && chain stops at the first failure, so only that field's error is
                        // shown and focused. With no operator and empty fields, only the operator
                        // warning appears.
                        if (validateOperator() && validateNumber() && validateAmount()) {
                            ConfirmDialog confirmDialog = new ConfirmDialog.Builder(this)
                                    .setIcon(iconView.getDrawable())
                                    .setTitle(Constants.rupeePrefix + amountInput.getText().toString().trim())
                                    .setMessage(operatorName)
                                    .setDetail(numberInput.getText().toString().trim())
                                    .setNegativeColor(R.color.red)
                                    .setNegativeText(getResources().getString(R.string.cancel))
                                    .setNegativeListener(new ConfirmDialog.DismissListener() {
                                        @Override
                                        public void onDismiss(View view,Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setPositiveText(getResources().getString(R.string.Continue))
                                    .setPositiveColor(R.color.green)
                                    .setPositiveListener(new ConfirmDialog.ContinueListener() {
                                        @Override
                                        public void onContinue(View view,Dialog dialog) {
                                            dialog.dismiss();
                                            // The number and amount are read again from the fields
                                            // when Continue is pressed, not when the dialog was
                                            // built. The last two arguments go out as the
                                            // field1 and field2 parameters, and this screen
                                            // always sends them empty.
                                            submitRecharge(numberInput.getText().toString().trim(),amountInput.getText().toString().trim(),operatorCode,"","");


                                        }
                                    })
                                    .build();
                            confirmDialog.show();
                        }

                        // Runs whether or not validation passed, so the keyboard closes after
                        // every tap, even when a validator has just focused a field and set the
                        // mode to always visible.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);

                        this.getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }catch(Exception e){
                        e.printStackTrace();
                        ErrorReporter.log(TAG + "  rechclk()");
                        ErrorReporter.logException(e);
                    }

                    break;


            }
        }catch (Exception e){
            e.printStackTrace();
            ErrorReporter.log(TAG + "  onClk");
            ErrorReporter.logException(e);
        }
    }

    class BroadbandInputWatcher implements TextWatcher {
        private View view;

        private BroadbandInputWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Validation runs on each keystroke only while a field has text. Clearing a field
            // hides its error rather than showing the empty-field message, which appears only
            // after a button tap.
            switch (view.getId()){


                case R.id.input_number:
                    try {
                        if (!numberInput.getText().toString().trim().isEmpty()) {
                            validateNumber();
                        } else {
                            numberError.setVisibility(View.GONE);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        ErrorReporter.log(TAG + "  input_pn");
                        ErrorReporter.logException(e);
                    }
                    break;

                case R.id.input_amount:
                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        String amount = amountInput.getText().toString().trim();
                        // A lone 0 is wiped at once: typing 0 leaves the field empty, and that
                        // setText fires this watcher again with empty text, which hides the amount
                        // error. Text such as 05 or 0.5 is not equal to "0" and stays.
                        if (amount.equals("0")) {
                            amountInput.setText("");
                        }

                    } else {
                        amountError.setVisibility(View.GONE);
                    }
                    break;
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


    /**
     * Only checks that the trimmed number is non-empty, so spaces alone count as empty. On failure
     * it also focuses the field, which switches the keyboard mode to always visible.
     */
    private boolean validateNumber() {
        try{
            if (numberInput.getText().toString().trim().length() < 1) {
                numberError.setText(getString(R.string.err_msg_number));
                numberError.setVisibility(View.VISIBLE);
                focusField(numberInput);
                return false;
            } else {

                numberError.setVisibility(View.GONE);
                return true;
            }


        }catch (Exception e){
            e.printStackTrace();
            ErrorReporter.log(TAG + "  validateNumber");
            ErrorReporter.logException(e);
        }
        return true;
    }
    /**
     * Same rule as validateNumber, applied to the amount: any non-blank text passes, and the value
     * is not parsed or range-checked here.
     */
    private boolean validateAmount() {
        try{
            if (amountInput.getText().toString().trim().length() < 1) {

                amountError.setText(getString(R.string.err_msg_amount));
                amountError.setVisibility(View.VISIBLE);
                focusField(amountInput);
                return false;
            } else {

                amountError.setVisibility(View.GONE);
                return true;
            }


        }catch (Exception e){
            e.printStackTrace();
            ErrorReporter.log(TAG + "  validateAmount");
            ErrorReporter.logException(e);
        }
        return true;
    }
    /**
     * Shows a warning dialog and returns false when the intent gave no operator code, whether null
     * or empty.
     */
    private boolean validateOperator() {

        try {
            if (operatorCode == null || operatorCode.equals("")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_op_again))
                        .show();
                return false;
            } else {
                return true;
            }

        }catch (Exception e){
            e.printStackTrace();
            ErrorReporter.log(TAG + "  validateOP");
            ErrorReporter.logException(e);
        }


        return false;
    }
    /**
     * requestFocus returns false when the view cannot take focus, and then the keyboard mode is
     * left unchanged.
     */
    private void focusField(View view) {
        if (view.requestFocus()){
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    /**
     * The guards make show and hide safe to repeat, so a second call neither stacks the dialog nor
     * acts on one already closed.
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
     * The endpoint is base URL + API path + recharge path, and all parameter names come from the
     * session. The reply reaches onRechargeResult through responseListener, which is this activity.
     * The progress dialog cannot be cancelled, so it stays until that reply arrives. When offline,
     * nothing is sent and only a dialog is shown.
     */
    private void submitRecharge(String number,String amount,String operatorCode,String field1,String field2) {
        try {
            if (Globals.connectivityChecker.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();

                // Every key name is looked up in the session, so the names sent change with the
                // stored settings; the format entry also takes its value from the session.
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getParamApi(),session.getApiToken());
                params.put(session.getParamMobileNumber(), number);
                params.put(session.getParamCode(), operatorCode);
                params.put(session.getParamAmount(),amount);
                params.put(session.getParamField1(), field1);
                params.put(session.getParamField2(), field2);
                params.put(session.getParamFormat(),session.getParamJsonFile());

                // The URL joins domain, API path and call path directly with no separator added,
                // so each stored part must carry its own slashes.
                RechargeRequest.getInstance(context).send(responseListener, session.getDomain() + session.getApiPath() + session.getUserCall(), params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }


        }catch (Exception e){
            e.printStackTrace();
            ErrorReporter.log(TAG + "  oRC");
            ErrorReporter.logException(e);
        }
    }
    @Override

    public void onRechargeResult(String type, String msg, RechargeResult record) {
        try{
            // Closed first, before any branch, so the result dialogs never open behind a spinner
            // that cannot be dismissed.
            hideProgress();

            // A RECHARGE reply with a null record falls through to the last branch and shows the
            // generic server message.
            if (type.equals("RECHARGE") && record != null) {
                // The status word is read from getStatus(). SUCCESS, PENDING and FAILED all
                // store getBalance() as the new balance and redraw it. Any other word
                // shows its dialog without touching the stored balance.
                if (record.getStatus().equals("SUCCESS")) {
                    session.setBalance(record.getBalance());
                    balanceText.setText(Constants.rupeePrefix+Double.valueOf(session.getUserBalance()).toString());
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(record.getStatus())

                            .setContentText(record.getRemark())
                            .show();
                }else if (record.getStatus().equals("PENDING")){
                    session.setBalance(record.getBalance());
                    balanceText.setText(Constants.rupeePrefix+Double.valueOf(session.getUserBalance()).toString());
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(record.getStatus())

                            .setContentText(record.getRemark())
                            .show();
                }else if (record.getStatus().equals("FAILED")){
                    session.setBalance(record.getBalance());
                    balanceText.setText(Constants.rupeePrefix+Double.valueOf(session.getUserBalance()).toString());
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(record.getStatus())

                            .setContentText(record.getRemark())
                            .show();
                }else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(record.getStatus())

                            .setContentText(record.getRemark())
                            .show();
                }
                // Fields are cleared for every status, FAILED included, so a retry means typing
                // the number and amount again; the watchers fire and hide both errors.
                numberInput.setText("");
                amountInput.setText("");
            } else if(type.equals("ERROR")){
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            }else{
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }

        }catch (Exception e){
            e.printStackTrace();
            ErrorReporter.log(TAG + "  oR");
            ErrorReporter.logException(e);
        }
    }

}
