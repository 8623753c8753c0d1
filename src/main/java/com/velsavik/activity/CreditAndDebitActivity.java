/*
 * Runs a screen where the signed-in account credits or debits the balance of an account one role
 * below its own. onCreate wires the views, maps the session role to a target role, shows or hides
 * the debit and DMR sections, and starts the username and payment-mode loads. On submit, onClick
 * runs the validators and submitTransaction posts a form to the add or sub endpoint. Every network
 * helper is given this activity as its ResponseListener, so all results come back to onResult as a
 * type string. The listeners set transactionType, accountType, paymentMode and paymentId, and
 * onClick and submitTransaction read them when the form is sent.
 */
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

import android.support.v7.app.AppCompatDelegate;
import unnamed.Constants;
import unnamed.SessionPrefs;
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

public class CreditAndDebitActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

	private EditText receivedAmountInput, infoInput;
	private TextView usernameError, amountError, receivedAmountError, infoError, mainText,
			dmrBalanceText;

	private CoordinatorLayout coordinatorLayout;
	private Button submitButton;

	private RadioButton debitRadio;

	private AutoCompleteTextView usernameInput, amountInput;

	private TextView balanceText;

	private Toolbar toolbar;

	private RadioGroup radioGroupType,radioGroupDmr;

	private SessionPrefs sessionManager;

	private ProgressDialog progressDialog;

	/**
	 * Overwritten in onCreate by the role mapping, so this initial value is never read at submit
	 * time.
	 */
	private String userType = "Vendor";

	/**
	 * 0 means credit and 1 means debit, set by the radio listener. submitTransaction treats any
	 * other value as an error and sends nothing.
	 */
	private int transactionType = 0;

	/**
	 * Maps the selected payment mode label to the id that is sent with the transaction.
	 */
	private CommonUtils paymentIdHelper;

	private Spinner paymentModeSpinner;

	/**
	 * Spinner labels with the placeholder at index 0. It stays null until populatePaymentModes
	 * builds it from a non-empty cache, and the selection listener looks up an id only when it is
	 * non-null.
	 */
	private ArrayList<String> paymentModes;

	/**
	 * Account number passed in the launching intent under acnoKey, used to prefill the username
	 * field.
	 */
	private String initialUsername;

	public static final String TAG = "CreditAndDebitActivity";

	/**
	 * Holds this activity, so every request helper reports back to onResult.
	 */
	private ResponseListener responseListener;

	static {
		// Runs once when the class loads and turns on vector drawables from resources for the
		// whole process, not just this screen.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	/**
	 * paymentMode holds the spinner's current label and paymentId the id found for it.
	 * defaultPaymentMode is the placeholder label, which validatePaymentMode rejects.
	 */
	private String paymentMode = null, paymentId = null, defaultPaymentMode = "Payment Mode";

	private ArrayList<String> usernames;

	private LinearLayout dmrView;

	/**
	 * Either "main" or "dmr", sent as the type parameter. It stays "main" when the separate DMR
	 * balance is off, because the DMR radio listener is then never attached.
	 */
	private String accountType ="main";

	Context context;
	/**
	 * Read once from Constants.mainScreenListener at creation and notified after a SUCCESS result
	 * when it is not null.
	 */
	PaymentActionListener balanceListener;
	/**
	 * Suggestions for the amount field. Because it is an AutoCompleteTextView, the user can still
	 * type any other value.
	 */
	String[] amountOptions = new String[]{"10","50","100","200","500","1000","1500","2000",
										"2500","3000","3500","4000","4500",
										"5000","5500","10000","15000","20000","25000"};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Keeps the keyboard hidden when the screen opens. focusView switches it to always visible
		// once validation moves focus to a field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_credit_debit);
		context = this;

		responseListener = this;

		balanceListener = Constants.mainScreenListener;

		sessionManager = new SessionPrefs(getApplicationContext());

		paymentIdHelper = new CommonUtils(context);

		progressDialog = new ProgressDialog(context);
		// Not cancellable, so the user cannot dismiss it while a request is pending. Only
		// hideProgress closes it, from onResult or from the bad-type branch of submitTransaction.
		progressDialog.setCancelable(false);

		// Each role manages accounts one level below its own, and any unrecognised role falls back
		// to roleUser. onClick refuses to submit when userType is null or equals roleUser.
		if(sessionManager.getRole().equals("Vendor")){
			userType = Constants.roleMember;

		}else if(sessionManager.getRole().equals("Dealer")){
			userType = Constants.roleVendor;

		}else if(sessionManager.getRole().equals("MDealer")){
			userType = Constants.roleDealer;

		}else if(sessionManager.getRole().equals("SDealer")){
			userType = Constants.roleMDealer;
		}else{
			userType = Constants.roleUser;
		}

		toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(getResources().getString(R.string.credit_debit));
		setSupportActionBar(toolbar);

		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_material));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		coordinatorLayout = findViewById(R.id.coordinator);

		usernameInput = findViewById(R.id.input_username);
		usernameError = findViewById(R.id.errorinputUserName);
		// Only starts the request; the suggestions are filled later, when onResult receives USER.
		fetchUsernames();

		amountInput = findViewById(R.id.input_amount);
		ArrayAdapter adapter = new ArrayAdapter<String>(context,android.R.layout.simple_list_item_1,amountOptions);
		amountInput.setAdapter(adapter);
		amountError = findViewById(R.id.errorinputAmount);

		receivedAmountInput = findViewById(R.id.input_receamount);
		receivedAmountError = findViewById(R.id.errorinputReceAmount);

		infoInput = findViewById(R.id.input_info);
		infoError = findViewById(R.id.errorinputInfo);

		submitButton = findViewById(R.id.btn_credit_debit);

		mainText = findViewById(R.id.main_text);
		balanceText = findViewById(R.id.bal_current);
		// The balance is shown through Double's toString, so a value of 500 appears as 500.0 after
		// the prefix.
		balanceText.setText(Constants.rupeePrefix + Double.valueOf(sessionManager.getUserBalance()).toString());

		debitRadio = findViewById(R.id.debit);

		// Hide the debit option when reverse is disabled
		if(sessionManager.getAllowReverseBalance().equals("false")){
			// With reverse disabled only credit can be chosen, so transactionType stays at its
			// credit value unless the hidden radio is checked some other way.
			debitRadio.setVisibility(View.GONE);
			toolbar.setTitle(getResources().getString(R.string.credit));
		}

		radioGroupType = findViewById(R.id.radiogroup);
		radioGroupType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int id) {

				// The submit button text follows the chosen direction, and transactionType picks
				// the endpoint in submitTransaction.
				if (id == R.id.credit) {
					transactionType = 0;
					submitButton.setText(getResources().getString(R.string.hint_credit_bal));
				} else if (id == R.id.debit) {
					transactionType = 1;
					submitButton.setText(getResources().getString(R.string.hint_debit_bal));
				}
			}
		});

		// Dmr view
		dmrView = findViewById(R.id.dmr_view);

		dmrBalanceText = findViewById(R.id.dmr_current);

		radioGroupDmr = findViewById(R.id.radiogroupdmr);

		// The DMR radio group, divider, label and DMR balance are shown only when the session flag
		// is the exact string "true".
		if(sessionManager.getSeparateDmrBalance().equals("true")){
			dmrView.setVisibility(View.VISIBLE);
			findViewById(R.id.view).setVisibility(View.VISIBLE);
			findViewById(R.id.dmrtext).setVisibility(View.VISIBLE);
			dmrBalanceText.setVisibility(View.VISIBLE);
			dmrBalanceText.setText(Constants.rupeePrefix + Double.valueOf(sessionManager.getDmrUserBalance()).toString());

			radioGroupDmr.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup radioGroup, int id) {

					if (id == R.id.main) {
						accountType = "main";
					} else if (id == R.id.dmr) {
						accountType = "dmr";
					}
				}
			});

		}else{
			dmrView.setVisibility(View.GONE);
			// With a single balance, the main label is replaced by the generic account balance
			// text.
			mainText.setText(getResources().getString(R.string.acount_balance));
			findViewById(R.id.view).setVisibility(View.GONE);
			findViewById(R.id.dmrtext).setVisibility(View.GONE);
			dmrBalanceText.setVisibility(View.GONE);
		}

		paymentModeSpinner = findViewById(R.id.select_paymentmode);

		// Payment modes are fetched only on the first launch. The MODE result clears the flag, so
		// later instances build the spinner from the AppState cache without a request.
		if(Constants.isFirstLaunch) {
			fetchPaymentModes();
		}
		else {
			populatePaymentModes();
		}

		// Each selection stores the label. Once paymentModes has been built, it also looks up the
		// matching id; the placeholder itself is never looked up.
		paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				try {

					paymentMode = paymentModeSpinner.getSelectedItem().toString();

					// The placeholder-only fallback adapter leaves paymentModes null, so no id
					// lookup happens and paymentId keeps its previous value.
					if (paymentModes != null)
						paymentId = paymentIdHelper.findPaymentModeId(context,paymentMode);

				} catch (Exception e) {
					e.printStackTrace();

					ErrorReporter.logException(e);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		try {
			Bundle extras = getIntent().getExtras();

			if (extras != null) {

				// The extra is cast to String, so a value of another type throws here and is
				// logged by the surrounding catch.
				initialUsername = (String) extras.get(Constants.acnoKey);

				if (initialUsername != null) {
					usernameInput.setText(initialUsername);
					// Puts the cursor after the prefilled text.
					usernameInput.setSelection(usernameInput.getText().length());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

			ErrorReporter.logException(e);
		}

		findViewById(R.id.btn_credit_debit).setOnClickListener(this);
		// Each field gets its own watcher, which re-runs only that field's validator as the user
		// types.
		usernameInput.addTextChangedListener(new InputWatcher(usernameInput));
		amountInput.addTextChangedListener(new InputWatcher(amountInput));
		receivedAmountInput.addTextChangedListener(new InputWatcher(receivedAmountInput));
		infoInput.addTextChangedListener(new InputWatcher(infoInput));
	}

	/**
	 * Returns false and shows an alert while the placeholder label is selected. Any exception is
	 * logged and also counts as invalid.
	 */
	private boolean validatePaymentMode() {

		try {
			if (paymentMode.equals(defaultPaymentMode)) {

				new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
						.setTitleText(context.getResources().getString(R.string.oops))
						.setContentText(context.getResources().getString(R.string.select_payment))
						.show();

				return false;
			}

			return true;

		} catch (Exception e) {
			e.printStackTrace();

			ErrorReporter.logException(e);

			return false;
		}
	}

	/**
	 * Blocks submission until a payment id has been found for the selected mode.
	 */
	private boolean validatePaymentId() {

		try {
			if (paymentId == null) {

				new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
						.setTitleText(context.getResources().getString(R.string.oops))
						.setContentText(context.getResources().getString(R.string.select_payment_id))
						.show();

				return false;
			}

			return true;

		} catch (Exception e) {
			e.printStackTrace();

			ErrorReporter.logException(e);

			return false;
		}
	}

	/**
	 * Checks the trimmed text: empty shows one message, 1 to 9 characters shows another, and 10 or
	 * more passes. For example, "98765" fails with the length message and "9876543210" passes. On
	 * failure it also moves focus to the field.
	 */
	private boolean validateUsername() {

		try {
			if (usernameInput.getText().toString().trim().length() < 1) {

				usernameError.setText(getString(R.string.err_msg_usernamep));
				usernameError.setVisibility(View.VISIBLE);
				focusView(usernameInput);
				return false;

			} else if (usernameInput.getText().toString().trim().length() <=9) {

				usernameError.setText(getString(R.string.err_v_msg_usernamep));
				usernameError.setVisibility(View.VISIBLE);
				focusView(usernameInput);
				return false;
			}

			usernameError.setVisibility(View.GONE);
			return true;

		} catch (Exception e) {
			e.printStackTrace();

			ErrorReporter.logException(e);

			return false;
		}
	}

	/**
	 * Requires only non-empty trimmed text and hides the error once it is present.
	 */
	private boolean validateAmount() {

		try {
			if (amountInput.getText().toString().trim().length() < 1) {

				amountError.setText(getString(R.string.err_msg_amountp));
				amountError.setVisibility(View.VISIBLE);
				focusView(amountInput);
				return false;

			}

			amountError.setVisibility(View.GONE);
			return true;

		} catch (Exception e) {
			e.printStackTrace();

			ErrorReporter.logException(e);

			return true;
		}
	}

	private boolean validateReceivedAmount() {

		try {
			if (receivedAmountInput.getText().toString().trim().length() < 1) {

				receivedAmountError.setText(getString(R.string.err_msg_receivedamount));
				receivedAmountError.setVisibility(View.VISIBLE);
				focusView(receivedAmountInput);
				return false;

			}

			receivedAmountError.setVisibility(View.GONE);
			return true;

		} catch (Exception e) {
			e.printStackTrace();

			ErrorReporter.logException(e);

			return true;
		}
	}

	private boolean validateInfo() {

		try {
			if (infoInput.getText().toString().trim().length() < 1) {

				infoError.setText(getString(R.string.err_v_msg_info));
				infoError.setVisibility(View.VISIBLE);
				focusView(infoInput);
				return false;

			}
			infoError.setVisibility(View.GONE);
			return true;

		} catch (Exception e) {
			e.printStackTrace();

			ErrorReporter.logException(e);

			return true;
		}
	}

	/**
	 * The keyboard is forced visible only when the field actually takes focus.
	 */
	private void focusView(View view) {
		if (view.requestFocus()) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

	/**
	 * Re-validates the field it was built for after every edit. Clearing a field hides its error
	 * instead of showing one, so an empty field is reported only when the form is submitted.
	 */
	class InputWatcher implements TextWatcher {
		private View watchedView;

		private InputWatcher(View watchedView) {
			this.watchedView = watchedView;
		}

		public void afterTextChanged(Editable editable) {
			try {
				// Dispatches on the watched view's id. Each branch runs the field's validator,
				// which may also move focus and show the keyboard.
				switch (watchedView.getId()) {
					case R.id.input_username:
						if (!usernameInput.getText().toString().trim().isEmpty())
							validateUsername();
						else
							usernameError.setVisibility(View.GONE);
						break;
					case R.id.input_amount:
						if (!amountInput.getText().toString().trim().isEmpty())
							validateAmount();
						else
							amountError.setVisibility(View.GONE);
						break;
					case R.id.input_receamount:
						if (!receivedAmountInput.getText().toString().trim().isEmpty())
							validateReceivedAmount();
						else
							receivedAmountError.setVisibility(View.GONE);
						break;
					case R.id.input_info:
						if (!infoInput.getText().toString().trim().isEmpty())
							validateInfo();
						else
							infoError.setVisibility(View.GONE);
						break;
				}
			}catch (Exception e){
				e.printStackTrace();

				ErrorReporter.logException(e);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

	}

	/**
	 * Handles the submit button. Exceptions from validation or submission are printed by the inner
	 * catch and never reach the outer one.
	 */
	@Override
	public void onClick(View view) {

		try {
			if (view.getId() == R.id.btn_credit_debit) {
				try {

					// Short-circuit order matters: the role gate comes first, then username,
					// payment mode, payment id, amount, received amount and info. The first
					// failure stops the chain, so only one error is shown per tap. A session role
					// outside the four mapped ones gives roleUser, which is rejected silently.
					if ((userType != null && !userType.equals(Constants.roleUser)) && validateUsername() &&
							validatePaymentMode() && validatePaymentId() && validateAmount() &&
							validateReceivedAmount() && validateInfo()) {

						String username = usernameInput.getText().toString().trim();

						// All text values are trimmed before they are sent. paymentId comes from
						// the latest spinner selection.
						submitTransaction(
								transactionType,
								username,
								amountInput.getText().toString().trim(),
								receivedAmountInput.getText().toString().trim(),
								infoInput.getText().toString().trim(),
								paymentId);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

			ErrorReporter.logException(e);
		}
	}

	/*****************************************************************************************/
	/*********************************		 Retrieve Mode 			*************************/
	/*****************************************************************************************/

	public void fetchPaymentModes() {

		// Shows the progress dialog and leaves it open; onResult hides it when any result arrives.
		// When offline, only an alert is shown and no request is made.
		try {
			if (Globals.connectivityChecker.isConnected(getApplicationContext())) {

				progressDialog.setMessage("Please wait Loading.....");
				showProgress();

				Map<String, String> params = new HashMap<String, String>();
				// Both the parameter keys and their values come from the session, so the request
				// shape is set by the stored configuration.
				params.put(sessionManager.getParamApi(), sessionManager.getApiToken());
				params.put(sessionManager.getParamFormat(), sessionManager.getParamJsonFile());

				// The URL is domain, then API path, then the payment-mode path. A MODE result
				// marks the cache as filled.
				PaymentModeRequest.getInstance(getApplicationContext()).fetchPaymentModes(
						responseListener,

						sessionManager.getDomain() +
								sessionManager.getApiPath() +
								sessionManager.getUserPayMode(),
						params);

			} else {

				new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
						.setTitleText(getString(R.string.oops))
						.setContentText(getString(R.string.network_conn))
						.show();
			}

		} catch (Exception e) {
			e.printStackTrace();

			ErrorReporter.logException(e);
		}
	}

	/*****************************************************************************************/
	/*********************************		 Retrieve Users 			*************************/
	/*****************************************************************************************/

	public void fetchUsernames() {

		// Loads the username list without a progress dialog, so the form stays usable while the
		// request runs.
		try {
			//If network is connected
			if (Globals.connectivityChecker.isConnected(getApplicationContext())) {

				Map<String, String> params = new HashMap<String, String>();
				params.put(sessionManager.getParamApi(), sessionManager.getApiToken());
				params.put(sessionManager.getParamFormat(), sessionManager.getParamJsonFile());

				// A USER result makes onResult build suggestions from AppState.contacts.
				UserListHandler.getInstance(getApplicationContext()).request(
						responseListener,

						sessionManager.getDomain() +
								sessionManager.getApiPath() +
								sessionManager.getUserPerson(),
						params);

			} else {

				new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
						.setTitleText(getString(R.string.oops))
						.setContentText(getString(R.string.network_conn))
						.show();
			}

		} catch (Exception e) {
			e.printStackTrace();

			ErrorReporter.logException(e);
		}
	}

	/*****************************************************************************************/
	/*********************************	Submitting Credit Debit *****************************/
	/*****************************************************************************************/

	private void submitTransaction(int type, String username, String amount,String receivedAmount,
                                   String remark,
                                   String id) {

		// Builds one form for both directions and uses type only to pick the endpoint: 0 goes to
		// the add path and 1 to the sub path.
		try {
			//If network is connected
			if (Globals.connectivityChecker.isConnected(context)) {

				progressDialog.setMessage(Constants.pleaseWaitMessage);
				showProgress();

				Map<String, String> params = new HashMap<String, String>();
				params.put(sessionManager.getParamApi(), sessionManager.getApiToken());
				params.put(sessionManager.getParamUserName(), username);
				params.put(sessionManager.getParamAmount(), amount);
				params.put(sessionManager.getParamAmtRcvd(), receivedAmount);
				// The denomination parameter is always sent as an empty string.
				params.put(sessionManager.getParamDenom(), "");
				params.put(sessionManager.getParamPaymentModeId(), id);
				params.put(sessionManager.getParamPaymentInfo(), remark);
				// The type parameter carries the account choice ("main" or "dmr"), not the credit
				// or debit direction.
				params.put(sessionManager.getParamType(), accountType);
				params.put(sessionManager.getParamFormat(), sessionManager.getParamJsonFile());

				if (type == 0) {

					CreditDebitRequest.getInstance(context).send(
							responseListener,

							sessionManager.getDomain() +
									sessionManager.getApiPath() +
									sessionManager.getUserAdd(),
							params);

				} else if (type == 1) {

					CreditDebitRequest.getInstance(context).send(
							responseListener,

							sessionManager.getDomain() +
									sessionManager.getApiPath() +
									sessionManager.getUserSub(),
							params);

				} else {

					// No request is made for this type, so the dialog opened above must be closed
					// here.
					hideProgress();

					new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
							.setTitleText(getString(R.string.oops))
							.setContentText(getString(R.string.something))
							.show();
				}

			} else {

				new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
						.setTitleText(getString(R.string.oops))
						.setContentText(getString(R.string.network_conn))
						.show();
			}

		} catch (Exception e) {
			e.printStackTrace();

			ErrorReporter.logException(e);
		}
	}

	// Function to refresh user details
	private void refreshBalance() {

		// Refreshes balances by repeating the login with the stored username, password and device
		// id against the OTP path. No progress dialog is shown, and the result arrives in onResult
		// like every other request.
		try {
			//If network is connected
			if (Globals.connectivityChecker.isConnected(context)) {

				Map<String, String> params = new HashMap<String, String>();
				params.put(sessionManager.getParamUserId(), sessionManager.getUserName());
				params.put(sessionManager.getParamPassword(), sessionManager.getUserPass());
				params.put(sessionManager.getParamIpAddress(), sessionManager.getDeviceId());
				params.put(sessionManager.getParamFormat(), sessionManager.getParamJsonFile());

				// The fourth argument is passed as true. Credentials are sent both as direct
				// arguments and inside params.
				LoginManager.getInstance(context).login(

						responseListener,

						sessionManager.getUserName(),
						sessionManager.getUserPass(),
						true,
						sessionManager.getDomain() +
								sessionManager.getApiPath() +
								sessionManager.getUserOtp(),
						params);

			} else {

				new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
						.setTitleText(getString(R.string.oops))
						.setContentText(getString(R.string.network_conn))
						.show();
			}

		} catch (Exception e) {
			e.printStackTrace();

			ErrorReporter.logException(e);
		}
	}

	/**
	 * Single callback for every request this screen makes, dispatched on the type string.
	 * Comparisons are exact and case-sensitive.
	 */
	@Override
	public void onResult(String type, String message) {

		try {
			// Runs before the dispatch, so any result, including an unknown type, closes the
			// progress dialog.
			hideProgress();

			if (type.equals("SUCCESS")) {

				// Both balances are re-read from the session, so they show whatever the last
				// request stored there.
				balanceText.setText(Constants.rupeePrefix + Double.valueOf(sessionManager.getUserBalance()).toString());

				dmrBalanceText.setText(Constants.rupeePrefix + Double.valueOf(sessionManager.getDmrUserBalance()).toString());

				// The main screen is notified with the session and fixed arguments only when a
				// listener was registered when this activity was created.
				if (balanceListener != null)
					balanceListener.onPaymentAction(sessionManager, null, "1", "2");

			} else if (type.equals("CRDR")) {

				// After a credit or debit, the balance refresh starts before the success alert
				// appears and the form fields are cleared.
				refreshBalance();

				new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
						.setTitleText(getString(R.string.success))
						.setContentText(message)
						.show();

				usernameInput.setText("");
				amountInput.setText("");
				receivedAmountInput.setText("");
				infoInput.setText("");

				// Rebuilding the adapter puts the placeholder back at the top for the next entry.
				populatePaymentModes();

			} else if (type.equals("MODE")) {

				// Clearing the flag means later instances of this screen build the spinner from
				// the cache without a new request.
				Constants.isFirstLaunch = false;
				populatePaymentModes();

			} else if (type.equals("USER")) {

				populateUsernames();

			} else if (type.equals("NOUSER")) {

				// Do Nothing

			} else if (type.equals("FAILED")) {

				// FAILED and ERROR both show the server's message in a warning alert.
				new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
						.setTitleText(getString(R.string.oops))
						.setContentText(message)
						.show();

			} else if (type.equals("ERROR")) {

				new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
						.setTitleText(getString(R.string.oops))
						.setContentText(message)
						.show();

			} else {

				// Any type not handled above gets a generic server error text instead of the
				// message.
				new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
						.setTitleText(getString(R.string.oops))
						.setContentText(getString(R.string.server))
						.show();
			}

		} catch (Exception e) {
			e.printStackTrace();

			ErrorReporter.logException(e);
		}
	}


	/*****************************************************************************************/
	/******************************** 	Progress Dialog Show	 	*************************/
	/*****************************************************************************************/

	// Displaying progress dialog
	private void showProgress() {
		// The isShowing check lets callers show the dialog twice without stacking it.
		if (!progressDialog.isShowing())
			progressDialog.show();
	}

	/*****************************************************************************************/
	/******************************** 	Progress Dialog Hide	 	*************************/
	/*****************************************************************************************/

	// Hiding the progress dialog
	private void hideProgress() {
		// The guard makes hiding a no-op when nothing is showing, which onResult relies on for
		// requests that never opened the dialog.
		if (progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/*****************************************************************************************/
	/********************************* 	Function To Populate Modes	 *************************/
	/*****************************************************************************************/

	// Function to populate the modes
	private void populatePaymentModes() {

		try {
			// Builds the labels from the AppState cache. For example, a cache of two modes A and B
			// gives [placeholder, A, B], so the cache entry at index i sits at spinner position i
			// + 1.
			if (AppState.paymentModes != null && AppState.paymentModes.size() > 0) {

				paymentModes = new ArrayList<String>();
				paymentModes.add(0, defaultPaymentMode);

				// count always equals i + 1, so each mode is appended after the placeholder in
				// cache order.
				int count = 1;
				for (int i = 0; i < AppState.paymentModes.size(); i++) {

					paymentModes.add(count, AppState.paymentModes.get(i).getValue());
					count++;
				}

				ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
						android.R.layout.simple_list_item_1, paymentModes);

				adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
				paymentModeSpinner.setAdapter(adapter);

			} else {

				// Creating adapter for spinner
				String modes[] = {defaultPaymentMode};
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context,
						android.R.layout.simple_list_item_1, modes);

				// Drop down layout style
				dataAdapter
						.setDropDownViewResource(android.R.layout.simple_list_item_1);

				// attaching data adapter to spinner
				paymentModeSpinner.setAdapter(dataAdapter);
			}

		} catch (Exception e) {
			e.printStackTrace();

			ErrorReporter.logException(e);
		}
	}

	/*****************************************************************************************/
	/********************************* 	Function To Populate Users	 *************************/
	/*****************************************************************************************/

	// Function to populate the username suggestions
	private void populateUsernames() {

		try {
			// Suggestions come from the AppState cache that the USER result signals is filled.
			if (AppState.contacts != null && AppState.contacts.size() > 0) {

				// A new list replaces the previous suggestions, one entry per cached contact in
				// cache order.
				usernames = new ArrayList<>();

				for (int i = 0; i < AppState.contacts.size(); i++) {
					usernames.add(AppState.contacts.get(i).getUserName());
				}

				ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
						android.R.layout.simple_list_item_1, usernames);

				usernameInput.setAdapter(adapter);

			} else {

				// Creating an empty adapter for the username field
				String emptyUsernames[] = {""};
				// A single empty entry keeps an adapter attached when there are no contacts.
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context,
						android.R.layout.simple_list_item_1, emptyUsernames);

				usernameInput.setAdapter(dataAdapter);
			}

		} catch (Exception e) {
			e.printStackTrace();

			ErrorReporter.logException(e);
		}
	}
}
