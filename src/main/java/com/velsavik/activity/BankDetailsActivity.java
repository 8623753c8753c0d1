/*
 * Fetches the company's bank accounts through BankRequestApi on open and on pull-to-refresh, and
 * shows them in a ListView. That list's empty view takes over when there is no adapter or no rows.
 * loadBanks sends the request with the API token and format from SessionPrefs. onResult then binds
 * a fresh BankAdapter, which reads AppState.bankAccounts directly instead of keeping its own copy.
 */
package com.velsavik.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velsavik.R;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;
import unnamed.AppState;
import unnamed.BankAccount;
import unnamed.BankRequestApi;
import unnamed.Constants;
import unnamed.ErrorReporter;
import unnamed.Globals;
import unnamed.ResponseListener;
import unnamed.SessionPrefs;

/**
 * Shows the company's bank accounts. Pull-to-refresh fetches them again.
 */
public class BankDetailsActivity extends AppCompatActivity implements ResponseListener {
    static {
        // Lets AppCompat load vector drawables referenced through resources. Being static, it runs
        // once when the class loads, before onCreate inflates anything.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    public static final String TAG = BankDetailsActivity.class.getSimpleName();
    Context context;
    private SessionPrefs sessionManager;
    private Toolbar toolbar;
    private SwipeRefreshLayout swipeRefresh;
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden whenever this window gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_bank_details);

        context = this;
        sessionManager = new SessionPrefs(getApplicationContext());

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        listView = (ListView) findViewById(R.id.list_view);
        // With the empty view set, a null adapter (as set in the ELSE branch) or an empty list
        // shows R.id.empty instead of rows.
        listView.setEmptyView(findViewById(R.id.empty));

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Constants.bankDetailsTitle);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_material));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The first load runs before the refresh listener is attached; the listener only matters
        // for later gestures.
        loadBanks();

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadBanks();
            }
        });
    }

    private void loadBanks() {
        try {
            // Offline: stop any spinner, warn, and return without touching the current list.
            if (!Globals.connectivityChecker.isConnected(getApplicationContext())) {
                swipeRefresh.setRefreshing(false);
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
                return;
            }
            swipeRefresh.setRefreshing(true);
            Map<String, String> params = new HashMap<String, String>();
            // Only the API token and the response format are sent; the URL's last segment comes
            // from getUserBankSites.
            params.put(sessionManager.getParamApi(), sessionManager.getApiToken());
            params.put(sessionManager.getParamFormat(), sessionManager.getParamJsonFile());
            BankRequestApi.getInstance(context).request(this,
                    sessionManager.getDomain() + sessionManager.getApiPath() + sessionManager.getUserBankSites(), params);
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String code, String message) {
        try {
            swipeRefresh.setRefreshing(false);
            if (code.equals("BANK")) {
                // A new adapter on each result makes the ListView redraw from the current
                // AppState.bankAccounts.
                listView.setAdapter(new BankAdapter());
            } else if (code.equals("ELSE")) {
                ((TextView) findViewById(R.id.empty)).setText(getString(R.string.no_bank_details));
                // Removing the adapter makes the empty view show the no-bank-details text set just
                // above.
                listView.setAdapter(null);
            } else {
                // Other codes show the message but leave whatever list was bound before.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Holds no data of its own: the count and the rows come from AppState.bankAccounts at the
     * moment each method is called.
     */
    class BankAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return AppState.bankAccounts.size();
        }

        @Override
        public BankAccount getItem(int position) {
            return AppState.bankAccounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates list_bank_details only when no recycled view is offered; every field is
            // then overwritten for the new position.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_bank_details, parent, false);
            }
            BankAccount account = getItem(position);
            ((TextView) convertView.findViewById(R.id.bank_name)).setText(account.getBankName());
            ((TextView) convertView.findViewById(R.id.account_name)).setText(account.getAccountName());
            ((TextView) convertView.findViewById(R.id.account_number)).setText(account.getAccountNumber());
            ((TextView) convertView.findViewById(R.id.ifsc)).setText(account.getIfsc());
            ((TextView) convertView.findViewById(R.id.branch)).setText(account.getBranch());
            return convertView;
        }
    }
}
