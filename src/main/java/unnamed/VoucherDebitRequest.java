package unnamed;

import com.android.volley.*;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

/**
 * A class to debit voucher balance.
 */
public class VoucherDebitRequest implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = "bpy";
    /**
     * Created once by getInstance and shared by every caller for the life of the process.
     */
    private static VoucherDebitRequest instance;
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
    private VoucherDebitRequest(Context context) {
        this.context = context;
        requestQueue = VolleyQueueManager.getInstance(context).getRequestQueue();

    }

    /**
     * get the instance of VoucherDebitRequest.
     *
     * @param context the context
     * @return the voucherdebitrequest
     */
    public static VoucherDebitRequest getInstance(Context context) {

        // Only the first call's context is kept. The SessionPrefs is built once here, together with
        // the instance.
        if (instance == null) {
            instance = new VoucherDebitRequest(context);
            sessionStore = new SessionPrefs(context);

        }

        return instance;
    }

    /**
     * send request to server.
     *
     * @param vdResultCallback ResponseListener
     * @param urlSuffix        url
     * @param params           params
     */
    public void send(ResponseListener vdResultCallback, String urlSuffix, Map<String, String> params) {


        // Each response goes to the callback of the request it answers.
        this.callback = vdResultCallback;

        AuthenticatedRequest request = new AuthenticatedRequest(sessionStore, urlSuffix, params,
                reply -> { this.callback = vdResultCallback; onResponse(reply); },
                failure -> { this.callback = vdResultCallback; onErrorResponse(failure); });


        if (Constants.isOnline) Log.e(TAG, urlSuffix + params.toString());


        // Used only to tag error reports. Suffix "x" with params {a=1} gives "x[a]".
        lastRequestKey = urlSuffix + params.keySet().toString();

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
            JSONObject jsonObject = new JSONObject(response);

            if (response.equals("null") || response.equals("") || response.equals("[]")) {

                callback.onResult("ELSE", "Server not Responding!");

            } else {

                String sessionId = "";

                // SessionID is optional. When it is absent, the empty default leaves the stored
                // session unchanged.
                if (jsonObject.has("SessionID")) {
                    sessionId = jsonObject.getString("SessionID");
                }

                // Both keys are required; a missing one throws and is reported as "ERROR".
                String responseCode = jsonObject.getString("ResponseCode");
                String responseMessage = jsonObject.getString("ResponseMessage");

                // Compared as text, so a numeric 0 also matches. Any other value gives VDB1.
                if (responseCode.equals("0")) {

                    // A JSON null reads back as the text "null", so it is skipped along with
                    // empty.
                    if (!(sessionId.length() == 0 || sessionId.equals("null"))) {

                        sessionStore.setRblSession(sessionId);
                    }
                    callback.onResult("VDB0", responseMessage);
                } else {

                    // The session is also refreshed on non-zero codes.
                    if (!(sessionId.length() == 0 || sessionId.equals("null"))) {
                        sessionStore.setRblSession(sessionId);
                    }
                    callback.onResult("VDB1", responseMessage);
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
