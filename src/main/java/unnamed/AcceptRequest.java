/*
 * Sends an accept action as an AuthenticatedRequest on the shared Volley queue and reports the
 * outcome to a ResponseListener as a code and a message. send stores the caller's callback in a
 * shared field and queues the request. The reply lambdas put that callback back before handing off
 * to onResponse or onErrorResponse, which read only the field. lastRequest holds the URL and
 * parameter names of the latest send and goes into every error report.
 */
package unnamed;

import com.android.volley.*;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

/**
 * Singleton that sends an accept action and passes the reply's "status" text to the
 * ResponseListener: a "SUCCESS" reply as "ACCEPT", a "FAILED" reply as "FAILED".
 */
public class AcceptRequest implements Response.ErrorListener, Response.Listener<String> {
    /**
     * Built once by getInstance and then reused, so every caller shares one callback field and one
     * lastRequest.
     */
    private static AcceptRequest instance;
    /**
     * Built from the first Context passed to getInstance and handed to every AuthenticatedRequest
     * this class creates.
     */
    private static SessionPrefs apiHelper;
    public static final String TAG = AcceptRequest.class.getSimpleName();
    Context context;
    RequestQueue requestQueue;
    ResponseListener callback;
    /**
     * Holds only the URL and the parameter names, never their values. When two sends overlap, a
     * report for the first one carries the second one's text.
     */
    private String lastRequest = "blank";

    private AcceptRequest(Context context) {
        this.context = context;
        requestQueue = VolleyQueueManager.getInstance(
                this.context).getRequestQueue();
    }

    /**
     * Only the first call builds the instance and its SessionPrefs, so later Contexts are ignored.
     */
    public static AcceptRequest getInstance(Context context) {
        if (instance == null) {
            instance = new AcceptRequest(context);
            apiHelper = new SessionPrefs(context);
        }
        return instance;
    }

    /**
     * Each reply goes to the callback of the request it answers.
     */
    public void send(ResponseListener callback, String url, Map<String, String> params) {
        // Set before queueing so the field is not null while the request waits. Each lambda below
        // sets it again because another send may have replaced it in the meantime.
        this.callback = callback;
        AuthenticatedRequest req = new AuthenticatedRequest(apiHelper, url, params,
                reply -> { this.callback = callback; onResponse(reply); },
                failure -> { this.callback = callback; onErrorResponse(failure); });
        if (Constants.isOnline) {
            Log.e(TAG, url + params.toString());
        }
        lastRequest = url + params.keySet().toString();
        // One attempt with a 300 s timeout and no retry, so a slow accept is never posted twice.
        req.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1.0f));
        requestQueue.add(req);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Timeouts and connection failures carry no networkResponse; the callback gets the
            // connection message.
            if (error.networkResponse != null
                    && error.networkResponse.data != null) {
                // Each of 404, 500, 503 and 504 gets its own message. Any other code, such as 401
                // or 400, falls through to internalServerErrorMessage.
                int responseCode = 0;
                if (error.networkResponse != null) {
                    responseCode = error.networkResponse.statusCode;
                }
                if (responseCode == 404) {
                    callback.onResult("ERROR", Constants.resourceNotFoundMessage);
                } else if (responseCode == 500) {
                    callback.onResult("ERROR", Constants.genericErrorMessage);
                } else if (responseCode == 503) {
                    callback.onResult("ERROR", Constants.maintenanceMessage);
                } else if (responseCode == 504) {
                    callback.onResult("ERROR", Constants.gatewayTimeoutMessage);
                } else {
                    callback.onResult("ERROR", Constants.internalServerErrorMessage);
                }

                if (Constants.isOnline) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                callback.onResult("ERROR", Constants.internetConnectionMessage);
            }
        } catch (Exception e) {
            // If callback.onResult itself threw inside the try, the callback is called a second
            // time here with the generic message.
            e.printStackTrace();
            callback.onResult("ERROR", Constants.internalServerErrorMessage);
        }
        // Runs for every error, whichever branch ran above.
        ErrorReporter.logException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Parsing comes before the emptiness check, so an empty, "null" or "[]" body throws
            // here and ends in the catch with ERROR rather than ELSE.
            JSONObject status = new JSONObject(response);
            if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
                String statuscode = status.getString("statuscode");
                String statusMsg = status.getString("status");
                // A SUCCESS reply is renamed to ACCEPT. Any statuscode other than SUCCESS or
                // FAILED, such as PENDING, is passed through with a fixed message in place of the
                // status text.
                if (statuscode.equals("SUCCESS"))
                    callback.onResult("ACCEPT", statusMsg);
                else if (statuscode.equals("FAILED"))
                    callback.onResult(statuscode, statusMsg);
                else
                    callback.onResult(statuscode, "Server not Responding!");
            } else {
                callback.onResult("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
            // A parse failure and a missing statuscode or status key both land here, and the raw
            // body goes into the report.
            ErrorReporter.logException(new Exception(lastRequest + " " + response));
            callback.onResult("ERROR", "Something wrong happening!!");
            if (Constants.isOnline) {
                Log.e(TAG, e.toString());
            }
        }
        if (Constants.isOnline) {
            // Runs after both the handled path and the failed path.
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
