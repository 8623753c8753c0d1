/*
 * Lets the user enter a number and an amount for a bill payment to an operator chosen on an
 * earlier screen; the operator's code, name and icon arrive as intent extras. Tapping the button
 * runs three checks in order (operator, number, amount) and then shows a confirm dialog, and only
 * Continue calls submitRecharge. The reply comes back through onRechargeResult, which hides the
 * progress dialog, updates the stored and shown balance for known statuses, alerts the user and
 * clears both fields. A shared text watcher hides field errors as the user types.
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

import unnamed.Globals;
import android.support.v7.app.AppCompatActivity;
import unnamed.CommonUtils;
import unnamed.ConfirmDialog;
import unnamed.Constants;
import unnamed.ErrorReporter;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import cn.pedant.SweetAlert.SweetAlertDialog;
import unnamed.RechargeRequest;
import unnamed.RechargeResultListener;
import unnamed.SessionPrefs;
import unnamed.RechargeResult;

/**
 * Pays a postpaid bill for the operator passed in the intent extras. It validates the inputs, asks
 * for confirmation, sends the request, and shows the result through onRechargeResult.
 */
public class PostpaidActivity extends AppCompatActivity implements View.OnClickListener, RechargeResultListener {
    private static final String TAG = "PostpaidActivity";
    Context context;
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private EditText numberInput;
    private EditText amountInput;
    private TextView numberError;
    private TextView amountError;
    private Button rechargeButton;
    private RechargeResultListener responseListener;
    private ProgressDialog progressDialog;
    private CommonUtils commonUtils;
    private SessionPrefs helper;
    private TextView marqueeText;
    private TextView balanceText;
    private TextView operatorText;
    private ImageView iconView;
    /**
     * These defaults stay in place when the intent has no extras, and the empty opCode then makes
     * validateOperator stop every submit. If extras exist but lack a key, that field becomes null
     * instead, and validateOperator also rejects a null opCode.
     */
    private String rechargeType = "Recharge";
    private String opName = "";
    private String opCode = "";
    private String opIconUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postpaid);
        context = this;
        responseListener = this;
        helper = new SessionPrefs(context);
        commonUtils = new CommonUtils(context);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Each cast assumes the extra is a String. Any other type throws
                // ClassCastException, which the catch logs; fields assigned before that point keep
                // their new values and the rest keep their defaults.
                rechargeType = (String) extras.get(Constants.typeKey);
                opCode = (String) extras.get(Constants.opCodeKey);
                opIconUrl = (String) extras.get(Constants.opIconKey);
                opName = (String) extras.get(Constants.opNameKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Constants.postpaidBillPayLabel);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // A single line in the selected state is what lets a TextView scroll its text as a
        // marquee. The notice is rendered from HTML.
        marqueeText.setText(Html.fromHtml(helper.getAppNotice()));
        marqueeText.setSelected(true);

        balanceText = (TextView) findViewById(R.id.balance);
        // Double.valueOf followed by toString always shows at least one decimal, so a balance of
        // 100 appears as the prefix followed by 100.0, and 250.75 stays 250.75.
        balanceText.setText(Constants.rupeePrefix + Double.valueOf(helper.getUserBalance()).toString());

        iconView = (ImageView) findViewById(R.id.icon);
        // Load the operator icon
        UrlImageViewHelper.setUrlDrawable(iconView, opIconUrl, (Drawable) null);

        operatorText = (TextView) findViewById(R.id.input_op);
        operatorText.setText(opName);

        //MobileNumber input
        numberInput = (EditText) findViewById(R.id.input_postpaidnumber);
        // Gives the number field focus and, if focus is granted, switches the keyboard mode to
        // visible. The last setSoftInputMode at the end of onCreate sets it back to hidden, so the
        // screen still opens without the keyboard.
        focusView(numberInput);
        numberError = (TextView) findViewById(R.id.errorpostpaidNumber);
        //Amount input
        amountInput = (EditText) findViewById(R.id.input_amount);
        amountError = (TextView) findViewById(R.id.errorinputAmount);

        //Button
        rechargeButton = (Button) findViewById(R.id.recharge);

        findViewById(R.id.recharge).setOnClickListener(this);
        // One watcher class serves both fields. Each instance remembers its own field, and
        // onTextChanged branches on that field's id.
        numberInput.addTextChangedListener(new InputTextWatcher(numberInput));
        amountInput.addTextChangedListener(new InputTextWatcher(amountInput));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();

            switch (id) {

                case R.id.recharge:
                    try {
                        // The && stops at the first failure. With no operator, only the warning
                        // alert shows and the field errors stay untouched; with an empty number,
                        // the amount is not checked and its error is not shown.
                        if (validateOperator() && validateNumber() && validateAmount()) {
                            // The dialog sums up what will be sent: the operator icon, the amount
                            // with the currency prefix as the title, the operator name, and the
                            // trimmed number. For example, an amount typed as " 499 " shows as the
                            // prefix followed by 499.
                            final ConfirmDialog.Builder dialog = new ConfirmDialog.Builder(PostpaidActivity.this)
                                    .setIcon(iconView.getDrawable())
                                    .setTitle(Constants.rupeePrefix + amountInput.getText().toString().trim())
                                    .setMessage(opName)
                                    .setDetail(numberInput.getText().toString().trim())
                                    .setNegativeColor(R.color.red)
                                    .setNegativeText(getResources().getString(R.string.cancel))
                                    .setNegativeListener(new ConfirmDialog.DismissListener() {
                                        @Override
                                        public void onDismiss(View v, Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }).setPositiveText(getResources().getString(R.string.Continue))
                                    .setPositiveColor(R.color.green)
                                    .setPositiveListener(new ConfirmDialog.ContinueListener() {
                                        @Override
                                        public void onContinue(View v, Dialog dialog) {
                                            dialog.dismiss();
                                            // Reads both fields again at the moment Continue is
                                            // tapped. This method always sends both field values
                                            // as empty strings.
                                            submitRecharge(numberInput.getText().toString().trim(),
                                                    amountInput.getText().toString().trim(), opCode,
                                                    "", "");
                                        }
                                    });

                            dialog.build().show();
                        }
                        // Runs whether or not validation passed, hiding the keyboard that
                        // focusView may have just opened for an empty field.
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorReporter.log(TAG + "  rechclk()");
                        ErrorReporter.logException(e);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG + "  onClk");
            ErrorReporter.logException(e);
        }
    }

    /**
     * Only checks that the trimmed number is non-empty; no length or digit rule is applied. On
     * failure it shows the error text and moves focus back to the field. An exception inside is
     * logged, and the number then counts as valid.
     */
    private boolean validateNumber() {

        try {

            String number = numberInput.getText().toString().trim();
            if (number.length() < 1) {
                numberError.setText(getString(R.string.err_msg_number));
                numberError.setVisibility(View.VISIBLE);
                focusView(numberInput);
                return false;
            } else {
                numberError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG + "  validateNumber");
            ErrorReporter.logException(e);
        }

        return true;
    }

    /**
     * Same shape as validateNumber: any non-empty trimmed amount passes, with no numeric or range
     * check. The only value rule in this class is the watcher's clearing of a lone zero. An
     * exception is logged and treated as a pass.
     */
    private boolean validateAmount() {
        try {

            String amount = amountInput.getText().toString().trim();
            if (amount.length() < 1) {
                amountError.setText(getString(R.string.err_msg_amount));
                amountError.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else {
                amountError.setVisibility(View.GONE);
            }
            return true;


        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG + "  validateAmount");
            ErrorReporter.logException(e);
        }

        return true;
    }

    /**
     * Needs a non-null, non-empty opCode from the intent; otherwise it tells the user to pick the
     * operator again. Unlike the two field checks, an exception here yields false, since
     * isOperatorValid is still false when the catch runs.
     */
    private boolean validateOperator() {

        boolean isOperatorValid = false;
        try {

            if (opCode == null || opCode.equals("")) {
                SweetAlertDialog alert = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_op_again));
                alert.show();
                return false;
            } else {
                isOperatorValid = true;
            }
            return isOperatorValid;

        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG + "  validateOP");
            ErrorReporter.logException(e);
        }

        return isOperatorValid;
    }

    /**
     * The keyboard mode changes only when the view actually takes focus. A view that cannot be
     * focused leaves the mode as it was.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    //Text Input Controller
    class InputTextWatcher implements TextWatcher {
        private View view;

        private InputTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Errors are raised only on submit. Here a non-empty field calls its validator, which can
         * only take the passing branch and hide the error, and an empty field hides it directly.
         * So typing clears an error but never shows one.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int id = view.getId();
            switch (id) {
                case R.id.input_amount:
                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        // A lone zero is wiped: typing "0" clears the field, and setText fires
                        // this watcher again with empty text, which hides the error. Values such
                        // as "05" or "0.5" are kept, since only the exact trimmed string "0"
                        // matches.
                        if (amountInput.getText().toString().trim().equals("0")) {
                            amountInput.setText("");
                        }
                    } else {
                        amountError.setVisibility(View.GONE);
                    }
                    break;
                case R.id.input_postpaidnumber:
                    try {
                        if (!numberInput.getText().toString().trim().isEmpty()) {
                            validateNumber();
                        } else {
                            numberError.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorReporter.log(TAG + "  input_pn");
                        ErrorReporter.logException(e);
                    }
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * The progress dialog is shown only when a request is actually sent; onRechargeResult hides it. With
     * no connection, only the network dialog appears.
     */
    private void submitRecharge(String numberStr, String amountStr, String operatorCode, String field1, String field2) {
        try {
            if (Globals.connectivityChecker.isConnected(context)) {

                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                // Parameter names come from SessionPrefs, and field1 and field2 are added even
                // when empty. The endpoint below is a plain concatenation of domain, API path and
                // user call, so any separating slashes must already be in those stored values.
                Map<String, String> params = new HashMap<>();
                params.put(helper.getParamFormat(), helper.getParamJsonFile());
                params.put(helper.getParamMobileNumber(), numberStr);
                params.put(helper.getParamCode(), operatorCode);
                params.put(helper.getParamAmount(), amountStr);
                params.put(helper.getParamField1(), field1);
                params.put(helper.getParamField2(), field2);
                params.put(helper.getParamApi(), helper.getApiToken());
                // Results come back to this activity's onRechargeResult, since responseListener is set
                // to this in onCreate.
                RechargeRequest.getInstance(context).send(responseListener,
                        helper.getDomain() + helper.getApiPath() + helper.getUserCall(), params);

            } else {
                SweetAlertDialog alert = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn));
                alert.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG + "  oRC");
            ErrorReporter.logException(e);
        }

    }

    @Override
    public void onRechargeResult(String requestType, String errorMessage, RechargeResult responseRecord) {
        try {

            // Hidden first, before any branch can throw, so the spinner is dismissed for every
            // reply, even one that later fails inside this method.
            hideProgress();

            // A RECHARGE reply with a record shows its status. An ERROR reply, or a RECHARGE reply
            // with a null record, falls through to an alert showing errorMessage. A null
            // requestType throws at equals and is only logged, after the spinner is hidden.
            if (requestType.equals("RECHARGE") && responseRecord != null) {
                // SUCCESS, PENDING and FAILED each store the returned balance and refresh the
                // label; any other status shows its remark as an error and keeps the old balance.
                // A null status throws here and is caught before the fields are cleared.
                if (responseRecord.getStatus().equals("SUCCESS")) {


                    helper.setBalance(responseRecord.getBalance());
                    balanceText.setText(Constants.rupeePrefix + Double.valueOf(helper.getUserBalance()).toString());
                    SweetAlertDialog alert = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(responseRecord.getStatus())
                            .setContentText(responseRecord.getRemark());
                    alert.show();


                } else if (responseRecord.getStatus().equals("PENDING")) {

                    helper.setBalance(responseRecord.getBalance());
                    balanceText.setText(Constants.rupeePrefix + Double.valueOf(helper.getUserBalance()).toString());
                    // PENDING uses the same success alert style as SUCCESS; only FAILED and
                    // unknown statuses get the error style.
                    SweetAlertDialog alert = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(responseRecord.getStatus())
                            .setContentText(responseRecord.getRemark());
                    alert.show();


                } else if (responseRecord.getStatus().equals("FAILED")) {

                    helper.setBalance(responseRecord.getBalance());
                    balanceText.setText(Constants.rupeePrefix + Double.valueOf(helper.getUserBalance()).toString());
                    SweetAlertDialog alert = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(responseRecord.getStatus())
                            .setContentText(responseRecord.getRemark());
                    alert.show();

                } else {
                    SweetAlertDialog alert = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(responseRecord.getStatus())
                            .setContentText(responseRecord.getRemark());
                    alert.show();
                }
                // Clearing runs for every RECHARGE reply with a record, failed or not. It also
                // fires both watchers, which hide the field errors.
                numberInput.setText("");
                amountInput.setText("");

            } else if (requestType.equals("ERROR")) {

                SweetAlertDialog alert = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(errorMessage);
                alert.show();

            } else {

                SweetAlertDialog alert = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(errorMessage);
                alert.show();

            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG + "  oR");
            ErrorReporter.logException(e);
        }
    }

    /**
     * Together with hideProgress, this guard makes repeat calls harmless: show runs only while
     * hidden and dismiss only while showing, so a reply with no request in flight leaves the
     * dialog as it is.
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
}
