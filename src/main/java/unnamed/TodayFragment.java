/*
 * Loads one day's report for the chosen user as soon as the view is created, and shows either the
 * figures or the server's message. loadToday sends the request with this fragment as listener.
 * onResult then either hides the empty text and draws AppState.numericSummary, or puts the message
 * into that text.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsavik.R;
import com.velsavik.activity.ReportActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The "TODAY" tab of FosReportActivity: today's day book of the user chosen in the user list,
 * through BalanceReportRequest ("RPD").
 */
public class TodayFragment extends Fragment implements ResponseListener {
    public static final String TAG = TodayFragment.class.getSimpleName();
    /**
     * Kept so that onResult, which runs after onCreateView has returned, can reach the views.
     */
    private View rootView;
    private SessionPrefs session;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_today, container, false);
        session = new SessionPrefs(getActivity().getApplicationContext());
        loadToday();
        return rootView;
    }

    private void loadToday() {
        try {
            if (Globals.connectivityChecker.isConnected(getActivity().getApplicationContext())) {
                // Both date parameters get the same formatted day, so the range covers today only:
                // from and to are both today's date in Constants.dateFormatDmy.
                String today = new SimpleDateFormat(Constants.dateFormatDmy).format(new Date(System.currentTimeMillis()));
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getParamApi(), session.getApiToken());
                // The user name is the session's selected user, so a selection must be stored
                // before this tab loads.
                params.put(session.getParamUserName(), session.getSelectUserName());
                params.put(session.getParamDateOne(), today);
                params.put(session.getParamDateTwo(), today);
                params.put(session.getParamFormat(), session.getParamJsonFile());
                BalanceReportRequest.getInstance(getActivity()).send(this, session.getDomain() + session.getApiPath() + session.getUserToday(), params);
            } else {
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
            // The reply can arrive after the fragment is detached. Without an activity there is
            // nothing to update, so it returns.
            if (getActivity() == null) {
                return;
            }
            // On "RPD" the figures are read from AppState.numericSummary, not from message.
            if (code.equals("RPD")) {
                rootView.findViewById(R.id.empty).setVisibility(View.GONE);
                ReportActivity.showFigures((LinearLayout) rootView.findViewById(R.id.today_figures), AppState.numericSummary);
            } else {
                ((TextView) rootView.findViewById(R.id.empty)).setText(message);
                rootView.findViewById(R.id.empty).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }
}
