/*
 * Sends the login request through the shared Volley queue and, on success, stores the returned API
 * token in SessionPrefs before telling the listener. getInstance creates the single instance
 * together with that SessionPrefs, which send hands to AuthenticatedRequest and onResponse later
 * writes to. send logs and records only the parameter names, keeping submitted values out of its
 * log line and out of lastRequest. Errors are mapped from the HTTP status to messages in Constants
 * and reported to ErrorReporter.
 */
package unnamed;

import com.android.volley.*;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class LoginRequest implements Response.ErrorListener, Response.Listener<String>
{
    public static final String logTag = LoginRequest.class.getSimpleName();
    RequestQueue queue;
    Context context;
    ResponseListener listener;
    /**
     * The URL of the latest send followed by its parameter names, for example the URL then "[a,
     * b]"; it is added to every ErrorReporter report from this class.
     */
    private String lastRequest = "blank";

    private static LoginRequest instance;
    /**
     * Used both to build each request and to save the token. It must exist before send, and
     * getInstance makes sure of that.
     */
    private static SessionPrefs storage;

    private LoginRequest(Context context)
    {
        this.context = context;
        queue = VolleyQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * @param context application context
     * @return instance object.
     */
    public static LoginRequest getInstance(Context context)
    {
        // The context from the first call is kept; later calls return the same object whatever
        // context they pass.
        if(instance == null)
        {
            instance = new LoginRequest(context);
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
        // Only the key set is logged here, so parameter values do not reach the log.
        if (Constants.isOnline)Log.e(logTag, url + params.keySet().toString());
        lastRequest = url + params.keySet().toString();
        // 300000 ms per attempt; the single retry with multiplier 1 gets 600000 ms, so a slow
        // login can be sent twice.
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
                // A 404 with a body gives the not-found text, while a 401 or 403 with a body falls
                // to the internal server error text.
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
            e.printStackTrace();
            // Any exception in the branches above is printed and turned into the internal server
            // error text.
            listener.onResult("ERROR",Constants.internalServerErrorMessage);
        }
        // Runs on every error path, after the listener has been called.
        ErrorReporter.logException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // The empty check comes before parsing, so "null", "" and "[]" give "ELSE" instead of
            // reaching the catch.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject jsonObject = new JSONObject(response);
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                if(statuscode.equals("SUCCESS")) {
                    String apitoken = jsonObject.getString("apiToken");
                    // Saved before the listener runs, so code reacting to "SUCCESS" can already
                    // read the token. A missing apiToken throws first, and nothing is saved.
                    storage.saveLoginOtp("login",apitoken,storage.getDeviceId());
                    listener.onResult(statuscode,status);
                }else if(statuscode.equals("FAILED")) {
                    // A FAILED reply is passed on unchanged as code and message.
                    listener.onResult(statuscode,status);
                }
            }
            else {
                listener.onResult("ELSE", "Server not Responding!");
            }
        }catch (Exception e){
            // The report includes the raw response body.
            ErrorReporter.logException(new Exception(lastRequest + " " + response));
            // Unlike the other request classes, the listener gets the exception text itself rather
            // than a fixed message.
            listener.onResult("ERROR",e.toString());
            if (Constants.isOnline) Log.e(logTag,e.toString());
        }
        // the response carries the api token, so its body is not logged
        if (Constants.isOnline) Log.e(logTag, "Response received");
    }
}
