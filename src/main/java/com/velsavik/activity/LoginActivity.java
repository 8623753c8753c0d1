/*
 * Runs the login screen. onCreate checks permissions, then either fetches the remote configuration
 * or, if the stored one is already complete, sends the settings request. fetchRemoteConfig seeds
 * defaults from SessionPrefs, and applyRemoteConfig writes the fetched values back into it,
 * re-enabling the buttons only when every part checks complete. A valid login tap stores a device
 * id and sends the credentials through LoginManager. Both that call and the settings call report
 * to onResult through the shared loginCallback, which opens the main, profile or OTP screen or
 * shows a dialog. Permission results and the return from location settings both lead to
 * detectLocation, which stores a geocoded address that the login request later sends.
 */
package com.velsavik.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velsavik.R;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import android.support.v7.app.AlertDialog;
import unnamed.AppState;
import unnamed.SettingsRequest;
import android.support.v7.app.AppCompatActivity;
import unnamed.CompleteListener;
import unnamed.Constants;
import unnamed.CommonUtils;
import unnamed.ErrorReporter;
import unnamed.Globals;
import unnamed.GcmInitializer;
import android.support.v4.content.LocalBroadcastManager;
import unnamed.LocationTracker;
import unnamed.LoginManager;
import cn.pedant.SweetAlert.SweetAlertDialog;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.ActivityCompat;
import unnamed.PushTopics;
import unnamed.RemoteConfig;
import unnamed.RemoteConfigSettings;
import unnamed.ResponseListener;
import unnamed.SessionPrefs;
import unnamed.TaskResult;
import unnamed.VersionInfo;

/**
 * Login screen. It keeps login, forgot and register disabled until the stored remote configuration
 * is complete. It then loads the settings or submits credentials, and routes the result to the
 * main, profile or OTP screen.
 */
public class LoginActivity extends AppCompatActivity implements
        View.OnClickListener, ResponseListener, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Last geocoded address. The literal "address" marks "no address found":
     * getAddressFromLocation returns it on any failure, and prefs holding it make onCreate and
     * onRequestPermissionsResult try detection again.
     */
    private String locationAddress = "address";
    private static final String TAG = LoginActivity.class.getSimpleName();
    private ProgressDialog progressDialog;
    private EditText usernameInput, passwordInput;
    private CoordinatorLayout coordinatorLayout;
    private TextView usernameError, passwordError, eyeIcon, showHideText;
    /**
     * Label texts that the show/hide toggle in onClick swaps, together with the eye icon color.
     */
    private String showLabel = "Show";
    private String hideLabel = "Hide";
    private Button loginButton;
    private VersionInfo clientInfo;
    private SessionPrefs prefs;
    private CommonUtils deviceHelper;
    /**
     * True while the field masks the password. The show_hide_pw branch reveals the text when this
     * is true, then flips it.
     */
    private boolean passwordVisible = true;
    /**
     * Both are set to this in onCreate. loginCallback goes to LoginManager and to SettingsRequest,
     * so both responses arrive at the same onResult.
     */
    Context activityContext;
    ResponseListener loginCallback;
    private ImageView logo;
    private TextView logoText;
    /**
     * Created in onCreate, registered for two local actions in onResume and removed in onPause, so
     * pushes are shown only while the screen is in front.
     */
    private BroadcastReceiver pushReceiver;
    /**
     * Static, so the two-second double-back window carries over between instances of this screen
     * in the same process. The starting 0 makes the first press show the exit hint.
     */
    private static long lastBackPressed = 0;
    /**
     * Mirrors the remember checkbox. It is read only when submitLogin passes it to
     * LoginManager.login.
     */
    private boolean rememberMe = false;
    /**
     * Assigned only in fetchRemoteConfig. applyRemoteConfig and its completion listener read it,
     * so the fetch path must run first.
     */
    private RemoteConfig remoteConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on arrival. focusField switches the window to always-visible
        // when validation puts the cursor in a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_login);
        activityContext = this;
        loginCallback = this;
        // These shared static values are reset on every creation of this screen, so state from an
        // earlier session does not carry into the next login.
        Constants.oneValue = null;
        Constants.isCacheEnabled = true;
        prefs = new SessionPrefs(getApplicationContext());
        deviceHelper = new CommonUtils(getApplicationContext());
        // Writes the logout action and default codes into the stored login OTP entry each time the
        // login screen is created.
        prefs.saveLoginOtp(Constants.logoutAction, Constants.defaultCode, Constants.defaultCode);
        clientInfo = new VersionInfo();
        // Publishes the new VersionInfo through AppState so other screens read the same instance.
        AppState.versionInfo = clientInfo;
        // Not cancelable, so once shown it closes only through hideProgress, which only onResult
        // calls.
        progressDialog = new ProgressDialog(activityContext);
        // The dialog is only created here; submitLogin shows it just before sending.
        progressDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator2);
        usernameInput = findViewById(R.id.input_username);
        usernameError = findViewById(R.id.errorinputUserName);
        passwordInput = findViewById(R.id.input_password);
        passwordError = findViewById(R.id.errorinputPassword);
        logo = findViewById(R.id.logo);
        logoText = findViewById(R.id.logo_text);
        loginButton = findViewById(R.id.btn_login);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_forgot).setOnClickListener(this);
        findViewById(R.id.btn_reg).setOnClickListener(this);
        showHideText = findViewById(R.id.show_hide);
        eyeIcon = findViewById(R.id.eye);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.show_hide_pw).setOnClickListener(this);
        findViewById(R.id.btn_forgot).setOnClickListener(this);
        findViewById(R.id.btn_reg).setOnClickListener(this);
        CheckBox remember = findViewById(R.id.remember);
        // rememberMe simply follows the checkbox state and is read when the login request is sent.
        remember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rememberMe = true;
                } else {
                    rememberMe = false;
                }
            }
        });
        // Runs only while prefs still hold the "address" marker and Constants.isOnline is false.
        // detectLocation goes no further than checkPermissions, so on a first run without grants
        // this only starts a permission request.
        if (prefs.getDeviceLocation().equals("address") && !Constants.isOnline) {
            detectLocation();
        }
        try {
            // The return value is ignored here; the grant answer arrives later in
            // onRequestPermissionsResult.
            checkPermissions();
            // Login stays disabled until the remote configuration is complete
            if (prefs.getVersion().equals("1.1") || !prefs.isUserDataComplete() || !prefs.isPaymentDataComplete() || !prefs.isSpaisaDataComplete() || !prefs.isEkoDataComplete() || !prefs.isRblDataComplete() || !prefs.isIpayDataComplete() || !prefs.isMplanDataComplete()) {
                // Taps are ignored until applyRemoteConfig sets the three buttons clickable again.
                // If the fetched configuration is still incomplete, the button shows a retry text
                // instead.
                loginButton.setText(getResources().getString(R.string.fetching));
                loginButton.setClickable(false);
                findViewById(R.id.btn_forgot).setClickable(false);
                findViewById(R.id.btn_reg).setClickable(false);
                fetchRemoteConfig();
            } else {
                // The stored configuration passed the gate, so the settings request goes out at
                // once. Its "SET" status ends quietly in onResult.
                loadSettings();
            }
            pushReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The receiver is registered for exactly these two actions. A finished push
                    // registration subscribes the device to the "global" topic and logs the id.
                    if (intent.getAction().equals("registrationComplete")) {
                        PushTopics.getInstance().subscribe("global");
                        logRegistrationId();
                    } else if (intent.getAction().equals("pushNotification")) {
                        String title = intent.getStringExtra("title");
                        String message = intent.getStringExtra("body");
                        String timeStamp = intent.getStringExtra("time");
                        // A push missing its title, body or time is dropped without a toast.
                        // Otherwise the three values are stacked on separate lines in one long,
                        // centered toast.
                        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(message) && !TextUtils.isEmpty(timeStamp)) {
                            Toast toast = Toast.makeText(getApplicationContext(), title + "\n" + message + "\n" + timeStamp, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL, 0, 0);
                            toast.show();
                        }
                    }
                }
            };
            // Logs the stored registration id, which is also sent as a login parameter by
            // submitLogin.
            logRegistrationId();
            animateLogo();
            animateLogoText();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
        // Live validation: each watcher checks only its own field after every edit.
        usernameInput.addTextChangedListener(new InputWatcher(usernameInput));
        passwordInput.addTextChangedListener(new InputWatcher(passwordInput));
    }

    private void animateLogo() {
        try {
            Animation slide = AnimationUtils.loadAnimation(this, R.anim.slide_lefttime);
            logo.startAnimation(slide);
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    private void animateLogoText() {
        try {
            Animation slide = AnimationUtils.loadAnimation(this, R.anim.slide_righttime);
            logoText.startAnimation(slide);
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    private void logRegistrationId() {
        // The id is logged only when Constants.isOnline is true.
        if (Constants.isOnline)
            Log.e(TAG, "ID : " + prefs.getRegId());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same receiver instance is registered once per action.
        // LocalBroadcastManager.unregisterReceiver in onPause removes every registration of that
        // receiver, so one call is enough.
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, new IntentFilter("pushNotification"));
        // Runs on every resume, not only the first.
        GcmInitializer.initialize(getApplicationContext());
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_login:
                    // The checks short-circuit in order: an invalid username skips password
                    // validation, so only one error shows at a time. If checkPermissions starts a
                    // request it returns false, and the user must tap login again after granting.
                    if (validateUsername() && validatePassword() && checkPermissions()) {
                        // The stored device id is the trimmed username followed by the hardware
                        // device id. submitLogin sends it under the IP address parameter. For
                        // example, "9876543210" plus id "abc" gives "9876543210abc".
                        prefs.setDeviceId(usernameInput.getText().toString().trim() + deviceHelper.getDeviceId(activityContext));
                        submitLogin();
                        // The keyboard is hidden only after the request has been started, whether
                        // or not a connection was present.
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }
                    break;
                case R.id.show_hide_pw:
                    if (passwordVisible) {
                        // Changing the input type can reset the typeface and cursor, so bold and
                        // the cursor at the end of the text are set again after each switch.
                        passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        passwordInput.setTypeface(null, Typeface.BOLD);
                        passwordInput.setSelection(passwordInput.getText().length());
                        passwordVisible = false;
                        showHideText.setText(hideLabel);
                        showHideText.setTextColor(Color.BLACK);
                        eyeIcon.setTextColor(Color.BLACK);
                    } else {
                        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        passwordInput.setTypeface(null, Typeface.BOLD);
                        passwordInput.setSelection(passwordInput.getText().length());
                        passwordVisible = true;
                        showHideText.setText(showLabel);
                        // Semi-transparent black dims the label and eye icon while the password is
                        // masked; solid black marks the revealed state.
                        showHideText.setTextColor(Color.parseColor("#40000000"));
                        eyeIcon.setTextColor(Color.parseColor("#40000000"));
                    }
                    break;
                case R.id.btn_forgot:
                    // The login screen is not finished, so back on the forgot or register screen
                    // returns here.
                    startActivity(new Intent(this, ForgotActivity.class));
                    ((Activity) activityContext).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;
                case R.id.btn_reg:
                    startActivity(new Intent(this, RegisterActivity.class));
                    ((Activity) activityContext).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
    }

    /**
     * Checks the trimmed length: 0 shows the empty-field error, 1 to 9 shows the length error, and
     * 10 or more passes and hides the error. For example, "98765" (5) fails with the length error
     * and "9876543210" (10) passes. Both failures move focus to the field.
     */
    private boolean validateUsername() {
        try {
            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameError.setText(getString(R.string.err_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusField(usernameInput);
                return false;
            } else if (usernameInput.getText().toString().trim().length() <= 9) {
                usernameError.setText(getString(R.string.err_v_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusField(usernameInput);
                return false;
            } else {
                usernameError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
            return false;
        }
    }

    /**
     * Only checks that the trimmed password is not empty; there is no length or format rule.
     */
    private boolean validatePassword() {
        try {
            if (passwordInput.getText().toString().trim().length() < 1) {
                passwordError.setText(getString(R.string.err_msg_password));
                passwordError.setVisibility(View.VISIBLE);
                focusField(passwordInput);
                return false;
            }
            passwordError.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The keyboard mode changes only when the view actually took focus.
     */
    private void focusField(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Example: a press at t=10000 shows the hint and records 10000. A press at t=11500 passes
        // because 10000+2000 > 11500, so the screen closes. A press at t=12500 instead shows the
        // hint again. The timestamp is updated after every press.
        if (lastBackPressed + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Snackbar.make(coordinatorLayout, getString(R.string.exit), Snackbar.LENGTH_LONG).show();
        }
        lastBackPressed = System.currentTimeMillis();
    }

    /**
     * Shows the progress dialog before sending; onResult hides it. When offline, only a dialog
     * is shown and nothing is sent.
     */
    private void submitLogin() {
        try {
            if (Globals.connectivityChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage(Constants.pleaseWaitMessage);
                showProgress();
                Map<String, String> map = new HashMap<>();
                // Parameter names come from prefs, not constants, so the request keys follow
                // whatever the stored configuration holds. Username and password are sent trimmed.
                map.put(prefs.getParamUserId(), usernameInput.getText().toString().trim());
                map.put(prefs.getParamPassword(), passwordInput.getText().toString().trim());
                // Under the IP address key this sends the username-plus-device id stored by the
                // login tap just before this call.
                map.put(prefs.getParamIpAddress(), prefs.getDeviceId());
                // Sends the stored address, or the "address" marker if detection never succeeded.
                map.put(prefs.getParamLocation(), prefs.getDeviceLocation());
                // Sends the stored push registration id.
                map.put(prefs.getParamReg(), prefs.getRegId());
                map.put(prefs.getParamFormat(), prefs.getParamJsonFile());
                // The endpoint is plain concatenation of domain, API path and the user OTP path, all
                // taken from prefs written by applyRemoteConfig.
                LoginManager.getInstance(getApplicationContext()).login(loginCallback, usernameInput.getText().toString().trim(), passwordInput.getText().toString().trim(), rememberMe, prefs.getDomain() + prefs.getApiPath() + prefs.getUserOtp(), map);
            } else {
                new SweetAlertDialog(activityContext, SweetAlertDialog.ERROR_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shares loginCallback with submitLogin, so its status is routed by the same onResult. No
     * progress dialog is shown here.
     */
    private void loadSettings() {
        try {
            if (Globals.connectivityChecker.isConnected(activityContext)) {
                Map<String, String> map = new HashMap<>();
                // The settings request carries only the response format parameter.
                map.put(prefs.getParamFormat(), prefs.getParamJsonFile());
                SettingsRequest.getInstance(activityContext).send(loginCallback, prefs.getDomain() + prefs.getApiPath() + prefs.getUserChangeSetting(), map);
            } else {
                new SweetAlertDialog(activityContext, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Handles both login and settings results. A null status throws inside the try and ends in
     * the catch block with no dialog and no navigation.
     */
    @Override
    public void onResult(String status, String message) {
        try {
            hideProgress();
            if (status.equals("SUCCESS")) {
                // The main screen opens unless both stored GST flags are exactly "true". Example:
                // checkGst "true" and forceGst "false" makes the left side true, so login goes
                // straight to CustomMain.
                if (!prefs.getCheckGst().equals("true") || !prefs.getForceGst().equals("true")) {
                    startActivity(new Intent(this, CustomMain.class));
                    finish();
                } else if (prefs.getAadhaarAndPanValidation().equals("true")) {
                    if (!prefs.getAadhaarNumber().equals("") && prefs.getAadhaarNumber().length() >= 1 && prefs.getPanCardNumber().length() >= 1 && !prefs.getPanCardNumber().equals("")) {
                        startActivity(new Intent(this, CustomMain.class));
                        finish();
                    } else {
                        Intent intent = new Intent(activityContext, ProfileActivity.class);
                        // The boolean extra under the profile parameter key is always true on this
                        // path.
                        intent.putExtra(prefs.getParamProfile(), true);
                        ((Activity) activityContext).startActivity(intent);
                        finish();
                        ((Activity) activityContext).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                } else if (prefs.getAadhaarNumber().equals("") && prefs.getAadhaarNumber().length() < 1 && prefs.getPanCardNumber().length() < 1 && prefs.getPanCardNumber().equals("")) {
                    Intent intent = new Intent(activityContext, ProfileActivity.class);
                    intent.putExtra(prefs.getParamProfile(), true);
                    ((Activity) activityContext).startActivity(intent);
                    finish();
                    ((Activity) activityContext).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                } else {
                    startActivity(new Intent(this, CustomMain.class));
                    finish();
                }
            } else if (status.equals("LOGINOTP")) {
                // The login screen is finished, so back on the OTP screen does not return here.
                startActivity(new Intent(this, OTPActivity.class));
                finish();
                overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (status.equals("FAILED")) {
                // FAILED uses an error dialog and ERROR a warning dialog; both show the message
                // text from the response.
                new SweetAlertDialog(activityContext, SweetAlertDialog.ERROR_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(activityContext, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else if (status.equals("SET")) {
                // The start settings call (SettingsRequest) stored the company settings; nothing to show.
            } else {
                // Any other status string shows the generic server message instead of the response
                // text.
                new SweetAlertDialog(activityContext, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Both helpers check isShowing first, so repeated calls cannot show the dialog twice or
     * dismiss one that is not shown.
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
     * Returns true only when all five permissions are granted, or always below Android M, where
     * grants happen at install. The first missing permission starts one request for all five under
     * code 0x01 and returns false. An exception also returns false.
     */
    private boolean checkPermissions() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    // Each branch requests the full set, so the system dialog covers only the
                    // permissions still missing.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 0x01);
                    return false;
                } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 0x01);
                    return false;
                } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 0x01);
                    return false;
                } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 0x01);
                    return false;
                } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 0x01);
                    return false;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the request code used by checkPermissions is handled.
        if (requestCode == 0x01) {
            try {
                // An empty answer is the system cancelling a second request made while the first
                // one is still open (onCreate asks twice when the location is unknown); that
                // first request answers later. Going on would ask again, and so on without end.
                if (permissions.length == 0) return;
                // Every permission starts as granted, and only entries in the result arrays
                // override it. An empty result ended above, before location detection.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CALL_PHONE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
                // grantResults is read at the same index as permissions, so each answered
                // permission overwrites its default.
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // All five must be granted. One denial shows an indefinite snackbar whose Show
                // action opens this app's system settings page.
                if (perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // Detection runs only while prefs still hold the "address" marker, so an
                    // address that is already stored is kept.
                    if (prefs.getDeviceLocation().equals("address")) {
                        detectLocation();
                    }
                } else {
                    Snackbar.make(coordinatorLayout, getString(R.string.deny), Snackbar.LENGTH_INDEFINITE)
                            .setAction("Show", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.fromParts("package", getPackageName(), null)));
                                }
                            }).show();
                }
            } catch (Exception e) {
                ErrorReporter.log(TAG);
                ErrorReporter.logException(e);
                e.printStackTrace();
            }
        }
    }

    private void detectLocation() {
        try {
            // The attempt needs granted permissions (which may start a new request), a connection,
            // and location turned on. With no connection nothing happens, because the else below
            // belongs to the isLocationEnabled check.
            if (checkPermissions()) {
                LocationTracker tracker = new LocationTracker(this);
                if (Globals.connectivityChecker.isConnected(this))
                    if (tracker.isLocationEnabled()) {
                        locationAddress = getAddressFromLocation(this, tracker.getLatitude(), tracker.getLongitude());
                        // Prefs receive either the geocoded text or the marker. The marker makes
                        // onCreate and the permission result try detection again later.
                        if (locationAddress.equals("address"))
                            prefs.setDeviceLocation("address");
                        else
                            prefs.setDeviceLocation(locationAddress);
                        if (Constants.isOnline)
                            Log.e("address", locationAddress);
                    } else {
                        locationAddress = "address";
                        // A turned-off location source leads to the settings dialog; returning
                        // from settings retries through onActivityResult.
                        showGpsDialog();
                    }
            }
        } catch (Exception e) {
            // On any failure only the field is reset to the marker; the stored prefs value stays
            // unchanged.
            locationAddress = "address";
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled. Its only button opens the system location settings with
     * request code 1, which onActivityResult watches for.
     */
    private void showGpsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getApplicationContext().getResources().getString(R.string.gpssetting));
        builder.setMessage(getApplicationContext().getResources().getString(R.string.gps_enable));
        builder.setCancelable(false);
        builder.setPositiveButton(getApplicationContext().getResources().getString(R.string.settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 1);
            }
        });
        builder.show();
    }

    /**
     * Asks the Geocoder for at most one result and joins all its address lines, each followed by
     * "\n". For example, lines "A" and "B" give "A\nB\n". An empty result list makes get(0) throw;
     * that and any Geocoder failure are caught, so the method returns "address".
     */
    private String getAddressFromLocation(Context context, double latitude, double longitude) {
        String strAdd = "address";
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            StringBuilder addr = new StringBuilder("");
            if (addresses != null) {
                Address returnedAddress = addresses.get(0);
                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    addr.append(returnedAddress.getAddressLine(i)).append("\n");
                }
                strAdd = addr.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strAdd;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Retries detection on return from location settings, whatever the result code, since that
        // screen returns no useful result.
        if (requestCode == 1) {
            try {
                detectLocation();
            } catch (Exception e) {
                ErrorReporter.log(TAG);
                ErrorReporter.logException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Called only from onCreate, so a failed or offline fetch is retried only the next time this
     * screen is created.
     */
    private void fetchRemoteConfig() {
        try {
            remoteConfig = RemoteConfig.getInstance();
            // Developer mode follows Constants.isOnline; applyRemoteConfig then uses a zero cache
            // time.
            RemoteConfigSettings remoteConfigSettings = new RemoteConfigSettings.RemoteConfigSettingsBuilder()
                    .setDeveloperModeEnabled(Constants.isOnline)
                    .build();
            remoteConfig.setConfigSettings(remoteConfigSettings);
            HashMap<String, Object> firebaseDefaultMap = new HashMap<>();
            // Defaults come from the current prefs, so keys the server does not provide keep their
            // stored values when applyRemoteConfig writes them back.
            firebaseDefaultMap.put(Constants.versionKey, prefs.getVersion());
            firebaseDefaultMap.put(Constants.domainNameKey, prefs.getDomain());
            firebaseDefaultMap.put(Constants.apiVersionV5, prefs.getApiPath());
            firebaseDefaultMap.put(Constants.billType, prefs.getBill());
            firebaseDefaultMap.put(Constants.dthConnType, prefs.getDthConn());
            // The vendor JSON keys default to an empty string rather than a stored value, unlike
            // the keys above.
            firebaseDefaultMap.put(Constants.devHitVendor, "");
            firebaseDefaultMap.put(Constants.devParamVendor, "");
            firebaseDefaultMap.put(Constants.spaisaVendor, "");
            firebaseDefaultMap.put(Constants.ekoVendor, "");
            firebaseDefaultMap.put(Constants.rblVendor, "");
            firebaseDefaultMap.put(Constants.ipayVendor, "");
            firebaseDefaultMap.put(Constants.mplanUrlKey, prefs.getMplanUrl());
            firebaseDefaultMap.put(Constants.mplanCircleKey, prefs.getMplanCircle());
            firebaseDefaultMap.put(Constants.mplanOpKey, prefs.getMplanOp());
            firebaseDefaultMap.put(Constants.mplanDthOpKey, prefs.getMplanDthOp());
            remoteConfig.setDefaults(firebaseDefaultMap);
            // Offline, only a toast is shown, and the buttons stay blocked with the fetching text.
            if (Globals.connectivityChecker.isConnected(activityContext)) {
                applyRemoteConfig();
            } else {
                Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.network_conn), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
    }

    private void applyRemoteConfig() {
        try {
            // The fetch uses the cache time from Constants unless developer mode is on.
            long cacheExpiration = Constants.cacheDurationSeconds;
            // Developer mode bypasses the fetch cache
            if (remoteConfig.getInfo().getSettings().isDeveloperModeEnabled()) {
                cacheExpiration = 0;
            }
            remoteConfig.fetch(cacheExpiration).addOnCompleteListener(this, new CompleteListener<Void>() {
                @Override
                public void onComplete(TaskResult<Void> task) {
                    // Fetched values are activated only on success, but the prefs below are
                    // written either way, from whatever remoteConfig serves after a failure
                    // (active or default values).
                    if (task.isSuccessful()) {
                        remoteConfig.activateFetched();
                    } else {
                        // A failed fetch is reported as an exception whose message is the version
                        // key name.
                        ErrorReporter.logException(new Exception(Constants.versionKey));
                    }
                    prefs.setVersion(remoteConfig.getString(Constants.versionKey));
                    prefs.setDomain(remoteConfig.getString(Constants.domainNameKey));
                    prefs.setApiPath(remoteConfig.getString(Constants.apiVersionV5));
                    // The app version key has no entry in the defaults map, unlike the other keys
                    // written here.
                    prefs.setAppVersion(remoteConfig.getString(Constants.appVersionKey));
                    prefs.setBill(remoteConfig.getString(Constants.billType));
                    prefs.setDthConn(remoteConfig.getString(Constants.dthConnType));
                    // Each vendor value is handed to its JSON parsing save method. The
                    // completeness checks below read the result of these saves.
                    prefs.saveUserDataFromJson(remoteConfig.getString(Constants.devHitVendor));
                    prefs.savePaymentParamsFromJson(remoteConfig.getString(Constants.devParamVendor));
                    prefs.saveSpaisaFromJson(remoteConfig.getString(Constants.spaisaVendor));
                    prefs.saveEkoFromJson(remoteConfig.getString(Constants.ekoVendor));
                    prefs.saveRblFromJson(remoteConfig.getString(Constants.rblVendor));
                    prefs.saveIpayFromJson(remoteConfig.getString(Constants.ipayVendor));
                    // The value under the mplan URL key goes through saveMplanFromJson, while
                    // circle and operator values are stored as plain strings.
                    prefs.saveMplanFromJson(remoteConfig.getString(Constants.mplanUrlKey));
                    prefs.setMplanCircle(remoteConfig.getString(Constants.mplanCircleKey));
                    prefs.setMplanOp(remoteConfig.getString(Constants.mplanOpKey));
                    prefs.setMplanDthOp(remoteConfig.getString(Constants.mplanDthOpKey));
                    // Mirror of the onCreate gate. Only a complete configuration re-enables the
                    // buttons and goes on to the settings request.
                    if (!prefs.getVersion().equals("1.1") && prefs.isUserDataComplete() && prefs.isPaymentDataComplete() && prefs.isSpaisaDataComplete() && prefs.isEkoDataComplete() && prefs.isRblDataComplete() && prefs.isIpayDataComplete() && prefs.isMplanDataComplete()) {
                        loginButton.setText(getResources().getString(R.string.btn_login));
                        loginButton.setClickable(true);
                        findViewById(R.id.btn_forgot).setClickable(true);
                        findViewById(R.id.btn_reg).setClickable(true);
                        loadSettings();
                    } else {
                        // An incomplete configuration leaves all three buttons unclickable, with
                        // the retry text on the login button.
                        loginButton.setText(getResources().getString(R.string.something_try));
                        loginButton.setClickable(false);
                        findViewById(R.id.btn_forgot).setClickable(false);
                        findViewById(R.id.btn_reg).setClickable(false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
    }

    /**
     * Revalidates a field on each edit. Clearing a field hides its error instead of showing the
     * empty-field message, which appears only on a login tap. Example: typing the first digit "9"
     * shows the username length error until ten characters are entered.
     */
    class InputWatcher implements TextWatcher {
        private View view;

        private InputWatcher(View view) {
            // The watched view decides which field afterTextChanged validates, by its id.
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.input_username:
                        // A non-empty username is fully validated, and on failure focusField may
                        // make the keyboard always visible.
                        if (!usernameInput.getText().toString().trim().isEmpty()) {
                            validateUsername();
                        } else {
                            usernameError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_password:
                        if (!passwordInput.getText().toString().trim().isEmpty()) {
                            validatePassword();
                        } else {
                            passwordError.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.logException(e);
            }
        }
    }
}
