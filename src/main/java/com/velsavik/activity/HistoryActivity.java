/*
 * Shows a paged list of transactions for a from/to date range, fetched over the network and drawn
 * by the inner adapter from the shared rows list. onCreate sets both dates to today and calls
 * loadPage(0). The date buttons, the view button, pull-to-refresh and the more button all lead to
 * loadPage, which records the offset and passes the request parameters to the overridable
 * sendHistory. Responses arrive in onResult, which reads the page from loadedRows() and uses the
 * stored offset to decide whether to replace rows or append to them. A complaint sent from a row
 * goes through a dialog to sendComplaint, and a "COMP" reply reloads the first page.
 */
package com.velsavik.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velsavik.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;
import unnamed.AppState;
import unnamed.HistoryRecord;
import unnamed.CompletionStatusRequest;
import unnamed.Constants;
import unnamed.ErrorReporter;
import unnamed.Globals;
import unnamed.HistoryRequest;
import unnamed.ResponseListener;
import unnamed.SessionPrefs;

/**
 * Recharge transactions for a date range, one page at a time. A row that has no refund request yet
 * offers a complaint, which is sent through CompletionStatusRequest. DMRHistoryActivity and
 * SPRFActivity show other lists of the same rows.
 */
public class HistoryActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    public static final String TAG = HistoryActivity.class.getSimpleName();
    Context context;
    protected SessionPrefs session;
    private Toolbar toolbar;
    private TextView fromDateText, toDateText, emptyText;
    private SwipeRefreshLayout swipeRefresh;
    private View moreButton;
    private HistoryAdapter adapter;
    /**
     * Backing list for the adapter. It collects pages across requests and is cleared only when a
     * reply arrives for offset 0. Rows are copied in from loadedRows(), so a later page replacing
     * that shared list does not remove earlier rows from this one.
     */
    private List<HistoryRecord> rows = new ArrayList<>();
    /**
     * Offset of the most recently requested page. loadPage sets it before sending, and onResult
     * reads it to tell a first page from a later one, because the reply does not carry the offset.
     */
    private int offset = 0;
    /**
     * Used both as the row count asked for and as the "page was full" threshold in onResult. If
     * the total is an exact multiple of it, the last more press gets "ELSE" and shows the no-more
     * toast.
     */
    private int pageSize = Constants.listPageSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        context = this;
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
        // Both dates default to today, so the first load covers only today. pickDate writes the
        // same Constants.dateFormatDmy pattern, so the server always receives one format.
        String today = new SimpleDateFormat(Constants.dateFormatDmy).format(new Date(System.currentTimeMillis()));
        fromDateText.setText(today);
        toDateText.setText(today);
        emptyText = (TextView) findViewById(R.id.empty);
        moreButton = findViewById(R.id.btn_more);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at offset 0, so the reply replaces the list instead of
                // appending to it.
                loadPage(0);
            }
        });
        adapter = new HistoryAdapter(this);
        ((ListView) findViewById(R.id.list_view)).setAdapter(adapter);
        findViewById(R.id.date1).setOnClickListener(this);
        findViewById(R.id.date2).setOnClickListener(this);
        findViewById(R.id.btn_view).setOnClickListener(this);
        moreButton.setOnClickListener(this);
        // The first load runs last because loadPage touches swipeRefresh and onResult updates the
        // adapter and the more button, and all of these must already be set.
        loadPage(0);
    }

    /**
     * Toolbar title hook read once in onCreate. Overriding it changes only the title, not the
     * data.
     */
    protected String screenTitle() {
        return Constants.rechargeTransactionsTitle;
    }

    /**
     * Sends the request for one page. The DMR screen asks its own endpoint, and SPRFActivity adds
     * its status filter.
     */
    protected void sendHistory(Map<String, String> params) {
        HistoryRequest.getInstance(context).sendRequest(this, session.getDomain() + session.getApiPath() + session.getUserRechargeHistory(), params);
    }

    /**
     * onResult reads this twice per reply: once to append the page and once to size-check it for
     * the more button.
     */
    protected List<HistoryRecord> loadedRows() {
        return AppState.rechargeHistory;
    }

    /**
     * When this returns false, the adapter hides the complaint button on every row. The refund
     * label still follows refundRequested.
     */
    protected boolean allowsComplaint() {
        return true;
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.date1:
                    pickDate(this, fromDateText);
                    break;
                case R.id.date2:
                    pickDate(this, toDateText);
                    break;
                case R.id.btn_view:
                    loadPage(0);
                    break;
                case R.id.btn_more:
                    // Next page starts one page after the current offset. For example, with a page
                    // size of 10 and offset 20, this requests offset 30.
                    loadPage(offset + pageSize);
                    break;
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Opens a date picker on today and writes the chosen day into target as dd-MM-yyyy. The other
     * date-range screens use it too.
     */
    public static void pickDate(Context context, final TextView target) {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // monthOfYear from the picker is 0-based, as Calendar expects. The time of day
                // stays at now, but only the day part is formatted.
                picked.set(year, monthOfYear, dayOfMonth);
                target.setText(new SimpleDateFormat(Constants.dateFormatDmy).format(picked.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void loadPage(int pageOffset) {
        try {
            if (Globals.connectivityChecker.isConnected(getApplicationContext())) {
                swipeRefresh.setRefreshing(true);
                // Stored before sending. If two loads overlap, both replies are handled with the
                // later call's offset.
                offset = pageOffset;
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getParamApi(), session.getApiToken());
                params.put(session.getParamOffset(), String.valueOf(offset));
                params.put(session.getParamRow(), String.valueOf(pageSize));
                // The dates are sent as the displayed text, trimmed. Nothing checks that the from
                // date is on or before the to date.
                params.put(session.getParamDateOne(), fromDateText.getText().toString().trim());
                params.put(session.getParamDateTwo(), toDateText.getText().toString().trim());
                params.put(session.getParamFormat(), session.getParamJsonFile());
                sendHistory(params);
            } else {
                // Offline: the spinner is stopped, a warning is shown and offset is left
                // unchanged.
                swipeRefresh.setRefreshing(false);
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    private void showComplaintDialog(final HistoryRecord row) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_complaint);
        ((TextView) dialog.findViewById(R.id.tranid)).setText(row.getTransactionId());
        final EditText messageInput = (EditText) dialog.findViewById(R.id.input_message);
        final TextView errorText = (TextView) dialog.findViewById(R.id.errorinputMessage);
        dialog.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only message keeps the dialog open with its error shown.
                // Only the trimmed text is sent.
                if (messageInput.getText().toString().trim().length() > 0) {
                    errorText.setVisibility(View.GONE);
                    // The dialog is dismissed before the network check in sendComplaint, so an
                    // offline attempt loses the typed message.
                    dialog.dismiss();
                    sendComplaint(row.getTransactionId(), messageInput.getText().toString().trim());
                } else {
                    errorText.setVisibility(View.VISIBLE);
                }
            }
        });
        dialog.show();
    }

    private void sendComplaint(String tranId, String message) {
        try {
            if (Globals.connectivityChecker.isConnected(getApplicationContext())) {
                // The spinner doubles as the busy sign for the complaint. onResult stops it first,
                // whatever code comes back.
                swipeRefresh.setRefreshing(true);
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getParamApi(), session.getApiToken());
                params.put(session.getParamTranId(), tranId);
                params.put(session.getParamMessage(), message);
                params.put(session.getParamFormat(), session.getParamJsonFile());
                CompletionStatusRequest.getInstance(context).sendRequest(this, session.getDomain() + session.getApiPath() + session.getUserComplaints(), params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * "HISTORY" brings one page: the first page replaces the list and later pages are added below
     * it. "ELSE" means no rows: an empty first page shows the empty text, a later one ends paging.
     */
    @Override
    public void onResult(String code, String message) {
        try {
            // Every reply, whether history, empty, complaint or error, stops the refresh
            // indicator.
            swipeRefresh.setRefreshing(false);
            if (code.equals("HISTORY")) {
                // Only a first-page reply clears the list. Later pages are added below the
                // existing rows.
                if (offset == 0) {
                    rows.clear();
                }
                // Example: offset 0 returns 10 rows, then offset 10 returns 4 rows, so rows holds
                // 14 in request order.
                rows.addAll(loadedRows());
                adapter.notifyDataSetChanged();
                // The empty text depends on the whole list, not on this page alone.
                emptyText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                // More is shown only when the page just received was full. A 4-row page with a
                // page size of 10 hides it.
                moreButton.setVisibility(loadedRows().size() >= pageSize ? View.VISIBLE : View.GONE);
            } else if (code.equals("ELSE")) {
                // An empty reply always ends paging. At offset 0 it also clears any rows from an
                // earlier range.
                moreButton.setVisibility(View.GONE);
                if (offset == 0) {
                    rows.clear();
                    adapter.notifyDataSetChanged();
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(context, getString(R.string.history_no_more), Toast.LENGTH_SHORT).show();
                }
            } else if (code.equals("COMP")) {
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.success)).setContentText(message).show();
                // After a complaint is accepted, the list reloads from the first page so the row
                // shows its refund state instead of the button.
                loadPage(0);
            } else {
                // Any other code, including a failed complaint, shows the server message as a
                // warning and leaves the list as it was.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * A row shows the summary, the transaction id, the amount taken, the balance after it, the
     * status and the time; refundRequested tells whether a refund was already requested.
     */
    class HistoryAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        HistoryAdapter(Context context) {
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
            // The list position is used as the id, so ids change when rows are replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused. Every field, colour and visibility below is set again on
            // each call, so a reused view does not keep the previous row's state.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_history_item, parent, false);
            }
            final HistoryRecord row = rows.get(position);
            ((TextView) convertView.findViewById(R.id.summary)).setText(row.getSummary());
            ((TextView) convertView.findViewById(R.id.tranid)).setText(row.getTransactionId());
            ((TextView) convertView.findViewById(R.id.deduction)).setText(getString(R.string.history_deduction, row.getDeduction()));
            ((TextView) convertView.findViewById(R.id.balance)).setText(getString(R.string.history_balance, row.getBalance()));
            ((TextView) convertView.findViewById(R.id.timestamp)).setText(row.getTimestamp());
            TextView statusText = (TextView) convertView.findViewById(R.id.status);
            statusText.setText(row.getStatus());
            // The status colour is chosen case-insensitively: the success status is green, the
            // failed status is red, and anything else, including null, uses the accent colour.
            statusText.setTextColor(getResources().getColor(Constants.successStatus.equalsIgnoreCase(row.getStatus()) ? R.color.green
                    : Constants.failedStatus.equalsIgnoreCase(row.getStatus()) ? R.color.red : R.color.colorAccent));
            Button complaint = (Button) convertView.findViewById(R.id.btn_complaint);
            TextView refundText = (TextView) convertView.findViewById(R.id.refund);
            // Only the string "true", in any case, counts as requested. Null or any other value
            // means no refund has been requested.
            boolean requested = "true".equalsIgnoreCase(row.getRefundRequested());
            complaint.setVisibility(allowsComplaint() && !requested ? View.VISIBLE : View.GONE);
            refundText.setVisibility(requested ? View.VISIBLE : View.GONE);
            // The text is set even while the label is hidden: "done" when refundProcessed is
            // "true", otherwise "asked".
            refundText.setText("true".equalsIgnoreCase(row.getRefundProcessed()) ? R.string.history_refund_done : R.string.history_refund_asked);
            // The listener is replaced on every bind, so a recycled button opens the dialog for
            // the row now shown, not the row it was first created for.
            complaint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showComplaintDialog(row);
                }
            });
            return convertView;
        }
    }
}
