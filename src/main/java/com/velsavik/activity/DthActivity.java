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
import unnamed.RowSelectionListener;
import unnamed.SessionPrefs;
import unnamed.StatementRecord;
import android.support.v7.app.AppCompatActivity;

/**
 * DTH recharge screen. It takes a subscriber's customer ID and an amount, confirms them in a
 * dialog, sends the request, and receives the result in onRowSelected.
 */
public class DthActivity extends AppCompatActivity implements View.OnClickListener, RowSelectionListener {
    private static final String TAG = DthActivity.class.getSimpleName();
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
    private RowSelectionListener responseListener;
    private String rechargeType = "Recharge";
    private String operatorName = "";
    private String operatorCode = "";
    private String operatorIconUrl = "";
    private SessionPrefs sessionManager;
    private CommonUtils preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas);
        context = this;
        responseListener = this;
        sessionManager = new SessionPrefs(context);
        preferences = new CommonUtils(context);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        try {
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
        toolbar.setTitle(Constants.dthRechargeLabel);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        marqueeText.setText(Html.fromHtml(sessionManager.getAppNotice()));
        marqueeText.setSelected(true);

        balanceText = (TextView) findViewById(R.id.balance);
        balanceText.setText(Constants.rupeePrefix + Double.valueOf(sessionManager.getUserBalance()).toString());
        operatorIcon = (ImageView) findViewById(R.id.icon);

        UrlImageViewHelper.setUrlDrawable(operatorIcon, operatorIconUrl, (Drawable) null);

        operatorText = (TextView) findViewById(R.id.input_op);
        operatorText.setText(operatorName);
        numberInput = (EditText) findViewById(R.id.input_number);
        focusView(numberInput);
        numberErrorText = (TextView) findViewById(R.id.errorNumber);
        amountInput = (EditText) findViewById(R.id.input_amount);
        amountErrorText = (TextView) findViewById(R.id.errorinputAmount);
        rechargeButton = (Button) findViewById(R.id.recharge);
        findViewById(R.id.recharge).setOnClickListener(this);
        numberInput.addTextChangedListener(new DthActivity.InputTextWatcher(numberInput));
        amountInput.addTextChangedListener(new DthActivity.InputTextWatcher(amountInput));
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.recharge) {
                try {
                    if (validateOperator()) {
                        if (validateNumber()) {
                            if (validateAmount()) {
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
                                                dialog.dismiss();
                                            }
                                        })
                                        .setPositiveText(getResources().getString(R.string.Continue))
                                        .setPositiveColor(R.color.green)
                                        .setPositiveListener(new ConfirmDialog.ContinueListener() {
                                            @Override
                                            public void onContinue(View view, Dialog dialog) {
                                                dialog.dismiss();
                                                requestRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", "");
                                            }
                                        })
                                        .build()
                                        .show();
                            }
                        }
                    }
                    ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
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

    private boolean validateOperator() {
        try {
            if (operatorCode == null || operatorCode.equals("")) {
                new SweetAlertDialog(context, 3).setTitleText(context.getResources().getString(R.string.oops)).setContentText(context.getResources().getString(R.string.select_op_again)).show();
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

    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void requestRecharge(String number, String amount, String operatorCode, String extra1, String extra2) {
        try {
            if (Globals.serviceHub.isConnected(context)) {
                progressDialog.setMessage(Constants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(sessionManager.getParamApi(), sessionManager.getApiToken());
                params.put(sessionManager.getParamMobileNumber(), number);
                params.put(sessionManager.getParamCode(), operatorCode);
                params.put(sessionManager.getParamAmount(), amount);
                params.put(sessionManager.getParamField1(), extra1);
                params.put(sessionManager.getParamField2(), extra2);
                params.put(sessionManager.getParamFormat(), sessionManager.getParamJsonFile());
                RechargeRequest.getInstance(context).send(responseListener, sessionManager.getDomain() + sessionManager.getV5() + sessionManager.getUserCall(), params);
            } else {
                new SweetAlertDialog(context, 3).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG + "  oRC");
            ErrorReporter.logException(e);
        }
    }

    @Override
    public void onRowSelected(String type, String dialogMessage, StatementRecord statementRecord) {
        try {
            hideProgress();
            if (type.equals("RECHARGE") && statementRecord != null) {
                if (statementRecord.getStatementDate().equals("SUCCESS")) {
                    sessionManager.setBalance(statementRecord.getStatementAmount());
                    balanceText.setText(Constants.rupeePrefix + Double.valueOf(sessionManager.getUserBalance()).toString());
                    new SweetAlertDialog(context, 2).setTitleText(statementRecord.getStatementDate()).setContentText(statementRecord.getStatementType()).show();
                } else if (statementRecord.getStatementDate().equals("PENDING")) {
                    sessionManager.setBalance(statementRecord.getStatementAmount());
                    balanceText.setText(Constants.rupeePrefix + Double.valueOf(sessionManager.getUserBalance()).toString());
                    new SweetAlertDialog(context, 2).setTitleText(statementRecord.getStatementDate()).setContentText(statementRecord.getStatementType()).show();
                } else if (statementRecord.getStatementDate().equals("FAILED")) {
                    sessionManager.setBalance(statementRecord.getStatementAmount());
                    balanceText.setText(Constants.rupeePrefix + Double.valueOf(sessionManager.getUserBalance()).toString());
                    new SweetAlertDialog(context, 1).setTitleText(statementRecord.getStatementDate()).setContentText(statementRecord.getStatementType()).show();
                } else {
                    new SweetAlertDialog(context, 1).setTitleText(statementRecord.getStatementDate()).setContentText(statementRecord.getStatementType()).show();
                }
                numberInput.setText("");
                amountInput.setText("");
            } else if (type.equals("ERROR")) {
                new SweetAlertDialog(context, 3).setTitleText(getString(R.string.oops)).setContentText(dialogMessage).show();
            } else {
                new SweetAlertDialog(context, 3).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();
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
     * A single watcher class serves both fields and picks its branch by the id of the view it was
     * built with.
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
