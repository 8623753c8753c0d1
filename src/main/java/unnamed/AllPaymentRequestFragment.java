/*
 * Lists the user's payment requests from AppState.paymentRequests in a swipe-to-refresh list and
 * lets a pending one be deleted after confirmation. loadRequests sends the fetch and deleteRequest
 * sends the delete. Both report back through onResult, which picks the outcome from the code
 * string. A successful delete triggers another load, and an update call from outside does the
 * same. Each network step first checks connectivity; when offline it stops the spinner and shows a
 * warning instead.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velsavik.R;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The user's own payment requests; a pending one can be deleted. It registers itself as
 * Constants.allPaymentRequestListener, so PaymentRequestFragment reloads it after a new request.
 */
public class AllPaymentRequestFragment extends Fragment implements ResponseListener, ValueCallback {

    public static final String TAG = "AllPaymentRequest";

    private View rootView;
    private SessionPrefs prefs;
    private SwipeRefreshLayout swipeRefresh;
    private ListView listView;
    Activity activity = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        prefs = new SessionPrefs(getActivity());
        // The static field holds one listener, so a later instance replaces an earlier one.
        Constants.allPaymentRequestListener = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_all_payment_request, container, false);
        swipeRefresh = rootView.findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        listView = rootView.findViewById(R.id.list_view);
        // When the adapter has no rows, the list shows this empty view instead.
        listView.setEmptyView(rootView.findViewById(R.id.empty));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRequests();
            }
        });
        loadRequests();
        return rootView;
    }

    @Override
    public void update(Object first, Object second, Object third) {
        loadRequests();
    }

    /**
     * A fresh map is built on each call, so deleteRequest can add the request id without touching
     * the parameters of any other call.
     */
    private Map<String, String> baseParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put(prefs.getParamApi(), prefs.getApiToken());
        params.put(prefs.getParamFormat(), prefs.getParamJsonFile());
        return params;
    }

    /**
     * Returns false after stopping the refresh spinner and warning the user, so callers only need
     * to skip their request.
     */
    private boolean isOnline() {
        if (Globals.connectivityChecker.isConnected(activity))
            return true;
        swipeRefresh.setRefreshing(false);
        new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
        return false;
    }

    private void loadRequests() {
        try {
            // swipeRefresh is null until onCreateView has run, so an update that arrives before
            // the view exists sends nothing.
            if (swipeRefresh != null && isOnline()) {
                swipeRefresh.setRefreshing(true);
                PaymentRequestFetcher.getInstance(activity).fetch(this,
                        prefs.getDomain() + prefs.getApiPath() + prefs.getUserMyPayReq(), baseParams());
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
    }

    private void deleteRequest(final PaymentRequestRecord request) {
        // The confirmation shows the amount with the rupee prefix as its title, the payment mode
        // as its message and the payment info as its detail. Nothing is sent unless the positive
        // button is pressed.
        new ConfirmDialog.Builder(activity).setTitle(Constants.rupeePrefix + request.getAmount())
                .setMessage(request.getPaymentMode()).setDetail(request.getPaymentInfo())
                .setNegativeText(getString(R.string.cancel)).setNegativeColor(R.color.red)
                .setPositiveText(getString(R.string.delete)).setPositiveColor(R.color.green)
                .setPositiveListener(new ConfirmDialog.ContinueListener() {
                    @Override
                    public void onContinue(View view, Dialog dialog) {
                        // The dialog is closed before the connectivity check, so when offline the
                        // user sees only the warning.
                        dialog.dismiss();
                        try {
                            if (isOnline()) {
                                swipeRefresh.setRefreshing(true);
                                Map<String, String> params = baseParams();
                                // The delete request names the request only by its request id,
                                // added on top of the token and format.
                                params.put(prefs.getParamPrid(), request.getRequestId());
                                StatusHandler.getInstance(activity).request(AllPaymentRequestFragment.this,
                                        prefs.getDomain() + prefs.getApiPath() + prefs.getUserPayReqDel(), params);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ErrorReporter.log(TAG);
                            ErrorReporter.logException(e);
                        }
                    }
                }).build().show();
    }

    @Override
    public void onResult(String code, String message) {
        try {
            swipeRefresh.setRefreshing(false);
            // REQ and ELSE both install a fresh adapter, which reads AppState.paymentRequests
            // directly. For ELSE the empty view's text is first replaced with the server's
            // message, so an empty list explains itself.
            if (code.equals("REQ")) {
                listView.setAdapter(new RequestAdapter());
            } else if (code.equals("ELSE")) {
                ((TextView) rootView.findViewById(R.id.empty)).setText(message);
                listView.setAdapter(new RequestAdapter());
            } else if (code.equals("SUCCESS")) {
                new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success)).setContentText(message).show();
                // SUCCESS comes from the delete path, and reloading fetches the list again after
                // the change.
                loadRequests();
            } else if (code.equals("FAILED") || code.equals("ERROR")) {
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else {
                // Any unrecognised code falls back to the generic server message.
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // onAttach runs before onCreate, so activity is already set when onCreate assigns it
            // again from getActivity.
            this.activity = (Activity) context;
        }
    }

    /**
     * Reads AppState.paymentRequests on every call, so the rows follow whatever that shared list
     * holds when the list view asks.
     */
    class RequestAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return AppState.paymentRequests.size();
        }

        @Override
        public PaymentRequestRecord getItem(int position) {
            return AppState.paymentRequests.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled row is reused as it is, and every field below is rewritten so no
                // value from its previous request remains.
                convertView = LayoutInflater.from(activity).inflate(R.layout.list_payment_request, parent, false);
            }
            final PaymentRequestRecord request = getItem(position);
            ((TextView) convertView.findViewById(R.id.amount)).setText(Constants.rupeePrefix + request.getAmount() + " (" + request.getType() + ")");
            ((TextView) convertView.findViewById(R.id.mode)).setText(request.getPaymentMode());
            ((TextView) convertView.findViewById(R.id.info)).setText(request.getPaymentInfo());
            ((TextView) convertView.findViewById(R.id.timestamp)).setText(request.getTimestamp());
            ((TextView) convertView.findViewById(R.id.status)).setText(request.getStatus());
            View deleteButton = convertView.findViewById(R.id.btn_delete);
            // Only a status of exactly "PENDING" can be deleted; any other status, including a
            // different letter case, hides the button.
            deleteButton.setVisibility(request.getStatus().equals("PENDING") ? View.VISIBLE : View.GONE);
            // The listener is set on each bind, so a recycled row deletes the request it now
            // shows, not the one it showed before.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteRequest(request);
                }
            });
            return convertView;
        }
    }
}
