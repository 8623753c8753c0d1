/*
 * Shows a date-filtered outstanding report. It reads the two date fields, sends them with the
 * session's selected user name through TeamReportRequest, and on an "OUT" result fills the totals
 * and a sticky-header list from AppState. Loading starts on creation, on swipe-to-refresh and on
 * the view button. Every load goes through loadReport, which also records the dates that
 * showReport later hands to the row adapter. Failures appear as warning dialogs, and exceptions in
 * handlers are logged through ErrorReporter rather than rethrown.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper;
import com.velsavik.R;
import com.velsavik.activity.HistoryActivity;
import com.velsavik.activity.FosOutDetailsActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The "OUT" tab of FosReportActivity: OutActivity's outstanding report for the user chosen in the
 * user list, whose rows open FosOutDetailsActivity.
 */
public class OutFragment extends Fragment implements View.OnClickListener, ResponseListener {
    public static final String TAG = OutFragment.class.getSimpleName();
    private View rootView;
    private SessionPrefs session;
    private TextView fromDateText, toDateText;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * The dates used by the last request, copied from the text fields when loading starts, so rows
     * open details for the range actually requested even if the fields change afterwards.
     */
    private String fromDate = "", toDate = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_out, container, false);
        session = new SessionPrefs(getActivity().getApplicationContext());
        fromDateText = (TextView) rootView.findViewById(R.id.dt1);
        toDateText = (TextView) rootView.findViewById(R.id.dt2);
        // Both fields start at today's date in Constants.dateFormatDmy, so the first load covers
        // only the current day.
        String today = new SimpleDateFormat(Constants.dateFormatDmy).format(new Date(System.currentTimeMillis()));
        fromDateText.setText(today);
        toDateText.setText(today);
        // The totals block stays hidden until a successful result fills it.
        rootView.findViewById(R.id.total).setVisibility(View.GONE);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadReport();
            }
        });
        rootView.findViewById(R.id.date1).setOnClickListener(this);
        rootView.findViewById(R.id.date2).setOnClickListener(this);
        rootView.findViewById(R.id.btn_view).setOnClickListener(this);
        // Loads at once so the report appears without a user action; onResult later stops the
        // refresh spinner.
        loadReport();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.date1:
                    // The picked date goes into the text view passed here; nothing reloads until
                    // the view button or a refresh.
                    HistoryActivity.pickDate(getActivity(), fromDateText);
                    break;
                case R.id.date2:
                    HistoryActivity.pickDate(getActivity(), toDateText);
                    break;
                case R.id.btn_view:
                    loadReport();
                    break;
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    private void loadReport() {
        try {
            // When offline, no request is made and the spinner is stopped so it does not keep
            // turning.
            if (Globals.connectivityChecker.isConnected(getActivity().getApplicationContext())) {
                swipeRefresh.setRefreshing(true);
                rootView.findViewById(R.id.total).setVisibility(View.GONE);
                fromDate = fromDateText.getText().toString().trim();
                toDate = toDateText.getText().toString().trim();
                Map<String, String> params = new HashMap<String, String>();
                // Parameter names come from the session, and ReportAdapter uses the same date
                // names as keys for its extras.
                params.put(session.getParamApi(), session.getApiToken());
                params.put(session.getParamUserName(), session.getSelectUserName());
                params.put(session.getParamDateOne(), fromDate);
                params.put(session.getParamDateTwo(), toDate);
                params.put(session.getParamFormat(), session.getParamJsonFile());
                // The URL is the session's domain, API path and outstanding endpoint joined with
                // no separator added; this fragment receives the outcome in onResult.
                TeamReportRequest.getInstance(getActivity()).fetchTeamReport(this, session.getDomain() + session.getApiPath() + session.getUserOutstandFos(), params);
            } else {
                swipeRefresh.setRefreshing(false);
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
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
            // A reply can arrive after the fragment has left its activity; returning here avoids
            // touching views and resources that need one.
            if (getActivity() == null) {
                return;
            }
            swipeRefresh.setRefreshing(false);
            // Only the "OUT" tag counts as success; any other tag shows its message in a warning
            // dialog.
            if (code.equals("OUT")) {
                showReport();
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    private void showReport() {
        // Totals and rows are read from AppState, not from onResult's arguments, so they must be
        // in place before the "OUT" result is delivered.
        rootView.findViewById(R.id.total).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.totalamtgiven)).setText(AppState.teamSummary.getTotalAmountGiven());
        ((TextView) rootView.findViewById(R.id.totalamtreceived)).setText(AppState.teamSummary.getTotalAmountReceived());
        ((TextView) rootView.findViewById(R.id.totalamtoutstanding)).setText(AppState.teamSummary.getTotalAmountOutstanding());
        StickyListHeadersListView stickyList = (StickyListHeadersListView) rootView.findViewById(R.id.activity_stickylistheaders_listview);
        // A new row adapter is built on each success with the dates of that load. It is wrapped
        // for fade-in, then for sticky headers, and the decorator gets a wrapper around this list
        // before being set as its adapter.
        AlphaInAnimationAdapter rows = new AlphaInAnimationAdapter(new ReportAdapter(getActivity(), AppState.teamEntries, fromDate, toDate, FosOutDetailsActivity.class));
        StickyListHeadersAdapterDecorator animation = new StickyListHeadersAdapterDecorator(rows);
        animation.setListViewWrapper(new StickyListHeadersListViewWrapper(stickyList));
        // Both animators wait 500 ms before the first rows appear.
        rows.getViewAnimator().setInitialDelayMillis(500);
        animation.getViewAnimator().setInitialDelayMillis(500);
        stickyList.setAdapter(animation);
    }
}
