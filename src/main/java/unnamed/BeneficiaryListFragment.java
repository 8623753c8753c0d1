/*
 * Shows the remitter's beneficiaries in a searchable RecyclerView when
 * AppState.remitterBeneficiaries has entries, and an empty-state layout otherwise. Pull-to-refresh
 * calls loadBeneficiaries, which sends the remitter-details request through
 * RemitterStatusRequester with this fragment as the listener. That requester replaces
 * AppState.remitterBeneficiaries before calling onResult, which rebuilds the adapter on a "TXN"
 * result. Typing in the search box filters the adapter.
 */
package unnamed;

import cn.pedant.SweetAlert.SweetAlertDialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.velsavik.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Lists the beneficiaries held in AppState.remitterBeneficiaries and acts as its own ResponseListener for
 * pull-to-refresh results.
 */
public class BeneficiaryListFragment extends Fragment implements ResponseListener {

    BeneficiaryAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private EditText searchText;
    private SessionPrefs prefs;
    ResponseListener listener;
    private static final String TAG = "bln";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Changes the host activity's window, so the keyboard setting holds for the whole
        // activity, not only this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        prefs = new SessionPrefs(getActivity());
        // loadBeneficiaries hands this listener to the requester, so replies come back to onResult
        // here.
        listener = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = null;
        // The choice is made each time the view is created. With an empty list, the tab3_fragment
        // layout is shown, and searchText, swipeRefresh, recyclerView and adapter stay null.
        if (AppState.remitterBeneficiaries.size() > 0) {
            view = inflater.inflate(R.layout.fragment_ipaybeneficiarieslist, container, false);
            searchText = view.findViewById(R.id.searchtext);
            swipeRefresh = view.findViewById(R.id.swirefersh);
            swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
            recyclerView = (RecyclerView) view.findViewById(R.id.activity_listview);
            // The adapter works over the shared AppState.remitterBeneficiaries list, not a copy made here.
            adapter = new BeneficiaryAdapter(getActivity(), AppState.remitterBeneficiaries, Constants.mainScreenListener, Constants.ipayMoneyListener);
            recyclerView.setHasFixedSize(true);
            // use a linear layout manager
            RecyclerView.LayoutManager lm = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(lm);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            searchText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                    // When user changed the Text
                }

                @Override
                public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable arg0) {
                    // The query is lowercased with the default locale before adapter.filter sees
                    // it, and each edit filters again.
                    String text = searchText.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                }
            });

            try {

                swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadBeneficiaries();
                    }
                });
            } catch (Exception e) {
                // Only an error from registering the refresh listener lands here. The spinner is
                // stopped and the trace printed.
                swipeRefresh.setRefreshing(false);
                e.printStackTrace();
            }
        } else {
            view = inflater.inflate(R.layout.tab3_fragment, container, false);
        }


        return view;
    }

    public void loadBeneficiaries() {

        try {
            // When offline, no request is sent, so the spinner is stopped here because no onResult
            // will follow.
            if (Globals.connectivityChecker.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<String, String>();
                // Three parameters: the API token, the customer number under a key name read from
                // prefs, and the format value, whose key also comes from prefs.
                params.put(Constants.apiTokenKey, prefs.getApiToken());
                params.put(prefs.getParamIpayMobile(), prefs.getIpayCustomer());
                params.put(prefs.getParamFormat(), prefs.getParamJsonFile());
                RemitterStatusRequester requester = RemitterStatusRequester.getInstance(getActivity());
                // The reply comes back through onResult on this same fragment.
                requester.sendRequest(listener, prefs.getDomain() + prefs.getIpayWs() + prefs.getIpayRemitterDetails(), params);
            } else {
                swipeRefresh.setRefreshing(false);
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }


    }

    @Override
    public void onResult(String status, String message) {
        try {
            // Null only when the empty layout was inflated. The spinner stops for every result
            // before the status is examined.
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }

            if (status.equals("TXN")) {
                // A new adapter is built because RemitterStatusRequester assigns a new list to
                // AppState.remitterBeneficiaries instead of filling the old one, which the current
                // adapter still holds. If the empty layout was shown, recyclerView is null and
                // this branch ends in the catch below.
                adapter = new BeneficiaryAdapter(getActivity(), AppState.remitterBeneficiaries, Constants.mainScreenListener, Constants.ipayMoneyListener);
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(adapter);

            } else if (status.equals("IPAYH1")) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            } else if (status.equals("ERROR")) {
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
    }


}
