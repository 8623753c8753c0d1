/*
 * Runs one authenticated Volley request per sendRequest call and answers that call's listener once
 * with a (code, message) pair. getInstance must come first: it creates the single instance, bound
 * to the shared request queue, and the static session that authenticates requests. A successful
 * reply is parsed into a fresh list, which is published to AppState.downlineTransactions only
 * after every row has parsed and is then announced with "DOWN". HTTP failures and parse errors
 * become "ERROR" calls, and both kinds are reported to ErrorReporter along with lastRequest.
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
 * Loads a JSON array of transaction rows into AppState.downlineTransactions, then signals "DOWN"/"Load" to
 * the listener.
 */
public class DownTransactionRequest implements Response.ErrorListener, Response.Listener<String> {


    /**
     * Holds the latest URL plus parameter names, such as "[from, to]" for params with those keys;
     * the values are left out.
     */
    private  String lastRequest="blank";

    public static final String TAG = "bqp";
    Context context;
    RequestQueue requestQueue;
    ResponseListener listener;
    private static DownTransactionRequest instance;
    private static SessionPrefs session;
    /**
     * Replaced by a new list on each reply, so a later reply never clears or appends to the list
     * already stored in AppState.
     */
    List<DownTransactionRecord> items;

    private DownTransactionRequest(Context context) {
        this.context = context;
        requestQueue = VolleyQueueManager.getInstance(context).getRequestQueue();

    }

    /**
     * Only the first call's Context is used; later calls get the same instance.
     */
    public static DownTransactionRequest getInstance(Context context) {
        if (instance == null) {
            instance = new DownTransactionRequest(context);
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
        // Volley policy: the first attempt gets 300 000 ms, and one retry follows, whose timeout
        // the multiplier of 1 doubles to 600 000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));

        requestQueue.add(stringRequest);

    }

    /**
     * Every failure yields one "ERROR" call. Statuses without a branch of their own, such as 401,
     * get the internal-server-error message.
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
        // Runs after whichever branch ran, the catch included, so this method reports each failure
        // once.
        ErrorReporter.logException(new Exception(lastRequest+" " +error.toString()));
    }

    @Override
    public void onResponse(String response) {


        try {

            items = new ArrayList<>();


            // Empty, "null" and "[]" bodies give "ELSE" with "No Record Found User!" and keep the
            // previous AppState.downlineTransactions.
            if (!response.equals("null") && !response.equals("")) {
                if (!response.equals("[]")) {


                    // A body such as "[ ]" passes the literal checks and parses as an empty array,
                    // so it publishes an empty list and still signals "DOWN".
                    JSONArray jsonArray = new JSONArray(response);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        DownTransactionRecord transaction = new DownTransactionRecord();

                        // All twelve keys are required. If, say, the second of three rows lacks
                        // "reqid", getString throws, the listener gets "ERROR", and the assignment
                        // to AppState below never runs.
                        transaction.setUserName(jsonObject.getString("username"));
                        transaction.setName(jsonObject.getString("uname"));
                        transaction.setAmountCharged(jsonObject.getString("amountcharged"));
                        transaction.setMobileNumber(jsonObject.getString("mn"));
                        transaction.setAmount(jsonObject.getString("amt"));
                        transaction.setStatus(jsonObject.getString("status"));
                        transaction.setProviderName(jsonObject.getString("providername"));
                        transaction.setProviderType(jsonObject.getString("providertype"));
                        transaction.setOperatorTransactionId(jsonObject.getString("optranid"));
                        transaction.setTimestamp(jsonObject.getString("timestamp"));
                        transaction.setRequestId(jsonObject.getString("reqid"));
                        transaction.setTransactionId(jsonObject.getString("tranid"));


                        items.add(transaction);


                    }

                    // Assigned after the loop, so readers of AppState never see a half-filled list
                    // from this method.
                    AppState.downlineTransactions = items;

                    // This is only a signal; the rows are read from AppState.downlineTransactions.
                    listener.onResult("DOWN", "Load");
                }
                else {
                    listener.onResult("ELSE", "No Record Found User!");
                }
            }
            else {

                listener.onResult("ELSE", "No Record Found User!");
            }
        } catch (final Exception e) {

            // Also reached for a null body, which throws at the first equals. The raw body goes
            // into the error report.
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
