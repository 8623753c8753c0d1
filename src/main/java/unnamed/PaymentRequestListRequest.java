/*
 * Loads the user's payment requests from a JSON array reply into UserPaymentRequestRecord objects
 * with eleven text fields each. It publishes the list as AppState.userPaymentRequests and tells
 * the ResponseListener with code REQ. send stores the callback in a shared field, and the reply
 * lambdas restore it before onResponse or onErrorResponse runs, since both read only the field. A
 * failure maps its HTTP status to an ERROR message, and lastRequest carries the latest URL and
 * parameter names into error reports.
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
 * Singleton that loads the payment request list into AppState.paymentRequests and signals "REQ"
 * to the ResponseListener.
 */
public class PaymentRequestListRequest implements Response.ErrorListener, Response.Listener<String> {
    /**
     * One shared instance, built by the first getInstance call.
     */
    private static PaymentRequestListRequest instance;
    /**
     * Built from the first caller's Context and passed to each AuthenticatedRequest.
     */
    private static SessionPrefs apiHelper;
    public static final String TAG = PaymentRequestListRequest.class.getSimpleName();
    Context context;
    RequestQueue requestQueue;
    /**
     * Rebuilt on each reply and published as AppState.userPaymentRequests itself, not a copy.
     */
    List<UserPaymentRequestRecord> payments;
    ResponseListener callback;
    /**
     * URL plus parameter names of the latest send, without values; error reports use it.
     */
    private String lastRequest = "blank";

    private PaymentRequestListRequest(Context context) {
        this.context = context;
        requestQueue = VolleyQueueManager.getInstance(
                this.context).getRequestQueue();
    }

    public static PaymentRequestListRequest getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentRequestListRequest(context);
            apiHelper = new SessionPrefs(context);
        }
        return instance;
    }

    /**
     * Each reply goes to the callback of the request it answers.
     */
    public void send(ResponseListener callback, String url, Map<String, String> params) {
        // Stored now and again in each lambda, because another send may replace it before this
        // reply comes back.
        this.callback = callback;
        AuthenticatedRequest req = new AuthenticatedRequest(apiHelper, url, params,
                reply -> { this.callback = callback; onResponse(reply); },
                failure -> { this.callback = callback; onErrorResponse(failure); });
        if (Constants.isOnline) {
            Log.e(TAG, url + params.toString());
        }
        lastRequest = url + params.keySet().toString();
        // Allows one retry, and Volley doubles the 300000 ms timeout for it with multiplier 1.0.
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
                // A 404 gives resourceNotFoundMessage. A code outside 404, 500, 503 and 504, such
                // as 400, gives internalServerErrorMessage.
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
        // Logged for every error, whichever branch ran.
        ErrorReporter.logException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // A fresh list per reply, so records from an earlier reply never carry over.
            this.payments = new ArrayList<>();
            // Unlike a failure, an empty, "null" or "[]" body publishes the empty list, which
            // clears any earlier requests, and reports ELSE.
            if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
                // A body that is a JSON object rather than an array throws here and gives ERROR.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject pr = jsonArray.getJSONObject(i);
                    UserPaymentRequestRecord payment = new UserPaymentRequestRecord();
                    // All eleven keys are required per entry. One missing key aborts the whole
                    // list, and AppState keeps its previous list.
                    payment.setRequestId(pr.getString("prid"));
                    payment.setUserName(pr.getString("username"));
                    payment.setName(pr.getString("name"));
                    payment.setPaymentMode(pr.getString("paymentmode"));
                    payment.setPaymentModeId(pr.getString("paymentmodeid"));
                    payment.setTimestamp(pr.getString("timestamp"));
                    payment.setType(pr.getString("type"));
                    // The amount stays text: a JSON 250.75 is stored as "250.75" and is not parsed
                    // as a number here.
                    payment.setAmount(pr.getString("amt"));
                    payment.setBankId(pr.getString("bankid"));
                    payment.setBank(pr.getString("bank"));
                    payment.setAccountNumber(pr.getString("accountnumber"));
                    payments.add(payment);
                }
                // Published only after the loop finishes, so readers never see a partial list.
                AppState.userPaymentRequests = payments;
                // The message is "Load"; listeners read the records from AppState.
                callback.onResult("REQ", "Load");
            } else {
                AppState.userPaymentRequests = payments;
                callback.onResult("ELSE", "No Payment Requests");
            }
        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            // The raw body goes into the report to show which reply failed.
            ErrorReporter.logException(new Exception(lastRequest + " " + response));
            if (Constants.isOnline) {
                Log.e(TAG, e.toString());
            }
        }
        if (Constants.isOnline) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
