/*
 * Builds a form where a signed-in user creates a downline account by picking a user type and a
 * package and entering username, name, mobile, address and email, then sends it to the server. The
 * user types offered come from allow flags in SessionPrefs and are kept in
 * AppState.userTypeOptions, which the role spinner shows as display names and maps back to keys.
 * Picking a type either takes a stored package id from prefs or shows the package picker and
 * fetches the list. Both network calls report back through onResult, which closes the progress
 * dialog and either fills the package spinner or shows the outcome. On the add button, every check
 * must pass before registerUser sends the form.
 */
package com.velsavik.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velsavik.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.support.v7.app.AppCompatDelegate;
import unnamed.AppState;
import android.support.v7.app.AppCompatActivity;
import unnamed.Constants;
import unnamed.ErrorReporter;
import unnamed.Globals;
import cn.pedant.SweetAlert.SweetAlertDialog;
import unnamed.NameListRequest;
import unnamed.ResponseListener;
import unnamed.SessionPrefs;
import unnamed.SimpleStatusRequest;
import unnamed.TextPair;

/**
 * Serves as its own click handler for the add button and its own ResponseListener, so both server
 * replies arrive in onResult here.
 */
public class CreateUsersActivity extends AppCompatActivity implements
View.OnClickListener, ResponseListener {

    /**
     * Set to this activity in onCreate and used for dialogs, adapters and request singletons; the
     * spinner setup methods do nothing while it is null.
     */
    Context context;
    Toolbar toolbar;
    private LinearLayout packageLayout;
    private LinearLayout roleLayout;
    private Spinner packageSpinner;
    /**
     * Holds this same activity; loadPackages and registerUser pass it to the requests as the
     * callback target.
     */
    ResponseListener listener;
    private Spinner roleSpinner;
    private CoordinatorLayout coordinatorLayout;
    /**
     * The five form fields; each has a FieldValidationWatcher and a matching error TextView below.
     */
    private EditText usernameInput, firstNameInput, numberInput, addressInput, emailInput;
    private SessionPrefs userPreferences;
    private ProgressDialog progressDialog;
    /**
     * Shown with a message when the matching validator fails and set to GONE when it passes or the
     * field is emptied.
     */
    private TextView errorUsernameText, errorFirstNameText, errorNumberText, errorAddressText, errorEmailText;

    public final static String TAG = "CreateUsersActivity";
    /**
     * Rebuilt on every setupRoleSpinner call with the hint at index 0 and one display name per
     * user type after it.
     */
    private ArrayList<String> roleNames;
    /**
     * Role key sent as the role parameter, such as "Dealer", not the display name. The role
     * listener sets it from the chosen label or clears it to an empty string.
     */
    private String userRole = "Vendor";
    private String selectUserTypeHint = "Select User Type";
    /**
     * Display text of the current role selection; it starts equal to the hint, so validateUserType
     * fails until a real type has been picked.
     */
    private String selectedUserTypeLabel = "Select User Type";

    private ArrayList<String> packageNames;
    /**
     * Package id sent with the new user; an empty string means none chosen yet, and
     * validatePackage rejects that and the literal "null".
     */
    private String selectedPackageId = "";
    private String selectPackageHint = "Select Package";

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden when the form opens; focusView later switches the window to
        // keep it visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_createusers);

        context = this;
        // Kept as a field so that request callbacks are delivered to onResult on this
        // activity.
        listener = this;

        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the user cannot act on the form while a request is running.
        // hideProgress in onResult is the only place it closes.
        progressDialog.setCancelable(false);

        // Supplies the role, allow flags, stored downline packages, API token, parameter names and
        // URL parts used throughout the form.
        userPreferences = new SessionPrefs(getApplicationContext());

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.add_user));
        setSupportActionBar(toolbar);

        // The back arrow in the toolbar behaves like the system back button.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_material));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        usernameInput = (EditText) findViewById(R.id.input_username);
        errorUsernameText = (TextView) findViewById(R.id.errorinputUserName);

        firstNameInput = (EditText) findViewById(R.id.input_first);
        errorFirstNameText = (TextView) findViewById(R.id.errorinputFirst);

        numberInput = (EditText) findViewById(R.id.input_number);
        errorNumberText = (TextView) findViewById(R.id.errorinputMobile);

        addressInput = (EditText) findViewById(R.id.input_address);
        errorAddressText = (TextView) findViewById(R.id.errorinputAddress);

        emailInput = (EditText) findViewById(R.id.input_email);
        errorEmailText = (TextView) findViewById(R.id.errorinputEmail);

        // Each field gets its own watcher so its validator runs as the user types, not only on
        // submit.
        usernameInput.addTextChangedListener(new FieldValidationWatcher(usernameInput));
        firstNameInput.addTextChangedListener(new FieldValidationWatcher(firstNameInput));
        numberInput.addTextChangedListener(new FieldValidationWatcher(numberInput));
        addressInput.addTextChangedListener(new FieldValidationWatcher(addressInput));
        emailInput.addTextChangedListener(new FieldValidationWatcher(emailInput));

        roleLayout = (LinearLayout) findViewById(R.id.hide_view_role);
        roleSpinner = (Spinner) findViewById(R.id.role);

        packageLayout = (LinearLayout) findViewById(R.id.hide_view);
        packageSpinner = (Spinner) findViewById(R.id.packages);

        // User types are added in a fixed order, SDealer, MDealer, Dealer, Vendor, and only when
        // the matching flag is exactly the string "true". If only the Dealer and Vendor flags are
        // "true", the list holds two entries: Distributor then Retailer.
        List<TextPair> listUserTypeOption = new ArrayList<TextPair>();

        if (userPreferences.getAllowSDealer().equals("true")) {
            listUserTypeOption.add(new TextPair("SDealer", "Super Distributor"));
        }

        if (userPreferences.getAllowMDealer().equals("true")) {
            listUserTypeOption.add(new TextPair("MDealer", "Master Distributor"));
        }

        if (userPreferences.getAllowDealer().equals("true")) {
            listUserTypeOption.add(new TextPair("Dealer", "Distributor"));
        }

        if (userPreferences.getAllowVendor().equals("true")) {
            listUserTypeOption.add(new TextPair("Vendor", "Retailer"));
        }

        // Stored before setupRoleSpinner runs, because both that method and the role listener read
        // this shared list.
        AppState.userTypeOptions = listUserTypeOption;

        // A signed-in Vendor gets no role picker; for the other roles the picker stays visible.
        if (userPreferences.getRole().equals("Vendor")) {
            roleLayout.setVisibility(View.GONE);
        } else if (userPreferences.getRole().equals("Dealer") || userPreferences.getRole().equals("MDealer")) {

        } else if (userPreferences.getRole().equals("SDealer")) {

        }

        setupRoleSpinner();
        roleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The spinner holds display names, so the loop below matches this label
                    // against each option's value to recover the key, for example "Distributor"
                    // gives "Dealer".
                    selectedUserTypeLabel = roleSpinner.getSelectedItem().toString();
                    if (!(selectedUserTypeLabel == null || selectedUserTypeLabel.equals(selectUserTypeHint))) {

                        if (AppState.userTypeOptions != null && AppState.userTypeOptions.size() > 0) {
                            for (int i = 0; i < AppState.userTypeOptions.size(); i++) {
                                if (AppState.userTypeOptions.get(i).getValue().equals(selectedUserTypeLabel)) {
                                    userRole = AppState.userTypeOptions.get(i).getKey();
                                    // The previous role's package is dropped; a role that needs the
                                    // picker has none until one is picked there.
                                    selectedPackageId = "";

                                    // For MDealer, Dealer and Vendor, a stored downline package in
                                    // prefs is used directly and the picker is hidden. If that
                                    // stored value is empty or the text "null", the picker is
                                    // shown and the package list is fetched again. For example,
                                    // choosing Retailer with a stored retailer package of "12"
                                    // sets selectedPackageId to "12" and hides the picker.
                                    if (userRole.equals("MDealer")) {
                                        if (userPreferences.getDownlineMasterDistPackage().equals("null") ||
                                                userPreferences.getDownlineMasterDistPackage().length() == 0) {
                                            packageLayout.setVisibility(View.VISIBLE);
                                            loadPackages();
                                        } else {
                                            packageLayout.setVisibility(View.GONE);
                                            selectedPackageId = userPreferences.getDownlineMasterDistPackage();
                                        }
                                    } else if (userRole.equals("Dealer")) {
                                        if (userPreferences.getDownlineDistributorPackage().equals("null") ||
                                                userPreferences.getDownlineDistributorPackage().length() == 0) {
                                            packageLayout.setVisibility(View.VISIBLE);
                                            loadPackages();
                                        } else {
                                            packageLayout.setVisibility(View.GONE);
                                            selectedPackageId = userPreferences.getDownlineDistributorPackage();
                                        }
                                    } else if (userRole.equals("Vendor")) {
                                        if (userPreferences.getDownlineRetailerPackage().equals("null") ||
                                                userPreferences.getDownlineRetailerPackage().length() == 0) {
                                            packageLayout.setVisibility(View.VISIBLE);
                                            loadPackages();
                                        } else {
                                            packageLayout.setVisibility(View.GONE);
                                            selectedPackageId = userPreferences.getDownlineRetailerPackage();
                                        }
                                    } else {
                                        // Any other key, which from the list above can only be
                                        // SDealer, always needs the package picker.
                                        packageLayout.setVisibility(View.VISIBLE);
                                        loadPackages();
                                    }
                                }
                            }
                        } else {
                            // With no options there is nothing to map the label to, so the role is
                            // cleared.
                            userRole = "";
                        }
                    } else {
                        // Choosing the hint entry also clears the role.
                        userRole = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorReporter.log(TAG);
                    ErrorReporter.logException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Maps the chosen package row back to its id in AppState.userPackages.
        packageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Package names are listed one slot after their options because slot 0 holds
                    // the hint, so position 3 maps to AppState.userPackages index 2. Choosing
                    // the hint clears the id so that validatePackage rejects it.
                    if (position != 0) {
                        // position 0 is the hint entry
                        selectedPackageId = AppState.userPackages.get(position - 1).getKey();
                    } else {
                        selectedPackageId = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorReporter.log(TAG);
                    ErrorReporter.logException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    /**
     * Only checks that the label is no longer the hint, and shows a warning dialog when it is. An
     * exception also counts as a failure.
     */
    private boolean validateUserType() {
        try {
            if (selectedUserTypeLabel.equals(selectUserTypeHint)) {

                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(
                                R.string.select_user_type)).show();

                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            return false;
        }
        return true;
    }

    /**
     * The length check and the empty-string check are the same test; the literal "null" is
     * rejected too, matching how stored package values are read elsewhere in this class.
     */
    private boolean validatePackage() {
        try {
            if (selectedPackageId.length() == 0 ||
                    selectedPackageId.equals("") || selectedPackageId.equals("null")) {
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(
                                R.string.select_package)).show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            return false;
        }
        return true;
    }

    /**
     * After trimming, an empty username gets one message and one of 1 to 9 characters gets a
     * length message, so at least 10 characters are needed. "abc" fails with the length message,
     * "abcdefghij" passes. On failure the field also takes focus.
     */
    private boolean validateUsername() {
        try {
            String usernameVal = usernameInput.getText().toString().trim();

            if (usernameVal.length() <  1) {
                errorUsernameText.setText(getString(R.string.err_msg_usernamep));
                errorUsernameText.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            } else {
                if (usernameVal.length() <=  9) {
                    errorUsernameText.setText(getString(R.string.err_v_msg_usernamep));
                    errorUsernameText.setVisibility(View.VISIBLE);
                    focusView(usernameInput);
                    return false;
                } else {
                    errorUsernameText.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
            return false;
        }
        return true;
    }

    /**
     * Uses the same limits as the username and counts characters, not digits. "98765 4321" trims
     * to 10 characters, including the space, and passes, while "987654321" with 9 fails.
     */
    private boolean validateMobile() {
        try {
            String numberVal = numberInput.getText().toString().trim();

            if (numberVal.length() <  1) {
                errorNumberText.setText(getString(R.string.err_msg_numberp));
                errorNumberText.setVisibility(View.VISIBLE);
                focusView(numberInput);
                return false;
            } else {
                if (numberVal.length() <=  9) {
                    errorNumberText.setText(getString(R.string.err_v_msg_numberp));
                    errorNumberText.setVisibility(View.VISIBLE);
                    focusView(numberInput);
                    return false;
                } else {
                    errorNumberText.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
            return false;
        }
        return true;
    }

    /**
     * Empty and badly formed addresses get the same message; on success the error is hidden.
     */
    private boolean validateEmail() {
        try {
            String emailVal = emailInput.getText().toString().trim();

            if (emailVal.isEmpty() || !isValidEmail(emailVal)) {
                errorEmailText.setText(getString(R.string.err_v_msg_email));
                errorEmailText.setVisibility(View.VISIBLE);
                focusView(emailInput);
                return false;
            } else {
                errorEmailText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
            return false;
        }
        return true;
    }

    /**
     * Patterns.EMAIL_ADDRESS must match the whole string, not just a part of it.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email)
                && android.util.Patterns.EMAIL_ADDRESS.matcher(email)
                .matches();
    }

    /**
     * Only requires some text after trimming; there is no length limit beyond that.
     */
    private boolean validateFirstName() {
        try {
            String firstVal = firstNameInput.getText().toString().trim();

            if (firstVal.length() <  1) {
                errorFirstNameText.setText(getString(R.string.err_msg_username));
                errorFirstNameText.setVisibility(View.VISIBLE);
                focusView(firstNameInput);
                return false;
            } else {
                errorFirstNameText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
            return false;
        }
        return true;
    }

    /**
     * Like the name check, any non-blank text passes.
     */
    private boolean validateAddress() {
        try {
            String addressVal = addressInput.getText().toString().trim();

            if (addressVal.length() <  1) {
                errorAddressText.setText(getString(R.string.err_msg_address));
                errorAddressText.setVisibility(View.VISIBLE);
                focusView(addressInput);
                return false;
            } else {
                errorAddressText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
            return false;
        }
        return true;
    }

    /**
     * The keyboard mode changes only when the view actually gets focus, and the mode then stays
     * set to visible for this window.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Checks run in a fixed order: role, then package, then the fields. The && chain stops at the
     * first failing field, so only that field shows its error and takes focus.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_add:
                    try {
                        // Role and package failures show dialogs and end the click before any
                        // field is checked.
                        if (userRole == null || !validateUserType()) return ;
                        if (selectedPackageId == null || !validatePackage()) return ;
                        if (validateUsername() && validateFirstName() && validateMobile()
                                && validateAddress() && validateEmail()) {
                            // Values are trimmed again so the server gets exactly the text the
                            // validators measured.
                            registerUser(userRole, selectedPackageId, usernameInput.getText().toString().trim(),
                                    firstNameInput.getText().toString().trim(), numberInput.getText().toString().trim(),
                                    addressInput.getText().toString().trim(), emailInput.getText().toString().trim());
                        }
                    } catch (Exception e) {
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
     * Called each time a role without a stored downline package is selected, so the list is
     * fetched again on every such selection. The result comes back through onResult as
     * "PK".
     */
    private void loadPackages() {
        try {
            // When offline, no request is sent and no progress is shown; the user only gets a
            // warning dialog.
            if (Globals.connectivityChecker.isConnected(context)) {
                progressDialog
                        .setMessage(Constants.pleaseWaitMessage);
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                // Parameter names come from prefs; only the API token and the response format are
                // sent.
                params.put(userPreferences.getParamApi(), userPreferences.getApiToken());
                params.put(userPreferences.getParamFormat(), userPreferences.getParamJsonFile());
                // The endpoint URL is the domain, API path and package endpoint joined with no
                // separator added.
                NameListRequest.getInstance(context).fetchNameList(
                        this.listener,
                        userPreferences.getDomain()
                                + userPreferences.getApiPath() + userPreferences.getUserPackage(),
                        params);
            } else {
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the new user's details in one request; the reply comes to onResult with SUCCESS,
     * FAILED, ERROR or some other status.
     */
    private void registerUser(String selectedRole, String selectedPackageId,
                               String username, String fullname, String mobile, String address, String email) {
        try {
            if (Globals.connectivityChecker.isConnected(context)) {
                progressDialog
                        .setMessage(Constants.pleaseWaitMessage);
                showProgress();

                // Each value is stored under a parameter name read from prefs, together with the
                // API token and the format parameter.
                Map<String, String> params = new HashMap<String, String>();
                params.put(userPreferences.getParamApi(), userPreferences.getApiToken());
                params.put(userPreferences.getParamRole(), selectedRole);
                params.put(userPreferences.getParamPackageId(), selectedPackageId);
                params.put(userPreferences.getParamUserName(), username);
                params.put(userPreferences.getParamEmailId(), email);
                params.put(userPreferences.getParamAddressAdd(), address);
                params.put(userPreferences.getParamMobile(), mobile);
                params.put(userPreferences.getParamName(), fullname);
                params.put(userPreferences.getParamFormat(), userPreferences.getParamJsonFile());
                // The URL is built the same way as in loadPackages, with the user-create endpoint
                // in place of the package one.
                SimpleStatusRequest.getInstance(context).sendRequest(this.listener,
                        userPreferences.getDomain()
                                + userPreferences.getApiPath() + userPreferences.getUserCreate(),
                        params);
            } else {
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * message is the text shown to the user. The status "PK" marks the package list arriving from
     * loadPackages, and the other statuses come from registerUser.
     */
    @Override
    public void onResult(String status, String message) {
        try {
            // Both requests show the same progress dialog, so it is closed first whatever the
            // status is.
            hideProgress();

            // setupPackageSpinner reads AppState.userPackages; this branch relies on that list
            // holding the packages just received.
            if (status.equals("PK")) {
                setupPackageSpinner();
            } else if (status
                    .equals("SUCCESS")) {

                SweetAlertDialog messageDialog = new SweetAlertDialog(
                        context, SweetAlertDialog.SUCCESS_TYPE);
                messageDialog.setTitleText(getString(R.string.success))
                        .setContentText(message).show();
                // Rebuilding both adapters puts each spinner back on its hint. The role listener
                // then clears userRole. setupPackageSpinner changes nothing unless
                // AppState.userPackages is non-empty.
                setupPackageSpinner();
                setupRoleSpinner();
                usernameInput.setText("");
                firstNameInput.setText("");
                numberInput.setText("");
                addressInput.setText("");
                emailInput.setText("");
                // The picker is hidden after a success; the next role choice decides whether it
                // comes back.
                packageLayout.setVisibility(View.GONE);
            } else if (status
                    .equals("FAILED")) {
                SweetAlertDialog messageDialog = new SweetAlertDialog(
                        context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops))
                        .setContentText(message).show();

            } else if (status
                    .equals("ERROR")) {

                SweetAlertDialog messageDialog = new SweetAlertDialog(
                        context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            } else {
                // Any other status gets a general server message instead of the text that came
                // back.
                SweetAlertDialog messageDialog = new SweetAlertDialog(
                        context, SweetAlertDialog.WARNING_TYPE);
                messageDialog
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server)).show();

            }
        } catch (Exception e) {
            // Failures here are only logged; the progress dialog has already been closed before
            // any later step could throw.
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
    }

    /**
     * The isShowing check means a second request while one is running does not call show again.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Dismisses only an open dialog, so a reply with no dialog showing is harmless.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Runs the matching validator after each edit while the field has text. Clearing a field hides
     * its error rather than showing one, so an empty field is only reported on submit. Because
     * validators call focusView on failure, typing can also switch the keyboard to visible.
     */
    class FieldValidationWatcher implements TextWatcher {

        private View view;

        private FieldValidationWatcher(View view) {
            this.view = view;
        }

        public void afterTextChanged(Editable editable) {
            try {
                // The watched view's id picks which field to check; one class serves all five
                // fields.
                switch (view.getId()) {

                    case R.id.input_username:
                        if (!usernameInput.getText().toString().trim()
                                .isEmpty())
                            validateUsername();
                        else
                            errorUsernameText.setVisibility(View.GONE);
                        break;

                    case R.id.input_first:
                        if (!firstNameInput.getText().toString().trim()
                                .isEmpty())
                            validateFirstName();
                        else
                            errorFirstNameText.setVisibility(View.GONE);
                        break;

                    case R.id.input_number:
                        if (!numberInput.getText().toString().trim()
                                .isEmpty())
                            validateMobile();
                        else
                            errorNumberText.setVisibility(View.GONE);
                        break;

                    case R.id.input_address:
                        if (!addressInput.getText().toString().trim()
                                .isEmpty())
                            validateAddress();
                        else
                            errorAddressText.setVisibility(View.GONE);
                        break;

                    case R.id.input_email:
                        if (!emailInput.getText().toString().trim()
                                .isEmpty())
                            validateEmail();
                        else
                            errorEmailText.setVisibility(View.GONE);
                        break;


                }
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.logException(e);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

    }

    /**
     * Only the base state is saved; the class's own fields, such as userRole and
     * selectedPackageId, are not written to the bundle.
     */
    @Override
    /** save state **/
    public void onSaveInstanceState(Bundle saveState) {
        super.onSaveInstanceState(saveState);
    }

    @Override
    /** restore state **/
    protected void onRestoreInstanceState(Bundle savedState) {
        // Nothing of this class's own is read back beyond what the base class restores.
        super.onRestoreInstanceState(savedState);

    }

    /**
     * Lists display names with the hint at index 0, so option i appears at position i + 1. Setting
     * a new adapter puts the spinner back on the hint, which the role listener turns into an empty
     * role.
     */
    private void setupRoleSpinner() {
        try {
            // With a null or empty option list nothing changes and any previous adapter stays.
            if (context != null && AppState.userTypeOptions != null &&
                    AppState.userTypeOptions.size() > 0) {
                roleNames = new ArrayList<String>();
                roleNames.add(0, selectUserTypeHint);
                int counter = 1;

                for (int i = 0; i < AppState.userTypeOptions.size(); i++) {
                    roleNames.add(counter, AppState.userTypeOptions.get(i).getValue());
                    counter += 1;
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                        android.R.layout.simple_list_item_single_choice, roleNames);

                adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                roleSpinner.setAdapter(adapter);
            }
        } catch (Exception e) {
            // Errors here are only printed, so the spinner may keep its previous adapter.
            e.printStackTrace();
        }
    }

    /**
     * Same layout as the role spinner: hint at 0 and AppState.userPackages index i at i + 1. The package
     * listener subtracts 1 to get back to the option.
     */
    private void setupPackageSpinner() {
        try {
            // A null or empty package list leaves the current adapter and selection as they are.
            if (context != null && AppState.userPackages != null &&
                    AppState.userPackages.size() > 0) {
                packageNames = new ArrayList<String>();
                packageNames.add(0, selectPackageHint);
                int counter = 1;

                for (int i = 0; i < AppState.userPackages.size(); i++) {
                    packageNames.add(counter, AppState.userPackages.get(i).getValue());
                    counter += 1;
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                        android.R.layout.simple_list_item_single_choice, packageNames);

                adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                packageSpinner.setAdapter(adapter);
            }
        } catch (Exception e) {
            // Like the role setup, failures are only printed and the old list remains.
            e.printStackTrace();
        }
    }
}
