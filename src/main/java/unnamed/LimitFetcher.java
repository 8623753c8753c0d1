/*
 * Requests the customer's data with parameters built from SessionPrefs. When the reply has status
 * 0, type 33 and status id 0, it replaces AppState.limitList and notifies Constants.limitListener.
 * fetchLimits copies that listener into the callback field when the request starts, so a listener
 * set afterwards is not used for a reply already on its way. The instance itself is the Volley
 * listener; errors, unmatched replies and parse failures are only logged and reported, never
 * passed to the listener.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton that refreshes AppState.limitList. Its listener is Constants.limitListener,
 * read on each fetch, and it is notified only after a successful refresh.
 */
public class LimitFetcher implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = "bks";
    private static LimitFetcher instance;
    Context context;
    RequestQueue requestQueue;
    /**
     * Unlike the other fetchers, this listener type receives results through onPaymentAction, not
     * onResult.
     */
    PaymentActionListener callback;
    private static SessionPrefs session;
    private String lastRequest = "blank";

    List<LimitInfo> limitList;
    private LimitFetcher(Context context) {
        this.context = context;
        this.requestQueue = VolleyQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * The only path to the instance. The static SessionPrefs that fetchLimits reads is created
     * here together with it, from the first Context passed.
     */
    public static LimitFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new LimitFetcher(context);
            session = new SessionPrefs(context);
        }
        return instance;
    }

    public void fetchLimits(){
        callback = Constants.limitListener;
        // Both the parameter names and their values are read from SessionPrefs at call time, so
        // nothing is cached between fetches.
        Map<String, String> fields = new HashMap<>();
        fields.put(session.getParamApi(), session.getApiToken());
        fields.put(session.getParamCustId(), session.getCustomerId());
        fields.put(session.getParamFormat(), session.getParamJsonFile());
        // The URL is the concatenation of three session values, and this same instance handles
        // both the reply and the error.
        AuthenticatedRequest stringRequest = new AuthenticatedRequest(session, session.getDomain() + session.getEkoWs() + session.getEkoGetCustomer(), fields, this, this);
        if (Constants.isOnline) {
            Log.e(TAG, session.getDomain() + session.getEkoWs() + session.getEkoGetCustomer() + fields.toString());
        }
        lastRequest = session.getDomain() + session.getEkoWs() + session.getEkoGetCustomer() + fields.keySet().toString();
        // Up to two attempts of 300 seconds each.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(300),
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Nothing notifies the listener on failure: the error is only logged and sent to
        // ErrorReporter.
        if (Constants.isOnline) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }

        ErrorReporter.logException(new Exception(this.lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {
            this.limitList  = new ArrayList<LimitInfo>();
            // A body that is not a JSON object throws here and is only reported.
            JSONObject jsonObject = new JSONObject(response);
            if (!response.equals("null") && (!(response.equals(""))) && !(response.equals("[]"))) {
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                String response_type_id = jsonObject.getString("response_type_id");
                String response_status_id = jsonObject.getString("response_status_id");
                // This combination, like any other unmatched reply, leaves AppState.limitList
                // and the listener untouched.
                if(status.equals("463") && response_type_id.equals("-1")&& response_status_id.equals("1")){
                }
                else if (status.equals("0") && (response_type_id.equals("33")) && response_status_id.equals("0")) {
                    JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                    JSONArray jsonArray =  dataObject.getJSONArray("limit");
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject limitObject = jsonArray.getJSONObject(i);
                        LimitInfo limitInfo = new LimitInfo();
                        limitInfo.setRemaining(limitObject.getString("remaining"));
                        limitInfo.setStatus(limitObject.getString("status"));
                        limitInfo.setPriority(limitObject.getString("priority"));
                        limitInfo.setName(limitObject.getString("name"));
                        limitInfo.setUsed(limitObject.getString("used"));
                        limitInfo.setPipe(limitObject.getString("pipe"));
                        limitList.add(limitInfo);
                    }
                    // Published before the listener is told, so the listener can read the new
                    // list; the "1" and "2" arguments are passed as fixed values.
                    AppState.limitList =limitList;
                    // The null check lets fetchLimits run while Constants.limitListener is unset.
                    if (callback   != null) {
                        callback.onPaymentAction(session, null, "1", "2");
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.logException(new Exception(this.lastRequest + " " + response));
            if (Constants.isOnline) {
                Log.e(TAG, e.toString());
            }
        }
        if (Constants.isOnline) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
