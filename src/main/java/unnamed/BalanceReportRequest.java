/*
 * Fetches a balance summary through an AuthenticatedRequest on the shared Volley queue and copies
 * its twelve fields, as text, into a NumericSummary. It publishes that summary as
 * AppState.numericSummary and tells the ResponseListener with code RPD. send records the callback
 * in a shared field, and the reply lambdas restore it before onResponse or onErrorResponse runs,
 * since both read only the field. A failure becomes an ERROR code with a message chosen by HTTP
 * status, and lastRequest goes into each error report.
 */
package unnamed;

import com.android.volley.*;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

/**
 * Singleton that fetches a balance summary, stores it in AppState.numericSummary and signals
 * "RPD" to the ResponseListener.
 */
public class BalanceReportRequest implements Response.ErrorListener, Response.Listener<String> {
    /**
     * One instance per process, built on the first getInstance call. Its Context and SessionPrefs
     * come from that first caller.
     */
    private static BalanceReportRequest instance;
    private static SessionPrefs apiHelper;
    public static final String TAG = BalanceReportRequest.class.getSimpleName();

    Context context;
    RequestQueue requestQueue;
    /**
     * On success this is the same object stored in AppState. The next reply replaces it with a
     * fresh object, and AppState keeps the old one until a parse succeeds.
     */
    private NumericSummary response;
    ResponseListener callback;
    /**
     * URL plus parameter names of the most recent send; parameter values are left out.
     */
    private String lastRequest = "blank";


    private BalanceReportRequest(Context context) {
        this.context = context;
        requestQueue = VolleyQueueManager.getInstance(
                this.context).getRequestQueue();
    }

    public static BalanceReportRequest getInstance(Context context) {
        if (instance == null) {
            instance = new BalanceReportRequest(context);
            apiHelper = new SessionPrefs(context);
        }
        return instance;
    }

    /**
     * Each reply goes to the callback of the request it answers.
     */
    public void send(ResponseListener callback, String url, Map<String, String> params) {
        // Stored now and again in each lambda, because another send on this shared instance may
        // overwrite it before the reply arrives.
        this.callback = callback;
        AuthenticatedRequest req = new AuthenticatedRequest(apiHelper, url, params,
                reply -> { this.callback = callback; onResponse(reply); },
                failure -> { this.callback = callback; onErrorResponse(failure); });
        if (Constants.isOnline) {
            Log.e(TAG, url + params.toString());
        }
        lastRequest = url + params.keySet().toString();
        // Allows one retry. With multiplier 1.0, Volley adds the current timeout to itself, so the
        // retry may wait up to 600000 ms.
        req.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(req);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Timeouts and connection failures carry no networkResponse; the callback gets the
            // connection message.
            if (error.networkResponse != null
                    && error.networkResponse.data != null) {
                int responseCode = 0;
                if (error.networkResponse != null) {
                    responseCode = error.networkResponse.statusCode;
                }

                // A 504 gives gatewayTimeoutMessage. A code outside 404, 500, 503 and 504, such as
                // 403, gives internalServerErrorMessage.
                if (responseCode == 404) {
                    callback.onResult("ERROR", Constants.resourceNotFoundMessage);
                } else if (responseCode == 500) {
                    callback.onResult("ERROR", Constants.genericErrorMessage);
                } else if (responseCode == 503) {
                    callback.onResult("ERROR", Constants.maintenanceMessage);
                } else if (responseCode == 504) {
                    callback.onResult("ERROR", Constants.gatewayTimeoutMessage);
                } else {
                    callback.onResult("ERROR", Constants.internalServerErrorMessage);
                }

                if (Constants.isOnline) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                callback.onResult("ERROR", Constants.internetConnectionMessage);
            }
        } catch (Exception e) {
            // If the callback threw inside the try, it is called a second time here.
            e.printStackTrace();
            callback.onResult("ERROR", Constants.internalServerErrorMessage);
        }
        // Sent for every error, after the callback, with the latest request's URL and parameter
        // names.
        ErrorReporter.logException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Reset first, so after a failed parse this field holds an empty summary while
            // AppState keeps its previous value.
            this.response = new NumericSummary();
            // Parsing comes before the emptiness check, so an empty, "null" or "[]" body throws
            // here and ends in ERROR rather than ELSE.
            JSONObject summary = new JSONObject(response);
            if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
                NumericSummary numericSummary = new NumericSummary();
                // Each getString throws if its key is missing. One absent key, such as "diff",
                // skips the publish and the RPD signal and gives ERROR instead. Numbers are kept
                // as text: a JSON 1250.5 becomes "1250.5".
                numericSummary.setUserName(summary.getString("user"));
                numericSummary.setRoleName(summary.getString("Rolename"));
                numericSummary.setOpeningBalance(summary.getString("openingbal"));
                numericSummary.setBalanceAdded(summary.getString("addbalance"));
                numericSummary.setBalanceTransferred(summary.getString("baltransfer"));
                numericSummary.setOldRefundsAdded(summary.getString("addoldrefund"));
                numericSummary.setCommission(summary.getString("commission"));
                numericSummary.setSurcharge(summary.getString("surcharge"));
                numericSummary.setTotalRecharge(summary.getString("totalrecharge"));
                numericSummary.setClosingBalance(summary.getString("closingbalance"));
                numericSummary.setExpectedClosing(summary.getString("expectedclosing"));
                numericSummary.setDifference(summary.getString("diff"));
                this.response = numericSummary;
                // Published only after all twelve fields are read, so readers never see a
                // half-filled summary.
                AppState.numericSummary = this.response;
                // The message is empty; listeners read the data from AppState.numericSummary.
                callback.onResult("RPD", "");
            } else {
                callback.onResult("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            // The full body goes into the report, so the failing reply can be seen.
            ErrorReporter.logException(new Exception(lastRequest + " " + response));
            if (Constants.isOnline) {
                Log.e(TAG, e.toString());
            }
        }
        if (Constants.isOnline) {
            // Runs on every path, including after the catch.
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
