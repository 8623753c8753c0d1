/*
 * Shows one remittance sender from SessionPrefs, with a header of total, consumed and remaining
 * limits, a KYC line and two tabs. onCreate draws the header at once from the stored session
 * values. Then loadSender asks the remitter-details endpoint for the sender. Its onResult redraws
 * the header and, on the first "TXN" result only, builds the tab pager. A result with any other
 * code, or no connection, shows a warning dialog instead. The progress dialog cannot be cancelled,
 * so it stays up from loadSender until onResult dismisses it.
 */
package com.velsavik.ipaydmr.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velsavik.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;
import unnamed.BeneficiaryAddFragment;
import unnamed.BeneficiaryListFragment;
import unnamed.Constants;
import unnamed.ErrorReporter;
import unnamed.Globals;
import unnamed.RemitterStatusRequester;
import unnamed.ResponseListener;
import unnamed.SessionPrefs;

/**
 * The sender's screen: limits header, KYC prompt and the tabs (beneficiaries, add beneficiary).
 * The sender is reloaded on open, so the tabs show the current beneficiaries.
 */
public class IPayTabsActivity extends AppCompatActivity implements ResponseListener {

    private static final String TAG = "IPayTabsActivity";
    Context context;
    private SessionPrefs session;
    private ProgressDialog progressDialog;
    private TextView totalText, consumedText, remainingText, kycText;
    private ViewPager viewPager;

    static {
        // Lets AppCompat inflate vector drawables referenced from resources on older platforms; it
        // runs once, when the class loads, before any view of this screen is built.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden whenever the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipay_tabs);
        context = this;
        session = new SessionPrefs(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_material));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        totalText = (TextView) findViewById(R.id.total_limit);
        consumedText = (TextView) findViewById(R.id.consumed_limit);
        remainingText = (TextView) findViewById(R.id.remaining_limit);
        kycText = (TextView) findViewById(R.id.kyc);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        kycText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a sender without KYC is sent to the KYC screen.
                if (session.getIpayKycStatus().equals("0")) {
                    // The slide transition is applied right after startActivity so it animates
                    // this launch.
                    startActivity(new Intent(context, IPayKycActivity.class));
                    overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                }
            }
        });
        // The header is drawn from the stored values first, so it shows something before the
        // reload answers.
        showSender();
        loadSender();
    }

    /**
     * Total is not stored; it is the sum of consumed and remaining. For example, consumed "2500"
     * and remaining "22500" parse to 2500.0 and 22500.0, so the total line reads totalLimitLabel
     * followed by 25000.0. A null or non-numeric value throws inside Double.valueOf. The title is
     * already set by then, but the three limit lines and the KYC line keep their previous text,
     * and the exception is only logged.
     */
    private void showSender() {
        try {
            getSupportActionBar().setTitle(session.getIpayName() + " (" + session.getIpayCustomer() + ")");
            double consumed = Double.valueOf(session.getIpayConsumedLimit());
            double remaining = Double.valueOf(session.getIpayRemainingLimit());
            totalText.setText(Constants.totalLimitLabel + (consumed + remaining));
            consumedText.setText(Constants.consumedLabel + consumed);
            remainingText.setText(Constants.remainingLabel + remaining);
            // Status "0" invites an upload; every other value shows the pending message.
            kycText.setText(session.getIpayKycStatus().equals("0") ? Constants.uploadKycMessage : Constants.kycPendingMessage);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
    }

    /** Also run after a transfer, so the limits header shows the sender as the backend now reports it. */
    public void loadSender() {
        try {
            // Offline, no request goes out and the progress dialog is never shown, so there is
            // nothing to dismiss.
            if (Globals.connectivityChecker.isConnected(context)) {
                progressDialog.setMessage(Constants.pleaseWaitMessage);
                progressDialog.show();
                // The request carries the API token, the sender's mobile number and the response
                // format, each under the parameter name SessionPrefs provides.
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getParamApi(), session.getApiToken());
                params.put(session.getParamIpayMobile(), session.getIpayCustomer());
                params.put(session.getParamFormat(), session.getParamJsonFile());
                RemitterStatusRequester.getInstance(context).sendRequest(this,
                        session.getDomain() + session.getIpayWs() + session.getIpayRemitterDetails(), params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
    }

    @Override
    public void onResult(String code, String message) {
        try {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            // showSender reads SessionPrefs again, so the header reflects whatever the session
            // holds when the result arrives.
            if (code.equals("TXN")) {
                showSender();
                // A reload after a transfer only refreshes the header; the tabs are built once.
                if (viewPager.getAdapter() != null)
                    return;
                // Tab order follows insertion: position 0 is the beneficiary list and position 1
                // the add form. setupWithViewPager takes each tab's label from getPageTitle.
                TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new BeneficiaryListFragment(), getString(R.string.ipay_beneficiaries));
                adapter.addFragment(new BeneficiaryAddFragment(), getString(R.string.ipay_add_beneficiary));
                viewPager.setAdapter(adapter);
                ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
    }

    /**
     * fragments and titles are parallel lists, and addFragment appends to both together, so index
     * i of one always matches index i of the other. getItem and getPageTitle rely on that match.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        TabPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
