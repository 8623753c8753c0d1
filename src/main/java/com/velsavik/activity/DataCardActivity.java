/*
 * Runs a data card recharge screen. It takes the operator's code, name and icon from the launching
 * intent, shows the stored notice and balance, and checks the number and amount fields as the user
 * types. Tapping recharge runs the checks and opens a confirm dialog, and continuing sends a
 * request through RechargeRequest. This same activity receives the reply in onRechargeResult,
 * which closes the progress shown by submitRecharge, updates the stored balance and reports the
 * outcome. A contact picker can fill the number field, after dropping a leading 0 or a +91 or +910
 * prefix.
 */
package com.velsavik.activity;

import android.graphics.drawable.Drawable;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import unnamed.RechargeRequest;
import unnamed.RechargeResultListener;
import unnamed.SessionPrefs;
import unnamed.RechargeResult;

/**
 * One instance is both the click handler for its buttons and the listener for recharge replies, so
 * all of the state below is shared between the UI callbacks and the network result.
 */
public class DataCardActivity extends AppCompatActivity implements View.OnClickListener, RechargeResultListener {
    /**
     * Each error log joins this tag with a short suffix that differs per method, so logged
     * failures can be traced to where they were caught.
     */
    private static final String TAG = DataCardActivity.class.getSimpleName();
    Context context;
    private SessionPrefs walletSession;
    private CommonUtils commonUtils;
    /**
     * The dialog is made non-cancelable in onCreate, so the user cannot close it while a request
     * is pending; only hideProgress closes it.
     */
    private ProgressDialog progressDialog;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private TextView marqueeText, balanceText, operatorText, amountError, numberError;
    /**
     * This default is kept only when no extras bundle arrives; if a bundle arrives without this
     * key, the field becomes null.
     */
    private String rechargeType = "Recharge";
    /**
     * These start empty so the screen can still be drawn without extras, but validateOperator then
     * treats an empty or null code as missing and blocks the recharge.
     */
    private String operatorName = "", operatorCode = "", operatorIconUrl = "";
    private ImageView operatorIcon;
    private EditText numberField, amountField;
    private Button rechargeButton;
    /**
     * Set to this activity in onCreate and handed to RechargeRequest, so replies come back to
     * onRechargeResult.
     */
    private RechargeResultListener resultListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Starts with the keyboard hidden, but the focusView call further down switches the mode
        // to always visible once the number field gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datacard);
        context = this;
        resultListener = this;
        walletSession = new SessionPrefs(context);
        commonUtils = new CommonUtils(context);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // Each extra is cast to String. A missing key gives null, and a wrong type throws. That
        // exception is logged, and any fields not yet read keep their earlier values.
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
        toolbar.setTitle(Constants.dataCardRechargeLabel);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran on the line
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // The notice is parsed as HTML and kept on one line. Marking the view selected is what
        // lets a marquee-ellipsized TextView scroll.
        marqueeText.setText(Html.fromHtml(walletSession.getAppNotice()));
        marqueeText.setSelected(true);
        balanceText = (TextView) findViewById(R.id.balance);
        // Shows the prefix followed by the double's string form, so a stored balance of 150 is
        // displayed as "150.0".
        balanceText.setText(Constants.rupeePrefix + Double.valueOf(walletSession.getUserBalance()).toString());
        operatorIcon = (ImageView) findViewById(R.id.icon);
        // A null placeholder means nothing is shown until the image loads. The confirm dialog
        // later reuses whatever drawable the icon holds at that moment.
        UrlImageViewHelper.setUrlDrawable(operatorIcon, operatorIconUrl, (Drawable) null);
        operatorText = (TextView) findViewById(R.id.input_op);
        operatorText.setText(operatorName);
        numberField = (EditText) findViewById(R.id.input_number);
        // Gives the number field focus when the screen opens, which also switches the keyboard
        // mode to always visible.
        focusView(numberField);
        numberError = (TextView) findViewById(R.id.errorNumber);
        amountField = (EditText) findViewById(R.id.input_amount);
        amountError = (TextView) findViewById(R.id.errorinputAmount);
        rechargeButton = (Button) findViewById(R.id.recharge);
        // Both the recharge button and the contact button route to onClick, which tells them apart
        // by view id.
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.mdi_clipboard_account).setOnClickListener(this);
        // One watcher class serves both fields, with a separate instance per field that remembers
        // which view it watches.
        numberField.addTextChangedListener(new InputTextWatcher(numberField));
        amountField.addTextChangedListener(new InputTextWatcher(amountField));
    }
    /**
     * Before API 23 permissions are granted at install, so this returns true. From API 23 it
     * checks the runtime grant, and if the grant is missing it only shows a toast and returns
     * false; it does not ask for the permission. An exception also yields false.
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
                        // The && chain stops at the first failure and checks in order operator,
                        // number, amount. A missing operator therefore leaves the number and
                        // amount error labels as they were.
                        if (validateOperator() && validateNumber() && validateAmount())
                        {
                            // The dialog shows the trimmed amount as its title, the operator name
                            // as its message and the number as its detail. Cancel only closes it.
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
                                            // Both field values are passed as empty strings for
                                            // this recharge type. The number and amount are read
                                            // again here, so edits made while the dialog is open
                                            // are what get sent.
                                            submitRecharge(numberField.getText().toString().trim(), amountField.getText().toString().trim(),
                                                    operatorCode, "", "");
                                        }
                                    })
                                    .build()
                                    .show();
                        }

                        // This runs whether or not the checks passed. It overrides the
                        // always-visible keyboard mode that focusView sets when a check fails.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountField.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }

                                        catch (Exception e) {
                        e.printStackTrace();
                        ErrorReporter.log(TAG + "  rechclk()");
                        ErrorReporter.logException(e);
                    }
                    break;
                case R.id.mdi_clipboard_account:
                    try {
                        if (hasContactsPermission()) {
                            // Opens the phone-number picker. Request code 1 is what
                            // onActivityResult matches to handle the chosen contact.
                            Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                            startActivityForResult(contactPickerIntent, 1);
                            // Both fields are cleared when the picker opens, so an old amount is
                            // not kept for the new number. The watchers then hide both errors and
                            // reset the button label.
                            numberField.setText("");
                            amountField.setText("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorReporter.log(TAG + "  mdi_clipboard_account");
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
     * Compares the trimmed length: 0 shows the empty message, 1 to 9 shows the invalid message
     * (for example "98765" is 5 characters), and 10 or more passes. There is no upper bound or
     * digit check, and a thrown exception falls through to true.
     */
    private boolean validateNumber() {
        try {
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

    /**
     * Checks only that the trimmed text is not empty. The watcher handles an amount of exactly "0"
     * by clearing the field, and a thrown exception falls through to true.
     */
    private boolean validateAmount() {
        try {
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

    /**
     * A null or empty code shows a warning asking the user to pick the operator again. Unlike the
     * other two checks, a thrown exception here returns false.
     */
    private boolean validateOperator() {
        try {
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

    /**
     * The keyboard mode changes only when requestFocus succeeds, so a view that cannot take focus
     * leaves the mode as it was.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Sends nothing when offline; it only shows a network warning, and no progress dialog is shown
     * in that case. The request URL is domain, API path and user call joined with no separator
     * added.
     */
    private void submitRecharge(String rechargeNumber, String rechargeAmount, String operatorCode, String field1, String field2) {
        try {
            if (Globals.connectivityChecker.isConnected(context)) {
                progressDialog.setMessage(Constants.pleaseWaitMessage);
                showProgress();
                // The session object supplies each parameter key. The values are, in order, the
                // token, number, operator code, amount, both field values, and the response
                // format.
                Map<String, String> params = new HashMap<String, String>();
                // A HashMap keeps one value per key, so if two of these getters returned the same
                // key, the later put would overwrite the earlier one.
                params.put(walletSession.getParamApi(), walletSession.getApiToken());
                params.put(walletSession.getParamMobileNumber(), rechargeNumber);
                params.put(walletSession.getParamCode(), operatorCode);
                params.put(walletSession.getParamAmount(), rechargeAmount);
                params.put(walletSession.getParamField1(), field1);
                params.put(walletSession.getParamField2(), field2);
                params.put(walletSession.getParamFormat(), walletSession.getParamJsonFile());
                // Responses go to resultListener, which is this activity, so onRechargeResult must
                // hide the progress shown above.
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
            // Progress is hidden first, so it closes for every status, including a null status.
            // That case throws on equals and is caught and logged below.
            hideProgress();
            // Only a "RECHARGE" status with a record is treated as a finished recharge. The
            // outcome text is read from getStatus and compared to SUCCESS, PENDING and
            // FAILED.
            if (status.equals("RECHARGE") && content != null) {
                // SUCCESS, PENDING and FAILED each store the returned balance and refresh the
                // label. The first two use the success style and FAILED uses the error style,
                // while any other status shows an error dialog and leaves the balance unchanged.
                if (content.getStatus().equals("SUCCESS")) {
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
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(content.getStatus())
                            .setContentText(content.getRemark())
                            .show();
                }

                // Runs for any RECHARGE reply that has content, whatever its status. Through the
                // watchers this also hides both errors and resets the button label.
                numberField.setText("");
                amountField.setText("");
            } else if (status.equals("ERROR")) {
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
     * Inner, not static, because it reads and updates the activity's fields, error labels and
     * button directly.
     */
    class InputTextWatcher implements TextWatcher {
        private View watchedView;

        private InputTextWatcher(View view) {
            watchedView = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Runs after each edit. An empty field only hides its error, so clearing a field never
         * shows a message.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (watchedView.getId()) {
                // This branch runs only for the number field. Any other
                // id falls through to the default case.
                case R.id.input_number:
                    try {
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
                    // A non-empty amount is checked and then shown on the button. For example
                    // "250" makes the label the recharge text, two spaces, the prefix and "250".
                    if (!amountField.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        // Only the exact text "0" is cleared; "05" or "00" stay. Clearing the
                        // field fires this watcher again with empty text, which hides the error
                        // and resets the label.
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

    /**
     * The isShowing guard makes repeat calls no-ops, so a second submit while a request is pending
     * does not show a second dialog.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Also guarded, so a reply that arrives when no progress is showing does nothing here.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == 1) {
                if (resultCode == RESULT_OK) {
                    // Starts as the text "null", so an empty cursor leaves a value that the check
                    // below rejects.
                    String contactNumber = "null";
                    Uri contactData = data.getData();
                    Cursor c = context.getContentResolver().query(contactData, null, null, null, null);
                    if (c.moveToFirst()) {
                        int phoneNumberColumn = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        String phoneNumber = c.getString(phoneNumberColumn);
                        contactNumber = phoneNumber;
                    }
                    c.close();
                    // contactNumber stays the literal text "null" when the cursor has no row, so this
                    // skips the field update in that case as well as for a null column value.
                    if (contactNumber != null && !contactNumber.equals("null")) {
                        String parsedNumber = "";
                        // Spaces and hyphens are removed before the length and prefix checks. For
                        // example "+91 98765-43210" becomes "+919876543210", which is 13
                        // characters.
                        contactNumber = contactNumber.replace(" ", "");
                        contactNumber = contactNumber.replace("-", "");
                        // A number of 8 characters or fewer is not put in the field; a toast shows
                        // the error text with the number appended. Past this check the length is
                        // at least 9, so the substring calls below cannot go out of range.
                        if (contactNumber.length() > 8) {
                            // Drop a leading 0 or the +91 / +910 country prefix
                            String firstThreeChars = contactNumber.substring(0, 3);
                            String firstChar = contactNumber.substring(0, 1);
                            String firstFourChars = contactNumber.substring(0, 4);
                            // A leading 0 is checked first, and "+910" is checked before "+91"
                            // because "+910..." also begins with "+91". For example
                            // "+9109876543210" becomes "9876543210", while "+919876543210" is cut
                            // at 3 and gives the same result.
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
                                // Any other number, such as "9876543210", is used as it stands.
                                numberField.setText(contactNumber);
                            }
                        } else {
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
