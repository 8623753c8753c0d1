/*
 * Posts a status request through the shared Volley queue and hands the server's statuscode and
 * status to a ResponseListener. getInstance builds the shared instance and the SessionPrefs that
 * send passes to AuthenticatedRequest. send records the URL and parameter names in lastRequest and
 * queues the request with no retry. The reply lambdas put back the caller's listener; onResponse
 * then passes SUCCESS and FAILED through unchanged, while onErrorResponse turns HTTP failures into
 * messages from Constants. Failures on both paths are reported to ErrorReporter with lastRequest.
 */
package unnamed;

import com.android.volley.*;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class StatusRequest implements Response.ErrorListener, Response.Listener<String>
{
    public static final String logTag = StatusRequest.class.getSimpleName();
    RequestQueue queue;
    Context context;
    ResponseListener listener;
    /**
     * The URL plus the parameter key set of the latest send, for example the URL then "[a, b]";
     * values never go into it.
     */
    private String lastRequest = "blank";
    private static StatusRequest instance;
    /**
     * Created once with the instance and reused by every request from this class.
     */
    private static SessionPrefs storage;

    private StatusRequest(Context context)
    {
        this.context = context;
        queue = VolleyQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * @param context application context
     * @return instance object.
     */
    public static StatusRequest getInstance(Context context)
    {
        // The first caller's context is kept for the queue and the SessionPrefs.
        if(instance == null)
        {
            instance = new StatusRequest(context);
            storage  = new SessionPrefs(context);
        }

        return instance;
    }
    /*responsible for actually sending the request*/
    public void send(ResponseListener listener, String url, Map<String, String> params)
    {
        // Each reply goes to the listener of the request it answers.
        this.listener = listener;
        AuthenticatedRequest request = new AuthenticatedRequest(storage,url, params,
                reply -> { this.listener = listener; onResponse(reply); },
                failure -> { this.listener = listener; onErrorResponse(failure); });
        // This debug line includes parameter values, unlike lastRequest, and runs only when
        // Constants.isOnline is set.
        if (Constants.isOnline)Log.e(logTag, url + params.toString());
        lastRequest = url + params.keySet().toString();
        // 300000 ms for the one attempt; no retry, so a slow request is never posted twice.
        int maxTimeoutLength = 1000 * 60 * 5;  // milliseconds
        // With 0 retries the backoff multiplier has no effect. After 300000 ms a timeout reaches
        // onErrorResponse with no network response, and the listener gets the connection message.
        int defaultRetries = 0;
        float backoffMultiplier = 1f;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(maxTimeoutLength,defaultRetries, backoffMultiplier);
        request.setRetryPolicy(policy);
        queue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        try
        {
            NetworkResponse networkResponse = error.networkResponse;
            // Without a response body, such as after a timeout, the listener gets the connection
            // message. The error is still reported below.
            if (networkResponse != null && networkResponse.data != null){

                int responseCode = 0;
                if (networkResponse != null) {
                    responseCode = networkResponse.statusCode;
                }
                // For example a 504 with a body gives the gateway timeout text, and a 502 with a
                // body gives the internal server error text.
                if(responseCode == 404)
                    listener.onResult("ERROR", Constants.resourceNotFoundMessage);
                else if(responseCode == 503)
                    listener.onResult("ERROR",Constants.maintenanceMessage);
                else if(responseCode == 504)
                    listener.onResult("ERROR",Constants.gatewayTimeoutMessage);
                else if(responseCode == 500)
                    listener.onResult("ERROR",Constants.genericErrorMessage);
                else
                    listener.onResult("ERROR",Constants.internalServerErrorMessage);
                if (Constants.isOnline)Log.e(logTag, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onResult("ERROR", Constants.internetConnectionMessage);
            }

        }catch (Exception e){
            // Any exception in the branches above ends here with the internal server error text.
            e.printStackTrace();
            listener.onResult("ERROR",Constants.internalServerErrorMessage);
        }
        // Reached on every error path after the listener call, so each failure is reported once.
        ErrorReporter.logException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jobj = new JSONObject(response);
            if(response.equals("null") || response.equals("")|| response.equals("[]")) {
                listener.onResult("ELSE","Server not Responding!");
            }
            else
            {
                // getString throws on a missing key, so {"statuscode":"SUCCESS"} without a status
                // ends in the catch with "ERROR".
                String statuscode = jobj.getString("statuscode");
                String status = jobj.getString("status");
                // SUCCESS and FAILED both reach the listener as the server sent them. Any other
                // code, say "PENDING", arrives with "Server not Responding!" as its message.
                if(statuscode.equals("SUCCESS"))
                {
                    listener.onResult(statuscode,status);
                }
                else if(statuscode.equals("FAILED"))
                {
                    listener.onResult(statuscode,status);
                }
                else
                {
                    listener.onResult(statuscode,"Server not Responding!");
                }
            }
        }catch (Exception e){
            listener.onResult("ERROR","Something wrong happening!!");
            // The full response text is sent with the report.
            ErrorReporter.logException(new Exception(lastRequest + " " + response));
            if (Constants.isOnline) Log.e(logTag, e.toString());
        }
        // Logs the whole body after the listener has run, on every path.
        if (Constants.isOnline) Log.e(logTag, "Response  :: " + response);
    }

}
