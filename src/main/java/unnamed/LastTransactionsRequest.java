/*
 * Fetches a list of recent transactions through the shared Volley queue and publishes it as
 * TransactionLog objects for the rest of the app. getInstance creates the one instance and the
 * SessionPrefs that send passes to AuthenticatedRequest. The reply lambdas restore the caller's
 * listener before onResponse or onErrorResponse runs. A successful parse, an empty reply included,
 * replaces AppState.lastTransactions and reports "LAST" with "Load". Every network failure gets
 * the same connection message whatever its HTTP status.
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
 * Fetches recent transactions into AppState.lastTransactions. Failures here are only logged,
 * never sent to ErrorReporter.
 */
public class LastTransactionsRequest implements Response.ErrorListener,Response.Listener<String>
{
    public static final String logTag = LastTransactionsRequest.class.getSimpleName();

    RequestQueue queue;

    Context context;

    /**
     * A fresh list for each onResponse; AppState.lastTransactions is pointed at it only once it is
     * complete.
     */
    List<TransactionLog> transactions;

    ResponseListener listener;

    private static LastTransactionsRequest instance;

    /**
     * Shared by all calls and created once with the first context; send needs it, so the instance
     * must come from getInstance.
     */
    private static SessionPrefs storage;

    /**
     * @param context application's context
     */
    private LastTransactionsRequest(Context context)
    {
        this.context = context;
        queue = VolleyQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * @param context application context
     * @return instance object.
     */
    public static LastTransactionsRequest getInstance(Context context)
    {
        // The first context passed is kept; later ones are ignored.
        if(instance == null)
        {
            instance = new LastTransactionsRequest(context);
            storage  = new SessionPrefs(context);
        }

        return instance;
    }

    /**
     * responsible for actually sending the request, executes when someone calls getInstance() . and then call its send() method.
     */
    public void send(ResponseListener listener, String url, Map<String, String> params)
    {
        // Each reply goes to the listener of the request it answers.
        this.listener = listener;
        AuthenticatedRequest request = new AuthenticatedRequest(storage,url, params,
                reply -> { this.listener = listener; onResponse(reply); },
                failure -> { this.listener = listener; onErrorResponse(failure); });
        // Logs the parameter values as well as the URL when Constants.isOnline is set. Unlike the
        // other request classes, no lastRequest is kept here.
        if (Constants.isOnline)Log.e(logTag, url + params.toString());
        // 300000 ms per attempt; one retry with multiplier 1 gives the second attempt 600000 ms.
        int maxTimeoutLength = 1000 * 60 * 5;  // milliseconds
        int defaultRetries = 1;
        float backoffMultiplier = 1f;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(maxTimeoutLength,defaultRetries, backoffMultiplier);
        request.setRetryPolicy(policy);
        queue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The HTTP status and body are not inspected, so a 404 or a 500 shows the same
        // slow-connection text as a timeout.
        listener.onResult("ERROR","Please Check The Internet Connection.. Internet Connection is slow.");
        if (Constants.isOnline) Log.e(logTag, "onErrorResponse  :: " + error.toString());
    }


    @Override
    public void onResponse(String response) {
        try {
            transactions = new ArrayList<>();
            // Unlike the history request, an empty reply still resets the stored list:
            // AppState.lastTransactions becomes an empty list and the listener gets "LAST".
            if(response.equals("null") || response.equals("") || response.equals("[]")) {
                AppState.lastTransactions = transactions;
                listener.onResult("LAST","Load");
            }
            else {
                JSONArray jsonArray = new JSONArray(response);
                for(int i = 0 ; i < jsonArray.length() ; i++) {
                    JSONObject jobj = jsonArray.getJSONObject(i);
                    TransactionLog transaction = new TransactionLog();
                    // Every key must be present. A missing one such as "optranid" makes getString
                    // throw, the loop stops, and AppState.lastTransactions keeps its previous
                    // list.
                    transaction.setProviderName(jobj.getString("providername"));
                    transaction.setMobileNumber(jobj.getString("mn"));
                    transaction.setAmount(jobj.getString("amt"));
                    transaction.setDeduction(jobj.getString("deduction"));
                    transaction.setBalance(jobj.getString("balance"));
                    transaction.setOperatorTransactionId(jobj.getString("optranid"));
                    transaction.setStatus(jobj.getString("status"));
                    transaction.setTimestamp(jobj.getString("timestamp"));
                    transaction.setRefundRequested(jobj.getString("isrefundrequest"));
                    transaction.setRefundProcessed(jobj.getString("isrefundprocessed"));
                    transaction.setRequestId(jobj.getString("reqid"));
                    transaction.setTransactionId(jobj.getString("tranid"));
                    transactions.add(transaction);
                }
                AppState.lastTransactions = transactions;
                listener.onResult("LAST","Load");
            }
        }catch (Exception e){
            // The listener gets "ERROR"; the partly filled list stays only in the transactions
            // field.
            listener.onResult("ERROR","Something wrong happening!!");
            if (Constants.isOnline) Log.e(logTag, e.toString());
        }
        // Logs the full body after the listener has run, on success and on failure alike.
        if (Constants.isOnline) Log.e(logTag, "Response  :: " + response);

    }


}
