/*
 * Runs one authenticated Volley request per sendRequest call and answers that call's listener
 * once. getInstance must come first, creating the single instance on the shared queue and the
 * static session used for authentication. A JSON array reply becomes a new list of key/value
 * pairs, with username as key and name as value. That list replaces AppState.downlineUsers before
 * "DOWNUSER" is signalled. Network and parse failures become "ERROR" calls, reported to
 * ErrorReporter with lastRequest.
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
 * Loads a JSON array of username/name pairs into AppState.downlineUsers, then signals
 * "DOWNUSER"/"Load".
 */
public class DownUserRequest implements Response.ErrorListener, Response.Listener<String> {


    /**
     * Holds the latest URL and parameter names for error reports; parameter values never enter it.
     */
    private  String lastRequest="blank";

    public static final String TAG = "bqq";
    Context context;
    RequestQueue requestQueue;
    ResponseListener listener;
    private static DownUserRequest instance;
    private static SessionPrefs session;
    List<OptionPair> items;

    private DownUserRequest(Context context) {
        this.context = context;
        requestQueue = VolleyQueueManager.getInstance(context).getRequestQueue();

    }

    /**
     * Later calls ignore their Context and return the instance built by the first call.
     */
    public static DownUserRequest getInstance(Context context) {
        if (instance == null) {
            instance = new DownUserRequest(context);
            session = new SessionPrefs(context);

        }
        return instance;
    }

    public void sendRequest(ResponseListener responseListener, String URL, final Map<String, String> params) {
        // Each reply goes to the listener of the request it answers.
        listener = responseListener;

        AuthenticatedRequest stringRequest = new AuthenticatedRequest(session, URL, params,
                reply -> { this.listener = responseListener; onResponse(reply); },
                failure -> { this.listener = responseListener; onErrorResponse(failure); });
        if (Constants.isOnline) {
            Log.e(TAG, URL + params.toString());
        }

        lastRequest=URL + params.keySet().toString();
        // One retry is allowed: the first attempt waits 300 000 ms, and the retry, with multiplier
        // 1, waits 600 000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));

        requestQueue.add(stringRequest);

    }

    /**
     * Codes 404, 500, 503 and 504 have their own messages; any other code, such as 403, falls to
     * the internal-server-error message.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse response = error.networkResponse;
            // No response or no body: the listener gets the connection message.
            if (response == null || response.data == null) {
                listener.onResult("ERROR", Constants.internetConnectionMessage);
            } else {
                int statuscode=0;
                if (response != null) {
                    statuscode = response.statusCode;
                }
                if (statuscode == 404) {
                    listener.onResult("ERROR", Constants.resourceNotFoundMessage);
                } else if (statuscode == 500) {
                    listener.onResult("ERROR", Constants.genericErrorMessage);
                } else if (statuscode == 503) {
                    listener.onResult("ERROR", Constants.maintenanceMessage);
                } else if (statuscode == 504) {
                    listener.onResult("ERROR", Constants.gatewayTimeoutMessage);
                } else {
                    listener.onResult("ERROR", Constants.internalServerErrorMessage);
                }
                if (Constants.isOnline) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }

            }

        }catch (Exception ex){

            ex.printStackTrace();
            listener.onResult("ERROR", Constants.internalServerErrorMessage);
        }
        // Runs after every branch, the catch included.
        ErrorReporter.logException(new Exception(lastRequest+" " +error.toString()));
    }

    @Override
    public void onResponse(String response) {


        try {

            // A new list is made per reply, so the one already in AppState is left intact.
            items = new ArrayList<>();


            // Empty, "null" and "[]" bodies give "ELSE" and keep the previous
            // AppState.downlineUsers.
            if (!response.equals("null") && !response.equals("")) {
                if (!response.equals("[]")) {


                    // Only the exact strings "", "null" and "[]" are filtered above. "[ ]" parses
                    // to an empty array and publishes an empty list with "DOWNUSER".
                    JSONArray jsonArray = new JSONArray(response);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        OptionPair user = new OptionPair();

                        // Both keys are required in every element. One missing key sends "ERROR"
                        // and leaves AppState.downlineUsers unchanged, since it is assigned only
                        // after the loop.
                        user.setOptionKey(jsonObject.getString("username"));
                        user.setOptionValue(jsonObject.getString("name"));


                        items.add(user);


                    }

                    AppState.downlineUsers = items;

                    // Listeners read the users from AppState; the message is only "Load".
                    listener.onResult("DOWNUSER", "Load");
                }
                else {
                    listener.onResult("ELSE", "No Record Found User!");
                }
            }
            else {

                listener.onResult("ELSE", "No Record Found User!");
            }
        } catch (final Exception e) {

            // A null body also lands here, by throwing at the first equals.
            listener.onResult("ERROR", "Something wrong happening!!");
            if (Constants.isOnline) {
                Log.e(TAG, e.toString());
            }
            ErrorReporter.logException(new Exception(lastRequest+" " +response));
        }
        if (Constants.isOnline) {
            Log.e(TAG, "Response  :: " + response);
        }


    }



}
