/*
 * Sends one authenticated request through the shared Volley queue and turns its outcome into a
 * single listener call. A JSON object's "status" text arrives as ("COMP", status), and an empty,
 * "null" or "[]" body arrives as ("ELSE", "Server not Responding!"). Network and parse failures
 * arrive as ("ERROR", message). getInstance must run before sendRequest, because it builds the
 * single instance and the static session that authenticates every request. sendRequest stores the
 * listener and lastRequest that both Volley callbacks read later, and each failure path also
 * reports to ErrorReporter.
 */
package unnamed;

import com.android.volley.*;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class CompletionStatusRequest implements Response.ErrorListener, Response.Listener<String> {


    /**
     * Holds the URL followed by the parameter names only, never their values; for example, a URL
     * ending "/status" with params {id=7} gives "/status[id]". Each sendRequest replaces it, so
     * error reports name the latest request sent.
     */
    private  String lastRequest="blank";

    public static final String TAG = "bql";
    Context context;
    RequestQueue requestQueue;
    ResponseListener listener;
    private static CompletionStatusRequest instance;
    private static SessionPrefs session;

    private CompletionStatusRequest(Context context) {
        this.context = context;
        requestQueue = VolleyQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call's Context is used; later calls return the same instance and its static
     * session.
     */
    public static CompletionStatusRequest getInstance(Context context) {
        if (instance == null) {
            instance = new CompletionStatusRequest(context);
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
        // Volley retry policy: the first attempt times out after 300 000 ms, and one retry
        // follows, whose timeout the backoff multiplier of 1 doubles to 600 000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));

        requestQueue.add(stringRequest);

    }

    /**
     * Maps each failure to one "ERROR" call. Statuses 404, 500, 503 and 504 each have their own
     * message. Any other status, such as 401 or 502, gets the internal-server-error message, as
     * does an exception thrown while mapping.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse response = error.networkResponse;
            // With no response or no body, the listener gets the connection message.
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
        // Runs for every error.
        ErrorReporter.logException(new Exception(lastRequest+" " +error.toString()));

    }

    @Override
    public void onResponse(String response) {


        try {


            JSONObject jsonObject=null;


            // A null body throws at this first equals. Like a body that is not a JSON object or
            // one lacking "status", it then ends in the catch branch.
            if (!response.equals("null") && !response.equals("")) {
                if (!response.equals("[]")) {


                    jsonObject = new JSONObject(response);

                    if (!response.equals("null") && !response.equals("")) {
                        if (!response.equals("[]")) {

                            String statusMessage = jsonObject.getString("status");


                            listener.onResult("COMP", statusMessage);

                        }
                    }
                }
                else {
                    listener.onResult("ELSE", "Server not Responding!");
                }

            } else {

                listener.onResult("ELSE", "Server not Responding!");
            }
        } catch (final Exception e) {

            listener.onResult("ERROR", "Something wrong happening!!");
            if (Constants.isOnline) {
                Log.e(TAG, e.toString());
            }
            ErrorReporter.logException(new Exception(lastRequest+" " +response));
        }
        // Runs after the try block, so every outcome is logged when online.
        if (Constants.isOnline) {
            Log.e(TAG, "Response  :: " + response);
        }


    }



}
