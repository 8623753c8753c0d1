/*
 * Shows the payment request records held in the shared static list AppState.userPaymentRequests
 * and lets the user accept or reject each one. loadRequests posts the session's API token and
 * format to the request-list endpoint. The reply comes back through onResult, which gives the
 * ListView a new RequestAdapter that reads that shared list. Accept and reject both post to the
 * same status-update endpoint with a different status value, and a matching "ACCEPT" or "REJECT"
 * code makes onResult reload the list. The swipe spinner is turned on before each request and
 * turned off in onResult, or at once when the device is offline.
 */
package com.velsavik.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velsavik.R;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;
import unnamed.AcceptRequest;
import unnamed.AppState;
import unnamed.ConfirmDialog;
import unnamed.Constants;
import unnamed.ErrorReporter;
import unnamed.Globals;
import unnamed.PaymentRequestListRequest;
import unnamed.RejectStatusHandler;
import unnamed.UserPaymentRequestRecord;
import unnamed.ResponseListener;
import unnamed.SessionPrefs;

/**
 * Payment requests sent by downline users. Accepting one credits the requester; rejecting one
 * needs a reason. Pull-to-refresh fetches the list again.
 */
public class UserPaymentRequestActivity extends AppCompatActivity implements ResponseListener {
    static {
        // Runs once when the class loads, before any instance exists, so compat views can inflate
        // vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    public static final String TAG = UserPaymentRequestActivity.class.getSimpleName();
    Context context;
    private SessionPrefs sessionManager;
    private Toolbar toolbar;
    private SwipeRefreshLayout swipeRefresh;
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, since the screen itself has no
        // text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_user_payment_request);

        context = this;
        sessionManager = new SessionPrefs(getApplicationContext());

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        listView = (ListView) findViewById(R.id.list_view);
        // The empty view shows while the adapter has no rows; an "ELSE" reply writes the server's
        // message into it.
        listView.setEmptyView(findViewById(R.id.empty));

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Constants.userPaymentRequestTitle);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_material));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The first load starts here; later loads come from the pull gesture and after each accept
        // or reject.
        loadRequests();

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRequests();
            }
        });
    }

    /**
     * Builds a new map on every call, so accept and reject can add their own keys without
     * affecting other requests. The key names come from SessionPrefs rather than being fixed
     * strings.
     */
    private Map<String, String> baseParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put(sessionManager.getParamApi(), sessionManager.getApiToken());
        params.put(sessionManager.getParamFormat(), sessionManager.getParamJsonFile());
        return params;
    }

    /**
     * Callers send a request only when this returns true.
     */
    private boolean isOnline() {
        if (Globals.connectivityChecker.isConnected(getApplicationContext()))
            return true;
        // The pull gesture starts the spinner by itself, and no request is sent, so no onResult
        // will come to stop it; it has to be stopped here.
        swipeRefresh.setRefreshing(false);
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.oops))
                .setContentText(getString(R.string.network_conn)).show();
        return false;
    }

    private void loadRequests() {
        try {
            if (isOnline()) {
                swipeRefresh.setRefreshing(true);
                // The URL is the domain, then the API path, then the list endpoint; passing this
                // activity as listener routes the reply to onResult.
                PaymentRequestListRequest.getInstance(context).send(this,
                        sessionManager.getDomain() + sessionManager.getApiPath() + sessionManager.getUserPayReqs(), baseParams());
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Only the positive button sends anything; cancel just closes the confirmation, which shows
     * the amount, user name and payment mode.
     */
    private void accept(final UserPaymentRequestRecord request) {
        new ConfirmDialog.Builder(context).setTitle(Constants.rupeePrefix + request.getAmount())
                .setMessage(request.getUserName()).setDetail(request.getPaymentMode())
                .setNegativeText(getString(R.string.cancel)).setNegativeColor(R.color.red)
                .setPositiveText(getString(R.string.accept)).setPositiveColor(R.color.green)
                .setPositiveListener(new ConfirmDialog.ContinueListener() {
                    @Override
                    public void onContinue(View view, Dialog dialog) {
                        // The dialog is dismissed first, so it is already gone when an offline
                        // warning appears.
                        dialog.dismiss();
                        try {
                            if (isOnline()) {
                                swipeRefresh.setRefreshing(true);
                                Map<String, String> params = baseParams();
                                params.put(sessionManager.getParamPrid(), request.getRequestId());
                                params.put(sessionManager.getParamStatus(), "ACCEPTED");
                                // The amount received is sent as the full requested amount.
                                params.put(sessionManager.getParamAmtRcvd(), request.getAmount());
                                AcceptRequest.getInstance(context).send(UserPaymentRequestActivity.this,
                                        sessionManager.getDomain() + sessionManager.getApiPath() + sessionManager.getUserUpdateReqStatus(), params);
                            }
                        } catch (Exception e) {
                            ErrorReporter.log(TAG);
                            ErrorReporter.logException(e);
                            e.printStackTrace();
                        }
                    }
                }).build().show();
    }

    private void reject(final UserPaymentRequestRecord request) {
        // The reason field is created in code, placed in the dialog, and read only when the reject
        // button is pressed.
        final EditText reasonInput = new EditText(context);
        reasonInput.setHint(getString(R.string.hint_reason));
        new AlertDialog.Builder(context).setTitle(getString(R.string.reject) + " " + Constants.rupeePrefix + request.getAmount())
                .setView(reasonInput)
                .setNegativeButton(getString(R.string.cancel), null)
                .setPositiveButton(getString(R.string.reject), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            String reason = reasonInput.getText().toString().trim();
                            // The reason is trimmed first, so "   " counts as empty. It only shows
                            // a toast, and the standard AlertDialog button has already closed the
                            // dialog, so the user must open it again.
                            if (reason.length() < 1) {
                                Toast.makeText(context, getString(R.string.err_msg_reason), Toast.LENGTH_LONG).show();
                            } else if (isOnline()) {
                                swipeRefresh.setRefreshing(true);
                                Map<String, String> params = baseParams();
                                params.put(sessionManager.getParamPrid(), request.getRequestId());
                                params.put(sessionManager.getParamStatus(), "REJECTED");
                                params.put(sessionManager.getParamReason(), reason);
                                // This uses the same status endpoint as accept, but through
                                // RejectStatusHandler and with a reason in place of an amount.
                                RejectStatusHandler.getInstance(context).request(UserPaymentRequestActivity.this,
                                        sessionManager.getDomain() + sessionManager.getApiPath() + sessionManager.getUserUpdateReqStatus(), params);
                            }
                        } catch (Exception e) {
                            ErrorReporter.log(TAG);
                            ErrorReporter.logException(e);
                            e.printStackTrace();
                        }
                    }
                }).show();
    }

    @Override
    public void onResult(String code, String message) {
        try {
            swipeRefresh.setRefreshing(false);
            if (code.equals("REQ")) {
                // A new adapter is set instead of notifying the old one; either way the rows come
                // from the shared AppState list.
                listView.setAdapter(new RequestAdapter());
            } else if (code.equals("ELSE")) {
                ((TextView) findViewById(R.id.empty)).setText(message);
                listView.setAdapter(new RequestAdapter());
            } else if (code.equals("ACCEPT") || code.equals("REJECT")) {
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message).show();
                // Reloading starts the spinner again, and the list is redrawn when the "REQ" or
                // "ELSE" reply arrives.
                loadRequests();
            } else if (code.equals("FAILED") || code.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Holds no data of its own. Count and items are read from AppState.userPaymentRequests on each
     * call, so rows reflect whatever that list holds when the ListView asks.
     */
    class RequestAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return AppState.userPaymentRequests.size();
        }

        @Override
        public UserPaymentRequestRecord getItem(int position) {
            return AppState.userPaymentRequests.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are. Every text field and both click listeners are
            // overwritten below, so a reused row never keeps an earlier record's values or click
            // target.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_user_payment_request, parent, false);
            }
            final UserPaymentRequestRecord request = getItem(position);
            ((TextView) convertView.findViewById(R.id.amount)).setText(Constants.rupeePrefix + request.getAmount() + " (" + request.getType() + ")");
            ((TextView) convertView.findViewById(R.id.username)).setText(request.getUserName() + " - " + request.getName());
            ((TextView) convertView.findViewById(R.id.mode)).setText(request.getPaymentMode());
            ((TextView) convertView.findViewById(R.id.bank)).setText(request.getBank() + " " + request.getAccountNumber());
            ((TextView) convertView.findViewById(R.id.timestamp)).setText(request.getTimestamp());
            // Each bind sets a new listener that captures this row's record, so a tap acts on the
            // record shown now.
            convertView.findViewById(R.id.btn_accept).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    accept(request);
                }
            });
            convertView.findViewById(R.id.btn_reject).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reject(request);
                }
            });
            return convertView;
        }
    }
}
