/*
 * Sends requests built by AuthenticatedRequest on the RequestQueue from VolleyQueueManager and
 * reduces each JSON object reply to its "statuscode" and "status" fields before calling the
 * listener. A server "SUCCESS" reaches the listener as "UPDATE", "FAILED" passes through with the
 * status text, and any other code gets a fixed message. Transport failures and unparseable replies
 * become "ERROR" and go to ErrorReporter. getInstance gives every caller the same instance, whose
 * callback field each reply lambda resets before delegating.
 */
package unnamed;

import com.android.volley.*;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class UpdateStatusHandler implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = UpdateStatusHandler.class.getSimpleName();
    /**
     * Created by the first getInstance call and reused after that, so the Context passed on any
     * later call is ignored.
     */
    private static UpdateStatusHandler instance = null;
    Context context;
    private static SessionPrefs client = null;
    RequestQueue queue;
    /**
     * Holds whichever listener request or a reply lambda set last; onResponse and onErrorResponse
     * report to it.
     */
    ResponseListener callback;
    /**
     * Every request overwrites this, so ErrorReporter entries carry the URL and parameter names of
     * the newest request sent through this instance.
     */
    private String lastRequest = "blank";

    private UpdateStatusHandler(Context context) {
        this.context = context;
        this.queue = VolleyQueueManager.getInstance(context).getRequestQueue();
    }

    public static UpdateStatusHandler getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateStatusHandler(context);
            client = new SessionPrefs(context);
        }
        return instance;
    }

    public void request(final ResponseListener callback, String url, Map<String, String> params) {

        // Each reply goes to the listener of the request it answers.
        this.callback = callback;
        AuthenticatedRequest request = new AuthenticatedRequest(client, url, params,
                reply -> { this.callback = callback; onResponse(reply); },
                failure -> { this.callback = callback; onErrorResponse(failure); });
        if (Constants.isOnline) {
            Log.e(TAG, url+params.toString());
        }
        // Keeps parameter names only. For example, url "u" with params {id=7} gives "u[id]".
        lastRequest = url+params.keySet().toString();
        // 300,000 ms, a five-minute timeout, with one retry and a backoff multiplier of 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 10000, 1, 1.0f));
        queue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // Without a network response, such as on a timeout or no connection, the listener gets
            // the connection message.
            if (response != null && response.data != null) {
                int statusCode = 0;
                if (response != null) { statusCode = response.statusCode;}
                // Only 404, 500, 503 and 504 get their own messages; any other status falls to
                // internalServerErrorMessage.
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
        ErrorReporter.logException(new Exception(lastRequest + " " +error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // A body that is not a JSON object, such as "[1]" or plain text, throws here and ends
            // in the catch.
            JSONObject obj = new JSONObject(response);
            if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
                String statuscode, status;

                // Both keys are required. A missing "status" throws even when the code is
                // "SUCCESS".
                statuscode = obj.getString("statuscode");
                status = obj.getString("status");

                // For example, {"statuscode":"SUCCESS","status":"saved"} gives ("UPDATE",
                // "saved"). The match is case-sensitive, so "success" gives ("success", "Server
                // not Responding!").
                if(statuscode.equals("SUCCESS"))
                    callback.onResult("UPDATE", status);
                else if(statuscode.equals("FAILED"))
                    callback.onResult(statuscode, status);
                else
                    callback.onResult(statuscode, "Server not Responding!");
            } else {
                callback.onResult("ELSE", "Server not Responding!");//RESPONSE ERROR
            }
        } catch (Exception exception) {
            // Covers parse errors, missing keys and a null response; the raw response then goes to
            // ErrorReporter.
            callback.onResult("ERROR", "Something wrong happening!!");
            if (Constants.isOnline) {
                Log.e(TAG, exception.toString());
            }
            ErrorReporter.logException(new Exception(lastRequest + " " + response));
        }
        if (Constants.isOnline) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
