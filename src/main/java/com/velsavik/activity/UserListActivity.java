/*
 * Reads the role from the intent, titles the toolbar from it, and requests that role's users with
 * the API token. On "USER", onResult copies AppState.contacts into rows, which the inner adapter
 * reads directly. On "ELSE" it clears the list and shows the empty text. Each list row has two
 * buttons: one stores the user's name in the session and opens the report screen, the other passes
 * it as an extra to one of two credit and debit screens.
 */
package com.velsavik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velsavik.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;
import unnamed.AppState;
import unnamed.Constants;
import unnamed.UserRecord;
import unnamed.ErrorReporter;
import unnamed.Globals;
import unnamed.ResponseListener;
import unnamed.SessionPrefs;
import unnamed.UserBalanceListHandler;

/**
 * The users of one role ("MDealer", "Dealer" or "Vendor", given under the role key) with their
 * balances, through UserBalanceListHandler ("USER"). A row stores the chosen user and opens
 * FosReportActivity, or opens the credit and debit screen for that user.
 */
public class UserListActivity extends AppCompatActivity implements ResponseListener {
    /**
     * Label passed to ErrorReporter.log when a caught exception is reported.
     */
    public static final String TAG = UserListActivity.class.getSimpleName();
    Context context;
    private SessionPrefs session;
    private Toolbar toolbar;
    private TextView emptyText;
    private SwipeRefreshLayout swipeRefresh;
    private UserAdapter adapter;
    /**
     * Owned by the activity and read directly by UserAdapter; it is replaced only in onResult.
     */
    private List<UserRecord> rows = new ArrayList<>();
    /**
     * Stays "" when the intent has no role, which gives the retailer title and sends an empty
     * role.
     */
    private String role = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        context = this;
        session = new SessionPrefs(getApplicationContext());
        if (getIntent().getStringExtra(session.getParamRole()) != null) {
            role = getIntent().getStringExtra(session.getParamRole());
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // "MDealer" and "Dealer" get their own titles and anything else gets the retailer title.
        // Newlines become spaces so the title fits on one toolbar line.
        toolbar.setTitle((role.equals("MDealer") ? Constants.masterDistributorListTitle
                : role.equals("Dealer") ? Constants.distributorListTitle : Constants.retailerListTitle).replace("\n", " "));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_material));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        emptyText = (TextView) findViewById(R.id.empty);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadUsers();
            }
        });
        // The adapter is set before the first load so that notifyDataSetChanged has a list to
        // refresh.
        adapter = new UserAdapter(this);
        ((ListView) findViewById(R.id.list_view)).setAdapter(adapter);
        loadUsers();
    }

    private void loadUsers() {
        try {
            if (Globals.connectivityChecker.isConnected(getApplicationContext())) {
                // The spinner runs until onResult stops it.
                swipeRefresh.setRefreshing(true);
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getParamApi(), session.getApiToken());
                params.put(session.getParamRole(), role);
                params.put(session.getParamFormat(), session.getParamJsonFile());
                UserBalanceListHandler.getInstance(context).request(this, session.getDomain() + session.getApiPath() + session.getUserSearch(), params);
            } else {
                // When offline, the spinner is stopped and a warning dialog appears.
                swipeRefresh.setRefreshing(false);
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * "USER" lists AppState.contacts; "ELSE" comes for an empty list.
     */
    @Override
    public void onResult(String code, String message) {
        try {
            // Any reply stops the spinner.
            swipeRefresh.setRefreshing(false);
            if (code.equals("USER")) {
                // Copies the current references from AppState.contacts, so later changes to that
                // list show only after the next reply.
                rows.clear();
                rows.addAll(AppState.contacts);
                adapter.notifyDataSetChanged();
                emptyText.setVisibility(View.GONE);
            } else if (code.equals("ELSE")) {
                // Clears the previous rows so a now-empty result does not leave old users on
                // screen.
                rows.clear();
                adapter.notifyDataSetChanged();
                emptyText.setText(R.string.users_empty);
                emptyText.setVisibility(View.VISIBLE);
            } else {
                // Any other code shows the message as a warning and leaves the current rows
                // unchanged.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    private void openReport(UserRecord user) {
        // The user is passed through the session rather than an intent extra.
        session.setSelectUserName(user.getUserName());
        startActivity(new Intent(context, FosReportActivity.class));
    }

    private void openCreditDebit(UserRecord user) {
        // Only the exact string "true" selects the new credit and debit screen; the user name goes
        // under Constants.acnoKey either way.
        Intent intent = new Intent(context, session.getEnableCredit().equals("true") ? CreditAndDebitNewActivity.class : CreditAndDebitActivity.class);
        intent.putExtra(Constants.acnoKey, user.getUserName());
        startActivity(intent);
    }

    class UserAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        UserAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since the records carry no id of their own here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused and only its texts and listeners are rewritten.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_user_item, parent, false);
            }
            final UserRecord user = rows.get(position);
            ((TextView) convertView.findViewById(R.id.name)).setText(user.getName());
            ((TextView) convertView.findViewById(R.id.username)).setText(user.getUserName());
            ((TextView) convertView.findViewById(R.id.balance)).setText(Constants.balanceLabel + user.getBalance());
            // The listeners are set again on every getView, so a recycled row always acts on the
            // user now at its position.
            convertView.findViewById(R.id.btn_report).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openReport(user);
                }
            });
            convertView.findViewById(R.id.btn_credit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCreditDebit(user);
                }
            });
            return convertView;
        }
    }
}
