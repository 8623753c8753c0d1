/*
 * Fetches the user's commission rates, turns the JSON array reply into TripleValue records in
 * AppState.commissions, then tells the caller's ResponseListener. fetchCommission queues an
 * AuthenticatedRequest on the shared Volley queue, and Volley calls back onResponse or
 * onErrorResponse. Each request's lambdas first restore that request's own listener into the
 * shared field. One instance is shared, holding the first context given and the SessionPrefs
 * handed to every request. The listener gets "COMM" after a load, "ELSE" for an empty reply and
 * "ERROR" on any failure.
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
 * Loads the user's commission per operator into AppState.commissions.
 */
public class CommissionRequest implements Response.ErrorListener, Response.Listener<String> {

    // Myself
    public final static String TAG = CommissionRequest.class.getSimpleName();

    // RequestQueue
    RequestQueue requestQueue;

    // Context
    Context context;

    // ResponseListener
    ResponseListener listener;

    // Single instance
    private static CommissionRequest instance;

    // Cache
    private static SessionPrefs cache;

    // RequestKey => For logging
    private String requestKey = "blank";

    // Data from the Server
    List<TripleValue> entries;

    private CommissionRequest(Context context){
        this.context = context;
        this.requestQueue = VolleyQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call builds the instance; that call's context and its SessionPrefs are kept
     * for all later calls.
     */
    public static CommissionRequest getInstance(Context context){
        if(instance == null){
            instance = new CommissionRequest(context);
            cache = new SessionPrefs(context);
        }
        return instance;
    }

    /**
     * Replaces requestKey; each reply goes to the listener of the request it answers. A null
     * params map throws before queuing.
     */
    public void fetchCommission(ResponseListener listener, String endPoint, Map<String, String> params){
        this.listener = listener;
        AuthenticatedRequest request = new AuthenticatedRequest(cache, endPoint, params,
                reply -> { this.listener = listener; onResponse(reply); },
                failure -> { this.listener = listener; onErrorResponse(failure); });
        if(Constants.isOnline) Log.e(TAG, endPoint+params.toString());
        // Only the parameter names go into requestKey, so the error reports below carry no values.
        // Each fetch overwrites it.
        requestKey = endPoint+params.keySet().toString();
        // The first attempt gets 300000 ms and one retry is allowed. Volley adds the timeout times
        // the 1.0 backoff, so the retry waits up to 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(request);
    }

    /**
     * The listener gets the message chosen by status, or the connection message when
     * error.networkResponse or its data is missing. The report at the end runs on every path.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try{
            NetworkResponse response = error.networkResponse;
            if(response != null && response.data!=null) {
                int status = 0;
                if(response != null) {
                    status = response.statusCode;
                }
                // A 502, for one, falls to the last branch and gets the internal server error
                // message.
                if(status == 404) {
                    listener.onResult("ERROR", Constants.resourceNotFoundMessage);
                } else if(status == 500) {
                    listener.onResult("ERROR", Constants.genericErrorMessage);
                } else if(status == 503) {
                    listener.onResult("ERROR", Constants.maintenanceMessage);
                } else if(status == 504) {
                    listener.onResult("ERROR", Constants.gatewayTimeoutMessage);
                } else {
                    listener.onResult("ERROR", Constants.internalServerErrorMessage);
                }
                if(Constants.isOnline) Log.e(TAG, "onErrorResponse  :: "+error.getMessage());
            } else {
                listener.onResult("ERROR", Constants.internetConnectionMessage);
            }
        } catch(Exception e){
            e.printStackTrace();
            listener.onResult("ERROR", Constants.internalServerErrorMessage);
        }
        ErrorReporter.logException(new Exception(requestKey+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // A fresh list on each reply, so a second load replaces the earlier rates rather than
            // adding to them.
            entries = new ArrayList<>();
            // "null", "" and "[]" mean the user has no commission set, reported as "ELSE".
            if(response.equals("null") || response.equals("") || response.equals("[]")) {
                // The empty list is published before the listener runs, so screens that read
                // AppState.commissions see no rows.
                AppState.commissions = entries;
                listener.onResult("ELSE", "No commission found!");
            } else {
                final JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++){
                    // Each element must carry providername, providertype and commission. A missing
                    // key throws, AppState.commissions keeps its earlier list and the listener
                    // gets "ERROR". For
                    // [{"providername":"A","providertype":"P","commission":"2.5"}], one
                    // TripleValue holds A, P and 2.5.
                    JSONObject obj = array.getJSONObject(i);
                    TripleValue commission = new TripleValue();
                    commission.setFirst(obj.getString("providername"));
                    commission.setSecond(obj.getString("providertype"));
                    commission.setThird(obj.getString("commission"));
                    entries.add(commission);
                }
                // Set before the "COMM" call, so the list is already in place when the listener
                // hears "COMM".
                AppState.commissions = entries;
                listener.onResult("COMM", "Load");
            }

        } catch (Exception e){
            listener.onResult("ERROR", "Something wrong happening!!");
            if(Constants.isOnline) Log.e(TAG, e.toString());
            // The raw body is reported beside requestKey. A reply that is not a JSON array also
            // lands here.
            ErrorReporter.logException(new Exception(requestKey+" "+response));
        }
        // Runs on every path, after the listener has been called.
        if(Constants.isOnline) Log.e(TAG, "Response  :: "+response);
    }
}
