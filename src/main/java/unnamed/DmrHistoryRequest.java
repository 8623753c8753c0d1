/*
 * Requests a history list through the shared Volley queue and turns each JSON array element into a
 * HistoryRecord. send builds an AuthenticatedRequest with the SessionPrefs made in getInstance,
 * records the URL and parameter names, and queues it with one retry. onResponse builds a fresh
 * list, publishes it only after every element has parsed, and then tells the listener "HISTORY".
 * onErrorResponse maps HTTP codes to messages from Constants. Both paths report problems to
 * ErrorReporter with lastRequest attached.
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
 * Singleton that fetches the history list, stores it in AppState.dmrHistory and tells the listener
 * the outcome.
 */
public class DmrHistoryRequest implements Response.ErrorListener, Response.Listener<String>
{
    public static final String logTag = DmrHistoryRequest.class.getSimpleName();

    RequestQueue queue;
    Context context;
    /**
     * Replaced by a new list at the start of every onResponse, so a list already published to
     * AppState is not changed by a later reply.
     */
    List<HistoryRecord> history;
    ResponseListener listener;
    /**
     * Reset on each send to the URL plus the parameter key set, for example the URL followed by
     * "[a, b]"; the values are left out.
     */
    private String lastRequest = "blank";
    private static DmrHistoryRequest instance;
    private static SessionPrefs storage;

    private DmrHistoryRequest(Context context)
    {
        this.context = context;
        queue = VolleyQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * @param context application context
     * @return instance object.
     */
    public static DmrHistoryRequest getInstance(Context context)
    {
        // The first caller's context is the one kept for the queue and the SessionPrefs.
        if(instance == null)
        {
            instance = new DmrHistoryRequest(context);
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
        // Unlike lastRequest, this log line includes the parameter values, and it runs only when
        // Constants.isOnline is true.
        if (Constants.isOnline)Log.e(logTag, url + params.toString());
        lastRequest = url + params.keySet().toString();
        // 300000 ms for the first attempt; after a timeout Volley retries once with 300000 +
        // 300000 × 1 = 600000 ms, so a stalled fetch can wait about 900000 ms before
        // onErrorResponse runs.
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
            // With no response or no body, such as after a timeout, the listener gets the
            // connection message.
            if (networkResponse != null && networkResponse.data != null){

                int responseCode = 0;
                if (networkResponse != null) {
                    responseCode = networkResponse.statusCode;
                }
                // For example a 503 with a body gives the maintenance message, while a 401 with a
                // body falls to the internal server error text.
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
            // Any exception while picking the message is printed and answered with the internal
            // server error text.
            e.printStackTrace();
            listener.onResult("ERROR",Constants.internalServerErrorMessage);
        }
        // Reached on every error path, so each failed request is reported with the URL and
        // parameter names but without the response body.
        ErrorReporter.logException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // A fresh list for each reply; if parsing fails part way, the partly filled list stays
            // only in this field.
            history = new ArrayList<>();
            // Only these exact strings count as empty. AppState.dmrHistory then keeps its previous
            // list.
            if(response.equals("null") || response.equals("")|| response.equals("[]")) {
                listener.onResult("ELSE","No record found!");
            }
            else
            {
                // A missing key makes getString throw. The whole batch is dropped and
                // AppState.dmrHistory stays unchanged.
                JSONArray jsonArray = new JSONArray(response);
                for(int i = 0 ; i < jsonArray.length() ; i++)
                {
                    // getJSONObject throws if an element is not an object, which also drops the
                    // batch.
                    JSONObject jobj = jsonArray.getJSONObject(i);
                    HistoryRecord details = new HistoryRecord();

                    details.setSummary(jobj.getString("summary"));
                    details.setDeduction(jobj.getString("deduction"));
                    details.setBalance(jobj.getString("balance"));
                    details.setStatus(jobj.getString("status"));
                    details.setTimestamp(jobj.getString("timestamp"));
                    // The refund flags and tranid are kept as the strings the server sent; no
                    // conversion happens here.
                    details.setRefundRequested(jobj.getString("isrefundrequest"));
                    details.setRefundProcessed(jobj.getString("isrefundprocessed"));
                    details.setTransactionId(jobj.getString("tranid"));

                    history.add(details);
                }
                // Published before the listener call, so the "HISTORY" result is only given once
                // the complete list is in place.
                AppState.dmrHistory = history;
                listener.onResult("HISTORY","History Load");
            }
        }catch (Exception e){
            // The listener gets "ERROR" and the raw response text is reported along with
            // lastRequest.
            listener.onResult("ERROR","Something wrong happening!!");
            ErrorReporter.logException(new Exception(lastRequest + " " + response));
            if (Constants.isOnline) Log.e(logTag, e.toString());
        }
        // Runs on every path, after the listener call.
        if (Constants.isOnline) Log.e(logTag, "Response  :: " + response);
    }

}
