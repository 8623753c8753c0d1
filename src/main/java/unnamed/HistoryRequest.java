/*
 * Runs one authenticated Volley request per sendRequest call and reports its outcome to that
 * call's listener once. getInstance must come first; it creates the single instance on the shared
 * queue and the static session used for authentication. A JSON array reply becomes a new list of
 * history records, stored in AppState.rechargeHistory and announced as "HISTORY". Empty replies
 * give "ELSE". Network or parse failures give "ERROR" and an ErrorReporter entry carrying
 * lastRequest.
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
 * Loads a JSON array of records into AppState.rechargeHistory, then signals "HISTORY"/"Load" to
 * the listener.
 */
public class HistoryRequest implements Response.ErrorListener, Response.Listener<String> {


    /**
     * Holds the latest URL and parameter names, such as "[id]" for params {id=5}; each send
     * replaces it.
     */
    private  String lastRequest="blank";

    public static final String TAG = "bqn";
    Context context;
    RequestQueue requestQueue;
    ResponseListener listener;
    private static HistoryRequest instance;
    private static SessionPrefs session;
    /**
     * A new list is made per reply, and this class never modifies a published list afterward.
     */
    List<HistoryRecord> items;

    private HistoryRequest(Context context) {
        this.context = context;
        requestQueue = VolleyQueueManager.getInstance(context).getRequestQueue();

    }

    /**
     * Only the first Context is kept; later calls return that same instance.
     */
    public static HistoryRequest getInstance(Context context) {
        if (instance == null) {
            instance = new HistoryRequest(context);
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
        // The first attempt times out after 300 000 ms. One retry follows, with the timeout
        // doubled to 600 000 ms by multiplier 1.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));

        requestQueue.add(stringRequest);

    }

    /**
     * Maps failures to "ERROR". Statuses 404, 500, 503 and 504 each have a message; anything else,
     * such as 401, uses the internal-server-error message.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse response = error.networkResponse;
            // With no response or no body, the listener gets the connection message.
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
        // Reported for every error.
        ErrorReporter.logException(new Exception(lastRequest+" " +error.toString()));
    }

    @Override
    public void onResponse(String response) {


        try {


            items = new ArrayList<>();

            // Empty, "null" and "[]" bodies give "ELSE" and leave AppState.rechargeHistory as it
            // was.
            if (!response.equals("null") && !response.equals("")) {
                if (!response.equals("[]")) {


                    // Any text passing the literal checks must be a JSON array. "[ ]" parses as
                    // empty and publishes an empty list with "HISTORY".
                    JSONArray jsonArray = new JSONArray(response);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        HistoryRecord record = new HistoryRecord();

                        // All eight keys are required. If the third of five rows lacks "balance",
                        // getString throws, the listener gets "ERROR", and AppState keeps its
                        // previous list.
                        record.setSummary(jsonObject.getString("summary"));
                        record.setDeduction(jsonObject.getString("deduction"));
                        record.setBalance(jsonObject.getString("balance"));
                        record.setStatus(jsonObject.getString("status"));
                        record.setTimestamp(jsonObject.getString("timestamp"));
                        record.setRefundRequested(jsonObject.getString("isrefundrequest"));
                        record.setRefundProcessed(jsonObject.getString("isrefundprocessed"));
                        record.setTransactionId(jsonObject.getString("tranid"));

                        items.add(record);


                    }

                    // Set only after every row has parsed, so a failure never leaves a partial
                    // list in AppState.
                    AppState.rechargeHistory = items;

                    // This is only a signal; listeners read the records from
                    // AppState.rechargeHistory.
                    listener.onResult("HISTORY", "Load");
                }
                else {
                    listener.onResult("ELSE", "Server not Responding!");
                }
            }
            else {

                listener.onResult("ELSE", "Server not Responding!");
            }
        } catch (final Exception e) {

            // A null body reaches here too, by throwing at the first equals.
            listener.onResult("ERROR", "Something wrong happening!!");
            if (Constants.isOnline) {
                Log.e(TAG, e.toString());
            }
            ErrorReporter.logException(new Exception(lastRequest+" " +response));

        }
        // Logged after the try, so every outcome is logged when online.
        if (Constants.isOnline) {
            Log.e(TAG, "Response  :: " + response);
        }


    }



}
