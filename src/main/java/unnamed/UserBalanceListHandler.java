/*
 * Sends requests built by AuthenticatedRequest on the RequestQueue from VolleyQueueManager and
 * parses a JSON array reply into UserRecord objects holding user name, name, balance and user id.
 * A full parse publishes the list and calls the listener with ("USER", "Load"). Transport failures
 * become "ERROR" with a message from Constants, and both those and parse failures go to
 * ErrorReporter. getInstance gives every caller the same instance, whose callback field each reply
 * lambda resets before delegating.
 */
package unnamed;

import com.android.volley.*;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches user balances into AppState.contacts, the same field UserListHandler writes, so the
 * last response of either wins.
 */
public class UserBalanceListHandler implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = UserBalanceListHandler.class.getSimpleName();
    /**
     * Created by the first getInstance call and reused after that, so the Context passed on any
     * later call is ignored.
     */
    private static UserBalanceListHandler instance = null;
    Context context;
    private static SessionPrefs client = null;
    RequestQueue queue;
    /**
     * Holds whichever listener request or a reply lambda set last; onResponse and onErrorResponse
     * report to it.
     */
    ResponseListener callback;
    /**
     * Every request overwrites this, so ErrorReporter entries carry the URL and parameter names of
     * the newest request sent through this instance.
     */
    private String lastRequest = "blank";
    List<UserRecord> items;

    private UserBalanceListHandler(Context context) {
        this.context = context;
        this.queue = VolleyQueueManager.getInstance(context).getRequestQueue();
    }

    public static UserBalanceListHandler getInstance(Context context) {
        if (instance == null) {
            instance = new UserBalanceListHandler(context);
            // client is static and assigned only here; request passes it to every
            // AuthenticatedRequest.
            client = new SessionPrefs(context);
        }
        return instance;
    }

    public void request(final ResponseListener callback, String url, Map<String, String> params) {

        // Each reply goes to the listener of the request it answers.
        this.callback = callback;
        AuthenticatedRequest sr = new AuthenticatedRequest(client, url, params,
                reply -> { this.callback = callback; onResponse(reply); },
                failure -> { this.callback = callback; onErrorResponse(failure); });
        if (Constants.isOnline) {
            Log.e(TAG, url+params.toString());
        }
        // Keeps parameter names only. For example, url "u" with params {id=7} gives "u[id]".
        lastRequest = url+params.keySet().toString();
        // 300,000 ms, a five-minute timeout, with one retry and a backoff multiplier of 1.0.
        sr.setRetryPolicy(new DefaultRetryPolicy(30 * 10000, 1, 1.0f));
        queue.add(sr);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // Without a network response, such as on a timeout or no connection, the listener gets
            // the connection message.
            if (response != null && response.data != null) {
                int statusCode = 0;
                if (response != null) { statusCode = response.statusCode;}
                // Only 404, 500, 503 and 504 get their own messages; any other status, such as
                // 401, falls to internalServerErrorMessage.
                if(statusCode == 404){
                    callback.onResult("ERROR", Constants.resourceNotFoundMessage);
                }else if(statusCode == 500){
                    callback.onResult("ERROR", Constants.genericErrorMessage);
                }else if(statusCode == 503){
                    callback.onResult("ERROR", Constants.maintenanceMessage);
                }else if(statusCode == 504){
                    callback.onResult("ERROR", Constants.gatewayTimeoutMessage);
                }else {
                    callback.onResult("ERROR", Constants.internalServerErrorMessage);
                }
                if (Constants.isOnline) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                callback.onResult("ERROR", Constants.internetConnectionMessage);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            callback.onResult("ERROR", Constants.internalServerErrorMessage);
        }
        // Runs on every error path, after the listener is told.
        ErrorReporter.logException(new Exception(lastRequest + " " +error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // AppState.contacts is replaced only after every entry parses. A missing key keeps
            // the previous list and reports "ERROR".
            items = new ArrayList<UserRecord>();
            // Only these three exact bodies count as empty. "[ ]" parses to an empty array, which
            // sets AppState.contacts to an empty list and still reports ("USER", "Load").
            if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
                // A JSON object body or text of only spaces throws here and reports "ERROR".
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    UserRecord user = new UserRecord();
                    // The DMR balance is never set here, unlike UserListHandler.
                    user.setUserName(jsonObject.getString("username"));
                    user.setName(jsonObject.getString("name"));
                    user.setBalance(jsonObject.getString("balance"));
                    user.setUserId(jsonObject.getString("userid"));
                    items.add(user);
                }
                AppState.contacts = items;
                callback.onResult("USER", "Load");
            } else {
                // An empty body, "null" or "[]" reports "ELSE" and leaves AppState.contacts
                // unchanged.
                callback.onResult("ELSE", "Server not Responding!");//RESPONSE ERROR
            }
        } catch (Exception exception) {
            // A null response also ends here, because response.equals throws first; the raw
            // response goes to ErrorReporter.
            callback.onResult("ERROR", "Something wrong happening!!");
            ErrorReporter.logException(new Exception(lastRequest + " " + response));
            if (Constants.isOnline) {
                Log.e(TAG, exception.toString());
            }
        }
        if (Constants.isOnline) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
