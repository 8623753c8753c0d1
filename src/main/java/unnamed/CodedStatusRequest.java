/*
 * Sends a form request through the shared Volley queue and turns the JSON reply into a short code
 * plus message for a ResponseListener. getInstance builds one shared object and its SessionPrefs,
 * which send hands to AuthenticatedRequest. send then records the URL and parameter names in
 * lastRequest, sets a retry policy and queues the request. The reply reaches onResponse or
 * onErrorResponse through the lambdas, each of which first puts back the caller's listener. A
 * statuscode of SUCCESS or FAILED becomes "S" or "F" with the server's status text, while HTTP
 * failures become "ERROR" with a message from Constants and go to ErrorReporter.
 */
package unnamed;

import com.android.volley.*;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class CodedStatusRequest implements Response.ErrorListener, Response.Listener<String>
{
    public static final String logTag = CodedStatusRequest.class.getSimpleName();
    RequestQueue queue;
    Context context;
    ResponseListener listener;
    /**
     * Holds the URL of the latest send followed by its parameter names only, never their values;
     * for names a and b it reads the URL then "[a, b]". Both callbacks add it to what they pass to
     * ErrorReporter.
     */
    private String lastRequest = "blank";
    private static CodedStatusRequest instance;
    /**
     * Static and created once with the instance, so every request from this class reads session
     * data from the SessionPrefs built with the first context.
     */
    private static SessionPrefs storage;

    private CodedStatusRequest(Context context)
    {
        this.context = context;
        queue = VolleyQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * @param context application context
     * @return instance object.
     */
    public static CodedStatusRequest getInstance(Context context)
    {
        // The context from the first call is kept; later calls get the same object whatever
        // context they pass.
        if(instance == null)
        {
            instance = new CodedStatusRequest(context);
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
        if (Constants.isOnline)Log.e(logTag, url + params.toString());
        lastRequest = url + params.keySet().toString();
        // 1000 * 60 * 5 = 300000 ms. With one retry and multiplier 1, Volley adds the current
        // timeout to itself after a timeout, so the retry waits 600000 ms and the request can
        // reach the server twice.
        int maxTimeoutLength = 1000 * 60 * 5;  // milliseconds
        int defaultRetries = 1;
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
                // Only these four codes get their own message; any other code that arrives with a
                // body, for example 401 or 400, ends in the internalServerErrorMessage branch.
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
            // Any exception in the branches above is printed and answered with the internal server
            // error text.
            e.printStackTrace();
            listener.onResult("ERROR",Constants.internalServerErrorMessage);
        }
        // Runs on every failure path, whatever message the listener got, so each Volley error is
        // reported with lastRequest and the error's text.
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
                // getString throws when a key is missing, so a body without statuscode or status
                // lands in the catch and the listener sees "ERROR".
                String statuscode = jobj.getString("statuscode");
                String status = jobj.getString("status");
                // For example {"statuscode":"FAILED","status":"Low balance"} gives onResult("F",
                // "Low balance"), while a statuscode such as "PENDING" is passed on as the code
                // with "Server not Responding!".
                if(statuscode.equals("SUCCESS"))
                {
                    listener.onResult("S",status);

                }
                else if(statuscode.equals("FAILED"))
                {
                    listener.onResult("F",status);
                }
                else
                {
                    listener.onResult(statuscode,"Server not Responding!");
                }
            }
        }catch (Exception e){
            listener.onResult("ERROR","Something wrong happening!!");
            // The full response body goes into this report, whereas the error path reports only
            // the error text.
            ErrorReporter.logException(new Exception(lastRequest + " " + response));
            if (Constants.isOnline) Log.e(logTag, e.toString());
        }
        // Logged after the listener has been called, whether parsing worked or not.
        if (Constants.isOnline) Log.e(logTag, "Response  :: " + response);
    }

}
