/*
 * Sends requests built by AuthenticatedRequest on the RequestQueue from VolleyQueueManager and
 * fills AppState.bills from a JSON object reply. request clears AppState.bills before queuing.
 * onResponse parses the "data" array into BillRecord objects, publishes them and passes the
 * server's "success" text on. onErrorResponse maps transport failures to "ERROR" messages from
 * Constants and reports them to ErrorReporter. getInstance gives every caller the same instance,
 * whose callback field each reply lambda resets before delegating.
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
 * Fetches bills into AppState.bills and reports "BILL" together with the server's success value.
 */
public class BillListHandler implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = BillListHandler.class.getSimpleName();
    /**
     * Created by the first getInstance call and reused after that, so the Context passed on any
     * later call is ignored.
     */
    private static BillListHandler instance = null;
    Context context;
    private static SessionPrefs client = null;
    RequestQueue queue;
    /**
     * onResponse and onErrorResponse read this field. It holds whichever listener request or a
     * reply lambda set last, so calling those methods directly reports to that listener.
     */
    ResponseListener callback;
    /**
     * Every request overwrites this, so ErrorReporter entries carry the URL and parameter names of
     * the newest request sent through this instance.
     */
    private String lastRequest = "blank";
    List<BillRecord> items;

    private BillListHandler(Context context) {
        this.context = context;
        this.queue = VolleyQueueManager.getInstance(context).getRequestQueue();
    }

    public static BillListHandler getInstance(Context context) {
        if (instance == null) {
            instance = new BillListHandler(context);
            // client is static and assigned only here; request passes it to every
            // AuthenticatedRequest.
            client = new SessionPrefs(context);
        }
        return instance;
    }

    public void request(final ResponseListener callback, String url, Map<String, String> params) {
        // Cleared before sending, so AppState.bills stays null until a response parses. After an
        // error response, an empty body or a parse failure it remains null.
        AppState.bills = null;
        // Each reply goes to the listener of the request it answers.
        this.callback = callback;
        AuthenticatedRequest sr = new AuthenticatedRequest(client, url, params,
                reply -> { this.callback = callback; onResponse(reply); },
                failure -> { this.callback = callback; onErrorResponse(failure); });
        if (Constants.isOnline) {
            Log.e(TAG, url+params.toString());
        }
        // Keeps only the parameter names. For example, url "u" with params {id=7} gives "u[id]".
        lastRequest = url+params.keySet().toString();
        // 30 * 10000 is 300,000 ms, a five-minute timeout, with one retry and a backoff multiplier
        // of 1.0.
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
                // Only 404, 500, 503 and 504 have their own messages. Any other status, such as
                // 401 or 502, falls to internalServerErrorMessage.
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
        // Runs after the listener is told, on every error path, pairing lastRequest with the
        // error's text.
        ErrorReporter.logException(new Exception(lastRequest + " " +error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            items = new ArrayList<BillRecord>();
            // The bodies "null", "" and "[]" skip parsing. "[ ]" does reach the object parser and
            // throws, since an array is not an object, so it reports "ERROR" instead.
            if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
                JSONObject obj = new JSONObject(response);
                // getString also turns a JSON boolean into text, so {"success":true} yields
                // "true". A body "{}" throws here and leaves AppState.bills null.
                String success = obj.getString("success");
                if (success.equals("true")) {
                    JSONArray array = obj.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        BillRecord bill = new BillRecord();
                        bill.setDueDate(jsonObject.getString("dueDate"));
                        bill.setBillAmount(jsonObject.getString("billAmount"));
                        bill.setStatusMessage(jsonObject.getString("statusMessage"));
                        bill.setAcceptPayment(jsonObject.getString("acceptPayment"));
                        bill.setAcceptPartPay(jsonObject.getString("acceptPartPay"));
                        bill.setMaxBillAmount(jsonObject.getString("maxBillAmount"));
                        bill.setCustomerName(jsonObject.getString("customername"));
                        bill.setBillNumber(jsonObject.getString("billnumber"));
                        bill.setBillDate(jsonObject.getString("billdate"));
                        bill.setBillPeriod(jsonObject.getString("billperiod"));
                        items.add(bill);
                    }
                } else if (success.equals("false")) {
                    // This branch reads the same ten keys as the "true" branch, so bills are
                    // published whichever of the two values the server sends.
                    JSONArray array = obj.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        BillRecord bill = new BillRecord();
                        bill.setDueDate(jsonObject.getString("dueDate"));
                        bill.setBillAmount(jsonObject.getString("billAmount"));
                        bill.setStatusMessage(jsonObject.getString("statusMessage"));
                        bill.setAcceptPayment(jsonObject.getString("acceptPayment"));
                        bill.setAcceptPartPay(jsonObject.getString("acceptPartPay"));
                        bill.setMaxBillAmount(jsonObject.getString("maxBillAmount"));
                        bill.setCustomerName(jsonObject.getString("customername"));
                        bill.setBillNumber(jsonObject.getString("billnumber"));
                        bill.setBillDate(jsonObject.getString("billdate"));
                        bill.setBillPeriod(jsonObject.getString("billperiod"));
                        items.add(bill);
                    }
                }
                // Any other success text, such as "pending", skips both branches and publishes an
                // empty list; the listener then gets ("BILL", "pending").
                AppState.bills = items;
                // Every parsed reply uses "BILL" as the first argument, so a listener tells
                // outcomes apart by the second one.
                callback.onResult("BILL", success);
            } else {
                callback.onResult("BILL", "null");//RESPONSE ERROR
            }
        } catch (Exception exception) {
            // Reached on malformed JSON, a missing "success" or "data" key, or any entry that
            // lacks one of the ten keys.
            callback.onResult("ERROR", "Something wrong happening!!");
            if (Constants.isOnline) {
                Log.e(TAG, exception.toString());
            }
            ErrorReporter.logException(new Exception(lastRequest + " " + response));
        }
        // Logged after every outcome, the catch path included, but only while Constants.isOnline
        // is true.
        if (Constants.isOnline) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
