/*
 * Shows the user's notifications as a two-line list and lets the user clear them. onCreate wires
 * the toolbar, the list and the clear button, then calls send(false) to load. send builds one
 * parameter map holding the token and the format, and hands it either to the notification fetch
 * or, for clearing, to the status-report request. Both requests reply to onResult through this
 * activity. An "ND" reply fills the list from AppState.notifications, and a "SUCCESS" reply from
 * clearing starts a fresh load, so a successful clear ends with the list read back from the
 * server.
 */
package com.velsavik.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.velsavik.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;
import unnamed.AppState;
import unnamed.Constants;
import unnamed.ErrorReporter;
import unnamed.Globals;
import unnamed.MessageItem;
import unnamed.NotificationRequest;
import unnamed.ResponseListener;
import unnamed.SessionPrefs;
import unnamed.StatusReportRequest;

/**
 * Lists the user's notifications (NotificationRequest, reply "ND") and clears them through the
 * clear endpoint, after which the list is loaded again.
 */
public class NotificationsActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    private static final String TAG = "NotificationsActivity";
    Context context;
    /**
     * Holds this activity as the ResponseListener given to both request classes, so every reply,
     * whether a list or a clear, arrives in onResult.
     */
    ResponseListener callback;
    private ProgressDialog progressDialog;
    private SessionPrefs prefs;
    private Toolbar toolbar;
    private ListView listView;
    private TextView emptyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        this.context = this;
        this.callback = this;
        this.prefs = new SessionPrefs(getApplicationContext());
        this.progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss the wait dialog while a request is
        // outstanding; only hideProgress in onResult closes it.
        this.progressDialog.setCancelable(false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Constants.notificationsTitle);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_material));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        listView = (ListView) findViewById(R.id.list);
        emptyText = (TextView) findViewById(R.id.empty);
        // The empty text stands in for the list when the adapter has no rows, for example when the
        // server returns no notifications.
        listView.setEmptyView(emptyText);
        findViewById(R.id.btn_clear).setOnClickListener(this);
        // Loads the list as soon as the screen opens.
        send(false);
    }

    /**
     * Loads the list, or with clear asks the server to clear it first; both carry the token.
     */
    private void send(boolean clear) {
        try {
            if (Globals.connectivityChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage(Constants.pleaseWaitMessage);
                // Shown before the request is sent; onResult hides it for every reply type.
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(prefs.getParamApi(), prefs.getApiToken());
                params.put(prefs.getParamFormat(), prefs.getParamJsonFile());
                // Both endpoints are built the same way, as domain + API path + endpoint name, and
                // get the same two parameters; only the endpoint and the request class differ.
                if (clear)
                    StatusReportRequest.getInstance(getApplicationContext()).sendRequest(callback, prefs.getDomain() + prefs.getApiPath() + prefs.getUserClearN(), params);
                else
                    NotificationRequest.getInstance(getApplicationContext()).fetchNotifications(callback, prefs.getDomain() + prefs.getApiPath() + prefs.getUserNoti(), params);
            } else {
                // Without a connection nothing is sent and no progress dialog is opened.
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
    public void onClick(View v) {
        // The clear button is the only view registered with this listener in onCreate; the
        // toolbar's back arrow has its own listener.
        if (v.getId() == R.id.btn_clear) send(true);
    }

    @Override
    public void onResult(String type, String message) {
        try {
            hideProgress();
            // The reply carries no rows itself. The list is rebuilt from AppState.notifications,
            // with each item's message and time mapped to the two text views of the stock two-line
            // item layout.
            if (type.equals("ND")) {
                List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
                for (MessageItem item : AppState.notifications) {
                    Map<String, String> row = new HashMap<String, String>();
                    row.put("message", item.getMessage());
                    row.put("time", item.getTime());
                    rows.add(row);
                }
                listView.setAdapter(new SimpleAdapter(context, rows, android.R.layout.simple_list_item_2,
                        new String[]{"message", "time"}, new int[]{android.R.id.text1, android.R.id.text2}));
            } else if (type.equals("SUCCESS")) {
                // The server has cleared them; the list is loaded again to show what is left.
                send(false);
            } else if (type.equals("FAILED")) {
                // The title shows the reply type itself and the content shows the server's
                // message.
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(type)
                        .setContentText(message)
                        .show();
            } else {
                // Any other reply type is shown as a warning with the server's message.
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

    /**
     * Checks isShowing so that a second call, such as the reload after a clear, does not show the
     * dialog twice.
     */
    private void showProgress() {
        if (!this.progressDialog.isShowing())
            this.progressDialog.show();
    }

    private void hideProgress() {
        if (this.progressDialog.isShowing())
            this.progressDialog.dismiss();
    }
}
