/*
 * Singleton that posts the remitter KYC request through the shared Volley queue and reports one
 * tag per reply to the caller passed to request. Replies go to onResponse, which expects
 * statuscode and status, and failures go to onErrorResponse, which maps HTTP status to fixed
 * messages. Both add their request key to the error report when something fails.
 */
package unnamed;

import com.android.volley.*;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

/**
 * Singleton for the remitter KYC submit; a "TXN" reply is reported to the listener as "KYC".
 */
public class RequestClient implements Response.ErrorListener, Response.Listener<String> {

    private static RequestClient instance;
    private static SessionPrefs prefs;
    Context context;
    ResponseListener listener;
    RequestQueue queue;
    public static final String TAG = "brc";
    /**
     * The URL plus parameter names, without their values; used in error reports and overwritten by
     * every request.
     */
    private String lastRequest = "blank";

    private RequestClient(Context context) {
        this.context = context;
        queue = VolleyQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call creates the instance and prefs; contexts passed on later calls are
     * ignored.
     */
    public static RequestClient getInstance(Context context) {
        if (instance == null) {
            instance = new RequestClient(context);
            prefs = new SessionPrefs(context);
        }
        return instance;
    }

    /**
     * Each callback resets the listener before dispatch, so replies reach the caller of their own
     * request even when calls overlap.
     */
    public void request(ResponseListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        AuthenticatedRequest strReq = new AuthenticatedRequest(prefs, url, params,
                reply -> { this.listener = listener; onResponse(reply); },
                failure -> { this.listener = listener; onErrorResponse(failure); });
        if (Constants.isOnline) Log.e(TAG, url + params.keySet().toString());
        lastRequest = url + params.keySet().toString();
        // 300000 ms is a five-minute timeout, with one retry.
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        queue.add(strReq);
    }

    @Override
    public void onErrorResponse(VolleyError ex) {
        try {
            // Without a body, the failure is reported as a connection problem. With a body, 404,
            // 500, 503 and 504 get their own messages, and any other status gets the internal
            // error message.
            if (ex.networkResponse != null && ex.networkResponse.data != null) {
                int errorCode = ex.networkResponse.statusCode;
                if (errorCode == 404) {
                    listener.onResult("ERROR", Constants.resourceNotFoundMessage);
                } else if (errorCode == 500) {
                    listener.onResult("ERROR", Constants.genericErrorMessage);
                } else if (errorCode == 503) {
                    listener.onResult("ERROR", Constants.maintenanceMessage);
                } else if (errorCode == 504) {
                    listener.onResult("ERROR", Constants.gatewayTimeoutMessage);
                } else {
                    listener.onResult("ERROR", Constants.internalServerErrorMessage);
                }
                if (Constants.isOnline)
                    Log.e(TAG, "onErrorResponse  :: " + ex.getMessage());
            } else {
                listener.onResult("ERROR", Constants.internetConnectionMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult("ERROR", Constants.internalServerErrorMessage);
        }
        ErrorReporter.logException(new Exception(lastRequest + " " + ex.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // There is no check for an empty reply, so "" or "null" fail to parse and end in the
            // catch as "ERROR".
            JSONObject mainObject = new JSONObject(response);
            String statuscode = mainObject.getString("statuscode");
            String status = mainObject.getString("status");
            // "TXN" becomes "KYC"; any other code, such as "FAILED", is passed through as the tag
            // along with the server's status text.
            if (statuscode.equals("TXN")) {
                listener.onResult("KYC", status);
            } else {
                listener.onResult(statuscode, status);
            }
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            ErrorReporter.logException(new Exception(lastRequest + " " + response));
            if (Constants.isOnline) Log.e(TAG, e.toString());
        }
        if (Constants.isOnline) Log.e(TAG, "Response  :: " + response);
    }
}
