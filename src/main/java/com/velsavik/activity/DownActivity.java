/*
 * Works in two stages: onCreate only asks DownUserRequest for the downline users, and the DOWNUSER
 * result fills a spinner with them. After that, the view button or pull-to-refresh asks
 * DownTransactionRequest for the chosen user's transactions between the two dates. Both requests
 * report to the same onResult, which tells them apart by code and reads the matching AppState
 * list. The spinner's position indexes AppState.downlineUsers directly, so the two must stay in
 * the same order.
 */
package com.velsavik.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velsavik.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;
import unnamed.AppState;
import unnamed.Constants;
import unnamed.DownTransactionRequest;
import unnamed.DownUserRequest;
import unnamed.ErrorReporter;
import unnamed.Globals;
import unnamed.DownTransactionRecord;
import unnamed.ResponseListener;
import unnamed.SessionPrefs;

/**
 * The transactions of one downline user. The users come from DownUserRequest ("DOWNUSER"), the
 * chosen user's transactions for the date range from DownTransactionRequest ("DOWN").
 */
public class DownActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    public static final String TAG = DownActivity.class.getSimpleName();
    Context context;
    private SessionPrefs session;
    private Toolbar toolbar;
    private Spinner userSpinner;
    private TextView fromDateText, toDateText, emptyText;
    private SwipeRefreshLayout swipeRefresh;
    private TransactionAdapter adapter;
    /**
     * Local copy of AppState.downlineTransactions that TransactionAdapter draws from; it is
     * refilled in place on each DOWN or ELSE result.
     */
    private List<DownTransactionRecord> rows = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down);
        context = this;
        session = new SessionPrefs(getApplicationContext());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Constants.downlineTransactionsTitle);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_material));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        userSpinner = (Spinner) findViewById(R.id.select_user);
        fromDateText = (TextView) findViewById(R.id.dt1);
        toDateText = (TextView) findViewById(R.id.dt2);
        // Both ends of the range start as today in Constants.dateFormatDmy.
        String today = new SimpleDateFormat(Constants.dateFormatDmy).format(new Date(System.currentTimeMillis()));
        fromDateText.setText(today);
        toDateText.setText(today);
        emptyText = (TextView) findViewById(R.id.empty);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads transactions only; the user list is fetched once, in onCreate.
                loadTransactions();
            }
        });
        adapter = new TransactionAdapter(this);
        ((ListView) findViewById(R.id.list_view)).setAdapter(adapter);
        findViewById(R.id.date1).setOnClickListener(this);
        findViewById(R.id.date2).setOnClickListener(this);
        findViewById(R.id.btn_view).setOnClickListener(this);
        // Transactions aren't requested at start, because there is no user to ask for until
        // DOWNUSER fills the spinner.
        loadUsers();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.date1:
                    // The picked dates are read from these fields only when the next transaction
                    // load runs.
                    HistoryActivity.pickDate(this, fromDateText);
                    break;
                case R.id.date2:
                    HistoryActivity.pickDate(this, toDateText);
                    break;
                case R.id.btn_view:
                    loadTransactions();
                    break;
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shared connectivity guard: when it returns false it has already stopped the spinner and
     * shown the warning, so callers just skip their request.
     */
    private boolean isOnline() {
        if (Globals.connectivityChecker.isConnected(getApplicationContext())) {
            return true;
        }
        swipeRefresh.setRefreshing(false);
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
        return false;
    }

    private void loadUsers() {
        try {
            if (isOnline()) {
                swipeRefresh.setRefreshing(true);
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getParamApi(), session.getApiToken());
                params.put(session.getParamFormat(), session.getParamJsonFile());
                DownUserRequest.getInstance(context).sendRequest(this, session.getDomain() + session.getApiPath() + session.getUserDownline(), params);
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    private void loadTransactions() {
        try {
            // Before the spinner has an adapter, or while it is empty, the position is -1
            // (AdapterView.INVALID_POSITION), which the check below rejects.
            int position = userSpinner.getSelectedItemPosition();
            // The upper bound keeps the get below from reading past the end of
            // AppState.downlineUsers. In either case the spinner is stopped and a hint is shown
            // instead of sending a request.
            if (position < 0 || position >= AppState.downlineUsers.size()) {
                swipeRefresh.setRefreshing(false);
                emptyText.setText(R.string.down_pick_user);
                emptyText.setVisibility(View.VISIBLE);
                return;
            }
            if (isOnline()) {
                swipeRefresh.setRefreshing(true);
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getParamApi(), session.getApiToken());
                // The server gets the selected user's option key, the same key shown in
                // parentheses in the spinner label.
                params.put(session.getParamUserName(), AppState.downlineUsers.get(position).getOptionKey());
                params.put(session.getParamDateOne(), fromDateText.getText().toString().trim());
                params.put(session.getParamDateTwo(), toDateText.getText().toString().trim());
                params.put(session.getParamFormat(), session.getParamJsonFile());
                // The URL is domain + API path + getUserDownlineTran(); results reach onResult
                // through this listener.
                DownTransactionRequest.getInstance(context).sendRequest(this, session.getDomain() + session.getApiPath() + session.getUserDownlineTran(), params);
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String code, String message) {
        try {
            // Stopped before branching so the spinner ends on any code from either request.
            swipeRefresh.setRefreshing(false);
            if (code.equals("DOWNUSER")) {
                List<String> names = new ArrayList<>();
                for (int i = 0; i < AppState.downlineUsers.size(); i++) {
                    // Each label is the value followed by the key in parentheses: value "Shop A"
                    // with key "u17" gives "Shop A (u17)". The list keeps the order of
                    // AppState.downlineUsers so positions line up.
                    names.add(AppState.downlineUsers.get(i).getOptionValue() + " (" + AppState.downlineUsers.get(i).getOptionKey() + ")");
                }
                ArrayAdapter<String> users = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, names);
                users.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Setting a non-empty adapter moves the selection to position 0, so a view press
                // right after this targets the first user.
                userSpinner.setAdapter(users);
            } else if (code.equals("DOWN")) {
                rows.clear();
                rows.addAll(AppState.downlineTransactions);
                adapter.notifyDataSetChanged();
                emptyText.setVisibility(View.GONE);
            } else if (code.equals("ELSE")) {
                // ELSE empties the list and shows the message in its place; unknown codes leave
                // the list and show a dialog.
                rows.clear();
                adapter.notifyDataSetChanged();
                emptyText.setText(message);
                emptyText.setVisibility(View.VISIBLE);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Row adapter over rows; its ids are plain positions, so they aren't stable across reloads.
     */
    class TransactionAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        TransactionAdapter(Context context) {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_down_item, parent, false);
            }
            DownTransactionRecord row = rows.get(position);
            ((TextView) convertView.findViewById(R.id.operator)).setText(row.getProviderName() + " " + row.getProviderType());
            ((TextView) convertView.findViewById(R.id.number)).setText(row.getMobileNumber());
            ((TextView) convertView.findViewById(R.id.amount)).setText(Constants.rupeePrefix + row.getAmount());
            ((TextView) convertView.findViewById(R.id.charged)).setText(getString(R.string.down_charged, row.getAmountCharged()));
            TextView statusText = (TextView) convertView.findViewById(R.id.status);
            statusText.setText(row.getStatus());
            // The status comparison ignores case. A status matching Constants.successStatus in any
            // letter case is green, a match with failedStatus is red, and anything else, null
            // included, gets the accent color.
            statusText.setTextColor(getResources().getColor(Constants.successStatus.equalsIgnoreCase(row.getStatus()) ? R.color.green
                    : Constants.failedStatus.equalsIgnoreCase(row.getStatus()) ? R.color.red : R.color.colorAccent));
            ((TextView) convertView.findViewById(R.id.tranid)).setText(row.getTransactionId() + " / " + row.getOperatorTransactionId());
            ((TextView) convertView.findViewById(R.id.timestamp)).setText(row.getTimestamp());
            return convertView;
        }
    }
}
