/*
 * Fetches account statement entries through a Volley queue and publishes them to
 * AppState.transactions. A caller gets the singleton with getInstance and calls fetch with a
 * ResponseListener. fetch queues an AuthenticatedRequest whose lambdas restore that listener
 * before delegating to onResponse or onErrorResponse. onResponse turns a JSON array into
 * TransactionRecord objects and reports "PAYMENT" or "ELSE". Failures are mapped to ERROR messages
 * and reported.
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

public class StatementFetcher implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = "bra";

    List<TransactionRecord> entries;
    private static StatementFetcher instance;
    ResponseListener listener;
    Context context;
    RequestQueue requestQueue;

    private static SessionPrefs api;
    private String lastRequest = "blank";

    // Initializing Singleton
    private StatementFetcher(Context context) {
        this.context = context;
        requestQueue = VolleyQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * Creates the instance and its static SessionPrefs on the first call only; the Context passed
     * on later calls is ignored.
     */
    public static StatementFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new StatementFetcher(context);
            api = new SessionPrefs(context);
        }
        return instance;
    }

    /**
     * Asynchronous: the result arrives later through listener.onResult, never as a return value.
     */
    public void fetch(ResponseListener listener, String serviceUrl, Map<String, String> params) {

        this.listener = listener;

        AuthenticatedRequest authenticatedRequest = new AuthenticatedRequest(api, serviceUrl, params,
                reply -> { this.listener = listener; onResponse(reply); },
                failure -> { this.listener = listener; onErrorResponse(failure); });

        if (Constants.isOnline) {
            Log.e(TAG, serviceUrl+params.toString());
        }

        // Holds the URL plus parameter names only, for example the URL followed by something like
        // [a, b], so error reports omit the parameter values.
        lastRequest = serviceUrl+params.keySet().toString();

        // 300000 ms for the first attempt and 600000 ms for its single retry under Volley's
        // backoff.
        authenticatedRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(authenticatedRequest);
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        try {

            NetworkResponse response = error.networkResponse;
            // A missing reply or body means no HTTP status was received and is reported with
            // Constants.internetConnectionMessage. 404, 500, 503 and 504 have their own messages,
            // and any other code gets the internal error message.
            if (response != null && response.data != null) {
                int status = 0;
                if (response != null) {
                    status = response.statusCode;
                }

                if (status == 404) {
                    listener.onResult("ERROR", Constants.resourceNotFoundMessage);
                } else if (status == 500) {
                    listener.onResult("ERROR", Constants.genericErrorMessage);
                } else if (status == 503) {
                    listener.onResult("ERROR", Constants.maintenanceMessage);
                } else if (status == 504) {
                    listener.onResult("ERROR", Constants.gatewayTimeoutMessage);
                } else {
                    listener.onResult("ERROR", Constants.internalServerErrorMessage);
                }

                if (Constants.isOnline) {
                    Log.e(TAG, "onErrorResponse  :: "+error.getMessage());
                }
            } else {
                listener.onResult("ERROR", Constants.internetConnectionMessage);
            }
        } catch (Exception e) {

            e.printStackTrace();

            listener.onResult("ERROR", Constants.internalServerErrorMessage);
        }

        // Filed after both the normal path and the exception path.
        ErrorReporter.logException(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {

            entries = new ArrayList<TransactionRecord>();

            // "null", "" and "[]" leave the list empty: AppState.transactions is set to it and the
            // listener receives ELSE.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONArray jsonArray = new JSONArray(response);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);

                    TransactionRecord entry = new TransactionRecord();

                    // Each element needs all six keys. A missing one throws before AppState is
                    // assigned, leaving the previous entries in place and sending ERROR.
                    entry.setId(obj.getString("id"));
                    entry.setCredit(obj.getString("credit"));
                    entry.setDebit(obj.getString("debit"));
                    entry.setBalance(obj.getString("balance"));
                    entry.setSummary(obj.getString("summary"));
                    entry.setTimestamp(obj.getString("timestamp"));

                    entries.add(entry);
                }

                AppState.transactions = entries;

                listener.onResult("PAYMENT", "Load");

            } else {

                AppState.transactions = entries;

                listener.onResult("ELSE", "Account fills not found!");
            }

        } catch (Exception e) {

            listener.onResult("ERROR", "Something wrong happening!!");

            // This report includes the full response body alongside the URL and parameter names.
            ErrorReporter.logException(new Exception(lastRequest+" "+response));

            if (Constants.isOnline) {
                Log.e(TAG, e.toString());
            }
        }

        if (Constants.isOnline) {
            // Logged after every path, only when Constants.isOnline is true.
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
