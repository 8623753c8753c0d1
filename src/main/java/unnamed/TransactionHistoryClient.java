/*
 * Loads transaction history through an authenticated request on the shared Volley queue and
 * publishes the parsed entries to AppState.transactionDetails. getInstance makes the one instance
 * with a static SessionPrefs, and sendRequest stores the listener and a request summary, then
 * queues the request. Volley answers through onResponse or onErrorResponse, each called by a
 * lambda that first restores that request's listener. onResponse turns every "transdetails"
 * element into a TransactionDetail, publishes the list and reports "TD" with the status.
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
 * One shared instance sends transaction-history requests and turns the "transdetails" array into
 * AppState.transactionDetails.
 */
public class TransactionHistoryClient implements Response.ErrorListener, Response.Listener<String> {

    public static final String LOG_TAG = "bsf";
    Context context;
    RequestQueue queue;
    ResponseListener callback;
    private static TransactionHistoryClient instance;
    /**
     * Static, and built once from the first caller's context.
     */
    private static SessionPrefs connector;
    private String lastRequest = "blank";
    /**
     * A new list on every reply, so a list already given to AppState is never changed later.
     */
    List<TransactionDetail> transactions;

    // CONSTRUCTOR
    private TransactionHistoryClient(Context context) {
        this.context = context;
        this.queue = VolleyQueueManager.getInstance(context).getRequestQueue();
    }

    // HELPER - GET INSTANCE
    public static TransactionHistoryClient getInstance(Context context) {
        // Later calls get this instance whatever context they pass.
        if (instance == null) {
            instance = new TransactionHistoryClient(context);
            connector = new SessionPrefs(context);
        }

        return instance;
    }

    // REQUEST SENDER
    public void sendRequest(final ResponseListener callback, String URL, final Map<String, String> params) {
        // Each reply goes to the listener of the request it answers.
        this.callback = callback;

        AuthenticatedRequest request = new AuthenticatedRequest(connector, URL, params,
                reply -> { this.callback = callback; onResponse(reply); },
                failure -> { this.callback = callback; onErrorResponse(failure); });
        if(Constants.isOnline) Log.e(LOG_TAG, URL + params.toString());
        // Kept so that error reports can name the request by URL and parameter names; each new
        // request overwrites it.
        lastRequest = URL + params.keySet().toString();
        // 300000 ms per attempt and one retry, which Volley runs with the timeout doubled.
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000, 1, 1));
        queue.add(request);
    }

    // ON RESPONSE ERROR
    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse networkResponse = error.networkResponse;
            // A response object with non-null data gets the message for its status; otherwise the
            // listener gets the connection message. The error is still reported below.
            if (networkResponse != null && networkResponse.data != null) {


                int statusCode = 0;

                if (networkResponse != null) {
                    statusCode = networkResponse.statusCode;
                }

                // Only these four statuses get their own message. A 401, for example, gets the
                // internal-server message.
                if (statusCode == 404) {
                    callback.onResult("ERROR", Constants.resourceNotFoundMessage);
                } else if (statusCode == 500) {
                    callback.onResult("ERROR", Constants.genericErrorMessage);
                } else if (statusCode == 503) {
                    callback.onResult("ERROR", Constants.maintenanceMessage);
                } else if (statusCode == 504) {
                    callback.onResult("ERROR", Constants.gatewayTimeoutMessage);
                } else {
                    callback.onResult("ERROR", Constants.internalServerErrorMessage);
                }


                if(Constants.isOnline) Log.e(LOG_TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onResult("ERROR", Constants.internetConnectionMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception thrown above ends with the internal-server message.
            callback.onResult("ERROR", Constants.internalServerErrorMessage);
        }

        // This runs on every error path.
        ErrorReporter.logException(new Exception(lastRequest + " " + error.toString()));
    }

    // RESPONSE RECEIVER
    @Override
    public void onResponse(String response) {

        try {
            // Reset before parsing, so a failed reply leaves this field empty while AppState
            // keeps the last full list.
            transactions = new ArrayList<>();

            // These three bodies are checked before parsing and reach no listener; only the log
            // line at the end runs.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
            } else {
                JSONObject jsonObject = new JSONObject(response);
                String statusCode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");

                // A missing array throws, while an empty one publishes an empty list. Any
                // statuscode value, not only "0", leads on to the list.
                JSONArray jsonArray = jsonObject.getJSONArray("transdetails");
                for(int i = 0;i < jsonArray.length();i++){
                    // Every entry needs all ten keys, and one absent key fails the whole reply
                    // with nothing published.
                    JSONObject object = jsonArray.getJSONObject(i);
                    TransactionDetail transactionDetail = new TransactionDetail();
                    transactionDetail.setAgentTransId(object.getString("AgentTransId"));
                    transactionDetail.setMrTransId(object.getString("MrTransId"));
                    transactionDetail.setTopupTransId(object.getString("TopupTransId"));
                    transactionDetail.setTransDateTime(object.getString("TransDateTime"));
                    transactionDetail.setAmount(object.getString("Amount"));
                    transactionDetail.setStatus(object.getString("Status"));
                    transactionDetail.setReinitiate(object.getString("Reinitiate"));
                    transactionDetail.setBenefAccNo(object.getString("BenefAccNo"));
                    transactionDetail.setOriginalTransId(object.getString("OriginalTransId"));
                    transactionDetail.setRemark(object.getString("Remark"));

                    transactions.add(transactionDetail);
                }

                // Published before the listener is called, so it already sees the new list when
                // "TD" arrives.
                AppState.transactionDetails = transactions;
                callback.onResult("TD", status);

            }

        } catch (Exception err) {

            // Reports the raw body with the request summary before the listener gets the fixed
            // text.
            ErrorReporter.logException(new Exception(lastRequest + " " + response));
            callback.onResult("ERROR", "Something wrong happening!!");

            if(Constants.isOnline) Log.e(LOG_TAG, err.toString());
        }

        if(Constants.isOnline) Log.e(LOG_TAG, "Response  :: " + response);
    }
}
