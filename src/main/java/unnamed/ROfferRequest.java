/*
 * Singleton that posts an R-offer lookup through the shared Volley queue and turns the JSON reply
 * into KeyValueRecord items stored in AppState.rOffers. send records the caller and a log key, and
 * the request's callbacks then route the reply to onResponse or onErrorResponse. Each of these
 * reports one tag to that caller: "ROFFER" when offers load, "ELSE" when none do, and "ERROR" on
 * failure.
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
 * Looks up the R-offers of a mobile number (the mplan R-offer URL) into AppState.rOffers and
 * reports "ROFFER" once they load.
 */
public class ROfferRequest implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = ROfferRequest.class.getSimpleName();
    private static ROfferRequest instance = null;
    Context context;
    /**
     * Created once with the instance and shared by every request that builds an authenticated
     * call.
     */
    private static SessionPrefs session = null;
    RequestQueue queue;
    ResponseListener callback;
    /**
     * The URL plus parameter names only, without their values, added to error reports so a failure
     * can be traced to its request.
     */
    private String lastRequest = "blank";
    List<KeyValueRecord> items;

    private ROfferRequest(Context context) {
        this.context = context;
        this.queue = VolleyQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call builds the instance and the session; contexts passed on later calls are
     * ignored.
     */
    public static ROfferRequest getInstance(Context context) {
        if (instance == null) {
            instance = new ROfferRequest(context);
            session = new SessionPrefs(context);
        }
        return instance;
    }

    /**
     * The field is set now and again inside each callback just before dispatch, so a reply reaches
     * the listener that issued its request even if a later send has replaced the field.
     */
    public void send(final ResponseListener callback, String url, Map<String, String> params) {
        this.callback = callback;
        AuthenticatedRequest sr = new AuthenticatedRequest(session, url, params,
                reply -> { this.callback = callback; onResponse(reply); },
                failure -> { this.callback = callback; onErrorResponse(failure); });
        if (Constants.isOnline) {
            Log.e(TAG, url+params.toString());
        }
        lastRequest = url+params.keySet().toString();
        // 30 * 10000 is 300000 ms, a five-minute timeout with one retry, and the multiplier of 1.0
        // keeps the timeout from growing.
        sr.setRetryPolicy(new DefaultRetryPolicy(30 * 10000, 1, 1.0f));
        queue.add(sr);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // Only a response with a body is classed by HTTP status; no response or no body is
            // reported as a connection problem. For example, a 503 reply gives the maintenance
            // message.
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
        // Runs on every path, including after the catch.
        ErrorReporter.logException(new Exception(lastRequest + " " +error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // A fresh list on each reply, so offers from an earlier lookup never mix with this
            // one.
            items = new ArrayList<KeyValueRecord>();
            if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
                JSONObject reply = new JSONObject(response);
                // A status other than 1 skips the records and leaves the list empty, which leads
                // to "ELSE" with the server's message or "No Record Found!".
                if (reply.getInt("status") == 1) {
                    JSONArray array = reply.getJSONArray("records");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        KeyValueRecord offer = new KeyValueRecord();
                        // A record missing "rs" or "desc" throws into the catch before
                        // AppState.rOffers is assigned, so the previous offers stay in place.
                        offer.setKey(jsonObject.getString("rs"));
                        offer.setValue(jsonObject.getString("desc"));
                        items.add(offer);
                    }
                }
                AppState.rOffers = items;
                if (items.size() > 0) {
                    callback.onResult("ROFFER", "Load");
                } else {
                    callback.onResult("ELSE", reply.optString("message", "No Record Found!"));
                }
            } else {
                AppState.rOffers = items;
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
