/*
 * Reads the operator type, code, icon URL and name from the launching intent's extras, then
 * collects a customer number and an amount. On a button press, the operator, number and amount
 * checks run in that order. Continue in the confirmation passes the trimmed inputs to
 * requestRecharge, which builds a parameter map whose keys come from SessionPrefs and sends it
 * through RechargeRequest with this activity as the listener. The progress dialog stays up until
 * onRechargeResult hides it, stores the returned balance and reports the outcome. InputTextWatcher
 * hides stale errors as the user types and keeps the button label showing the amount.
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
import android.support.v7.app.AppCompatActivity;

/**
 * Gas bill payment screen. It takes a customer number and an amount, confirms them in a dialog,
 * sends the request, and receives the result in onRechargeResult.
 */
public class GasActivity extends AppCompatActivity implements View.OnClickListener, RechargeResultListener {
    private static final String TAG = GasActivity.class.getSimpleName();
    Context context;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    private EditText numberInput;
    private EditText amountInput;
    private TextView numberErrorText;
    private TextView amountErrorText;
    private Button rechargeButton;
    private TextView marqueeText;
    private TextView balanceText;
    private TextView operatorText;
    private ImageView operatorIcon;
    private RechargeResultListener responseListener;
    /**
     * When extras exist but lack a key, Bundle.get returns null, so the matching field becomes
     * null instead of keeping its default. validateOperator treats a null operatorCode like an
     * empty one.
     */
    private String rechargeType = "Recharge";
    private String operatorName = "";
    private String operatorCode = "";
    private String operatorIconUrl = "";
    private SessionPrefs sessionManager;
    private CommonUtils commonUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The keyboard starts hidden. focusView at the end of onCreate may switch the mode to
        // always visible when the number field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas);
        context = this;
        // This is passed to RechargeRequest, so the result comes back to onRechargeResult on this
        // activity.
        responseListener = this;
        sessionManager = new SessionPrefs(context);
        commonUtils = new CommonUtils(context);
        progressDialog = new ProgressDialog(this);
        // The dialog cannot be dismissed with back, so it stays until hideProgress runs in
        // onRechargeResult.
        progressDialog.setCancelable(false);
        try {
            // The extras are cast to String. An extra of another type throws ClassCastException,
            // which is caught here, and the fields read before the failing key keep their new
            // values.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                rechargeType = (String) extras.get(Constants.typeKey);
                operatorCode = (String) extras.get(Constants.opCodeKey);
                operatorIconUrl = (String) extras.get(Constants.opIconKey);
                operatorName = (String) extras.get(Constants.opNameKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Constants.gasBillPayLabel);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        marqueeText.setText(Html.fromHtml(sessionManager.getAppNotice()));
        marqueeText.setSelected(true);

        balanceText = (TextView) findViewById(R.id.balance);
        // The balance goes through Double.valueOf and toString, so a stored balance of 250 is
        // shown as the rupee prefix followed by 250.0.
        balanceText.setText(Constants.rupeePrefix + Double.valueOf(sessionManager.getUserBalance()).toString());
        operatorIcon = (ImageView) findViewById(R.id.icon);

        // With a null placeholder drawable, the icon stays empty until the image from the URL
        // loads.
        UrlImageViewHelper.setUrlDrawable(operatorIcon, operatorIconUrl, (Drawable) null);

        operatorText = (TextView) findViewById(R.id.input_op);
        operatorText.setText(operatorName);
        numberInput = (EditText) findViewById(R.id.input_number);
        focusView(numberInput);
        numberErrorText = (TextView) findViewById(R.id.errorNumber);
        amountInput = (EditText) findViewById(R.id.input_amount);
        amountErrorText = (TextView) findViewById(R.id.errorinputAmount);
        rechargeButton = (Button) findViewById(R.id.recharge);
        // This view is the same button stored in rechargeButton; the activity itself handles its
        // clicks in onClick.
        findViewById(R.id.recharge).setOnClickListener(this);
        // One watcher class serves both fields and branches on the id of the view it was built
        // with.
        numberInput.addTextChangedListener(new InputTextWatcher(numberInput));
        amountInput.addTextChangedListener(new InputTextWatcher(amountInput));
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.recharge) {
                try {
                    // The checks stop at the first one that fails. A missing operator shows an
                    // alert dialog, while an empty number or amount shows an inline error and
                    // moves focus to that field.
                    if (validateOperator()) {
                        if (validateNumber()) {
                            if (validateAmount()) {
                                // The confirmation shows the amount as its title, for example the
                                // rupee prefix followed by 150 for an input of " 150 ", with the
                                // operator name as message and the trimmed number as detail.
                                new ConfirmDialog.Builder(this)
                                        .setIcon(operatorIcon.getDrawable())
                                        .setTitle(Constants.rupeePrefix + amountInput.getText().toString().trim())
                                        .setMessage(operatorName)
                                        .setDetail(numberInput.getText().toString().trim())
                                        .setNegativeColor(R.color.red)
                                        .setNegativeText(getResources().getString(R.string.cancel))
                                        .setNegativeListener(new ConfirmDialog.DismissListener() {
                                            @Override
                                            public void onDismiss(View view, Dialog dialog) {
                                                // Cancel only closes the dialog and leaves both
                                                // fields as typed.
                                                dialog.dismiss();
                                            }
                                        })
                                        .setPositiveText(getResources().getString(R.string.Continue))
                                        .setPositiveColor(R.color.green)
                                        .setPositiveListener(new ConfirmDialog.ContinueListener() {
                                            @Override
                                            public void onContinue(View view, Dialog dialog) {
                                                dialog.dismiss();
                                                // The fields are read again when Continue is
                                                // pressed, trimmed. Both field values are sent as
                                                // empty strings for gas.
                                                requestRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", "");
                                            }
                                        })
                                        .build()
                                        .show();
                            }
                        }
                    }
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                    // This runs whatever the checks returned, so it also undoes the always-visible
                    // mode that focusView may have set on a failed check.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorReporter.log(TAG + "  rechclk()");
                    ErrorReporter.logException(e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG + "  onClk");
            ErrorReporter.logException(e);
        }
    }

    /**
     * Only emptiness after trimming is checked: "   " fails, while any other text passes and hides
     * the error line.
     */
    private boolean validateNumber() {
        try {
            if (numberInput.getText().toString().trim().length() < 1) {
                numberErrorText.setText(getString(R.string.err_msg_customerid));
                numberErrorText.setVisibility(View.VISIBLE);
                focusView(numberInput);
                return false;
            }
            numberErrorText.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG + "  validateNumber");
            ErrorReporter.logException(e);
            return true;
        }
    }

    private boolean validateAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountErrorText.setText(getString(R.string.err_msg_amount));
                amountErrorText.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            }
            amountErrorText.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG + "  validateAmount");
            ErrorReporter.logException(e);
            return true;
        }
    }

    /**
     * A null or empty operator code cannot be fixed on this screen, so the user gets a warning
     * dialog asking them to select the operator again, and the request is never built.
     */
    private boolean validateOperator() {
        try {
            if (operatorCode == null || operatorCode.equals("")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getResources().getString(R.string.oops)).setContentText(context.getResources().getString(R.string.select_op_again)).show();
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG + "  validateOP");
            ErrorReporter.logException(e);
            return false;
        }
    }

    /**
     * The keyboard mode switches to always visible only when the view actually takes focus.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Connectivity is checked first. When offline, a warning dialog is shown, and neither the
     * progress dialog nor any request is started. The two extra fields arrive as empty strings
     * from the Continue handler.
     */
    private void requestRecharge(String number, String amount, String operatorCode, String field1, String field2) {
        try {
            if (Globals.connectivityChecker.isConnected(context)) {
                progressDialog.setMessage(Constants.pleaseWaitMessage);
                // showProgress does nothing if the dialog is already showing, so a second request
                // does not show it twice.
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(sessionManager.getParamApi(), sessionManager.getApiToken());
                params.put(sessionManager.getParamMobileNumber(), number);
                params.put(sessionManager.getParamCode(), operatorCode);
                params.put(sessionManager.getParamAmount(), amount);
                params.put(sessionManager.getParamField1(), field1);
                params.put(sessionManager.getParamField2(), field2);
                // The format parameter's value also comes from SessionPrefs, through
                // getParamJsonFile.
                params.put(sessionManager.getParamFormat(), sessionManager.getParamJsonFile());
                // The endpoint is domain + API path + recharge call, joined with no separator.
                RechargeRequest.getInstance(context).send(responseListener, sessionManager.getDomain() + sessionManager.getApiPath() + sessionManager.getUserCall(), params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG + "  oRC");
            ErrorReporter.logException(e);
        }
    }

    @Override
    public void onRechargeResult(String type, String dialogMessage, RechargeResult record) {
        try {
            // The progress dialog is hidden first, so it closes even if a later step throws into
            // the catch below. For example, a null type throws on equals.
            hideProgress();
            // A RECHARGE result with a null record falls through to the generic server message in
            // the last branch.
            if (type.equals("RECHARGE") && record != null) {
                // SUCCESS, PENDING and FAILED each store the record's balance and refresh the
                // label, while any other status only shows its remark. PENDING uses the
                // success-style dialog and FAILED the error style.
                if (record.getStatus().equals("SUCCESS")) {
                    sessionManager.setBalance(record.getBalance());
                    balanceText.setText(Constants.rupeePrefix + Double.valueOf(sessionManager.getUserBalance()).toString());
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(record.getStatus()).setContentText(record.getRemark()).show();
                } else if (record.getStatus().equals("PENDING")) {
                    sessionManager.setBalance(record.getBalance());
                    balanceText.setText(Constants.rupeePrefix + Double.valueOf(sessionManager.getUserBalance()).toString());
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(record.getStatus()).setContentText(record.getRemark()).show();
                } else if (record.getStatus().equals("FAILED")) {
                    sessionManager.setBalance(record.getBalance());
                    balanceText.setText(Constants.rupeePrefix + Double.valueOf(sessionManager.getUserBalance()).toString());
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(record.getStatus()).setContentText(record.getRemark()).show();
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(record.getStatus()).setContentText(record.getRemark()).show();
                }
                // Both fields are cleared after every RECHARGE result. Clearing fires the
                // watchers, which hide both error lines and reset the button label.
                numberInput.setText("");
                amountInput.setText("");
            } else if (type.equals("ERROR")) {
                // For ERROR, the dialog shows the message text passed in by the caller instead of
                // a fixed string.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(dialogMessage).show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG + "  oR");
            ErrorReporter.logException(e);
        }
    }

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
     * Only onTextChanged acts; the other two callbacks are empty.
     */
    class InputTextWatcher implements TextWatcher {
        private View inputView;

        private InputTextWatcher(View view) {
            this.inputView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (inputView.getId()) {
                case R.id.input_number:
                    try {
                        // Non-empty text always passes validateNumber, so an error left by a
                        // failed click disappears as soon as the user types. Emptying the field
                        // hides the error without moving focus.
                        if (!numberInput.getText().toString().trim().isEmpty()) {
                            validateNumber();
                        } else {
                            numberErrorText.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorReporter.log(TAG + "  input_pn");
                        ErrorReporter.logException(e);
                    }
                    break;

                case R.id.input_amount:
                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        // Only the exact text "0" is cleared. Clearing re-enters this method with
                        // empty text and resets the label, while "00" or "0.5" stay and are shown
                        // on the button. Typing 150 sets the label to the recharge text, two
                        // spaces, the rupee prefix and 150.
                        if (amountInput.getText().toString().trim().equals("0")) {
                            amountInput.setText("");
                        } else {
                            rechargeButton.setText(getString(R.string.recharges) + "  " + Constants.rupeePrefix + amountInput.getText().toString().trim());
                        }
                    } else {
                        amountErrorText.setVisibility(View.GONE);
                        rechargeButton.setText(getString(R.string.recharges));
                    }
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
