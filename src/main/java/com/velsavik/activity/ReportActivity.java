/*
 * Both date fields start at today's date. Each load sends one parameter map to two requests, with
 * this activity as listener for both. The two replies arrive on their own: "RPD" fills the main
 * box from AppState.numericSummary and "RPM" fills the DMR box from AppState.dmrNumericSummary,
 * each through showFigures. The swipe spinner marks a load in progress.
 */
package com.velsavik.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsavik.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;
import unnamed.AppState;
import unnamed.BalanceReportRequest;
import unnamed.Constants;
import unnamed.ErrorReporter;
import unnamed.Globals;
import unnamed.MonthlyReportRequest;
import unnamed.NumericSummary;
import unnamed.ResponseListener;
import unnamed.SessionPrefs;

/**
 * The day book for a date range: the main account's figures from BalanceReportRequest ("RPD") and
 * the DMR account's from MonthlyReportRequest ("RPM").
 */
public class ReportActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    /**
     * Label passed to ErrorReporter.log when a caught exception is reported.
     */
    public static final String TAG = ReportActivity.class.getSimpleName();
    Context context;
    private SessionPrefs session;
    private Toolbar toolbar;
    private TextView fromDateText, toDateText;
    private SwipeRefreshLayout swipeRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        context = this;
        session = new SessionPrefs(getApplicationContext());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Constants.reportsTitle);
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
        // Formats today with Constants.dateFormatDmy and uses it as both start and end, so the
        // first load covers just today.
        String today = new SimpleDateFormat(Constants.dateFormatDmy).format(new Date(System.currentTimeMillis()));
        fromDateText.setText(today);
        toDateText.setText(today);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        // Pulling down reruns loadReports with the dates currently shown.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadReports();
            }
        });
        findViewById(R.id.date1).setOnClickListener(this);
        findViewById(R.id.date2).setOnClickListener(this);
        findViewById(R.id.btn_view).setOnClickListener(this);
        // The first load runs as soon as the screen is built.
        loadReports();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.date1:
                    // The picked date is written into the text view and is only read on the next
                    // loadReports.
                    HistoryActivity.pickDate(this, fromDateText);
                    break;
                case R.id.date2:
                    HistoryActivity.pickDate(this, toDateText);
                    break;
                case R.id.btn_view:
                    loadReports();
                    break;
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    private void loadReports() {
        try {
            if (Globals.connectivityChecker.isConnected(getApplicationContext())) {
                // The spinner starts here; the first reply to arrive stops it, even if the other
                // request is still pending.
                swipeRefresh.setRefreshing(true);
                Map<String, String> params = new HashMap<String, String>();
                // One map serves both requests, so both use the same token and dates.
                params.put(session.getParamApi(), session.getApiToken());
                params.put(session.getParamDateOne(), fromDateText.getText().toString().trim());
                params.put(session.getParamDateTwo(), toDateText.getText().toString().trim());
                params.put(session.getParamFormat(), session.getParamJsonFile());
                BalanceReportRequest.getInstance(context).send(this, session.getDomain() + session.getApiPath() + session.getUserToday(), params);
                MonthlyReportRequest.getInstance(context).send(this, session.getDomain() + session.getApiPath() + session.getUserTodayDmr(), params);
            } else {
                // When offline, the spinner is stopped and a warning dialog appears instead.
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
            // Any reply stops the spinner, including a warning.
            swipeRefresh.setRefreshing(false);
            if (code.equals("RPD")) {
                // Reads the summary held in AppState rather than the message argument.
                showFigures((LinearLayout) findViewById(R.id.main_figures), AppState.numericSummary);
            } else if (code.equals("RPM")) {
                showFigures((LinearLayout) findViewById(R.id.dmr_figures), AppState.dmrNumericSummary);
            } else {
                // Any code other than the two report codes shows the message as a warning.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Writes one label and value row per figure into box, in the order of R.array.daybook_labels.
     * TodayFragment shows its figures the same way.
     */
    public static void showFigures(LinearLayout box, NumericSummary figures) {
        // The loop runs over labels.length while values has 12 entries. The label array must
        // therefore have at most 12 items. With fewer, the last values are not shown.
        String[] labels = box.getResources().getStringArray(R.array.daybook_labels);
        String[] values = {figures.getUserName(), figures.getRoleName(), figures.getOpeningBalance(), figures.getBalanceAdded(),
                figures.getBalanceTransferred(), figures.getOldRefundsAdded(), figures.getCommission(), figures.getSurcharge(),
                figures.getTotalRecharge(), figures.getClosingBalance(), figures.getExpectedClosing(), figures.getDifference()};
        // Existing rows are cleared, so a reload replaces the figures instead of adding a second
        // set.
        box.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(box.getContext());
        for (int i = 0; i < labels.length; i++) {
            // Inflated with box as parent to get its layout params, but not attached until
            // addView.
            View row = inflater.inflate(R.layout.list_daybook_row, box, false);
            ((TextView) row.findViewById(R.id.label)).setText(labels[i]);
            ((TextView) row.findViewById(R.id.value)).setText(values[i]);
            box.addView(row);
        }
    }
}
