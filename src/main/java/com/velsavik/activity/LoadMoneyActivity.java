/*
 * Runs the wallet top-up screen. The user enters an amount, and AmountWatcher and validateAmount
 * show a notice for empty amounts or amounts under 10. A valid tap on the load button opens
 * PayuActivity with the amount and the user's name, user name, email and API token from
 * SessionPrefs. While it exists, the activity is published through the static
 * Constants.loadMoneyListener, so a later onPaymentAction call can refresh the balance it shows.
 */
package com.velsavik.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velsavik.R;
import com.velsavik.payu.PayuActivity;

import android.support.v7.app.AppCompatActivity;
import unnamed.Constants;
import unnamed.ErrorReporter;
import unnamed.PaymentActionListener;
import unnamed.SessionPrefs;
import unnamed.RechargeResult;

public class LoadMoneyActivity extends AppCompatActivity implements View.OnClickListener, PaymentActionListener{
    private static final String TAG = "LoadMoneyActivity";
    Context context;
    /**
     * Holds this same activity and is compared with the static listener in onDestroy to decide
     * whether to clear it.
     */
    PaymentActionListener balanceListener;
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private TextView loadAmountInput;
    private TextView nameView;
    private TextView userIdView;
    private TextView preAmountView;
    private TextView validationText;
    private SessionPrefs userSession;
    private ProgressDialog progressDialog;
    /**
     * Set to "0" here and not read again in this class.
     */
    private String initialAmount= "0";

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_loadmoney);

        context = this;
        balanceListener = this;
        // Publishes this screen as Constants.loadMoneyListener; each new instance replaces the
        // previous one, and onDestroy clears it if it is still this one.
        Constants.loadMoneyListener = balanceListener;

        // Uses the application context for SessionPrefs, while the progress dialog needs the
        // activity itself.
        userSession = new SessionPrefs(getApplicationContext());
        progressDialog = new ProgressDialog(LoadMoneyActivity.this);
        progressDialog.setCancelable(false);


        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadAmountInput = (TextView) findViewById(R.id.load_amount);
        loadAmountInput.addTextChangedListener(new AmountWatcher(loadAmountInput));

        nameView = (TextView) findViewById(R.id.name);
        nameView.setText(userSession.getFirstName() + " " + userSession.getLastName());

        userIdView = (TextView) findViewById(R.id.userid);
        userIdView.setText(userSession.getUserName());


        preAmountView = (TextView) findViewById(R.id.pre_amt);
        preAmountView.setText(Constants.rupeePrefix + Double.valueOf(userSession.getUserBalance()).toString());

        validationText = (TextView) findViewById(R.id.valid);

        // nameView is reassigned here to the load_user view; the name view filled above keeps its
        // text.
        nameView = (TextView) findViewById(R.id.load_user);
        nameView.setText("to " + userSession.getFirstName() + " " + userSession.getLastName() + "( " + userSession.getUserName() + " )");

        // Focusing the amount field switches the keyboard mode to ALWAYS_VISIBLE, which replaces
        // the hidden mode set at the start of onCreate.
        requestFieldFocus(loadAmountInput);
        findViewById(R.id.btn_load).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points at this instance, so a newer
        // LoadMoneyActivity that registered later keeps its slot.
        if (Constants.loadMoneyListener == balanceListener) Constants.loadMoneyListener = null;
    }

    @Override
    public void onPaymentAction(SessionPrefs userPrefs, RechargeResult record, String first, String second) {
        if(userPrefs!=null) {
            try {
                preAmountView.setText(Constants.rupeePrefix + Double.valueOf(userPrefs.getUserBalance()).toString());
            } catch (Exception e) {
                ErrorReporter.log(TAG);
                ErrorReporter.logException(e);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        try {
            final int id ;
            id = view.getId();

            if(id == R.id.btn_load){
                try {
                    if (validateAmount()) {
                        // Sent as the trimmed text that validateAmount just parsed, so
                        // PayuActivity gets a whole number of 10 or more.
                        String amount = loadAmountInput.getText().toString().trim();

                        Intent intent = new Intent(context, PayuActivity.class);
                        intent.putExtra(Constants.amountParam, amount);
                        intent.putExtra(Constants.nameKey, userSession.getFirstName());
                        intent.putExtra(Constants.mobileKey, userSession.getUserName());
                        intent.putExtra(Constants.emailKey, userSession.getUserEmail());
                        intent.putExtra(Constants.apiTokenKey, userSession.getApiToken());
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl,R.anim.abc_anim);
                    }
                }catch(Exception e){
                    // A failure here is only printed, not sent to ErrorReporter as the outer catch
                    // does.
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }
    /**
     * Parses the trimmed text as an int. Empty text focuses the field and shows the notice, and
     * values up to 9 show it too. For example, "5" fails and "25" passes. Text that cannot be
     * parsed, such as a value too large for int, throws, and the catch returns false. On success
     * the notice is not hidden here; the watcher does that.
     */
    private boolean validateAmount() {
        try {
            int amount = 0;

            if (loadAmountInput.getText().toString().trim().length() > 0) {
                amount += Integer.parseInt(loadAmountInput.getText().toString().trim());
            }
            if (loadAmountInput.getText().toString().trim().length() < 1) {
                requestFieldFocus(loadAmountInput);
                validationText.setVisibility(View.VISIBLE);
                validationText.setText("Paying Default Amount ₹ 10");
                return false;
            }else if (amount <= 9) {
                validationText.setVisibility(View.VISIBLE);
                validationText.setText("Paying Default Amount ₹ 10");
                return false;
            }
        }catch (Exception e){
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }
    private void requestFieldFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    class AmountWatcher implements TextWatcher {

        private View watchedView;

        private AmountWatcher(View watchedView){
            this.watchedView = watchedView;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            switch (watchedView.getId()){

                case R.id.load_amount:
                    try {
                        // Clearing a lone "0" calls this watcher again with empty text, so the
                        // default-amount notice is shown.
                        if (loadAmountInput.getText().toString().trim().equals("0"))
                            loadAmountInput.setText("");
                        int amount = 0;

                        if (loadAmountInput.getText().toString().trim().length() > 0) {
                            // Leading zeros parse away: "05" becomes 5 and shows the notice, while
                            // "010" becomes 10 and hides it.
                            amount += Integer.parseInt(loadAmountInput.getText().toString().trim());
                        }
                        if (loadAmountInput.getText().toString().trim().length() < 1) {
                            validationText.setVisibility(View.VISIBLE);
                            validationText.setText("Paying Default Amount ₹ 10");
                        }else if (amount <= 9) {
                            validationText.setVisibility(View.VISIBLE);
                            validationText.setText("Paying Default Amount ₹ 10");
                        } else {
                            validationText.setVisibility(View.GONE);
                        }
                    } catch(Exception e) {
                        ErrorReporter.log(TAG);
                        ErrorReporter.logException(e);
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
