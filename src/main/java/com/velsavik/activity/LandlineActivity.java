/*
 * Runs the landline bill payment screen. onCreate reads the operator code, name and icon URL from
 * the launching intent and fills the header from SessionPrefs. InputWatcher hides the field errors
 * as the user types and clears an amount of "0". A tap on the recharge button runs
 * validateOperator, validateNumber and validateAmount, then shows a ConfirmDialog whose Continue
 * action calls submitRecharge. submitRecharge shows a non-cancelable progress dialog and sends the
 * request through RechargeRequest. onRechargeResult then hides that dialog, stores and shows the
 * returned balance, and reports the outcome.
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
 * Landline bill payment screen. It collects a phone number, an optional account number and an
 * amount, asks for confirmation, then sends the request. The reply comes back through
 * onRechargeResult because this activity is its own RechargeResultListener.
 */
public class LandlineActivity extends AppCompatActivity implements View.OnClickListener, RechargeResultListener {
    private static final String TAG = "LandlineActivity";
    private TextView operatorText;
    Context context;
    private SessionPrefs userSession;
    private CoordinatorLayout coordinatorLayout;
    private EditText postpaidNumberInput;
    private EditText accountNumberInput;
    private EditText amountInput;
    private Button rechargeButton;
    private TextView postpaidNumberError;
    private TextView amountError;
    private Toolbar toolbar;
    private TextView marqueeText;
    private TextView balanceText;
    private ImageView iconView;
    private ProgressDialog progressDialog;
    private CommonUtils commonUtils;
    /**
     * Starts as "Recharge" and is replaced by the intent's type extra when extras exist, which can
     * make it null if that key is absent.
     */
    private String rechargeType = "Recharge";
    /**
     * Holds this same activity, set in onCreate, and is the listener that submitRecharge passes to
     * RechargeRequest.
     */
    private RechargeResultListener rechargeListener;
    /**
     * The three operator fields default to empty strings and are overwritten from the intent
     * extras in onCreate; validateOperator rejects a null or empty operatorCode.
     */
    private String operatorName = "";
    private String operatorCode = "";
    private String operatorIconUrl = "";

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landline);

        context=this;
        rechargeListener =  this;

        userSession = new SessionPrefs(context);
        commonUtils = new CommonUtils(context);
        progressDialog = new ProgressDialog(LandlineActivity.this);
        // Not cancelable, so the user cannot dismiss the wait dialog by pressing back; only
        // hideProgress removes it.
        progressDialog.setCancelable(false);

        // A failed extra read is logged and the defaults stay in place, so setup continues and
        // validateOperator blocks the payment later if no code arrived.
        try {
            final Bundle extras = this.getIntent().getExtras();
            if (extras != null) {
                rechargeType = (String) extras.get(Constants.typeKey);
                operatorCode = (String) extras.get(Constants.opCodeKey);
                operatorIconUrl = (String) extras.get(Constants.opIconKey);
                operatorName = (String) extras.get(Constants.opNameKey);
            }
        }
        catch (Exception e){
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Constants.landlineBillPayLabel);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // The app notice is parsed as HTML, and setSelected(true) on this single-line view is what
        // lets a marquee text view start scrolling.
        marqueeText.setText(Html.fromHtml(userSession.getAppNotice()));
        marqueeText.setSelected(true);

        balanceText = (TextView)findViewById(R.id.balance);
        // The balance is shown as rupeePrefix followed by Double's toString, so a stored balance
        // of 150 appears as the prefix followed by 150.0.
        balanceText.setText(Constants.rupeePrefix+Double.valueOf(userSession.getUserBalance()).toString());

        iconView = (ImageView)findViewById(R.id.icon);
        // The operator icon loads from its URL, and the null drawable means the view has no
        // placeholder while it loads.
        UrlImageViewHelper.setUrlDrawable(iconView, operatorIconUrl, (Drawable) null);

        operatorText = (TextView) findViewById(R.id.input_op);
        operatorText.setText(operatorName);

        postpaidNumberInput = (EditText) findViewById(R.id.input_postpaidnumber);
        requestFieldFocus(postpaidNumberInput);
        postpaidNumberError = (TextView) findViewById(R.id.errorpostpaidNumber);

        accountNumberInput = (EditText) findViewById(R.id.input_ac_number);
        amountInput = (EditText) findViewById(R.id.input_amount);
        amountError = (TextView) findViewById(R.id.errorinputAmount);

        rechargeButton = (Button) findViewById(R.id.recharge);
        // This activity handles the recharge button; onClick acts only on this id.
        findViewById(R.id.recharge).setOnClickListener(this);
        // Only the number and amount fields get watchers; the account number is optional and is
        // never checked.
        postpaidNumberInput.addTextChangedListener(new InputWatcher(postpaidNumberInput));
        amountInput.addTextChangedListener(new InputWatcher(amountInput));

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }


    @Override
    public void onClick(View v) {
        try {
            final int id = v.getId();

            if (id == R.id.recharge) {
                try {
                    // The && chain stops at the first failure: a missing operator shows only the
                    // alert, and an empty number is flagged and focused before the amount is
                    // checked.
                    if (validateOperator() && validateNumber() && validateAmount()) {
                        // The confirmation shows the icon already loaded into iconView, the
                        // trimmed amount as the title, the operator name and the number as
                        // entered.
                        new ConfirmDialog.Builder(this)
                                .setIcon(iconView.getDrawable())
                                .setTitle(Constants.rupeePrefix + amountInput.getText().toString().trim())
                                .setMessage(operatorName)
                                .setDetail(postpaidNumberInput.getText().toString().trim())
                                .setNegativeColor(R.color.red)
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeListener(new ConfirmDialog.DismissListener() {
                                    @Override
                                    public void onDismiss(View view, Dialog dialog) {
                                        // Cancel clears the number and amount but keeps the
                                        // account number.
                                        dialog.dismiss();
                                        postpaidNumberInput.setText("");
                                        amountInput.setText("");
                                    }
                                })
                                .setPositiveText(getResources().getString(R.string.Continue))
                                .setPositiveColor(R.color.green)
                                .setPositiveListener(new ConfirmDialog.ContinueListener() {
                                    @Override
                                    public void onContinue(View view, Dialog dialog) {
                                        // Each time Continue is tapped, the text is read again and
                                        // trimmed from the fields, not captured when the dialog
                                        // was built.
                                        dialog.dismiss();
                                        // A number written as "stdcode-number" is sent as two parts
                                        if (postpaidNumberInput.getText().toString().trim().contains("-")) {
                                            // The -1 limit keeps trailing empty parts. For
                                            // example, "044-2345678" gives stdCode "044" and
                                            // number "2345678", and "044-" gives an empty number.
                                            String[] stdCodeNumber = postpaidNumberInput.getText().toString().trim().split("-", -1);
                                            String stdCode = stdCodeNumber[0];
                                            String number = stdCodeNumber[1];
                                            submitRecharge(number, amountInput.getText().toString().trim(), operatorCode, stdCode, accountNumberInput.getText().toString().trim());
                                        } else {
                                            // Without a dash, the whole number is sent and the STD
                                            // code goes out as an empty string.
                                            submitRecharge(postpaidNumberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", accountNumberInput.getText().toString().trim());
                                        }
                                    }
                                }).build().show();
                    }
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                    // After the keyboard has been hidden, the window is put back in the
                    // always-hidden mode, which overrides the ALWAYS_VISIBLE that a failed
                    // validation may have set.
                    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorReporter.log(TAG + "  rechclk()");
                    ErrorReporter.logException(e);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            ErrorReporter.log(TAG+"  onClk");
            ErrorReporter.logException(e);
        }
    }

    /**
     * Only checks for an empty trimmed number: it shows and focuses the error when empty and hides
     * the error otherwise.
     */
    private boolean validateNumber() {
        try {
            if (postpaidNumberInput.getText().toString().trim().length() < 1) {
                postpaidNumberError.setText(getString(R.string.err_msg_number));
                postpaidNumberError.setVisibility(View.VISIBLE);
                requestFieldFocus(postpaidNumberInput);
                return false;
            } else {
                postpaidNumberError.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
            ErrorReporter.log(TAG+"  validateNumber");
            ErrorReporter.logException(e);
            return true;
        }
        return true;
    }
    /**
     * Like validateNumber but for the amount: any non-empty text passes, so its value is not
     * checked here.
     */
    private boolean validateAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountError.setText(getString(R.string.err_msg_amount));
                amountError.setVisibility(View.VISIBLE);
                requestFieldFocus(amountInput);
                return false;
            } else {
                amountError.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
            ErrorReporter.log(TAG+"  validateAmount");
            ErrorReporter.logException(e);
            return true;
        }
        return true;
    }
    private boolean validateOperator() {
        try {
            // An operator code that is missing or empty shows a warning that asks the user to
            // choose the operator again.
            if (operatorCode == null || operatorCode.equals("")) {
                new SweetAlertDialog(context,SweetAlertDialog.WARNING_TYPE).setTitleText(context.getResources().getString(R.string.oops)).setContentText(context.getResources().getString(R.string.select_op_again)).show();
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
            ErrorReporter.log(TAG+"  validateOP");
            ErrorReporter.logException(e);
            return false;
        }
        return true;
    }

    /**
     * Makes the keyboard always visible, but only when the view actually took focus.
     */
    private void requestFieldFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * Request field names and the endpoint path all come from SessionPrefs, so this code fixes only
     * which value goes under which stored key.
     */
    private void submitRecharge(String subNumber, String amount, String operatorCode, String stdCode, String accountNumber) {
        try {
            // When offline, no request is built and no progress dialog appears; only the network
            // warning is shown.
            if (Globals.connectivityChecker.isConnected(context)) {

                progressDialog.setMessage(Constants.pleaseWaitMessage);
                // The progress dialog is not cancelable and stays up until onRechargeResult, which
                // keeps the user from sending a second request in the meantime.
                showProgress();
                Map<String, String> params = new HashMap<>();
                // The API token and the format value come from the session; the rest are the
                // arguments, with stdCode and accountNumber placed in the two generic fields.
                params.put(userSession.getParamApi(), userSession.getApiToken());
                params.put(userSession.getParamMobileNumber(), subNumber);
                params.put(userSession.getParamCode(), operatorCode);
                params.put(userSession.getParamAmount(), amount);
                params.put(userSession.getParamField1(), stdCode);
                params.put(userSession.getParamField2(), accountNumber);
                params.put(userSession.getParamFormat(), userSession.getParamJsonFile());
                // The URL is the domain, API path and recharge call parts joined with no separator.
                RechargeRequest.getInstance(context).send(rechargeListener, userSession.getDomain() + userSession.getApiPath() + userSession.getUserCall(), params);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(LandlineActivity.TAG + "  oRC");
            ErrorReporter.logException(e);
        }
    }
    @Override
    public void onRechargeResult(String actionType, String errorMessage, RechargeResult record) {
        try {
            hideProgress();
            // A null actionType makes equals throw, and the catch below logs it after the progress
            // dialog has already been hidden.
            if (actionType.equals("RECHARGE") && record != null) {

                // SUCCESS, PENDING and FAILED all store the returned balance. They differ only in
                // the SweetAlertDialog type: SUCCESS_TYPE for the first two and ERROR_TYPE for
                // FAILED. Any other status leaves the balance unchanged.
                if (record.getStatus().equals("SUCCESS")) {
                    // The record's balance is stored first, then read back through getUserBalance
                    // for display, so the label shows what SessionPrefs holds.
                    userSession.setBalance(record.getBalance());
                    balanceText.setText(Constants.rupeePrefix + Double.valueOf(userSession.getUserBalance()).toString());
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(record.getStatus()).setContentText(record.getRemark()).show();
                }
                else
                if (record.getStatus().equals("PENDING")) {
                    userSession.setBalance(record.getBalance());
                    balanceText.setText(Constants.rupeePrefix + Double.valueOf(userSession.getUserBalance()).toString());
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(record.getStatus()).setContentText(record.getRemark()).show();
                }
                else
                if (record.getStatus().equals("FAILED")) {
                    userSession.setBalance(record.getBalance());
                    balanceText.setText(Constants.rupeePrefix + Double.valueOf(userSession.getUserBalance()).toString());
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(record.getStatus()).setContentText(record.getRemark()).show();
                } else
                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(record.getStatus()).setContentText(record.getRemark()).show();
                // The number and amount are cleared after every RECHARGE reply that has a record,
                // whatever its status.
                postpaidNumberInput.setText("");
                amountInput.setText("");
        } else {
                // Any other action, or a RECHARGE reply without a record, ends here. Only ERROR
                // shows the server's message.
                if (actionType.equals("ERROR")) {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(getString(R.string.oops)).setContentText(errorMessage).show();
                }
                else
                    new SweetAlertDialog(context,SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();
        }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG + "  oR");
            ErrorReporter.logException(e);
        }
    }

    /**
     * The isShowing guards make showProgress and hideProgress safe to call twice in a row without
     * showing or dismissing the dialog again.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * A single class serves both watched fields; it chooses its branch by the watched view's id
     * and runs after each change.
     */
    class InputWatcher implements TextWatcher {

        private View watchedView;

        private InputWatcher(View watchedView){
            this.watchedView = watchedView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (watchedView.getId()){


                case R.id.input_postpaidnumber:
                    try {
                        // A non-empty value goes through validateNumber, which then only hides the
                        // error, so typing never shows the number error.
                        if (!postpaidNumberInput.getText().toString().trim().isEmpty()) {
                            validateNumber();
                        } else postpaidNumberError.setVisibility(View.GONE);
                    }catch (Exception e){
                        e.printStackTrace();
                        ErrorReporter.log(TAG+"  input_pn");
                        ErrorReporter.logException(e);
                    }
                    break;

                case R.id.input_amount:
                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        // A lone "0" is cleared; setText calls this watcher again with empty text,
                        // which hides the amount error.
                        if (amountInput.getText().toString().trim().equals("0"))
                            amountInput.setText("");
                    } else amountError.setVisibility(View.GONE);
                    break;

            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
