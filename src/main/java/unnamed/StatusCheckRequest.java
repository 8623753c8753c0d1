/*
 * Sends one authenticated request for each sendRequest call and reports a JSON status reply to
 * that call's listener. "statuscode" becomes the code, paired with the reply's "status" text for
 * "SUCCESS" or "FAILED" and with a fixed not-responding message for any other code. getInstance
 * must run first; it creates the single instance bound to the shared queue and the static session
 * that authenticates requests. Failed requests map to "ERROR" messages by HTTP status, and every
 * failure goes to ErrorReporter with lastRequest.
 */
package unnamed;

import com.android.volley.*;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;


public class StatusCheckRequest implements Response.ErrorListener, Response.Listener<String> {


    /**
     * Holds the most recent URL plus parameter names, without values, for error reports.
     */
    private  String lastRequest="blank";

    public static final String TAG = "bqs";
    Context context;
    RequestQueue requestQueue;
    ResponseListener listener;
    private static StatusCheckRequest instance;
    private static SessionPrefs session;

    private StatusCheckRequest(Context context) {
        this.context = context;
        requestQueue = VolleyQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * Later calls ignore their Context and return the instance made by the first call.
     */
    public static StatusCheckRequest getInstance(Context context) {
        if (instance == null) {
            instance = new StatusCheckRequest(context);
            session = new SessionPrefs(context);

        }
        return instance;
    }

    public void sendRequest(ResponseListener responseListener, String URL, final Map<String, String> params) {
        // Each reply goes to the listener of the request it answers.
        listener = responseListener;

        AuthenticatedRequest stringRequest = new AuthenticatedRequest(session, URL, params,
                reply -> { this.listener = responseListener; onResponse(reply); },
                failure -> { this.listener = responseListener; onErrorResponse(failure); });
        if (Constants.isOnline) {
            Log.e(TAG, URL + params.toString());
        }

        lastRequest=URL + params.keySet().toString();
        // The first attempt times out at 300 000 ms; the single retry gets 600 000 ms, since
        // multiplier 1 doubles the timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));

        requestQueue.add(stringRequest);

    }

    /**
     * Statuses 404, 500, 503 and 504 have dedicated messages; any other, such as 502, gets the
     * internal-server-error message.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse response = error.networkResponse;
            // No response or no body: the listener gets the connection message.
            if (response == null || response.data == null) {
                listener.onResult("ERROR", Constants.internetConnectionMessage);
            } else {
                int statuscode=0;
                if (response != null) {
                    statuscode = response.statusCode;
                }
                if (statuscode == 404) {
                    listener.onResult("ERROR", Constants.resourceNotFoundMessage);
                } else if (statuscode == 500) {
                    listener.onResult("ERROR", Constants.genericErrorMessage);
                } else if (statuscode == 503) {
                    listener.onResult("ERROR", Constants.maintenanceMessage);
                } else if (statuscode == 504) {
                    listener.onResult("ERROR", Constants.gatewayTimeoutMessage);
                } else {
                    listener.onResult("ERROR", Constants.internalServerErrorMessage);
                }
                if (Constants.isOnline) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }

            }

        }catch (Exception ex){

            ex.printStackTrace();
            listener.onResult("ERROR", Constants.internalServerErrorMessage);
        }

        ErrorReporter.logException(new Exception(lastRequest+" " +error.toString()));
    }

    @Override
    public void onResponse(String response) {


        try {

            JSONObject jsonObject;


            // Parsing runs before the literal checks, so "", "null", "[]" and any body that is not
            // a JSON object throw here and end in the catch with "ERROR".
            jsonObject = new JSONObject(response);

            if (!response.equals("null") && !response.equals("")) {
                if (!response.equals("[]")) {

                    // Both keys are read up front, so a reply missing "status" ends in "ERROR"
                    // even when "statuscode" is "SUCCESS".
                    String statusCode = jsonObject.getString("statuscode");

                    String statusMessage = jsonObject.getString("status");


                    if (statusCode.equals("SUCCESS")) {

                        listener.onResult(statusCode, statusMessage);

                    }
                    else if (statusCode.equals("FAILED")) {

                        listener.onResult(statusCode, statusMessage);

                    }
                    else{

                        // Any other code, such as "PENDING", is passed through with the fixed
                        // message, so only the code distinguishes these replies.
                        listener.onResult(statusCode, "Server not Responding!");
                    }

                }
                else {
                    listener.onResult("ELSE", "Server not Responding!");
                }
            }
            else {

                listener.onResult("ELSE", "Server not Responding!");
            }

        } catch (final Exception e) {

            listener.onResult("ERROR", "Something wrong happening!!");
            ErrorReporter.logException(new Exception(lastRequest+" " +response));
            if (Constants.isOnline) {
                Log.e(TAG, e.toString());
            }

        }
        // Runs after the try, so the raw reply is logged on every path when online.
        if (Constants.isOnline) {
            Log.e(TAG, "Response  :: " + response);
        }


    }



}
