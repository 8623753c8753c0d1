/*
 * Sends authenticated form requests through the shared Volley queue and passes each parsed JSON
 * reply's status and message to a ResponseListener. sendRequest stores the listener in the
 * singleton, and the lambdas given to AuthenticatedRequest restore it before onResponse or
 * onErrorResponse, which read that field. Transport failures and unparseable replies both reach
 * the listener as "ERROR", each with its own fixed message. Both are reported to ErrorReporter
 * with the last request summary.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Singleton that sends form requests and forwards each reply's status and message to the listener
 * passed with the sendRequest call it answers.
 */
public class GenericResponseHandler implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = "bkn";
    private static GenericResponseHandler instance;
    Context context;
    RequestQueue requestQueue;
    ResponseListener callback;
    private static SessionPrefs session;
    private String lastRequest = "blank";

    private GenericResponseHandler(Context context) {
        this.context = context;
        this.requestQueue = VolleyQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * The first call's Context builds the instance and the static SessionPrefs; later calls return
     * that same instance unchanged.
     */
    public static GenericResponseHandler getInstance(Context context) {
        if (instance == null) {
            instance = new GenericResponseHandler(context);
            session = new SessionPrefs(context);
        }
        return instance;
    }


    public void sendRequest(ResponseListener callback, String url, Map<String, String> fields) {
        // Each reply goes to the listener of the request it answers.
        this.callback = callback;
        AuthenticatedRequest stringRequest = new AuthenticatedRequest(session, url, fields,
                reply -> { this.callback = callback; onResponse(reply); },
                failure -> { this.callback = callback; onErrorResponse(failure); });
        if (Constants.isOnline) {
            Log.e(TAG, url + fields.toString());
        }
        // Kept for error reports: the URL and the parameter names of the most recent request.
        lastRequest = url + fields.keySet().toString();
        // Volley gets 300000 ms per attempt and one retry with the default backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(300),
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every VolleyError, whether a timeout or an HTTP error, maps to this one ERROR result.
        callback.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (Constants.isOnline) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }

        ErrorReporter.logException(new Exception(this.lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {
            // Only a JSON object body gets past this line; anything else is caught below as ERROR.
            JSONObject jsonObject = new JSONObject(response);
            if (!response.equals("null") && (!(response.equals(""))) && !(response.equals("[]"))) {
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                String response_type_id = jsonObject.getString("response_type_id");
                String response_status_id = jsonObject.getString("response_status_id");

                // Either branch forwards the server's status unchanged, so success reaches the
                // listener as "0" together with the server message.
                if (status.equals("0") && (response_type_id.equals("43")) && response_status_id.equals("0")) {
                    callback.onResult(status, message);
                } else {
                    callback.onResult(status, message);
                }

            } else {
                callback.onResult("ELSE", "Server not Responding!");
                ErrorReporter.logException(new Exception(this.lastRequest + " " + response));
            }
        } catch (Exception e) {
            // The catch also covers missing keys, for example a reply without response_status_id,
            // and exceptions thrown from the listener itself.
            callback.onResult("ERROR", "Something wrong happening!!");
            ErrorReporter.logException(new Exception(this.lastRequest + " " + response));
            if (Constants.isOnline) {
                Log.e(TAG, e.toString());
            }
        }
        if (Constants.isOnline) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
