package com.velsavik.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.velsavik.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SessionPrefs;
import android.support.v7.app.AppCompatDelegate;
import unnamed.Constants;
import android.support.v7.app.AppCompatActivity;
import unnamed.CreditDebitRequest;
import unnamed.CommonUtils;
import unnamed.ErrorReporter;
import unnamed.Globals;
import unnamed.LoginManager;
import cn.pedant.SweetAlert.SweetAlertDialog;
import unnamed.PaymentActionListener;
import unnamed.PaymentModeRequest;
import unnamed.ResponseListener;
import unnamed.AppState;
import unnamed.UserListHandler;

/**
 * Acts as the click listener for the submit button and as the ResponseListener handed to every
 * request helper, so all network replies arrive in onResult on this same instance.
 */
public class CreditAndDebitNewActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    static {
        // Runs once when the class is loaded, before any instance exists, so vector drawables from
        // resources such as the toolbar back icon can be used on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Used only as the message passed to ErrorReporter.log when updateTotalAmount fails.
     */
    public static final String TAG = "CreditAndDebitNewActivity";
    /**
     * Set to this activity in onCreate and used wherever a Context is needed for dialogs, adapters
     * and request helpers.
     */
    Context context;
    /**
     * Read once from Constants.mainScreenListener in onCreate, so a later change to that static
     * field is not seen by this instance. onResult calls it only on SUCCESS.
     */
    PaymentActionListener resultListener;
    /**
     * Created non-cancelable in onCreate, so the user cannot dismiss it. It stays up until
     * onResult, or an early exit in submitTransaction, calls hideProgress.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds the placeholder label at index 0 followed by cached mode names. Its selection listener
     * is the only place that sets selectedPaymentMode and paymentModeId.
     */
    private Spinner paymentModeSpinner;

    /**
     * amountInput suggests amountOptions but accepts any typed text. usernameInput gets its
     * suggestion adapter only when a "USER" reply reaches onResult.
     */
    private AutoCompleteTextView usernameInput, amountInput;
    /**
     * Eleven note-count fields, one per denomination from 2000 down to 1, plus the received-amount
     * field. Each count field's watcher writes its denomination total, and updateTotalAmount fills
     * receivedAmountInput from those totals.
     */
    private EditText twoThousandInput, oneThousandInput, fiveHundredInput, twoHundredInput, oneHundredInput, fiftyInput, twentyInput, tenInput, fiveInput, twoInput, oneInput, receivedAmountInput;
    /**
     * Each label holds count × face value as plain integer text, or is empty. updateTotalAmount
     * parses these labels, so they must keep that format.
     */
    private TextView twoThousandTotal, oneThousandTotal, fiveHundredTotal, twoHundredTotal, oneHundredTotal, fiftyTotal, twentyTotal, tenTotal, fiveTotal, twoTotal, oneTotal;
    /**
     * Only one of these is sent as the payment-info parameter, chosen by paymentModeId in onClick.
     * The others are ignored for that submission.
     */
    private EditText chequeInput, referenceInput, utrInput, infoInput;

    /**
     * Inline error labels. Each one is shown by its validate method and hidden either when the
     * field passes or when the field is emptied in FieldWatcher.
     */
    private TextView usernameError, amountError, receivedAmountError,errorCheque,errorReference,errorUtr, errorInfo;
    /**
     * Its change listener sets paymentType and relabels the submit button.
     */
    private RadioGroup paymentTypeGroup;
    /**
     * Hidden in onCreate when the session does not allow reverse balance, which leaves credit as
     * the only reachable choice.
     */
    private RadioButton debitRadio;
    /**
     * Sets paymentSource to "main" or "dmr". The listener is attached only when the session keeps
     * a separate DMR balance.
     */
    private RadioGroup dmrModeGroup;
    /**
     * Holds the main/DMR choice. It is visible only when a separate DMR balance is enabled.
     */
    private LinearLayout dmrView;
    /**
     * Balance labels read from the session in onCreate and again on a SUCCESS reply. The DMR label
     * is hidden when there is no separate DMR balance.
     */
    private TextView currentBalanceText, mainBalanceText, dmrBalanceText;
    /**
     * Its text switches between the credit and debit wording with the radio choice. Its click
     * handling goes through onClick via its view id.
     */
    private Button submitButton;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    /**
     * Supplies the credentials, role, balances, flags and every request parameter name and URL
     * part used on this screen.
     */
    private SessionPrefs session;
    /**
     * Maps the selected spinner label to a payment mode id in onItemSelected.
     */
    private CommonUtils paymentModeHelper;

    /**
     * Stays null until loadPaymentModeSpinner finds cached modes. onItemSelected looks up an id
     * only when this is non-null, so with the placeholder-only spinner paymentModeId keeps its
     * previous value, initially "".
     */
    private ArrayList<String> paymentModeLabels;
    /**
     * Built from AppState.contacts in loadUsernameSuggestions and used only as that adapter's
     * backing list.
     */
    private ArrayList<String> usernameSuggestions;
    /**
     * This points back at this activity, so every network helper reports through onResult.
     */
    private ResponseListener responseListener;


    /**
     * Suggestions for the amount field only, as text.
     */
    String[] amountOptions = {"10","50","100", "200", "500", "1000", "1500", "2000","2500", "3000", "3500", "4000", "4500", "5000", "5500","10000","15000","20000","25000"};


    /**
     * defaultPaymentLabel, "Payment Mode", is the spinner placeholder that validatePaymentMode
     * rejects.
     */
    private String userType = "Vendor",selectedPaymentMode = null,
            paymentModeId = "", defaultPaymentLabel = "Payment Mode",
            paymentSource = "main", presetUsername;
    /**
     * 0 means credit and 1 means debit. submitTransaction picks the add endpoint for 0 and the
     * subtract endpoint for 1, and shows an error for any other value. It starts at 0, so credit
     * applies until the debit radio is checked.
     */
    private int paymentType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below. Every view field depends on
        // activity_credit_debit_new.
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry. focusView later switches the mode to always-visible
        // when a field fails validation, and nothing in this class switches it back.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_credit_debit_new);

        // These three must be assigned before fetchUsers and fetchPaymentModes run further down,
        // because those calls pass responseListener to the request helpers.
        context = this;
        responseListener = this;
        resultListener = Constants.mainScreenListener;

        //Session and helper objects
        session = new SessionPrefs(getApplicationContext());
        paymentModeHelper = new CommonUtils(context);


        // Must exist before fetchPaymentModes, which calls showProgress, and before any onResult,
        // which calls hideProgress.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        // Maps the logged-in role to the role this screen acts on. Any role not listed falls
        // through to Constants.roleUser.
        if (session.getRole().equals("Vendor"))
            userType = Constants.roleMember;
        else if (session.getRole().equals("Dealer"))
            userType = Constants.roleVendor;
        else if (session.getRole().equals("MDealer"))
            userType = Constants.roleDealer;
        else if (session.getRole().equals("SDealer"))
            userType = Constants.roleMDealer;
        else userType = Constants.roleUser;

        //Toolbar setup
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // This title is replaced by the plain credit string further down when reverse balance is
        // disabled.
        toolbar.setTitle(getResources().getString(R.string.credit_debit));
        setSupportActionBar(toolbar);
        // The back arrow below just calls onBackPressed, so it behaves like the system back
        // action.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_material));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Kept as a field but not otherwise used in this class.
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        usernameInput = (AutoCompleteTextView) findViewById(R.id.input_username);
        usernameError = (TextView) findViewById(R.id.errorinputUserName);
        // Started right after usernameInput is bound, because loadUsernameSuggestions, which runs
        // when the "USER" reply arrives, attaches its adapter to that view.
        fetchUsers();

        // Backs amountInput's dropdown with the fixed amountOptions strings, such as "500" or
        // "10000".
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, amountOptions);

        amountInput = (AutoCompleteTextView) findViewById(R.id.input_amount);
        amountInput.setAdapter(adapter);
        amountError = (TextView) findViewById(R.id.errorinputAmount);

        // The received-amount field is filled automatically by updateTotalAmount from the note
        // totals. It can still be typed into unless the uuidKeyOne mode locks it.
        receivedAmountInput = (EditText) findViewById(R.id.input_receamount);
        receivedAmountError = (TextView) findViewById(R.id.errorinputReceAmount);
        twoThousandInput = (EditText) findViewById(R.id.input_two_thousand);
        oneThousandInput = (EditText) findViewById(R.id.input_one_thousand);
        fiveHundredInput = (EditText) findViewById(R.id.input_five_hundred);
        twoHundredInput = (EditText) findViewById(R.id.input_two_hundred);
        oneHundredInput = (EditText) findViewById(R.id.input_one_hundred);
        fiftyInput = (EditText) findViewById(R.id.input_fifty);
        twentyInput = (EditText) findViewById(R.id.input_twenty);
        tenInput = (EditText) findViewById(R.id.input_ten);
        fiveInput = (EditText) findViewById(R.id.input_five);
        twoInput = (EditText) findViewById(R.id.input_two);
        oneInput = (EditText) findViewById(R.id.input_one);

        twoThousandTotal = (TextView) findViewById(R.id.input_two_thousand_total);
        oneThousandTotal = (TextView) findViewById(R.id.input_one_thousand_total);
        fiveHundredTotal = (TextView) findViewById(R.id.input_five_hundred_total);
        twoHundredTotal = (TextView) findViewById(R.id.input_two_hundred_total);
        oneHundredTotal = (TextView) findViewById(R.id.input_one_hundred_total);
        fiftyTotal = (TextView) findViewById(R.id.input_fifty_total);
        twentyTotal = (TextView) findViewById(R.id.input_twenty_total);
        tenTotal = (TextView) findViewById(R.id.input_ten_total);
        fiveTotal = (TextView) findViewById(R.id.input_five_total);
        twoTotal = (TextView) findViewById(R.id.input_two_total);
        oneTotal = (TextView) findViewById(R.id.input_one_total);

        chequeInput = (EditText) findViewById(R.id.input_cheque_no);
        errorCheque=(TextView) findViewById(R.id.errorinputCheque);
        referenceInput = (EditText) findViewById(R.id.input_reference_no);
        errorReference=(TextView) findViewById(R.id.errorinputReference);
        utrInput = (EditText) findViewById(R.id.input_utr_no);
        errorUtr=(TextView) findViewById(R.id.errorinputUTR);
        infoInput = (EditText) findViewById(R.id.input_info);
        errorInfo = (TextView) findViewById(R.id.errorinputInfo);

        submitButton = (Button) findViewById(R.id.btn_credit_debit);

        mainBalanceText = (TextView) findViewById(R.id.main_text);
        currentBalanceText = (TextView) findViewById(R.id.bal_current);
        // The stored balance is parsed as a Double before display, so a stored "500" shows as the
        // rupee prefix followed by "500.0".
        currentBalanceText.setText(Constants.rupeePrefix + Double.valueOf(session.getUserBalance()).toString());

        debitRadio = (RadioButton) findViewById(R.id.debit);
        // The flag is stored as text, so only the exact string "false" hides the debit option. Any
        // other value leaves it visible.
        if (session.getAllowReverseBalance().equals("false")) { // hide debit when reverse transactions are off
            debitRadio.setVisibility(View.GONE);
            toolbar.setTitle(getResources().getString(R.string.credit));
        }

        // paymentType stays 0 until the listener below sees the debit id, so an untouched form
        // submits as credit.
        paymentTypeGroup = (RadioGroup) findViewById(R.id.radiogroup);

        paymentTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The button label follows the choice so the user sees which operation will run.
                if (checkedId == R.id.credit) {
                    paymentType = 0;
                    submitButton.setText(getResources().getString(R.string.hint_credit_bal));
                } else if (checkedId == R.id.debit) {
                    paymentType = 1;
                    submitButton.setText(getResources().getString(R.string.hint_debit_bal));
                }
            }
        });

        dmrView = (LinearLayout) findViewById(R.id.dmr_view);
        dmrBalanceText = (TextView) findViewById(R.id.dmr_current);
        dmrModeGroup = (RadioGroup) findViewById(R.id.radiogroupdmr);
        // Only the exact string "true" enables the DMR section. Otherwise the else branch hides it
        // and paymentSource stays "main".
        if (session.getSeparateDmrBalance().equals("true")) {
            dmrView.setVisibility(View.VISIBLE);
            findViewById(R.id.view).setVisibility(View.VISIBLE);
            findViewById(R.id.dmrtext).setVisibility(View.VISIBLE);
            dmrBalanceText.setVisibility(View.VISIBLE);
            // Same Double formatting as the main balance, for example "250" shows as "250.0".
            dmrBalanceText.setText(Constants.rupeePrefix + Double.valueOf(session.getDmrUserBalance()).toString());

            // paymentSource is sent as the type parameter in submitTransaction. Its default "main"
            // is used until the DMR radio is chosen.
            dmrModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.main) {
                        paymentSource = "main";
                    } else if (checkedId == R.id.dmr) {
                        paymentSource = "dmr";
                    }
                }
            });

        } else {
            // The DMR controls and labels are hidden and the main label is renamed to the generic
            // account-balance string, because only one balance applies.
            dmrView.setVisibility(View.GONE);
            mainBalanceText.setText(getResources().getString(R.string.acount_balance));
            findViewById(R.id.view).setVisibility(View.GONE);
            findViewById(R.id.dmrtext).setVisibility(View.GONE);
            dmrBalanceText.setVisibility(View.GONE);
        }

        // The adapter comes either from fetchPaymentModes, after its reply, or from
        // loadPaymentModeSpinner directly, depending on the flag below.
        paymentModeSpinner = (Spinner) findViewById(R.id.select_paymentmode);

        // Payment modes are fetched only while Constants.isFirstLaunch is set. Otherwise the
        // spinner is built straight from AppState.paymentModes.
        if (Constants.isFirstLaunch)
            fetchPaymentModes();
        else
            loadPaymentModeSpinner();

        // Also fires when an adapter is set and the spinner settles on a selection. After a new
        // adapter from loadPaymentModeSpinner, the placeholder at index 0 is the first item
        // picked.
        paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The label, for example the placeholder "Payment Mode" or a cached mode name,
                    // is what validatePaymentMode later compares.
                    selectedPaymentMode = paymentModeSpinner.getSelectedItem().toString();

                    // Without the label list no lookup happens, so paymentModeId keeps whatever
                    // value it already had.
                    if (paymentModeLabels != null)
                        paymentModeId = paymentModeHelper.findPaymentModeId(context, selectedPaymentMode);

                    // Sections are reconfigured only when cached modes exist. With none, the
                    // layout keeps its current visibility.
                    if (AppState.paymentModes != null && AppState.paymentModes.size() > 0) {
                        // reset all optional sections, then show the ones for the selected mode

                        findViewById(R.id.notes).setVisibility(View.GONE);
                        findViewById(R.id.info).setVisibility(View.GONE);
                        // Re-enables the received-amount field every time, because the uuidKeyOne
                        // branch below disables it. Without this reset, switching away from that
                        // mode would leave the field locked.
                        findViewById(R.id.received).setVisibility(View.VISIBLE);
                        receivedAmountInput.setClickable(true);
                        receivedAmountInput.setCursorVisible(true);
                        receivedAmountInput.setEnabled(true);
                        receivedAmountInput.setFocusableInTouchMode(true);
                        findViewById(R.id.cheque).setVisibility(View.GONE);
                        findViewById(R.id.reference).setVisibility(View.GONE);
                        findViewById(R.id.utr).setVisibility(View.GONE);
                        errorCheque.setVisibility(View.GONE);
                        errorInfo.setVisibility(View.GONE);
                        errorReference.setVisibility(View.GONE);
                        errorUtr.setVisibility(View.GONE);

                        // Each known id reveals only its own section. uuidKeyOne shows the note
                        // grid and info and makes the received amount read-only, since
                        // updateTotalAmount fills it from the note totals. uuidKeyTwo shows the
                        // cheque field. uuidKeyFour, Five, Seven and Eight show the reference
                        // field. uuidKeySix and Nine show the UTR field. Any other id leaves only
                        // the received-amount section visible.
                        if (paymentModeId.equals(Constants.uuidKeyOne)){
                            findViewById(R.id.notes).setVisibility(View.VISIBLE);
                            findViewById(R.id.info).setVisibility(View.VISIBLE);
                            receivedAmountInput.setClickable(false);
                            receivedAmountInput.setCursorVisible(false);
                            receivedAmountInput.setEnabled(false);
                            receivedAmountInput.setFocusableInTouchMode(false);
                        }

                        else if (paymentModeId.equals(Constants.uuidKeyTwo))
                            findViewById(R.id.cheque).setVisibility(View.VISIBLE);
                        else if(paymentModeId.equals(Constants.uuidKeyThree)) {
                            // For uuidKeyThree the received-amount section is hidden, and onClick
                            // sends "0" as the received amount for this mode.
                            findViewById(R.id.info).setVisibility(View.VISIBLE);
                            findViewById(R.id.received).setVisibility(View.GONE);
                        }
                        else if (paymentModeId.equals(Constants.uuidKeyFour))
                            findViewById(R.id.reference).setVisibility(View.VISIBLE);
                        else if (paymentModeId.equals(Constants.uuidKeyFive))
                            findViewById(R.id.reference).setVisibility(View.VISIBLE);
                        else if (paymentModeId.equals(Constants.uuidKeySeven))
                            findViewById(R.id.reference).setVisibility(View.VISIBLE);
                        else if (paymentModeId.equals(Constants.uuidKeyEight))
                            findViewById(R.id.reference).setVisibility(View.VISIBLE);
                         else if (paymentModeId.equals(Constants.uuidKeySix))
                            findViewById(R.id.utr).setVisibility(View.VISIBLE);
                        else if (paymentModeId.equals(Constants.uuidKeyNine))
                            findViewById(R.id.utr).setVisibility(View.VISIBLE);

                    }
                } catch (Exception e) {
                    // A failure while switching sections is logged, and the views keep whatever
                    // visibility they had reached.
                    e.printStackTrace();
                    ErrorReporter.logException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Lets the caller open this screen with the username already filled in.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // The extra key is Constants.acnoKey. A non-String value throws
                // ClassCastException, which the catch below logs, and the field is left empty.
                presetUsername = (String) bundle.get(Constants.acnoKey);
                // Setting the text fires the username FieldWatcher, so a preset shorter than 10
                // characters shows its error right away.
                if (presetUsername != null) {
                    usernameInput.setText(presetUsername);
                    // Moves the cursor to the end of the preset name so further typing appends to
                    // it.
                    usernameInput.setSelection(usernameInput.getText().length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
        }

        // The button's clicks go through onClick, which switches on the view id.
        findViewById(R.id.btn_credit_debit).setOnClickListener(this);

        // Each watcher holds its own view, and afterTextChanged switches on that view's id, so one
        // class serves all eighteen fields.
        usernameInput.addTextChangedListener(new FieldWatcher(usernameInput));
        amountInput.addTextChangedListener(new FieldWatcher(amountInput));
        twoThousandInput.addTextChangedListener(new FieldWatcher(twoThousandInput));
        oneThousandInput.addTextChangedListener(new FieldWatcher(oneThousandInput));
        fiveHundredInput.addTextChangedListener(new FieldWatcher(fiveHundredInput));
        twoHundredInput.addTextChangedListener(new FieldWatcher(twoHundredInput));
        oneHundredInput.addTextChangedListener(new FieldWatcher(oneHundredInput));
        fiftyInput.addTextChangedListener(new FieldWatcher(fiftyInput));
        twentyInput.addTextChangedListener(new FieldWatcher(twentyInput));
        tenInput.addTextChangedListener(new FieldWatcher(tenInput));
        fiveInput.addTextChangedListener(new FieldWatcher(fiveInput));
        twoInput.addTextChangedListener(new FieldWatcher(twoInput));
        oneInput.addTextChangedListener(new FieldWatcher(oneInput));
        receivedAmountInput.addTextChangedListener(new FieldWatcher(receivedAmountInput));
        chequeInput.addTextChangedListener(new FieldWatcher(chequeInput));
        referenceInput.addTextChangedListener(new FieldWatcher(referenceInput));
        utrInput.addTextChangedListener(new FieldWatcher(utrInput));
        infoInput.addTextChangedListener(new FieldWatcher(infoInput));

    }

    /**
     * Rejects the placeholder label, defaultPaymentLabel, which is also the fallback item. If no
     * item has been selected yet, selectedPaymentMode is null. The NullPointerException is caught
     * and the method returns false.
     */
    private boolean validatePaymentMode() {
        try {
            if (selectedPaymentMode.equals(defaultPaymentLabel)) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_payment)).show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
            return false;
        }
        return true;
    }
    /**
     * Runs right after validatePaymentMode in every submit chain. A caught exception is logged and
     * returns false, which stops the chain before any request is sent.
     */
    private boolean validatePaymentId() {
        try {
            if (paymentModeId==null && paymentModeId.equals("")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_payment_id)).show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
            return false;
        }
        return true;
    }

    /**
     * A name needs at least 10 characters after trimming. Empty text gets the first message, and 1
     * to 9 characters get the second. For example "987654321" (9 characters) fails and
     * "9876543210" passes.
     */
    private boolean validateUsername() {
        try {
            // Trimming means a value of only spaces counts as empty.
            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameError.setText(getString(R.string.err_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            } else if (usernameInput.getText().toString().trim().length() <= 9) {
                usernameError.setText(getString(R.string.err_v_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            } else
                usernameError.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
            return false;
        }
        return true;
    }

    /**
     * Checks presence only. Any non-blank text passes, and numeric checks are left to the server.
     */
    private boolean validateAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountError.setText(getString(R.string.err_msg_amountp));
                amountError.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else
                amountError.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
        }
        return true;
    }
    /**
     * Used in every submit chain except uuidKeyThree, which sends "0" instead. updateTotalAmount
     * and the received-amount watcher also call it.
     */
    private boolean validateReceivedAmount() {
        try {
            if (receivedAmountInput.getText().toString().trim().length() < 1) {
                receivedAmountError.setText(getString(R.string.err_msg_receivedamount));
                receivedAmountError.setVisibility(View.VISIBLE);
                focusView(receivedAmountInput);
                return false;
            } else
                receivedAmountError.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
        }
        return true;
    }
    /**
     * Required only for uuidKeyTwo. A non-blank cheque number is enough to pass.
     */
    private boolean validateCheque() {
        try {
            if (chequeInput.getText().toString().trim().length() < 1) {
                errorCheque.setText(getString(R.string.err_msg_cheque));
                errorCheque.setVisibility(View.VISIBLE);
                focusView(chequeInput);
                return false;
            } else
                errorCheque.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
        }
        return true;
    }
    /**
     * Required for uuidKeyFour, Five, Seven and Eight. It checks only that the trimmed text is
     * non-empty.
     */
    private boolean validateReference() {
        try {
            if (referenceInput.getText().toString().trim().length() < 1) {
                errorReference.setText(getString(R.string.err_msg_reference));
                errorReference.setVisibility(View.VISIBLE);
                focusView(referenceInput);
                return false;
            } else
                errorReference.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
        }
        return true;
    }
    /**
     * Required for uuidKeySix and Nine. It checks only that the trimmed text is non-empty.
     */
    private boolean validateUtr() {
        try {
            if (utrInput.getText().toString().trim().length() < 1) {
                errorUtr.setText(getString(R.string.err_msg_utr));
                errorUtr.setVisibility(View.VISIBLE);
                focusView(utrInput);
                return false;
            } else
                errorUtr.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
        }
        return true;
    }
    /**
     * Required for uuidKeyOne and uuidKeyThree, whose submissions send infoInput as the payment
     * info.
     */
    private boolean validateInfo() {
        try {
            if (infoInput.getText().toString().trim().length() < 1) {
                errorInfo.setText(getString(R.string.err_v_msg_info));
                errorInfo.setVisibility(View.VISIBLE);
                focusView(infoInput);
                return false;
            } else
                errorInfo.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
        }
        return true;
    }

    /**
     * Builds a JSON array of 11 objects, ordered from 2000 down to 1. Each object holds a
     * denomination under Constants.denominationKey and the typed count under
     * Constants.notesKey. An empty count is sent as "" rather than "0". On any exception the
     * method returns "".
     */
    private String buildDenominationJson(){
        // Stays "" if building fails, and onClick treats "" as a reason not to submit the
        // uuidKeyOne mode.
        String data="";
        try {
            // Counts are sent as typed text. For example, "3" in the 500 field produces an object
            // with denomination "500" and notes "3".
            JSONObject twoThousandNotes = new JSONObject();
            twoThousandNotes.put(Constants.denominationKey, "2000");
            twoThousandNotes.put(Constants.notesKey, twoThousandInput.getText().toString().trim());

            JSONObject oneThousandNotes = new JSONObject();
            oneThousandNotes.put(Constants.denominationKey, "1000");
            oneThousandNotes.put(Constants.notesKey, oneThousandInput.getText().toString().trim());

            JSONObject fiveHundredNotes = new JSONObject();
            fiveHundredNotes.put(Constants.denominationKey, "500");
            fiveHundredNotes.put(Constants.notesKey, fiveHundredInput.getText().toString().trim());

            JSONObject twoHundredNotes = new JSONObject();
            twoHundredNotes.put(Constants.denominationKey, "200");
            twoHundredNotes.put(Constants.notesKey, twoHundredInput.getText().toString().trim());

            JSONObject oneHundredNotes = new JSONObject();
            oneHundredNotes.put(Constants.denominationKey, "100");
            oneHundredNotes.put(Constants.notesKey, oneHundredInput.getText().toString().trim());

            JSONObject fiftyNotes = new JSONObject();
            fiftyNotes.put(Constants.denominationKey, "50");
            fiftyNotes.put(Constants.notesKey, fiftyInput.getText().toString().trim());

            JSONObject twentyNotes = new JSONObject();
            twentyNotes.put(Constants.denominationKey, "20");
            twentyNotes.put(Constants.notesKey, twentyInput.getText().toString().trim());

            JSONObject tenNotes = new JSONObject();
            tenNotes.put(Constants.denominationKey, "10");
            tenNotes.put(Constants.notesKey, tenInput.getText().toString().trim());

            JSONObject fiveNotes = new JSONObject();
            fiveNotes.put(Constants.denominationKey, "5");
            fiveNotes.put(Constants.notesKey, fiveInput.getText().toString().trim());

            JSONObject twoNotes = new JSONObject();
            twoNotes.put(Constants.denominationKey, "2");
            twoNotes.put(Constants.notesKey, twoInput.getText().toString().trim());

            JSONObject oneNotes = new JSONObject();
            oneNotes.put(Constants.denominationKey, "1");
            oneNotes.put(Constants.notesKey, oneInput.getText().toString().trim());

            // The order is fixed from the largest note to the smallest and does not depend on
            // which counts were filled.
            JSONArray finalResult = new JSONArray();
            finalResult.put(twoThousandNotes);
            finalResult.put(oneThousandNotes);
            finalResult.put(fiveHundredNotes);
            finalResult.put(twoHundredNotes);
            finalResult.put(oneHundredNotes);
            finalResult.put(fiftyNotes);
            finalResult.put(twentyNotes);
            finalResult.put(tenNotes);
            finalResult.put(fiveNotes);
            finalResult.put(twoNotes);
            finalResult.put(oneNotes);
            data=finalResult.toString();

        }catch (JSONException e){
            // A JSONException is only printed and not reported, unlike the general catch below.
            e.printStackTrace();

        }
        catch (Exception e){
            e.printStackTrace();
            ErrorReporter.logException(e);

        }
        return data;
    }
    /**
     * requestFocus returns false if the view cannot take focus, and then the keyboard mode is left
     * unchanged.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            // Forces the keyboard open so the user can correct the field that just failed.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Submission is driven entirely by paymentModeId. Each known id has its own validator chain,
     * and an id outside the nine known keys matches no branch, so the click does nothing.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                // The only view id handled. Other ids fall through the switch with no effect.
                case R.id.btn_credit_debit:
                    try {
                        // The && chains short-circuit, so the first failing check shows its error
                        // and later checks do not run. Only one field error appears per click. A
                        // userType equal to Constants.roleUser stops submission without any
                        // message.
                        if (paymentModeId.equals(Constants.uuidKeyOne)) {

                            // The JSON is built before validation, so it is built even when a
                            // validator later rejects the form.
                            String denominationJson = buildDenominationJson();
                            // Only this mode sends the note breakdown, and it sends infoInput as
                            // the payment info.
                            if (userType != null && !userType.equals(Constants.roleUser) && validateUsername() && validatePaymentMode() && validatePaymentId() && validateAmount() && !denominationJson.equals("") && denominationJson != null&&validateReceivedAmount()&&validateInfo())
                                submitTransaction(paymentType, usernameInput.getText().toString().trim(), amountInput.getText().toString().trim(),receivedAmountInput.getText().toString().trim(), denominationJson, infoInput.getText().toString().trim(), paymentModeId);
                        }
                        else if (paymentModeId.equals(Constants.uuidKeyTwo)) {
                            // The cheque number travels in the payment-info parameter, and the
                            // denomination parameter is "".
                            if (userType != null && !userType.equals(Constants.roleUser) && validateUsername() && validatePaymentMode() && validatePaymentId() && validateAmount()&&validateReceivedAmount()&& validateCheque())
                                submitTransaction(paymentType, usernameInput.getText().toString().trim(), amountInput.getText().toString().trim(),receivedAmountInput.getText().toString().trim(), "", chequeInput.getText().toString().trim(), paymentModeId);
                        }
                        else if (paymentModeId.equals(Constants.uuidKeyThree)) {
                            // No received amount is collected for this mode, so the literal "0" is
                            // sent with infoInput as the payment info.
                            if (userType != null && !userType.equals(Constants.roleUser) && validateUsername() && validatePaymentMode() && validatePaymentId() && validateAmount()&& validateInfo())
                                submitTransaction(paymentType, usernameInput.getText().toString().trim(), amountInput.getText().toString().trim(),"0", "",infoInput.getText().toString().trim(), paymentModeId);

                        }
                        else if (paymentModeId.equals(Constants.uuidKeyFour)) {

                            // The reference-based modes (Four, Five, Seven, Eight) share this
                            // shape: the received amount is sent along with referenceInput as the
                            // payment info.
                            if (userType != null && !userType.equals(Constants.roleUser) && validateUsername() && validatePaymentMode() && validatePaymentId() && validateAmount()&&validateReceivedAmount()&&validateReference())
                                submitTransaction(paymentType, usernameInput.getText().toString().trim(), amountInput.getText().toString().trim(),receivedAmountInput.getText().toString().trim(), "",referenceInput.getText().toString().trim(), paymentModeId);


                        }
                        else if (paymentModeId.equals(Constants.uuidKeyFive)) {
                            if (userType != null && !userType.equals(Constants.roleUser) && validateUsername() && validatePaymentMode() && validatePaymentId() && validateAmount()&&validateReceivedAmount()&&validateReference())
                                submitTransaction(paymentType, usernameInput.getText().toString().trim(), amountInput.getText().toString().trim(),receivedAmountInput.getText().toString().trim(),"", referenceInput.getText().toString().trim(), paymentModeId);
                        }
                        else if (paymentModeId.equals(Constants.uuidKeySeven)) {
                            if (userType != null && !userType.equals(Constants.roleUser) && validateUsername() && validatePaymentMode() && validatePaymentId() && validateAmount()&&validateReceivedAmount()&&validateReference())
                                submitTransaction(paymentType, usernameInput.getText().toString().trim(), amountInput.getText().toString().trim(),receivedAmountInput.getText().toString().trim(), "",referenceInput.getText().toString().trim(), paymentModeId);
                            }
                        else if (paymentModeId.equals(Constants.uuidKeyEight)) {
                            if (userType != null && !userType.equals(Constants.roleUser) && validateUsername() && validatePaymentMode() && validatePaymentId() && validateAmount()&&validateReceivedAmount()&&validateReference())
                                submitTransaction(paymentType, usernameInput.getText().toString().trim(), amountInput.getText().toString().trim(),receivedAmountInput.getText().toString().trim(),"", referenceInput.getText().toString().trim(), paymentModeId);
                                }
                        else if (paymentModeId.equals(Constants.uuidKeySix)) {
                                // The UTR modes (Six, Nine) send utrInput as the payment info.
                                // Otherwise they match the reference modes.
                                if (userType != null && !userType.equals(Constants.roleUser) && validateUsername() && validatePaymentMode() && validatePaymentId() && validateAmount()&&validateReceivedAmount()&&validateUtr())
                                      submitTransaction(paymentType, usernameInput.getText().toString().trim(), amountInput.getText().toString().trim(),receivedAmountInput.getText().toString().trim(), "", utrInput.getText().toString().trim(), paymentModeId);
                         }
                        else if (paymentModeId.equals(Constants.uuidKeyNine)) {
                                if (userType != null && !userType.equals(Constants.roleUser) && validateUsername() && validatePaymentMode() && validatePaymentId() && validateAmount()&& validateReceivedAmount()&& validateUtr())
                                     submitTransaction(paymentType, usernameInput.getText().toString().trim(), amountInput.getText().toString().trim(),receivedAmountInput.getText().toString().trim(), "", utrInput.getText().toString().trim(), paymentModeId);
                        }

                    } catch (Exception e) {
                        // Failures inside the submit branch are printed only, not passed to
                        // ErrorReporter as the outer catch does.
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
        }
    }

    /**
     * The progress dialog shown here is hidden in onResult. Without a network, only the dialog
     * appears and the spinner stays as it is.
     */
    public void fetchPaymentModes() {
        try {
            // The dialog and request are started only when the connectivity check passes.
            // Otherwise a network warning is shown and the spinner is not rebuilt.
            if (Globals.connectivityChecker.isConnected(getApplicationContext())) {

                progressDialog.setMessage("Please wait Loading.....");
                showProgress();
                // Only the API token and the response format are sent. The endpoint is the domain,
                // API path and payment-mode path from the session joined together.
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getParamApi(), session.getApiToken());
                params.put(session.getParamFormat(), session.getParamJsonFile());

                PaymentModeRequest.getInstance(getApplicationContext())
                        .fetchPaymentModes(responseListener, session.getDomain() + session.getApiPath() + session.getUserPayMode(), params);

            } else {
                new SweetAlertDialog(this.context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
        }
    }

    /**
     * Requests the user list that feeds username suggestions. No progress dialog is shown, so the
     * form stays usable while it loads, and the reply comes back through onResult.
     */
    public void fetchUsers() {
        try {
            if (Globals.connectivityChecker.isConnected(getApplicationContext())) {

                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getParamApi(), session.getApiToken());
                params.put(session.getParamFormat(), session.getParamJsonFile());
                // The URL is the domain, API path and user-list path from the session joined
                // together.
                UserListHandler.getInstance(getApplicationContext())
                        .request(responseListener, session.getDomain() + session.getApiPath() + session.getUserPerson(), params);

            } else {
                new SweetAlertDialog(this.context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
        }
    }

    /**
     * Sends one credit or debit request. Every parameter name comes from the session, and the
     * values are passed in by onClick, apart from paymentSource, which is read from the field.
     */
    private void submitTransaction(int paymentType, String username, String amount,String receivedAmount, String denominationJson, String info, String paymentModeId) {
        try {
            if (Globals.connectivityChecker.isConnected(context)) {
                // The dialog stays up until onResult runs, which blocks further taps while the
                // request is pending.
                progressDialog.setMessage(Constants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getParamApi(), session.getApiToken());
                params.put(session.getParamUserName(), username);
                params.put(session.getParamAmount(), amount);
                params.put(session.getParamAmtRcvd(),receivedAmount);
                params.put(session.getParamDenom(), denominationJson);
                params.put(session.getParamPaymentModeId(), paymentModeId);
                params.put(session.getParamPaymentInfo(), info);
                // Sends "main" or "dmr" depending on the radio choice, and "main" when the DMR
                // section is hidden.
                params.put(session.getParamType(), paymentSource);
                params.put(session.getParamFormat(), session.getParamJsonFile());

                // paymentType picks the add path for 0 and the subtract path for 1. The same
                // parameters go to either endpoint.
                if (paymentType == 0)
                    CreditDebitRequest.getInstance(context).send(responseListener, session.getDomain() + session.getApiPath() + session.getUserAdd(), params);
                else if (paymentType == 1)
                    CreditDebitRequest.getInstance(context).send(responseListener, session.getDomain() + session.getApiPath() + session.getUserSub(), params);
                else {
                    // No request was sent in this branch, so onResult will not run to close the
                    // dialog. It has to be hidden here or it would stay on screen.
                    hideProgress();
                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(getString(R.string.something)).show();
                }

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
        }
    }

    /**
     * Repeats the login call with the stored username, password and device id to get fresh account
     * data after a completed transfer. Its reply also arrives at onResult.
     */
    private void refreshBalances() {
        try {
            if (Globals.connectivityChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<String, String>();
                // These parameter names and values come from the session as stored at login.
                params.put(session.getParamUserId(), session.getUserName());
                params.put(session.getParamPassword(), session.getUserPass());
                params.put(session.getParamIpAddress(), session.getDeviceId());
                params.put(session.getParamFormat(), session.getParamJsonFile());

                LoginManager.getInstance(context)
                        .login(responseListener, session.getUserName(), session.getUserPass(), true, session.getDomain()
                                + session.getApiPath() + session.getUserOtp(), params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
        }
    }

    /**
     * Dispatches on the status string that the helpers return. A null status throws inside the try
     * and is only logged.
     */
    @Override
    public void onResult(String response_status, String response_msg) {
        try {
            // Hidden first for every status, so no branch below has to close the dialog itself.
            hideProgress();

            if (response_status.equals("SUCCESS")) {
                // Balance labels are re-read from the session, using the same Double formatting as
                // in onCreate.
                currentBalanceText.setText(Constants.rupeePrefix + Double.valueOf(session.getUserBalance()).toString());
                dmrBalanceText.setText(Constants.rupeePrefix + Double.valueOf(session.getDmrUserBalance()).toString());

                // resultListener comes from Constants.mainScreenListener and may be null. It is
                // told only on SUCCESS, always with the same fixed arguments.
                if (resultListener != null)
                    resultListener.onPaymentAction(session, null, "1", "2");

            } else if (response_status.equals("CRDR")) {
                // A completed transfer refreshes balances through refreshBalances, shows the
                // server's message, then clears the form for the next entry.
                refreshBalances();

                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(response_msg).show();

                // Clearing these fields fires their watchers, which hide the matching error labels
                // because the text is now empty.
                usernameInput.setText("");
                amountInput.setText("");
                receivedAmountInput.setText("");
                infoInput.setText("");
                chequeInput.setText("");
                referenceInput.setText("");
                utrInput.setText("");

                // Emptying each count field makes its watcher clear the matching total and call
                // updateTotalAmount, which then empties the received amount.
                twoThousandInput.setText("");
                oneThousandInput.setText("");
                fiveHundredInput.setText("");
                twoHundredInput.setText("");
                oneHundredInput.setText("");
                fiftyInput.setText("");
                twentyInput.setText("");
                tenInput.setText("");
                fiveInput.setText("");
                twoInput.setText("");
                oneInput.setText("");
                // A fresh adapter returns the spinner to the placeholder at index 0, so
                // validatePaymentMode rejects the next submit until a mode is picked again.
                loadPaymentModeSpinner();

            } else if (response_status.equals("MODE")) {
                // Clearing the flag makes later openings of this screen build the spinner from the
                // cached AppState.paymentModes instead of fetching again.
                Constants.isFirstLaunch = false;
                loadPaymentModeSpinner();
            } else if (response_status.equals("USER")) {
                // The contact list has been refreshed in AppState.contacts, so the suggestions are
                // rebuilt from it.
                loadUsernameSuggestions();
            } else if (response_status.equals("NOUSER")) {
                // no users: nothing to show
            } else if (response_status.equals("FAILED")) {
                // FAILED and ERROR both show the server's own message in a warning dialog.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response_msg).show();
            } else if (response_status.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response_msg).show();
            } else {
                // Any status not listed here falls back to the generic server-error string.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
        }
    }

    private void showProgress() {
        // Checking first avoids showing the same dialog twice when a request starts while one is
        // already pending.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        // Lets every onResult call hide the dialog even when no request had shown it, such as
        // replies to fetchUsers.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Index 0 is always the placeholder label, and the mode names follow in AppState order
     * from index 1. For example, 3 cached modes give 4 entries. With no cached modes the spinner
     * holds only "Payment Mode", so validatePaymentMode keeps rejecting submission.
     */
    private void loadPaymentModeSpinner() {
        try {
            if (AppState.paymentModes != null && AppState.paymentModes.size() > 0) {
                paymentModeLabels = new ArrayList<String>();
                paymentModeLabels.add(0, defaultPaymentLabel);
                // i always equals k + 1, keeping the placeholder at index 0.
                int i = 1;
                for (int k = 0; k < AppState.paymentModes.size(); k++) {
                    // Only each mode's display value is listed. onItemSelected maps the chosen
                    // label back to its id through paymentModeHelper.
                    paymentModeLabels.add(i, AppState.paymentModes.get(k).getValue());
                    i++;
                }

                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>
                        (context, android.R.layout.simple_list_item_1, paymentModeLabels);

                arrayAdapter.setDropDownViewResource
                        (android.R.layout.simple_list_item_1);

                // Replacing the adapter resets the selection to the first entry, the placeholder.
                paymentModeSpinner.setAdapter(arrayAdapter);
            } else {
                // A one-item array holding only the placeholder keeps the spinner usable when no
                // modes are cached.
                String[] newItem = new String[1];
                newItem[0] = defaultPaymentLabel;
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>
                        (context, android.R.layout.simple_list_item_1, newItem);

                arrayAdapter.setDropDownViewResource
                        (android.R.layout.simple_list_item_1);

                paymentModeSpinner.setAdapter(arrayAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
        }
    }

    /**
     * Builds username suggestions from AppState.contacts in list order. With no users, the
     * adapter gets a single empty entry.
     */
    private void loadUsernameSuggestions() {
        try {
            if (AppState.contacts != null && AppState.contacts.size() > 0) {
                usernameSuggestions = new ArrayList<String>();
                for (int j = 0; j < AppState.contacts.size(); j++) {
                    // Suggestions follow the order of AppState.contacts and may contain duplicate
                    // names if the list has them.
                    usernameSuggestions.add(AppState.contacts.get(j).getUserName());
                }
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>
                        (context, android.R.layout.simple_list_item_1, usernameSuggestions);
                usernameInput.setAdapter(arrayAdapter);
            } else {
                // With no contacts, a single empty suggestion replaces any earlier list, so old
                // names stop being offered.
                String[] newItem = new String[1];
                newItem[0] = "";

                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>
                        (context, android.R.layout.simple_list_item_1, newItem);

                usernameInput.setAdapter(arrayAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
        }
    }


    /**
     * Inner class so it can reach the activity's views, totals and validate methods directly. Only
     * afterTextChanged does any work.
     */
    class FieldWatcher implements TextWatcher {

        /**
         * The watched field. Its id selects the case in afterTextChanged.
         */
        private View view;

        private FieldWatcher(View view) {
            this.view = view;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // Fields whose ids match no case, such as none shown here, would be ignored
                // silently.
                switch (view.getId()) {
                    case R.id.input_amount:
                        // A lone "0" is erased at once. The erase fires this watcher again with
                        // empty text, which hides the error, so zero can never stay in the amount
                        // field. "00" is not equal to "0" and is kept.
                        if (!amountInput.getText().toString().trim().isEmpty()) {
                            if(amountInput.getText().toString().trim().equals("0"))
                                amountInput.setText("");
                            else
                                validateAmount();
                        } else
                            amountError.setVisibility(View.GONE);
                        break;
                    // Text fields such as cheque, info, reference, UTR and username are rechecked
                    // only when non-empty. Emptying them just hides their error without showing a
                    // new one.
                    case R.id.input_cheque_no:
                        if (!chequeInput.getText().toString().trim().isEmpty()) {
                            validateCheque();
                        } else
                            errorCheque.setVisibility(View.GONE);
                        break;
                    // Each denomination case works the same way: a lone "0" is cleared, any other
                    // count is multiplied by the face value into its total label, and the received
                    // amount is recomputed.
                    case R.id.input_fifty:
                        if (!fiftyInput.getText().toString().trim().isEmpty()) {
                            if(fiftyInput.getText().toString().trim().equals("0"))
                                fiftyInput.setText("");
                            else {
                                // For example, "3" gives 3 × 50 = 150, shown as "150". Text that
                                // is not an integer makes parseInt throw, which the catch below
                                // logs, and the total label keeps its previous value.
                                int total = Integer.parseInt(fiftyInput.getText().toString().trim()) * 50;
                                fiftyTotal.setText("" + total);
                                updateTotalAmount();
                            }
                        } else {
                            // An emptied count clears its total, so updateTotalAmount treats this
                            // denomination as 0.
                            fiftyTotal.setText("");
                            updateTotalAmount();
                        }
                        break;
                    case R.id.input_five:
                        if (!fiveInput.getText().toString().trim().isEmpty()) {
                            if (fiveInput.getText().toString().trim().equals("0"))
                                fiveInput.setText("");
                            else {
                                int total = Integer.parseInt(fiveInput.getText().toString().trim()) * 5;
                                fiveTotal.setText("" + total);
                                updateTotalAmount();
                            }
                        } else {
                            fiveTotal.setText("");
                            updateTotalAmount();
                        }
                        break;
                    case R.id.input_five_hundred:
                        if (!fiveHundredInput.getText().toString().trim().isEmpty()) {
                            if(fiveHundredInput.getText().toString().trim().equals("0"))
                                fiveHundredInput.setText("");
                            else {
                                int total = Integer.parseInt(fiveHundredInput.getText().toString().trim()) * 500;
                                fiveHundredTotal.setText("" + total);
                                updateTotalAmount();
                            }
                        } else {
                            fiveHundredTotal.setText("");
                            updateTotalAmount();
                        }
                        break;
                    case R.id.input_info:
                        if (!infoInput.getText().toString().trim().isEmpty()) {
                            validateInfo();
                        } else
                            errorInfo.setVisibility(View.GONE);
                        break;
                    case R.id.input_one:
                        if (!oneInput.getText().toString().trim().isEmpty()) {
                            if(oneInput.getText().toString().trim().equals("0"))
                                oneInput.setText("");
                            else {
                                // Multiplying by 1 keeps the same shape as the other
                                // denominations. For example "7" gives 7.
                                int total = Integer.parseInt(oneInput.getText().toString().trim()) * 1;
                                oneTotal.setText("" + total);
                                updateTotalAmount();
                            }
                        } else {
                            oneTotal.setText("");
                            updateTotalAmount();
                        }
                        break;
                    case R.id.input_one_hundred:
                        if (!oneHundredInput.getText().toString().trim().isEmpty()) {
                            if(oneHundredInput.getText().toString().trim().equals("0"))
                                oneHundredInput.setText("");
                            else {
                                int total = Integer.parseInt(oneHundredInput.getText().toString().trim()) * 100;
                                oneHundredTotal.setText("" + total);
                                updateTotalAmount();
                            }
                        } else {
                            oneHundredTotal.setText("");
                            updateTotalAmount();
                        }
                        break;
                    case R.id.input_one_thousand:
                        if (!oneThousandInput.getText().toString().trim().isEmpty()) {
                            if(oneThousandInput.getText().toString().trim().equals("0"))
                                oneThousandInput.setText("");
                            else {
                                int total = Integer.parseInt(oneThousandInput.getText().toString().trim()) * 1000;
                                oneThousandTotal.setText("" + total);
                                updateTotalAmount();
                            }
                        } else {
                            oneThousandTotal.setText("");
                            updateTotalAmount();
                        }
                        break;
                    // Also fires when updateTotalAmount writes the computed total, so a sum of 0
                    // that somehow appears as "0" is cleared here.
                    case R.id.input_receamount:
                        if (!receivedAmountInput.getText().toString().trim().isEmpty()) {
                            if(receivedAmountInput.getText().toString().trim().equals("0"))
                                receivedAmountInput.setText("");
                            else
                                validateReceivedAmount();
                        } else
                            receivedAmountError.setVisibility(View.GONE);
                        break;
                    case R.id.input_reference_no:
                        if (!referenceInput.getText().toString().trim().isEmpty()) {
                            validateReference();
                        } else
                            errorReference.setVisibility(View.GONE);
                        break;
                    case R.id.input_ten:
                        if (!tenInput.getText().toString().trim().isEmpty()) {
                            if(tenInput.getText().toString().trim().equals("0"))
                                tenInput.setText("");
                            else {
                                int total = Integer.parseInt(tenInput.getText().toString().trim()) * 10;
                                tenTotal.setText("" + total);
                                updateTotalAmount();
                            }
                        } else {
                            tenTotal.setText("");
                            updateTotalAmount();
                        }
                        break;
                    case R.id.input_twenty:
                        if (!twentyInput.getText().toString().trim().isEmpty()) {
                            if(twentyInput.getText().toString().trim().equals("0"))
                                twentyInput.setText("");
                            else {
                                int total = Integer.parseInt(twentyInput.getText().toString().trim()) * 20;
                                twentyTotal.setText("" + total);
                                updateTotalAmount();
                            }
                        } else {
                            twentyTotal.setText("");
                            updateTotalAmount();
                        }
                        break;
                    case R.id.input_two:
                        if (!twoInput.getText().toString().trim().isEmpty()) {
                            if(twoInput.getText().toString().trim().equals("0"))
                                twoInput.setText("");
                            else {
                                int total = Integer.parseInt(twoInput.getText().toString().trim()) * 2;
                                twoTotal.setText("" + total);
                                updateTotalAmount();
                            }
                        } else {
                            twoTotal.setText("");
                            updateTotalAmount();
                        }
                        break;
                    case R.id.input_two_hundred:
                        if (!twoHundredInput.getText().toString().trim().isEmpty()) {
                            if(twoHundredInput.getText().toString().trim().equals("0"))
                                twoHundredInput.setText("");
                            else {
                                int total = Integer.parseInt(twoHundredInput.getText().toString().trim()) * 200;
                                twoHundredTotal.setText("" + total);
                                updateTotalAmount();
                            }
                        } else {
                            twoHundredTotal.setText("");
                            updateTotalAmount();
                        }
                        break;
                    case R.id.input_two_thousand:
                        if (!twoThousandInput.getText().toString().trim().isEmpty()) {
                            if(twoThousandInput.getText().toString().trim().equals("0"))
                                twoThousandInput.setText("");
                            else {
                                int total = Integer.parseInt(twoThousandInput.getText().toString().trim()) * 2000;
                                twoThousandTotal.setText("" + total);
                                updateTotalAmount();
                            }
                        } else {
                            twoThousandTotal.setText("");
                            updateTotalAmount();
                        }
                        break;
                    // Rechecks the 10-character rule on every edit, so the error shows while
                    // typing and disappears once the name is long enough.
                    case R.id.input_username:
                        if (!usernameInput.getText().toString().trim().isEmpty())
                            validateUsername();
                        else
                            usernameError.setVisibility(View.GONE);
                        break;
                    case R.id.input_utr_no:
                        if (!utrInput.getText().toString().trim().isEmpty()) {
                            validateUtr();
                        } else
                            errorUtr.setVisibility(View.GONE);
                        break;
                }
            } catch (Exception e) {
                // A failing recheck, such as a count that cannot be parsed, is logged, and the
                // field keeps its text.
                e.printStackTrace();
                ErrorReporter.logException(e);
            }

        }

    }

    /**
     * Sums the eleven denomination totals into the received-amount field. It is called after every
     * change to a count field.
     */
    private void updateTotalAmount() {
        try {
            // Each total defaults to "0", so an empty label adds nothing to the sum.
            String twothousand = "0", onethousand = "0", fivehundred = "0", twohundred = "0", onehundred = "0", fifty = "0", twenty = "0", ten = "0", five = "0", two = "0", one = "0";
            if (twoThousandTotal.getText().toString().trim().length() > 0)
                twothousand = twoThousandTotal.getText().toString().trim();
            if (oneThousandTotal.getText().toString().trim().length() > 0)
                onethousand = oneThousandTotal.getText().toString().trim();
            if (fiveHundredTotal.getText().toString().trim().length() > 0)
                fivehundred = fiveHundredTotal.getText().toString().trim();
            if (twoHundredTotal.getText().toString().trim().length() > 0)
                twohundred = twoHundredTotal.getText().toString().trim();
            if (oneHundredTotal.getText().toString().trim().length() > 0)
                onehundred = oneHundredTotal.getText().toString().trim();
            if (fiftyTotal.getText().toString().trim().length() > 0)
                fifty = fiftyTotal.getText().toString().trim();
            if (twentyTotal.getText().toString().trim().length() > 0)
                twenty = twentyTotal.getText().toString().trim();
            if (tenTotal.getText().toString().trim().length() > 0)
                ten = tenTotal.getText().toString().trim();
            if (fiveTotal.getText().toString().trim().length() > 0)
                five = fiveTotal.getText().toString().trim();
            if (twoTotal.getText().toString().trim().length() > 0)
                two = twoTotal.getText().toString().trim();
            if (oneTotal.getText().toString().trim().length() > 0)
                one = oneTotal.getText().toString().trim();

            // For example, 2 notes of 500 (total "1000") and 3 of 50 (total "150") with all other
            // labels empty give 1000 + 150 = 1150.
            int total = Integer.parseInt(twothousand) + Integer.parseInt(onethousand) + Integer.parseInt(fivehundred) + Integer.parseInt(twohundred) + Integer.parseInt(onehundred) + Integer.parseInt(fifty) + Integer.parseInt(twenty) + Integer.parseInt(ten) + Integer.parseInt(five) + Integer.parseInt(two) + Integer.parseInt(one);
            // A zero sum leaves the field empty rather than showing "0", which matches the
            // watcher's rule of erasing a lone "0".
            if (total == 0)
                receivedAmountInput.setText("");
            else
                receivedAmountInput.setText(""+total);
            // Repeats the received-amount watcher's logic directly: a non-empty value is
            // validated, and an empty one hides the error.
            if(!receivedAmountInput.getText().toString().trim().isEmpty()) {
                if (receivedAmountInput.getText().toString().trim().equals("0"))
                    receivedAmountInput.setText("");
                else
                    validateReceivedAmount();
            }
            else
                receivedAmountError.setVisibility(View.GONE);
        }
         catch (Exception e) {
            e.printStackTrace();
            // The TAG is logged before the exception, so the report shows which screen failed
            // while totalling.
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
    }
}
