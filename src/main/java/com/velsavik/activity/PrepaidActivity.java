/*
 * Validates the inputs in a fixed order, confirms them, and posts one recharge request whose
 * result updates the stored balance. Extras from the opening intent set the operator code, name,
 * icon and recharge type; without an operator code neither a recharge nor an offer lookup goes
 * ahead. One TextWatcher class checks each field as it is typed and keeps the button label in step
 * with the amount. A number picked from the contacts is normalized into a bare number before it
 * fills the number field. Replies come back through two listener interfaces: recharge results go
 * to onRechargeResult and offer lists go to onResult.
 */
package com.velsavik.activity;

import android.graphics.drawable.Drawable;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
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
import android.widget.Toast;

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
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AlertDialog;
import org.json.JSONObject;
import unnamed.AppState;
import unnamed.ROfferRequest;
import unnamed.RechargeRequest;
import unnamed.ResponseListener;
import unnamed.RechargeResultListener;
import unnamed.SessionPrefs;
import unnamed.RechargeResult;

/**
 * Mobile (prepaid) recharge screen, also opened for R-offer recharges. It takes a mobile number,
 * which can be picked from the contacts, and an amount, confirms them in a dialog, sends the
 * request, and receives the result in onRechargeResult. Opened with the R-offer type it can also look
 * up the number's R-offers, which come back through onResult, and fill in the chosen amount.
 */
public class PrepaidActivity extends AppCompatActivity implements View.OnClickListener, RechargeResultListener, ResponseListener {
    private static final String TAG = PrepaidActivity.class.getSimpleName();
    Context context;
    private SessionPrefs walletSession;
    private CommonUtils commonUtils;
    private ProgressDialog progressDialog;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private TextView marqueeText, balanceText, operatorText, amountError, numberError;
    /**
     * Defaults to "Recharge" and the intent extra can replace it. Only Constants.rOfferType turns
     * on the R-offer button and title.
     */
    private String rechargeType = "Recharge";
    /**
     * Empty until the intent sets them. An intent that has extras but lacks one of these keys
     * leaves that field null, and validateOperator treats a null code like an empty one.
     */
    private String operatorName = "", operatorCode = "", operatorIconUrl = "";
    private ImageView operatorIcon;
    private EditText numberField, amountField;
    private Button rechargeButton;
    /**
     * Set to this activity in onCreate and passed to RechargeRequest, so recharge replies reach
     * onRechargeResult.
     */
    private RechargeResultListener resultListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard stays closed when the screen first opens;
        // focusView later switches it to always visible when a field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepaid);
        context = this;
        resultListener = this;
        walletSession = new SessionPrefs(context);
        commonUtils = new CommonUtils(context);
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
        // equals is called on the constant, so a null type from the extras simply gives the mobile
        // recharge title.
        toolbar.setTitle(Constants.rOfferType.equals(rechargeType) ? Constants.rOfferRechargeLabel : Constants.mobileRechargeLabel);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // The notice is stored as HTML. It is made single-line and selected so it can scroll
        // within one line.
        marqueeText.setText(Html.fromHtml(walletSession.getAppNotice()));
        marqueeText.setSelected(true);
        balanceText = (TextView) findViewById(R.id.balance);
        // The balance is shown through Double.toString, so a stored 150 appears as the rupee
        // prefix followed by 150.0.
        balanceText.setText(Constants.rupeePrefix + Double.valueOf(walletSession.getUserBalance()).toString());
        operatorIcon = (ImageView) findViewById(R.id.icon);
        // Loads the operator icon from its URL with no placeholder drawable.
        UrlImageViewHelper.setUrlDrawable(operatorIcon, operatorIconUrl, (Drawable) null);
        operatorText = (TextView) findViewById(R.id.input_op);
        operatorText.setText(operatorName);
        numberField = (EditText) findViewById(R.id.input_prepaidnumber);
        // Focusing the number field makes focusView switch the keyboard mode to visible,
        // overriding the hidden mode set above.
        focusView(numberField);
        numberError = (TextView) findViewById(R.id.errorprepaidNumber);
        amountField = (EditText) findViewById(R.id.input_amount);
        amountError = (TextView) findViewById(R.id.errorinputAmount);
        rechargeButton = (Button) findViewById(R.id.recharge);
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.mdi_clipboard_account).setOnClickListener(this);
        // The offer button is visible only for R-offer recharges, though it gets the click
        // listener in either case.
        findViewById(R.id.roffer).setVisibility(Constants.rOfferType.equals(rechargeType) ? View.VISIBLE : View.GONE);
        findViewById(R.id.roffer).setOnClickListener(this);
        // Each field gets its own watcher instance, which dispatches on that field's id.
        numberField.addTextChangedListener(new InputTextWatcher(numberField));
        amountField.addTextChangedListener(new InputTextWatcher(amountField));
    }
    /**
     * On Android 6.0 and later it only checks the runtime permission; if the permission is missing
     * it shows a toast instead of requesting it. Earlier versions grant the permission at install,
     * so it returns true. An exception yields false.
     */
    private boolean hasContactsPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, context.getString(R.string.contact), Toast.LENGTH_LONG).show();
                    return false;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG + "  logincheckPer()");
            ErrorReporter.logException(e);
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.recharge:
                    try {
                        // The && chain stops at the first failing check, so only one error shows
                        // per tap: the operator is checked first, then the number, then the
                        // amount.
                        if (validateOperator() && validateNumber() && validateAmount()) {
                            new ConfirmDialog.Builder(this)
                                    .setIcon(operatorIcon.getDrawable())
                                    .setTitle(Constants.rupeePrefix + amountField.getText().toString().trim())
                                    .setMessage(operatorName)
                                    .setDetail(numberField.getText().toString().trim())
                                    .setNegativeColor(R.color.red)
                                    .setNegativeText(getResources().getString(R.string.cancel))
                                    .setNegativeListener(new ConfirmDialog.DismissListener() {
                                        @Override
                                        public void onDismiss(View noteView, Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setPositiveText(getResources().getString(R.string.Continue))
                                    .setPositiveColor(R.color.green)
                                    .setPositiveListener(new ConfirmDialog.ContinueListener() {
                                        @Override
                                        public void onContinue(View view, Dialog dialog) {
                                            dialog.dismiss();
                                            // The fields are read again when Continue is tapped;
                                            // field1 and field2 are sent empty.
                                            submitRecharge(numberField.getText().toString().trim(), amountField.getText().toString().trim(),
                                                    operatorCode, "", "");
                                        }
                                    })
                                    .build()
                                    .show();
                        }

                        // Runs whether or not validation passed, closing any keyboard the fields
                        // opened.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountField.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorReporter.log(TAG + "  rechclk()");
                        ErrorReporter.logException(e);
                    }
                    break;
                case R.id.mdi_clipboard_account:
                    try {
                        if (hasContactsPermission()) {
                            Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                            // Request code 1 is the value onActivityResult checks to recognize the
                            // picked contact.
                            startActivityForResult(contactPickerIntent, 1);
                            // Both fields are cleared as soon as the picker opens, before any
                            // contact is chosen. The picked number therefore lands in an empty
                            // form, and the amount watcher resets the button label.
                            numberField.setText("");
                            amountField.setText("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorReporter.log(TAG + "  mdi_clipboard_account");
                        ErrorReporter.logException(e);
                    }
                    break;
                case R.id.roffer:
                    // The offer lookup needs an operator and a valid number, but no amount.
                    if (validateOperator() && validateNumber()) {
                        requestOffers(numberField.getText().toString().trim());
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG + "  onClk");
            ErrorReporter.logException(e);
        }
    }

    private boolean validateNumber() {
        try {
            // The number is trimmed first. An empty number gets one message and 1 to 9 characters
            // get another, so a number passes only with at least 10 characters: 9876543210 passes
            // while 987654321 fails.
            if (numberField.getText().toString().trim().length() < 1) {
                numberError.setText(getString(R.string.err_msg_number));
                numberError.setVisibility(View.VISIBLE);
                focusView(numberField);
                return false;
            } else if (numberField.getText().toString().trim().length() <= 9) {
                numberError.setText(getString(R.string.err_v_msg_number));
                numberError.setVisibility(View.VISIBLE);
                focusView(numberField);
                return false;
            } else {
                numberError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG + "  validateNumber");
            ErrorReporter.logException(e);
        }
        return true;
    }

    private boolean validateAmount() {
        try {
            // Only emptiness is checked here; an amount of exactly 0 is already cleared by the
            // watcher as it is typed.
            if (amountField.getText().toString().trim().length() < 1) {
                amountError.setText(getString(R.string.err_msg_amount));
                amountError.setVisibility(View.VISIBLE);
                focusView(amountField);
                return false;
            } else {
                amountError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG + "  validateAmount");
            ErrorReporter.logException(e);
        }
        return true;
    }

    private boolean validateOperator() {
        try {
            // Null covers an intent that lacked the operator code extra.
            if (operatorCode == null || operatorCode.equals("")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_op_again))
                        .show();
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG + "  validateOP");
            ErrorReporter.logException(e);
        }
        return false;
    }

    private void focusView(View view) {
        // The keyboard mode changes only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Asks the R-offer lookup for the number's offers on this operator. The operator goes by the
     * name the lookup knows it under (the MPLAN_OP map), else by its own name.
     */
    private void requestOffers(String number) {
        try {
            if (Globals.connectivityChecker.isConnected(context)) {
                progressDialog.setMessage(Constants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(Constants.mplanNoKey, number);
                // getMplanOp is parsed as a JSON object that maps operator codes to names, and
                // optString falls back to operatorName when the code has no entry. Text that is
                // not valid JSON throws here; the exception is logged and no request is sent.
                params.put(Constants.mplanOpParam, new JSONObject(walletSession.getMplanOp()).optString(operatorCode, operatorName));
                // The offer URL comes whole from the session, not from domain plus API path as the
                // other calls do.
                ROfferRequest.getInstance(context).send(this, walletSession.getUrlRoffer(), params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG + "  rOffer");
            ErrorReporter.logException(e);
        }
    }

    /**
     * Lists the offers; picking one fills in its amount.
     */
    @Override
    public void onResult(String type, String message) {
        try {
            hideProgress();
            // Offers are read from AppState.rOffers; each entry's key is an amount and its value
            // is a description.
            if (type.equals("ROFFER")) {
                String[] offers = new String[AppState.rOffers.size()];
                for (int i = 0; i < offers.length; i++) {
                    // Each row reads as the rupee prefix, the amount, two spaces and then the
                    // description.
                    offers[i] = Constants.rupeePrefix + AppState.rOffers.get(i).getKey() + "  " + AppState.rOffers.get(i).getValue();
                }
                new AlertDialog.Builder(context)
                        .setTitle(getString(R.string.rc_offers_title))
                        .setItems(offers, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the tapped row's index, and it matches AppState.rOffers
                                // because the rows were built in the same order. Setting the
                                // amount fires the watcher, which updates the button label.
                                amountField.setText(AppState.rOffers.get(which).getKey());
                            }
                        })
                        .show();
            } else {
                // Any other reply, including a failed lookup, shows the server's message as a
                // warning.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG + "  oRO");
            ErrorReporter.logException(e);
        }
    }

    private void submitRecharge(String rechargeNumber, String rechargeAmount, String operatorCode, String field1, String field2) {
        try {
            if (Globals.connectivityChecker.isConnected(context)) {
                progressDialog.setMessage(Constants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                // Posted fields are the API token, number, operator code, amount, the two extra
                // fields and the response format, each under a parameter name taken from the
                // session.
                params.put(walletSession.getParamApi(), walletSession.getApiToken());
                params.put(walletSession.getParamMobileNumber(), rechargeNumber);
                params.put(walletSession.getParamCode(), operatorCode);
                params.put(walletSession.getParamAmount(), rechargeAmount);
                params.put(walletSession.getParamField1(), field1);
                params.put(walletSession.getParamField2(), field2);
                params.put(walletSession.getParamFormat(), walletSession.getParamJsonFile());
                // Sent with resultListener, so the reply comes back to onRechargeResult, not
                // onResult.
                RechargeRequest.getInstance(context).send(resultListener, walletSession.getDomain() + walletSession.getApiPath() + walletSession.getUserCall(), params);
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
    public void onRechargeResult(String status, String info, RechargeResult content) {
        try {
            hideProgress();
            // Only a RECHARGE reply with a result body is inspected further; the body's own status
            // then picks the dialog.
            if (status.equals("RECHARGE") && content != null) {
                if (content.getStatus().equals("SUCCESS")) {
                    // SUCCESS, PENDING and FAILED each take the balance from the result body, so
                    // the stored and displayed balances are updated before the dialog opens.
                    walletSession.setBalance(content.getBalance());
                    balanceText.setText(Constants.rupeePrefix + Double.valueOf(walletSession.getUserBalance()).toString());
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(content.getStatus())
                            .setContentText(content.getRemark())
                            .show();
                } else if (content.getStatus().equals("PENDING")) {
                    walletSession.setBalance(content.getBalance());
                    balanceText.setText(Constants.rupeePrefix + Double.valueOf(walletSession.getUserBalance()).toString());
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(content.getStatus())
                            .setContentText(content.getRemark())
                            .show();
                } else if (content.getStatus().equals("FAILED")) {
                    walletSession.setBalance(content.getBalance());
                    balanceText.setText(Constants.rupeePrefix + Double.valueOf(walletSession.getUserBalance()).toString());
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(content.getStatus())
                            .setContentText(content.getRemark())
                            .show();
                } else {
                    // Any other status leaves the balance untouched and is shown as an error.
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(content.getStatus())
                            .setContentText(content.getRemark())
                            .show();
                }

                // Clears the form after every result body, whatever its status; the amount watcher
                // then resets the button label.
                numberField.setText("");
                amountField.setText("");
            } else if (status.equals("ERROR")) {
                // ERROR shows the info text from the reply; any other status shows the generic
                // server message.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(info).show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG + "  oR");
            ErrorReporter.logException(e);
        }
    }

    /**
     * One watcher is created per input field. It dispatches on the id of that field to validate it
     * live and update the recharge button label.
     */
    class InputTextWatcher implements TextWatcher {
        private View watchedView;

        private InputTextWatcher(View view) {
            watchedView = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Dispatches on the watched field's id rather than on the CharSequence passed in, and
            // reads the field's current text directly.
            switch (watchedView.getId()) {
                case R.id.input_prepaidnumber:
                    try {
                        // An emptied number field only hides the error and does not show the
                        // empty-field message.
                        if (!numberField.getText().toString().trim().isEmpty()) {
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
                case R.id.input_amount:
                    if (!amountField.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        // Only an amount of exactly 0 is removed. Clearing it re-enters this
                        // method with empty text, which hides the error and resets the label. For
                        // an amount of 250 the button reads the recharge label, two spaces, the
                        // rupee prefix and 250.
                        if (amountField.getText().toString().trim().equals("0")) {
                            amountField.setText("");
                        } else {
                            rechargeButton.setText(getString(R.string.recharges) + "  " + Constants.rupeePrefix + amountField.getText().toString().trim());
                        }
                    } else {
                        amountError.setVisibility(View.GONE);
                        rechargeButton.setText(getString(R.string.recharges));
                    }
                    break;
                default:
                    break;
            }
        }

        public void afterTextChanged(Editable editable) {
        }
    }

    private void showProgress() {
        // Guarded so that a dialog already showing is not shown again.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // 1 is the request code used when the contact picker was started.
            if (requestCode == 1) {
                if (resultCode == RESULT_OK) {
                    // The string "null" marks that no row was found; the check below skips both
                    // this marker and a real null column value.
                    String contactNumber = "null";
                    Uri contactData = data.getData();
                    // The picked URI points at one phone row, so the NUMBER column of the first
                    // row holds the contact's number.
                    Cursor c = context.getContentResolver().query(contactData, null, null, null, null);
                    if (c.moveToFirst()) {
                        int phoneNumberColumn = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        String phoneNumber = c.getString(phoneNumberColumn);
                        contactNumber = phoneNumber;
                    }
                    c.close();
                    if (contactNumber != null && !contactNumber.equals("null")) {
                        String parsedNumber = "";
                        // Spaces and hyphens are stripped before the prefix checks, so "+91
                        // 98765-43210" becomes "+919876543210".
                        contactNumber = contactNumber.replace(" ", "");
                        contactNumber = contactNumber.replace("-", "");
                        // Requiring more than 8 characters also keeps substring(0, 4) below in
                        // range.
                        if (contactNumber.length() > 8) {
                            String firstThreeChars = contactNumber.substring(0, 3);
                            String firstChar = contactNumber.substring(0, 1);
                            String firstFourChars = contactNumber.substring(0, 4);
                            // Prefixes are tested in order: a leading 0 is dropped, "+910" loses
                            // four characters, "+91" loses three, and anything else is kept as is.
                            // For "+919876543210" the first character is +, and the first four are
                            // +919, not +910, so the +91 branch yields 9876543210.
                            if (firstChar.equals("0")) {
                                parsedNumber = contactNumber.substring(1);
                                numberField.setText(parsedNumber);
                            } else if (firstFourChars.equals("+910")) {
                                parsedNumber = contactNumber.substring(4);
                                numberField.setText(parsedNumber);
                            } else if (firstThreeChars.equals("+91")) {
                                parsedNumber = contactNumber.substring(3);
                                numberField.setText(parsedNumber);
                            } else {
                                numberField.setText(contactNumber);
                            }
                        } else {
                            // A number this short is not filled in; the toast shows the message
                            // with the number appended.
                            Toast.makeText(context, getString(R.string.err_msg_number_contact) + contactNumber, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG + "  oAR");
            ErrorReporter.logException(e);
        }
    }
}
