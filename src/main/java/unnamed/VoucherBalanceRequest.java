/*
 * Sends one authenticated request through a shared instance built by getInstance and maps the JSON
 * reply to a code for a ResponseListener. send queues an AuthenticatedRequest on the shared Volley
 * queue, and the reply lambdas restore the sender's listener before onResponse or onErrorResponse
 * run. A parsed reply may store a new session id in SessionPrefs and yields "VBR0" when
 * ResponseCode is "0", else "VBR1". Transport failures and exceptions yield "ERROR".
 */
package unnamed;

import com.android.volley.*;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

/**
 * A class to get voucher balance form the server.
 */
public class VoucherBalanceRequest implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = "bpx";

    private static VoucherBalanceRequest instance;
    /**
     * Static and set only by getInstance; the private constructor means any instance already has
     * it.
     */
    private static SessionPrefs sessionStore;

    Context context;
    RequestQueue requestQueue;
    ResponseListener callback;
    private String lastRequestKey = "blank";


    /**
     * constructor.
     *
     * @param context the context
     */
    private VoucherBalanceRequest(Context context) {
        this.context = context;
        requestQueue = VolleyQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * get instance of voucherbalancerequest.
     *
     * @param context the context
     * @return the voucherbalancerequest
     */
    public static VoucherBalanceRequest getInstance(Context context) {

        // Only the first call's context is kept. The SessionPrefs is built once here, together with
        // the instance.
        if (instance == null) {
            instance = new VoucherBalanceRequest(context);
            sessionStore = new SessionPrefs(context);

        }

        return instance;
    }

    /**
     * send request function.
     *
     * @param vbResultCallback callback
     * @param urlSuffix        url
     * @param params           parameter map
     */
    public void send(ResponseListener vbResultCallback, String urlSuffix, Map<String, String> params) {


        // Each response goes to the callback of the request it answers.
        this.callback = vbResultCallback;

        // Resetting the shared callback inside each lambda keeps this reply with its own listener
        // when another send happens before it arrives.
        AuthenticatedRequest request = new AuthenticatedRequest(sessionStore, urlSuffix, params,
                reply -> { this.callback = vbResultCallback; onResponse(reply); },
                failure -> { this.callback = vbResultCallback; onErrorResponse(failure); });


        if (Constants.isOnline) Log.e(TAG, urlSuffix + params.toString());


        // Used only to tag error reports. Suffix "x" with params {a=1} gives "x[a]".
        lastRequestKey = urlSuffix + params.keySet().toString();

        // One retry is allowed; with backoff multiplier 1 the retry waits 600000 ms, so up to
        // 900000 ms can pass in total.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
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



                // Statuses other than 404, 500, 503 and 504, such as 401, get the internal server
                // error message.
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

            // Reached when a branch above throws, including from inside the listener, which is
            // then called a second time.
            callback.onResult("ERROR", Constants.internalServerErrorMessage);
        }
        ErrorReporter.logException(new Exception(lastRequestKey + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {
            // The whole body must be a JSON object; anything else throws and the catch gives the
            // listener "ERROR".
            JSONObject jsonObject = new JSONObject(response);

            if (response.equals("null") || response.equals("") || response.equals("[]")) {

                callback.onResult("ELSE", "Server not Responding!");

            } else {

                // Stays empty when SessionID is absent, so nothing is stored below.
                String sessionId = "";

                if (jsonObject.has("SessionID")) {
                    sessionId = jsonObject.getString("SessionID");
                }


                // Both keys are required; a missing one throws. getString turns a numeric
                // ResponseCode into text, so 0 matches "0".
                String responseCode = jsonObject.getString("ResponseCode");
                String responseMessage = jsonObject.getString("ResponseMessage");

                if (responseCode.equals("0")) {

                    // A JSON null SessionID reads back as "null" and is skipped like an empty one;
                    // both branches apply this rule.
                    if (!(sessionId.length() == 0 || sessionId.equals("null"))) {

                        sessionStore.setRblSession(sessionId);
                    }
                    callback.onResult("VBR0", responseMessage);
                } else {

                    if (!(sessionId.length() == 0 || sessionId.equals("null"))) {
                        sessionStore.setRblSession(sessionId);
                    }
                    // For {"ResponseCode":"2","ResponseMessage":"m"} nothing is stored and the
                    // listener gets ("VBR1", "m").
                    callback.onResult("VBR1", responseMessage);
                }




            }


        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");

            // The raw body goes to the report with lastRequestKey so the failing reply can be
            // found.
            ErrorReporter.logException(new Exception(lastRequestKey + " " + response));
            if (Constants.isOnline) Log.e(TAG, e.toString());
        }
        if (Constants.isOnline) Log.e(TAG, "Response  :: " + response);
    }


}
