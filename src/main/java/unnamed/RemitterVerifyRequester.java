/*
 * Sends a remitter verification request. On a "TXN" reply it stores the remitter id and
 * is_verified flag from data.remitter in SessionPrefs and reports "TXN0" with the server's status
 * text. Any other statuscode passes through with its status text. HTTP failures become "ERROR"
 * with a Constants message chosen by status code, and every failure is also reported to
 * ErrorReporter with the URL and parameter names. The shared instance keeps the current listener
 * in a field, which each request's callbacks set again before handling the reply.
 */
package unnamed;

import com.android.volley.*;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class RemitterVerifyRequester implements Response.ErrorListener, Response.Listener<String> {

    private static RemitterVerifyRequester instance;
    private static SessionPrefs prefs;
    Context context;
    ResponseListener listener;
    RequestQueue queue;
    private TransactionResult result;
    public static final String TAG = "blu";
    private String lastRequest = "blank";

    private RemitterVerifyRequester(Context context) {
        this.context = context;
        queue = VolleyQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call builds the instance and the SessionPrefs. The context given then is
     * kept, and later context arguments are ignored.
     */
    public static RemitterVerifyRequester getInstance(Context context) {
        if (instance == null) {
            instance = new RemitterVerifyRequester(context);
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
        // retry's timeout to 600000 ms, about 900000 ms in all.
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
                // Example: a 404 with a body gives resourceNotFoundMessage, and a 400 gives
                // internalServerErrorMessage.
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
        ErrorReporter.logException(new Exception(lastRequest + " " + ex.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            result = new TransactionResult();
            // A body that is not a JSON object, such as "", "[]" or "null", throws here and ends
            // in the catch with the generic message.
            JSONObject mainObject = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                String statuscode = mainObject.getString("statuscode");
                String status = mainObject.getString("status");
                if (statuscode.equals("TXN")) {
                    JSONObject dataObject = new JSONObject(mainObject.getString("data"));
                    JSONObject remitterObject = new JSONObject(dataObject.getString("remitter"));
                    // Both values are read before either is saved, so a reply missing one leaves
                    // SessionPrefs unchanged.
                    String is_verified = remitterObject.getString("is_verified");
                    String remitterid  = remitterObject.getString("id");
                    prefs.setIpayId(remitterid);
                    prefs.setIpayIsVerified(is_verified);
                    // Reports "TXN0" rather than "TXN", so a listener has to match that code for a
                    // successful verification.
                    listener.onResult("TXN0", status);
                } else {
                    listener.onResult(statuscode, status);
                }
            }
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            ErrorReporter.logException(new Exception(lastRequest + " " + response));
            if (Constants.isOnline) Log.e(TAG, e.toString());
        }
        if (Constants.isOnline)
            Log.e(TAG, "Response  :: " + response);
    }
}
