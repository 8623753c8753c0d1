/*
 * Loads the user's commission rates on open and on pull-to-refresh through CommissionRequest, and
 * lists them with CommissionAdapter. loadCommission sends only the token and format from
 * SessionPrefs. onResult copies AppState.commissions into the local rows list and shows or hides
 * the empty text depending on whether that copy is empty.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;
import unnamed.AppState;
import unnamed.CommissionRequest;
import unnamed.Constants;
import unnamed.ErrorReporter;
import unnamed.Globals;
import unnamed.ResponseListener;
import unnamed.SessionPrefs;
import unnamed.TripleValue;

/**
 * The user's recharge commission per operator, through CommissionRequest ("COMM").
 */
public class CommActivity extends AppCompatActivity implements ResponseListener {
    public static final String TAG = CommActivity.class.getSimpleName();
    Context context;
    private SessionPrefs session;
    private Toolbar toolbar;
    private TextView emptyText;
    private SwipeRefreshLayout swipeRefresh;
    private CommissionAdapter adapter;
    /**
     * The adapter's backing list; it is refilled in place on each result, so the adapter set in
     * onCreate stays bound.
     */
    private List<TripleValue> rows = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        context = this;
        session = new SessionPrefs(getApplicationContext());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Constants.rechargeCommissionTitle);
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
                loadCommission();
            }
        });
        adapter = new CommissionAdapter(this);
        ((ListView) findViewById(R.id.list_view)).setAdapter(adapter);
        // First load on open; the refresh gesture calls the same method.
        loadCommission();
    }

    private void loadCommission() {
        try {
            // Offline, the spinner stops and a warning appears; no request goes out and the
            // current rows stay.
            if (Globals.connectivityChecker.isConnected(getApplicationContext())) {
                swipeRefresh.setRefreshing(true);
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getParamApi(), session.getApiToken());
                params.put(session.getParamFormat(), session.getParamJsonFile());
                // The URL is domain + API path + getUserComm(); results reach onResult through
                // this listener.
                CommissionRequest.getInstance(context).fetchCommission(this, session.getDomain() + session.getApiPath() + session.getUserComm(), params);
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

    @Override
    public void onResult(String code, String message) {
        try {
            // Turned off before branching so the spinner stops on every code, including errors.
            swipeRefresh.setRefreshing(false);
            // COMM and ELSE share one path: both reload from AppState.commissions, so the screen
            // follows that list whichever of the two codes came back.
            if (code.equals("COMM") || code.equals("ELSE")) {
                rows.clear();
                rows.addAll(AppState.commissions);
                adapter.notifyDataSetChanged();
                // The message is always written but visible only when rows is empty: with three
                // rows it stays hidden, with zero rows it shows.
                emptyText.setText(message);
                emptyText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            } else {
                // Any other code leaves the list unchanged and shows the message in a dialog.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * One operator per row: its name, its type and the commission in percent.
     */
    class CommissionAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        /**
         * The inflater is taken once from the given context and reused for every new row view.
         */
        CommissionAdapter(Context context) {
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

        /**
         * Ids are plain positions, so they aren't stable across reloads.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates list_comm_item only when no recycled view is passed in.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_comm_item, parent, false);
            }
            // The third value gets " %" appended as is, so "2.5" shows as "2.5 %"; no number
            // parsing happens.
            TripleValue row = rows.get(position);
            ((TextView) convertView.findViewById(R.id.operator)).setText(row.getFirst());
            ((TextView) convertView.findViewById(R.id.type)).setText(row.getSecond());
            ((TextView) convertView.findViewById(R.id.commission)).setText(row.getThird() + " %");
            return convertView;
        }
    }
}
