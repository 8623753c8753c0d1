package unnamed;

import com.android.volley.*;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

/**
 * Sends a credit or a debit of a user's balance to the server.
 */
public class CreditDebitRequest implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = "bqc";

    /**
     * Created once by getInstance and shared by every caller for the life of the process.
     */
    private static CreditDebitRequest instance;
    private static SessionPrefs sessionStore;

    Context context;
    RequestQueue requestQueue;
    ResponseListener callback;
    private String lastRequestKey = "blank";

    /**
     * Constructor.
     *
     * @param context the context
     */
    private CreditDebitRequest(Context context) {
        this.context = context;
        requestQueue = VolleyQueueManager.getInstance(context).getRequestQueue();

    }

    /**
     * get instance of the credit and debit request.
     *
     * @param context the context
     * @return the CreditDebitRequest instance
     */
    public static CreditDebitRequest getInstance(Context context) {

        // Only the first call's context is kept. The SessionPrefs is built once here, together with
        // the instance.
        if (instance == null) {
            instance = new CreditDebitRequest(context);
            sessionStore = new SessionPrefs(context);

        }

        return instance;
    }


    /**
     * send request to server.
     *
     * @param callback result
     * @param url      url
     * @param params   parameters
     */
    public void send(ResponseListener callback, String url, Map<String, String> params) {
        // Each response goes to the callback of the request it answers.
        this.callback = callback;


        // Used only to tag error reports. URL "x" with params {a=1} gives "x[a]".
        lastRequestKey = url + params.keySet().toString();

        AuthenticatedRequest request = new AuthenticatedRequest(sessionStore, url, params,
                reply -> { this.callback = callback; onResponse(reply); },
                failure -> { this.callback = callback; onErrorResponse(failure); });


        if (Constants.isOnline) Log.e(TAG, url + params.toString());

        // One attempt that waits 300000 ms, with no retry, so a slow request is never posted
        // twice.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                0,
                1f));

        requestQueue.add(request);

    }


    @Override
    public void onErrorResponse(VolleyError error) {


        try {
            // With no response body, the callback gets the connection message.
            if (error.networkResponse == null || error.networkResponse.data == null) {
                callback.onResult("ERROR", Constants.internetConnectionMessage);


            } else {

                int statusCode = 0;
                if (error.networkResponse != null) {
                    statusCode = error.networkResponse.statusCode;
                }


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


                if (Constants.isOnline) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());

            }
        } catch (Exception ex) {

            ex.printStackTrace();
            callback.onResult("ERROR", Constants.internalServerErrorMessage);
        }
        // Runs on every error path.
        ErrorReporter.logException(new Exception(lastRequestKey + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {

            if (response.equals("null") || response.equals("") || response.equals("[]")) {

                callback.onResult("ELSE", "Server not Responding!");

            } else {
                JSONObject jsonObject = new JSONObject(response);


                // Both keys are required; a missing one throws and is reported as "ERROR".
                String statusCode = jsonObject.getString("statuscode");
                String statusMessage = jsonObject.getString("status");


                // Matching is case-sensitive. Only "SUCCESS" is renamed to "CRDR"; other codes are
                // passed to the callback unchanged.
                if (statusCode.equals("SUCCESS")) {
                    callback.onResult("CRDR", statusMessage);
                } else if (statusCode.equals("FAILED")) {
                    callback.onResult(statusCode, statusMessage);
                } else {
                    // For an unknown code the server's status text is dropped and a fixed message
                    // is sent.
                    callback.onResult(statusCode, "Server not Responding!");
                }


            }


        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");

            ErrorReporter.logException(new Exception(lastRequestKey + " " + response));

            if (Constants.isOnline) Log.e(TAG, e.toString());
        }
        if (Constants.isOnline) Log.e(TAG, "Response  :: " + response);
    }


}
