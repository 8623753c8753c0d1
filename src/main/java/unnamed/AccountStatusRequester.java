/*
 * Posts an authenticated request through the shared Volley queue and hands the server's statuscode
 * and status text, unchanged, to the caller's ResponseListener. One lazily built instance is
 * shared, so sendRequest stores the caller's listener, and the request's callbacks set it again
 * before onResponse or onErrorResponse run. HTTP failures become an "ERROR" result with a message
 * picked from Constants by status code. Every failure is also sent to ErrorReporter with
 * lastRequest attached.
 */
package unnamed;

import com.android.volley.*;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class AccountStatusRequester implements Response.ErrorListener, Response.Listener<String> {

    private static AccountStatusRequester instance;
    private static SessionPrefs prefs;
    Context context;
    ResponseListener listener;
    RequestQueue queue;
    private TransactionResult result;
    public static final String TAG = "blp";
    private String lastRequest = "blank";

    private AccountStatusRequester(Context context) {
        this.context = context;
        queue = VolleyQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call builds the instance and the SessionPrefs. The context passed then is
     * kept, and later calls ignore their context argument.
     */
    public static AccountStatusRequester getInstance(Context context) {
        if (instance == null) {
            instance = new AccountStatusRequester(context);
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
        lastRequest = url + params.keySet().toString();
        // A 300000 ms timeout with one retry. With backoff multiplier 1.0, Volley doubles the
        // timeout for the retry, so the second attempt may wait 600000 ms, about 900000 ms in all.
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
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
                // Worked example: a 503 with a body gives ("ERROR", maintenanceMessage), while a
                // 401 falls to the last branch and gives internalServerErrorMessage.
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
        // Runs for every failure, whichever message the listener got. The report carries the URL
        // and parameter names but no parameter values.
        ErrorReporter.logException(new Exception(lastRequest + " " + ex.toString()));
    }


    @Override
    public void onResponse(String response) {

        try {
            result = new TransactionResult();
            // A body that is not a JSON object, such as "", "[]" or "null", throws here and ends
            // in the catch below with the generic message.
            JSONObject mainObject = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // Missing statuscode or status keys also throw into the catch. Both branches below
                // pass the pair on as received, "TXN" included.
                String statuscode = mainObject.getString("statuscode");
                String status = mainObject.getString("status");
                if (statuscode.equals("TXN")) {
                    listener.onResult(statuscode, status);

                } else {
                    listener.onResult(statuscode, status);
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
