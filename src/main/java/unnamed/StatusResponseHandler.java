/*
 * Sends authenticated form requests through the shared Volley queue and reports each JSON reply to
 * a ResponseListener. The singleton keeps one listener field; sendRequest sets it, and the reply
 * lambdas set it again right before onResponse or onErrorResponse use it. A reply with status 0,
 * type 327 and status id 0 is reported as "00" with the server message. Other parsed replies keep
 * their status, and failures become "ERROR".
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

public class StatusResponseHandler implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = "bkp";
    private static StatusResponseHandler instance;
    Context context;
    RequestQueue requestQueue;
    ResponseListener callback;
    private static SessionPrefs session;
    private String lastRequest = "blank";

    private StatusResponseHandler(Context context) {
        this.context = context;
        this.requestQueue = VolleyQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * The first call creates the instance and the static SessionPrefs; Context arguments on later
     * calls have no effect.
     */
    public static StatusResponseHandler getInstance(Context context) {
        if (instance == null) {
            instance = new StatusResponseHandler(context);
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
        // The URL plus parameter names, without values, becomes the text of any exception reported
        // later.
        lastRequest = url + fields.keySet().toString();
        // 300 seconds per attempt, with a single retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(300),
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        callback.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (Constants.isOnline) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }

        ErrorReporter.logException(new Exception(this.lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {
            // Must parse as a JSON object; otherwise the catch reports ERROR and sends the summary
            // and body to ErrorReporter.
            JSONObject jsonObject = new JSONObject(response);
            if (!response.equals("null") && (!(response.equals(""))) && !(response.equals("[]"))) {
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                String response_type_id = jsonObject.getString("response_type_id");
                String response_status_id = jsonObject.getString("response_status_id");

                // Example: status "0", type "327", status id "0" yields onResult("00", message);
                // status "0" with status id "1" yields onResult("0", message).
                if (status.equals("0") && (response_type_id.equals("327")) && response_status_id.equals("0")) {
                    callback.onResult("00", message);
                } else {
                    callback.onResult(status, message);
                }

            } else {
                callback.onResult("ELSE", "Server not Responding!");
                ErrorReporter.logException(new Exception(this.lastRequest + " " + response));
            }
        } catch (Exception e) {
            // Missing keys and exceptions from the listener's own onResult also land here.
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
