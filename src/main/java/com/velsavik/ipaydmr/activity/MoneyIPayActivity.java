/*
 * Screen where the user enters a customer mobile number for money transfer, and the server's
 * remitter lookup decides which screen opens next. Typing exactly ten characters reveals the
 * validate control. Tapping it checks the length, saves the number in SessionPrefs and posts it
 * through RemitterStatusRequester, with this activity as the ResponseListener. onResult hides the
 * progress dialog and then opens the verification, tabs or sender-creation screen, or shows an
 * alert. While the activity is alive it also sits in a static PaymentActionListener slot so other
 * code can make it redraw the wallet balance line. At creation it starts frame animations on
 * thirteen coin images.
 */
package com.velsavik.ipaydmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsavik.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import unnamed.SessionPrefs;
import unnamed.Constants;
import unnamed.CommonUtils;
import unnamed.Globals;
import unnamed.RemitterStatusRequester;
import unnamed.AppState;
import unnamed.PaymentActionListener;
import unnamed.ResponseListener;
import unnamed.RechargeResult;
import cn.pedant.SweetAlert.SweetAlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import unnamed.ErrorReporter;

public class MoneyIPayActivity extends AppCompatActivity implements View.OnClickListener,
        PaymentActionListener, ResponseListener {
    /**
     * Class name passed to ErrorReporter.log in every catch block of this class, before the
     * exception itself is logged.
     */
    private static final String TAG = MoneyIPayActivity.class.getSimpleName();

    static {
        // Runs once when the class loads, before any instance inflates its layout, so that vector
        // drawables referenced from resources can be used through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private EditText customerNoEditText;
    private TextView validateText;
    private TextView marqueeText, messageText, dmrBalanceText;
    private CoordinatorLayout coordinatorLayout;
    private TextInputLayout inputLayout;
    /**
     * context, responseListener and listener all hold this same activity. They are set at the
     * start of onCreate and used for dialogs, the remitter request and the static registration.
     */
    Context context;
    private ResponseListener responseListener;
    private SessionPrefs session;
    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    /**
     * Thirteen coin images, matched in order to the ids coin0 to coin12; animateCoins gives each
     * its own frame animation.
     */
    private ImageView coinImage0, coinImage1, coinImage2, coinImage3, coinImage4, coinImage5, coinImage6,
            coinImage7, coinImage8, coinImage9, coinImage10, coinImage11, coinImage12;
    PaymentActionListener listener;
    private CommonUtils helper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens. focusView switches this to always
        // visible when validation fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_ipay_money);
        context = this;
        responseListener = this;
        listener = this;
        // Publishes this activity through a static field, so onPaymentAction can be called from
        // outside to refresh the balance line. onDestroy clears it again.
        Constants.ipayMoneyListener = listener;
        session = new SessionPrefs(context);
        helper = new CommonUtils(context);
        // Resets the shared pending counter to zero each time this screen is created.
        Constants.pendingCount = 0;
        session = new SessionPrefs(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // Cannot be dismissed by the user. Only hideProgress in onResult closes it after a
        // request.
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // AppState.ipaySettings must be set before this activity starts. onCreate has no try
        // block, so a null here crashes the screen.
        toolbar.setTitle(AppState.ipaySettings.getName());
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_material));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        coinImage0 = (ImageView) findViewById(R.id.coin0);
        coinImage1 = (ImageView) findViewById(R.id.coin1);
        coinImage2 = (ImageView) findViewById(R.id.coin2);
        coinImage3 = (ImageView) findViewById(R.id.coin3);
        coinImage4 = (ImageView) findViewById(R.id.coin4);
        coinImage5 = (ImageView) findViewById(R.id.coin5);
        coinImage6 = (ImageView) findViewById(R.id.coin6);
        coinImage7 = (ImageView) findViewById(R.id.coin7);
        coinImage8 = (ImageView) findViewById(R.id.coin8);
        coinImage9 = (ImageView) findViewById(R.id.coin9);
        coinImage10 = (ImageView) findViewById(R.id.coin10);
        coinImage11 = (ImageView) findViewById(R.id.coin11);
        coinImage12 = (ImageView) findViewById(R.id.coin12);
        messageText = (TextView) findViewById(R.id.ipaymsg);
        inputLayout = (TextInputLayout) findViewById(R.id.input_layout_customernumber);
        customerNoEditText = (EditText) findViewById(R.id.customer_no);

        validateText = (TextView) findViewById(R.id.validate);
        dmrBalanceText = (TextView) findViewById(R.id.dmr);
        marqueeText = (TextView) findViewById(R.id.marqueetext);
        // The app notice is parsed as HTML. A TextView only scrolls its marquee while it is
        // selected, which is why setSelected(true) follows.
        marqueeText.setText(Html.fromHtml(session.getAppNotice()));
        marqueeText.setSelected(true);

        // Only the exact string "true" selects the separate DMR balance; any other value,
        // including "TRUE", shows the main user balance. The stored string is parsed with
        // Double.valueOf, so "250" is shown as label, prefix and "250.0", and a non-numeric value
        // throws here.
        if (session.getSeparateDmrBalance().equals("true")) {
            dmrBalanceText.setText(Constants.dmrWalletLabel+Constants.rupeePrefix +
                    Double.valueOf(session.getDmrUserBalance()).toString());
        }else{
            dmrBalanceText.setText(Constants.dmrWalletLabel+Constants.rupeePrefix +
                    Double.valueOf(session.getUserBalance()).toString());
        }

        messageText.setText(AppState.ipaySettings.getDisplayMessage());
        // The validate TextView serves as the submit control. The watcher makes it visible only
        // while the input holds exactly ten characters.
        findViewById(R.id.validate).setOnClickListener(this);
        animateCoins();
        // Attached after the views are bound because the watcher reads customerNoEditText,
        // validateText and context.
        customerNoEditText.addTextChangedListener(new CustomerNumberWatcher(customerNoEditText));
    }

    @Override
    public void onClick(View v) {
        try {
            // Only the validate id is handled; a click from any other view falls through the
            // switch and does nothing.
            switch (v.getId()) {
                case R.id.validate:
                    try {
                        if (validateInput()) {
                            // The number is saved to SessionPrefs before the request is sent, and
                            // both use the same trimmed text.
                            session.setIpayCustomer(customerNoEditText.getText().toString().trim());
                            submitCustomerNumber(customerNoEditText.getText().toString()
                                    .trim());
                        }
                    } catch (Exception e) {
                        // Errors from validation or submission are logged here, so the outer catch
                        // only sees failures from reading the view id.
                        e.printStackTrace();
                        ErrorReporter.log(TAG);
                        ErrorReporter.logException(e);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
    }

    /**
     * Checks the trimmed length. Empty input gives the missing-number error, 1 to 9 characters
     * give the short-number error, and 10 or more pass. For example, " 98765 " trims to 5
     * characters and fails the second check. Any exception is logged and counts as invalid.
     */
    private boolean validateInput() {
        try {
            if (customerNoEditText.getText().toString().trim().length() < 1) {
                inputLayout.setError(getString(R.string.err_msg_cust_number));
                focusView(customerNoEditText);
                return false;
            } else if(customerNoEditText.getText().toString().trim().length()<=9){
                inputLayout.setError(getString(R.string.err_msg_cust_numberp));
                focusView(customerNoEditText);
                return false;
            }
            else {
                // Removes the error shown after a previous failed attempt.
                inputLayout.setErrorEnabled(false);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
        return false;
    }

    /**
     * Requests focus and changes the window's soft input mode to always visible only if focus was
     * granted, overriding the hidden mode set in onCreate.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow()
                    .setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Sends three form parameters whose keys come from SessionPrefs: the API token, the customer
     * number and the response format. The URL is the domain, the ipay web-service path and the
     * remitter-details path joined directly, so any separators must already be in the stored
     * strings. The reply arrives on onResult through responseListener.
     */
    private void submitCustomerNumber(String customerNo) {
        try {
            // Without a network no request is made and the progress dialog never appears, so
            // onResult is not waited on.
            if (Globals.connectivityChecker.isConnected(context)) {
                progressDialog
                        .setMessage(Constants.pleaseWaitMessage);
                // Stays up until onResult calls hideProgress.
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getParamApi(), session.getApiToken());
                params.put(session.getParamIpayMobile(), customerNo);
                params.put(session.getParamFormat(), session.getParamJsonFile());
                RemitterStatusRequester.getInstance(context).sendRequest(
                        responseListener,
                        session.getDomain() + session.getIpayWs() + session.getIpayRemitterDetails(), params);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }

    }

    @Override
    public void onResult(String type, String message) {
        try {
            hideProgress();
            if (type.equals("TXN"))
            {
                customerNoEditText.setText("");
                validateText.setVisibility(View.INVISIBLE);
                // The verified flag is read from SessionPrefs, not from message. Exactly "0" opens
                // the verification screen, and any other value opens the tabs screen.
                if(session.getIpayIsVerified().equals("0")){
                    startActivity(new Intent(context, IPayCreateSenderIsVerifiedActivity.class));
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl,
                            R.anim.abc_anim);
                }else{
                    startActivity(new Intent(context, IPayTabsActivity.class));
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl,
                            R.anim.abc_anim);
                }
            }
            else if (type.equals("RNF")) {
                customerNoEditText.setText("");
                validateText.setVisibility(View.INVISIBLE);
                    // An "RNF" result always leads to the sender-creation screen.
                    startActivity(new Intent(context, IPayCreateSenderActivity.class));
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl,
                            R.anim.abc_anim);
            }
            else if (type.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }

    }

    @Override
    protected void onDestroy() {
        // Clears the static slot only if it still points to this instance. That way, destroying an
        // older instance does not unregister a newer one that has already replaced it.
        if (Constants.ipayMoneyListener == listener) {
            Constants.ipayMoneyListener = null;
        }
        super.onDestroy();
    }

    private void showProgress() {
        // The isShowing guards here and in hideProgress mean that repeated calls have no further
        // effect.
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
    public void onPaymentAction(SessionPrefs session,
                                RechargeResult paymentDetails, String requestId, String flowType) {
        try {
            if(session!=null && paymentDetails!=null) {
                if(session.getSeparateDmrBalance().equals("true")){
                    dmrBalanceText.setText(Constants.dmrWalletLabel+Constants.rupeePrefix +
                            Double.valueOf(session.getDmrUserBalance()).toString());
                } else {
                    dmrBalanceText.setText(Constants.dmrWalletLabel+Constants.rupeePrefix +
                            Double.valueOf(session.getUserBalance()).toString());
                }
            }else{
                if(this.session.getSeparateDmrBalance().equals("true")){
                    dmrBalanceText.setText(Constants.dmrWalletLabel+Constants.rupeePrefix +
                            Double.valueOf(this.session.getDmrUserBalance()).toString());
                } else {
                    dmrBalanceText.setText(Constants.dmrWalletLabel+Constants.rupeePrefix +
                            Double.valueOf(this.session.getUserBalance()).toString());
                }
            }
            ImageLoader imageLoader = ImageLoader.getInstance();
            // The shared ImageLoader gets a default configuration only if it has not been
            // initialised yet.
            if (!imageLoader.isInited()) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(context));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
    }

    /**
     * For each of the thirteen images, clears the foreground drawable so the background shows,
     * sets the coin background resource and starts it as an AnimationDrawable. The cast requires
     * each resource to be an animation drawable. One try block covers all thirteen, so an
     * exception on one coin stops every later coin from starting.
     */
    private void animateCoins() {
        try {
            coinImage0.setImageDrawable(null);
            coinImage0.setBackgroundResource(R.drawable.coin0);
            AnimationDrawable frameAnimation0 = (AnimationDrawable) coinImage0
                    .getBackground();
            frameAnimation0.start();
            coinImage1.setImageDrawable(null);
            coinImage1.setBackgroundResource(R.drawable.coin1);
            AnimationDrawable frameAnimation1 = (AnimationDrawable) coinImage1
                    .getBackground();
            frameAnimation1.start();
            coinImage2.setImageDrawable(null);
            coinImage2.setBackgroundResource(R.drawable.coin2);
            AnimationDrawable frameAnimation2 = (AnimationDrawable) coinImage2
                    .getBackground();
            frameAnimation2.start();
            coinImage3.setImageDrawable(null);
            coinImage3.setBackgroundResource(R.drawable.coin3);
            AnimationDrawable frameAnimation3 = (AnimationDrawable) coinImage3
                    .getBackground();
            frameAnimation3.start();
            coinImage4.setImageDrawable(null);
            coinImage4.setBackgroundResource(R.drawable.coin4);
            AnimationDrawable frameAnimation4 = (AnimationDrawable) coinImage4
                    .getBackground();
            frameAnimation4.start();
            coinImage5.setImageDrawable(null);
            coinImage5.setBackgroundResource(R.drawable.coin5);
            AnimationDrawable frameAnimation5 = (AnimationDrawable) coinImage5
                    .getBackground();
            frameAnimation5.start();
            coinImage6.setImageDrawable(null);
            coinImage6.setBackgroundResource(R.drawable.coin6);
            AnimationDrawable frameAnimation6 = (AnimationDrawable) coinImage6
                    .getBackground();
            frameAnimation6.start();
            coinImage7.setImageDrawable(null);
            coinImage7.setBackgroundResource(R.drawable.coin7);
            AnimationDrawable frameAnimation7 = (AnimationDrawable) coinImage7
                    .getBackground();
            frameAnimation7.start();
            coinImage8.setImageDrawable(null);
            coinImage8.setBackgroundResource(R.drawable.coin8);
            AnimationDrawable frameAnimation8 = (AnimationDrawable) coinImage8
                    .getBackground();
            frameAnimation8.start();
            coinImage9.setImageDrawable(null);
            coinImage9.setBackgroundResource(R.drawable.coin9);
            AnimationDrawable frameAnimation9 = (AnimationDrawable) coinImage9
                    .getBackground();
            frameAnimation9.start();
            coinImage10.setImageDrawable(null);
            coinImage10.setBackgroundResource(R.drawable.coin10);
            AnimationDrawable frameAnimation10 = (AnimationDrawable) coinImage10
                    .getBackground();
            frameAnimation10.start();
            coinImage11.setImageDrawable(null);
            coinImage11.setBackgroundResource(R.drawable.coin11);
            AnimationDrawable frameAnimation11 = (AnimationDrawable) coinImage11
                    .getBackground();
            frameAnimation11.start();
            coinImage12.setImageDrawable(null);
            coinImage12.setBackgroundResource(R.drawable.coin12);
            AnimationDrawable frameAnimation12 = (AnimationDrawable) coinImage12
                    .getBackground();
            frameAnimation12.start();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }

    }

    /**
     * Watches one view and acts only when its id is customer_no. The other two TextWatcher
     * callbacks do nothing.
     */
    class CustomerNumberWatcher implements TextWatcher {

        private View watchedView;

        private CustomerNumberWatcher(View view) {
            this.watchedView = view;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            switch (watchedView.getId()) {
                case R.id.customer_no:
                    try {
                        // Counts the raw, untrimmed text. Exactly 10 characters shows the validate
                        // control and closes the keyboard; 9 or 11 hides it again. validateInput
                        // accepts any trimmed length of 10 or more, but the control is visible
                        // only at exactly 10.
                        if (customerNoEditText.getText().toString().toLowerCase(Locale.getDefault())
                                .length()==10) {
                            validateText.setVisibility(View.VISIBLE);
                            if (customerNoEditText != null) {
                                // The keyboard is closed using the window token of the customer
                                // number field.
                                InputMethodManager imm = (InputMethodManager) context
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(customerNoEditText.getWindowToken(), 0);
                            }
                        } else {
                            validateText.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorReporter.log(TAG);
                        ErrorReporter.logException(e);
                    }
                    break;

                default:
                    break;
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
