/*
 * Lists the balance fills of one statement for a from/to date range, loading on open, on
 * pull-to-refresh and on the view button. loadFills builds the request parameters from
 * SessionPrefs and the two date fields and hands them to StatementFetcher with this activity as
 * listener. onResult then copies AppState.transactions into the local rows list, which
 * FillsAdapter reads. screenTitle and statementPath are the two hooks a subclass overrides to
 * point the same screen at another statement, as DMRAccountFillsActivity does.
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
import android.widget.BaseAdapter;
import android.widget.ListView;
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
import unnamed.ErrorReporter;
import unnamed.Globals;
import unnamed.ResponseListener;
import unnamed.SessionPrefs;
import unnamed.StatementFetcher;
import unnamed.TransactionRecord;

/**
 * The balance filled into the user's main account for a date range, through StatementFetcher.
 * DMRAccountFillsActivity shows the DMR account's.
 */
public class AccountFillsActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    public static final String TAG = AccountFillsActivity.class.getSimpleName();
    Context context;
    protected SessionPrefs session;
    private Toolbar toolbar;
    private TextView fromDateText, toDateText, emptyText;
    private SwipeRefreshLayout swipeRefresh;
    private FillsAdapter adapter;
    /**
     * Local list that the adapter draws from; it is cleared and refilled in place on each result,
     * so the adapter set in onCreate stays bound to the ListView.
     */
    private List<TransactionRecord> rows = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        context = this;
        // The session must exist before screenTitle and loadFills run below, because a subclass's
        // statementPath reads it.
        session = new SessionPrefs(getApplicationContext());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(screenTitle());
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_material));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        fromDateText = (TextView) findViewById(R.id.dt1);
        toDateText = (TextView) findViewById(R.id.dt2);
        // Both ends of the range start as today's date in Constants.dateFormatDmy, so the first
        // load asks for today's fills only.
        String today = new SimpleDateFormat(Constants.dateFormatDmy).format(new Date(System.currentTimeMillis()));
        fromDateText.setText(today);
        toDateText.setText(today);
        emptyText = (TextView) findViewById(R.id.empty);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFills();
            }
        });
        adapter = new FillsAdapter(this);
        ((ListView) findViewById(R.id.list_view)).setAdapter(adapter);
        findViewById(R.id.date1).setOnClickListener(this);
        findViewById(R.id.date2).setOnClickListener(this);
        findViewById(R.id.btn_view).setOnClickListener(this);
        // Loads once on open with the default range; later loads come from the refresh gesture or
        // the view button.
        loadFills();
    }

    /**
     * Hook called from onCreate for the toolbar title; subclasses override it.
     */
    protected String screenTitle() {
        return Constants.accountFillsTitle;
    }

    /**
     * Hook for the statement path that loadFills appends to the domain and API path.
     */
    protected String statementPath() {
        return session.getUserStatementNew();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.date1:
                    // Passes the from-date field to HistoryActivity.pickDate; loadFills reads the
                    // field only when it runs, so a new date takes effect on the next load.
                    HistoryActivity.pickDate(this, fromDateText);
                    break;
                case R.id.date2:
                    HistoryActivity.pickDate(this, toDateText);
                    break;
                case R.id.btn_view:
                    loadFills();
                    break;
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    private void loadFills() {
        try {
            // Offline, the spinner is stopped and a warning shown with no request sent, so the
            // list keeps whatever it showed before.
            if (Globals.connectivityChecker.isConnected(getApplicationContext())) {
                swipeRefresh.setRefreshing(true);
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getParamApi(), session.getApiToken());
                params.put(session.getParamDateOne(), fromDateText.getText().toString().trim());
                params.put(session.getParamDateTwo(), toDateText.getText().toString().trim());
                // The offset is always 0 with Constants.defaultPageSize rows, so only that first
                // page of fills is requested.
                params.put(session.getParamOffset(), "0");
                params.put(session.getParamRow(), Constants.defaultPageSize);
                params.put(session.getParamFormat(), session.getParamJsonFile());
                // The full URL is domain + API path + statementPath(); the result is reported to
                // onResult through this listener.
                StatementFetcher.getInstance(context).fetch(this, session.getDomain() + session.getApiPath() + statementPath(), params);
            } else {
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
     * "PAYMENT" shows AppState.transactions. "ELSE" ("Account fills not found!") shows its message
     * in place of the list.
     */
    @Override
    public void onResult(String code, String message) {
        try {
            // Stopped first so the spinner ends on every code, including the warning branch.
            swipeRefresh.setRefreshing(false);
            if (code.equals("PAYMENT")) {
                rows.clear();
                // Copies the elements of AppState.transactions into rows, so a later change to
                // that shared list doesn't reach the screen until the next result.
                rows.addAll(AppState.transactions);
                adapter.notifyDataSetChanged();
                emptyText.setVisibility(View.GONE);
            } else if (code.equals("ELSE")) {
                rows.clear();
                adapter.notifyDataSetChanged();
                emptyText.setText(message);
                emptyText.setVisibility(View.VISIBLE);
            } else {
                // Any other code keeps the old rows on screen and only shows the message in a
                // dialog.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Adapter over the activity's rows; its ids are plain positions, so they aren't stable across
     * reloads.
     */
    class FillsAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        FillsAdapter(Context context) {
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
            // Reuses the recycled row view when the ListView offers one and inflates
            // list_fill_item only when it doesn't.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_fill_item, parent, false);
            }
            TransactionRecord row = rows.get(position);
            ((TextView) convertView.findViewById(R.id.summary)).setText(row.getSummary());
            TextView amountText = (TextView) convertView.findViewById(R.id.amount);
            // A row counts as a credit when its credit field parses to a nonzero number. For
            // example, credit "150" shows rupeePrefix + "150" + creditSuffix in green, while
            // credit "0.00" falls back to the debit value with debitSuffix in red.
            boolean credit = isAmount(row.getCredit());
            amountText.setText(Constants.rupeePrefix + (credit ? row.getCredit() + Constants.creditSuffix : row.getDebit() + Constants.debitSuffix));
            amountText.setTextColor(getResources().getColor(credit ? R.color.green : R.color.red));
            ((TextView) convertView.findViewById(R.id.balance)).setText(Constants.balanceLabel + row.getBalance());
            ((TextView) convertView.findViewById(R.id.timestamp)).setText(row.getTimestamp() + "  #" + row.getId());
            return convertView;
        }

        /**
         * Any parse failure, including a null or blank value, returns false, so such a row is
         * drawn as a debit.
         */
        private boolean isAmount(String value) {
            try {
                return Double.parseDouble(value) != 0;
            } catch (Exception e) {
                return false;
            }
        }
    }
}
