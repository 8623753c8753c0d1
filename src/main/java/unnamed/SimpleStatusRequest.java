/*
 * Performs one authenticated request per sendRequest call and hands that call's listener a single
 * (code, message) pair. A JSON object reply supplies both: "statuscode" is the code, and "status"
 * is the message for "SUCCESS" or "FAILED"; any other code gets a fixed not-responding message.
 * getInstance must be called first, since it creates the single instance on the shared queue and
 * the static session used for authentication. HTTP failures become "ERROR" messages chosen by
 * status, and all failures are reported to ErrorReporter with lastRequest.
 */
package unnamed;

import com.android.volley.*;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class SimpleStatusRequest implements Response.ErrorListener, Response.Listener<String> {


    /**
     * Holds the latest request's URL and parameter names; parameter values are not kept.
     */
    private  String lastRequest="blank";

    public static final String TAG = "bqm";
    Context context;
    RequestQueue requestQueue;
    ResponseListener listener;
    private static SimpleStatusRequest instance;
    private static SessionPrefs session;

    private SimpleStatusRequest(Context context) {
        this.context = context;
        requestQueue = VolleyQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * The first call's Context builds the instance; later calls reuse it.
     */
    public static SimpleStatusRequest getInstance(Context context) {
        if (instance == null) {
            instance = new SimpleStatusRequest(context);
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
        // Allows one retry: 300 000 ms for the first attempt, then 600 000 ms after the multiplier
        // of 1 doubles it.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));

        requestQueue.add(stringRequest);

    }

    /**
     * 404, 500, 503 and 504 each pick a message; every other status, such as 401, uses the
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


                    // Parsed before the literal checks, so "", "null" and "[]" throw here like any
                    // non-object body and reach the catch with "ERROR".
                    jsonObject = new JSONObject(response);

                    if (!response.equals("null") && !response.equals("")) {
                        if (!response.equals("[]")) {

                            // "status" is read for every code, so a reply without it ends in
                            // "ERROR" whatever "statuscode" says.
                            String statusCode = jsonObject.getString("statuscode");

                            String statusMessage = jsonObject.getString("status");


                            if (statusCode.equals("SUCCESS")) {

                                listener.onResult(statusCode, statusMessage);

                            }
                            else if (statusCode.equals("FAILED")) {

                                listener.onResult(statusCode, statusMessage);

                            }
                            else{

                                // An unknown code such as "PENDING" is still passed on, but with
                                // the fixed message, so callers must branch on the code.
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

            // The raw reply, not the parsed object, goes into the report next to lastRequest.
            listener.onResult("ERROR", "Something wrong happening!!");
            if (Constants.isOnline) {
                Log.e(TAG, e.toString());
            }
            ErrorReporter.logException(new Exception(lastRequest+" " +response));
        }
        // Runs after the try, so every path is logged when online.
        if (Constants.isOnline) {
            Log.e(TAG, "Response  :: " + response);
        }


    }



}
