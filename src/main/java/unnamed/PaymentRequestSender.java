/*
 * Posts a payment request through the shared Volley queue and turns the reply's statuscode into a
 * listener result. send queues an AuthenticatedRequest whose callbacks restore the caller's
 * listener, then onResponse reads statuscode and status from a JSON object. The listener's first
 * argument is "PAY" on success and the server's own code otherwise. An empty reply gives "ELSE",
 * and transport or parse failures give "ERROR" and are reported to ErrorReporter. Nothing is
 * stored in AppState.
 */
package unnamed;

import com.android.volley.*;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

/**
 * Sends a new payment request to the server and maps the reply's status to a listener tag.
 */
public class PaymentRequestSender implements Response.ErrorListener, Response.Listener<String> {

    // Myself
    public final static String TAG = PaymentRequestSender.class.getSimpleName();

    // RequestQueue
    RequestQueue requestQueue;

    // Context
    Context context;

    // Single instance
    private static PaymentRequestSender instance;

    // Cache
    private static SessionPrefs cache;

    // ResponseListener
    ResponseListener listener;

    // RequestKey => For Logging
    private String requestKey = "blank";

    private PaymentRequestSender(Context context){
        this.context = context;
        this.requestQueue = VolleyQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * Created with its SessionPrefs on the first call only; later calls ignore their context and
     * return the same object.
     */
    public static PaymentRequestSender getInstance(Context context){
        if(instance == null){
            instance = new PaymentRequestSender(context);
            cache = new SessionPrefs(context);
        }
        return instance;
    }

    /**
     * Replaces requestKey; each reply goes to the listener of the request it answers. A null
     * headerParams throws before queuing.
     */
    public void send(ResponseListener listener, String endPoint, Map<String, String> headerParams){
        this.listener = listener;
        AuthenticatedRequest request = new AuthenticatedRequest(cache, endPoint, headerParams,
                reply -> { this.listener = listener; onResponse(reply); },
                failure -> { this.listener = listener; onErrorResponse(failure); });
        if(Constants.isOnline) Log.e(TAG, endPoint+headerParams.toString());
        requestKey = endPoint+headerParams.keySet().toString();
        // 300000 ms for the first attempt and one retry at 600000 ms, since the 1.0 multiplier
        // adds the current timeout again.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(request);
    }

    /**
     * The listener gets the message chosen by status, or the connection message when
     * error.networkResponse or its data is missing. The report at the end runs on every path.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try{
            NetworkResponse response = error.networkResponse;
            // A missing networkResponse or body, as for connection failures and timeouts, gives
            // the connection message.
            if(response != null && response.data!=null) {
                int status = 0;
                if(response != null) {
                    status = response.statusCode;
                }
                // Only 404, 500, 503 and 504 have their own messages; other codes, for example
                // 400, get internalServerErrorMessage.
                if(status == 404) {
                    listener.onResult("ERROR", Constants.resourceNotFoundMessage);
                } else if(status == 500) {
                    listener.onResult("ERROR", Constants.genericErrorMessage);
                } else if(status == 503) {
                    listener.onResult("ERROR", Constants.maintenanceMessage);
                } else if(status == 504) {
                    listener.onResult("ERROR", Constants.gatewayTimeoutMessage);
                } else {
                    listener.onResult("ERROR", Constants.internalServerErrorMessage);
                }
                if(Constants.isOnline) Log.e(TAG, "onErrorResponse  :: "+error.getMessage());
            } else {
                listener.onResult("ERROR", Constants.internetConnectionMessage);
            }
        } catch(Exception e){
            e.printStackTrace();
            listener.onResult("ERROR", Constants.internalServerErrorMessage);
        }
        // Uses the latest fetch's requestKey, which may not be the failing request's when sends
        // overlap.
        ErrorReporter.logException(new Exception(requestKey+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Only these three exact strings count as empty; an empty reply tells the listener
            // "ELSE" rather than "ERROR".
            if(response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "Server not Responding!");
            } else {
                // The reply must be a JSON object with both statuscode and status; a missing key
                // throws into the catch.
                final JSONObject status = new JSONObject(response);
                String statusCode = status.getString("statuscode");
                String message = status.getString("status");
                // The comparison is case-sensitive, so "success" falls through to the last branch.
                if(statusCode.equals("SUCCESS")) {
                    listener.onResult("PAY", message);
                } else if(statusCode.equals("FAILED")) {
                    // The server's code becomes the tag and its status text is passed on
                    // unchanged.
                    listener.onResult(statusCode, message);
                } else {
                    // Any other code, for example "PENDING", still becomes the tag, but the
                    // server's status text is replaced by "Server not Responding!".
                    listener.onResult(statusCode, "Server not Responding!");
                }
            }
        } catch (Exception e){
            // Any parse failure gets this fixed message, and the raw reply goes to ErrorReporter.
            listener.onResult("ERROR", "Something wrong happening!!");
            ErrorReporter.logException(new Exception(requestKey+" "+response));
            if(Constants.isOnline) Log.e(TAG, e.toString());
        }
        if(Constants.isOnline) Log.e(TAG, "Response  :: " + response);
    }
}
