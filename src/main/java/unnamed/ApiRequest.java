/*
 * Posts a request for set-top box plans through a single shared instance and turns the JSON array
 * reply into SetTopBox items in AppState.boxes. send records the caller and queues an
 * AuthenticatedRequest. The reply goes to onResponse, which reports "PLAN", "ELSE" or "ERROR".
 * Failures go to onErrorResponse, which maps the HTTP status to a message and reports "ERROR".
 */
package unnamed;

import com.android.volley.*;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the set-top box plans of a new DTH connection into AppState.boxes and reports "PLAN"
 * once they load.
 */
public class ApiRequest implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = ApiRequest.class.getSimpleName();
    private static ApiRequest instance = null;
    Context context;
    private static SessionPrefs session = null;
    RequestQueue queue;
    ResponseListener callback;
    private String lastRequest = "blank";
    List<SetTopBox> items;

    private ApiRequest(Context context) {
        this.context = context;
        this.queue = VolleyQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * The first call fixes the context and the SessionPrefs for the rest of the process, and any
     * later context is ignored.
     */
    public static ApiRequest getInstance(Context context) {
        if (instance == null) {
            instance = new ApiRequest(context);
            session = new SessionPrefs(context);
        }
        return instance;
    }

    public void send(final ResponseListener callback, String url, Map<String, String> params) {
        this.callback = callback;
        // Each lambda puts its own caller back into callback before dispatching. So when sends
        // overlap on this shared instance, a reply goes to the listener that sent it, not to
        // whoever called last.
        AuthenticatedRequest sr = new AuthenticatedRequest(session, url, params,
                reply -> { this.callback = callback; onResponse(reply); },
                failure -> { this.callback = callback; onErrorResponse(failure); });
        if (Constants.isOnline) {
            Log.e(TAG, url+params.toString());
        }
        // Only the parameter names are kept for error reports, not their values.
        lastRequest = url+params.keySet().toString();
        // The timeout is 30 * 10000 = 300000 ms, with one retry and a backoff multiplier of 1.0.
        sr.setRetryPolicy(new DefaultRetryPolicy(30 * 10000, 1, 1.0f));
        queue.add(sr);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // A response with a body means the server answered, so its status picks the message; a
            // failure with no response body is reported as a connection problem.
            if (response != null && response.data != null) {
                int statusCode = response.statusCode;
                if(statusCode == 404){
                    callback.onResult("ERROR", Constants.resourceNotFoundMessage);
                }else if(statusCode == 500){
                    callback.onResult("ERROR", Constants.genericErrorMessage);
                }else if(statusCode == 503){
                    callback.onResult("ERROR", Constants.maintenanceMessage);
                }else if(statusCode == 504){
                    callback.onResult("ERROR", Constants.gatewayTimeoutMessage);
                }else {
                    callback.onResult("ERROR", Constants.internalServerErrorMessage);
                }
                if (Constants.isOnline) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                callback.onResult("ERROR", Constants.internetConnectionMessage);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            callback.onResult("ERROR", Constants.internalServerErrorMessage);
        }
        // Runs for every failure, whichever branch reported it.
        ErrorReporter.logException(new Exception(lastRequest + " " +error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            items = new ArrayList<SetTopBox>();
            // The strings "null", "" and "[]" count as no plans, so AppState.boxes becomes an
            // empty list and ELSE is reported.
            if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    SetTopBox box = new SetTopBox();
                    box.setBoxName(jsonObject.getString("boxname"));
                    box.setBoxDesc(jsonObject.getString("boxdesc"));
                    box.setPackDesc(jsonObject.getString("packdesc"));
                    box.setAmount(jsonObject.getString("amount"));
                    box.setBoxCode(jsonObject.getString("boxcode"));
                    // Each object must carry all five keys. If one is missing, getString throws
                    // and the loop stops, AppState.boxes keeps its previous list and ERROR is
                    // reported.
                    items.add(box);
                }
                AppState.boxes = items;
                callback.onResult("PLAN", "Load");
            } else {
                AppState.boxes = items;
                callback.onResult("ELSE", "No Record Found!");
            }
        } catch (Exception exception) {
            callback.onResult("ERROR", "Something wrong happening!!");
            ErrorReporter.logException(new Exception(lastRequest + " " + response));
            if (Constants.isOnline) {
                Log.e(TAG, exception.toString());
            }
        }
        if (Constants.isOnline) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
