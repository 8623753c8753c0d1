/*
 * Submits an OTC request through the shared Volley queue with authentication from a static
 * SessionPrefs, and reports the result to a ResponseListener. getInstance builds the one instance,
 * and sendRequest stores the listener, records a request summary and queues the request. Volley
 * then calls onResponse or onErrorResponse, and the matching reply lambda first restores that
 * request's listener. A reply with statuscode "0" reaches the listener under the code "OTC".
 */
package unnamed;

import com.android.volley.*;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class OtcRequestClient implements Response.ErrorListener, Response.Listener<String> {

    public static final String LOG_TAG = "bsj";
    Context context;
    RequestQueue queue;
    ResponseListener callback;
    private static OtcRequestClient instance;
    /**
     * Static, and shared by every request this instance sends.
     */
    private static SessionPrefs connector;
    private String lastRequest = "blank";

    // CONSTRUCTOR
    private OtcRequestClient(Context context) {
        this.context = context;
        this.queue = VolleyQueueManager.getInstance(context).getRequestQueue();
    }

    // HELPER - GET INSTANCE
    public static OtcRequestClient getInstance(Context context) {
        // The context of the first call wins, and later ones are ignored.
        if (instance == null) {
            instance = new OtcRequestClient(context);
            connector = new SessionPrefs(context);
        }

        return instance;
    }

    // REQUEST SENDER
    public void sendRequest(final ResponseListener callback, String URL, final Map<String, String> params) {
        // Each reply goes to the listener of the request it answers.
        this.callback = callback;

        AuthenticatedRequest request = new AuthenticatedRequest(connector, URL, params,
                reply -> { this.callback = callback; onResponse(reply); },
                failure -> { this.callback = callback; onErrorResponse(failure); });
        if(Constants.isOnline) Log.e(LOG_TAG, URL + params.toString());
        // URL plus parameter names, kept only for the error reports.
        lastRequest = URL + params.keySet().toString();
        // One retry, with the per-attempt timeout of 300000 ms doubled for it by the backoff
        // multiplier of 1.
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000, 1, 1));
        queue.add(request);
    }

    // ON RESPONSE ERROR
    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Without a response object carrying data, the listener gets the connection message;
            // the error is still reported at the end.
            if (networkResponse != null && networkResponse.data != null) {


                int statusCode = 0;

                if (networkResponse != null) {
                    statusCode = networkResponse.statusCode;
                }

                // Status 0 cannot occur here, because the branch needs a response object. Anything
                // unlisted, such as 401, gets the internal-server message.
                if (statusCode == 404) {
                    callback.onResult("ERROR", Constants.resourceNotFoundMessage);
                } else if (statusCode == 500) {
                    callback.onResult("ERROR", Constants.genericErrorMessage);
                } else if (statusCode == 503) {
                    callback.onResult("ERROR", Constants.maintenanceMessage);
                } else if (statusCode == 504) {
                    callback.onResult("ERROR", Constants.gatewayTimeoutMessage);
                } else {
                    callback.onResult("ERROR", Constants.internalServerErrorMessage);
                }


                if(Constants.isOnline) Log.e(LOG_TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onResult("ERROR", Constants.internetConnectionMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback message for any exception thrown above.
            callback.onResult("ERROR", Constants.internalServerErrorMessage);
        }

        ErrorReporter.logException(new Exception(lastRequest + " " + error.toString()));
    }

    // RESPONSE RECEIVER
    @Override
    public void onResponse(String response) {

        try {
            // Parsed before the empty-body check, so a body that isn't a JSON object throws here
            // and goes to the catch.
            JSONObject jsonObject = new JSONObject(response);

            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "Server not Responding!");
            } else {
                String statusCode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");

                // A statuscode of "0" reaches the listener as "OTC", and any other code is passed
                // through unchanged with its status.
                if (statusCode.equals("0")) {
                    callback.onResult("OTC", status);
                }else {
                    callback.onResult(statusCode, status);
                }

            }

        } catch (Exception err) {
            // A missing statuscode or status key also ends here.
            callback.onResult("ERROR", "Something wrong happening!!");

            ErrorReporter.logException(new Exception(lastRequest + " " + response));
            if(Constants.isOnline) Log.e(LOG_TAG, err.toString());
        }

        if(Constants.isOnline) Log.e(LOG_TAG, "Response  :: " + response);
    }
}
