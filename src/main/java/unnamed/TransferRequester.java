/*
 * Sends a transfer request once and reports to the caller's listener. A "TXN" statuscode becomes
 * "SEND" with the server's status text, and any other statuscode passes through. HTTP failures
 * become "ERROR" with a Constants message chosen by status code, and every failure goes to
 * ErrorReporter with the URL and parameter names. A single shared instance keeps the current
 * listener in a field, which each request's callbacks set again before handling the reply, so
 * replies to overlapping requests still reach their own listeners.
 */
package unnamed;

import com.android.volley.*;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class TransferRequester implements Response.ErrorListener, Response.Listener<String> {

    private static TransferRequester instance;
    private static SessionPrefs prefs;
    Context context;
    ResponseListener listener;
    RequestQueue queue;
    private TransactionResult result;
    public static final String TAG = "blt";
    private String lastRequest = "blank";

    private TransferRequester(Context context) {
        this.context = context;
        queue = VolleyQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call builds the instance and the SessionPrefs. The context given then is
     * kept, and later context arguments are ignored.
     */
    public static TransferRequester getInstance(Context context) {
        if (instance == null) {
            instance = new TransferRequester(context);
            prefs = new SessionPrefs(context);
        }
        return instance;
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        // Each reply goes to the listener of the request it answers.
        this.listener = listener;
        AuthenticatedRequest strReq = new AuthenticatedRequest(prefs, url, params,
                reply -> { this.listener = listener; onResponse(reply); },
                failure -> { this.listener = listener; onErrorResponse(failure); });
        if (Constants.isOnline) Log.e(TAG, url + params.keySet().toString());
        // lastRequest holds the URL plus parameter names only, for the error reports below.
        lastRequest = url + params.keySet().toString();
        // One attempt with a 300000 ms timeout and no retry, so a slow transfer is never posted
        // a second time.
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1.0f));
        queue.add(strReq);
    }

    @Override
    public void onErrorResponse(VolleyError ex) {
        try {
            // Failures without an HTTP body give the listener the connection message.
            if (ex.networkResponse != null && ex.networkResponse.data != null) {
                int errorCode = 0;
                if (ex.networkResponse != null) {
                    errorCode = ex.networkResponse.statusCode;
                }
                // Example: a 500 with a body gives genericErrorMessage, and a 502 gives
                // internalServerErrorMessage.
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
            // Any exception here, including one thrown by the listener itself, ends in one more
            // listener call with internalServerErrorMessage.
            e.printStackTrace();
            listener.onResult("ERROR", Constants.internalServerErrorMessage);
        }
        ErrorReporter.logException(new Exception(lastRequest + " " + ex.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            result = new TransactionResult();
            // A body that is not a JSON object, such as "", "[]" or "null", throws here and ends
            // in the catch with the generic message.
            JSONObject mainObject = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                String statusCode = mainObject.getString("statuscode");
                String status = mainObject.getString("status");
                if (statusCode.equals("TXN")) {
                    // Example: {"statuscode":"TXN","status":"ok"} reaches the listener as ("SEND",
                    // "ok"), the same code MoneySendRequester reports.
                    listener.onResult("SEND", status);
                } else {
                    listener.onResult(statusCode, status);
                }
            }
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            ErrorReporter.logException(new Exception(lastRequest + " " + response));
            if (Constants.isOnline) Log.e(TAG, e.toString());
        }
        if (Constants.isOnline) Log.e(TAG, "Response  :: " + response);
    }
}
