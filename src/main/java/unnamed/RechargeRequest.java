package unnamed;

import com.android.volley.*;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton that sends one request at a time through the shared Volley queue and turns the reply
 * into a RechargeResult for a RechargeResultListener.
 */
public class RechargeRequest implements Response.ErrorListener, Response.Listener<String> {
    private static RechargeRequest instance;
    private static SessionPrefs session;
    public static final String TAG = RechargeRequest.class.getSimpleName();

    Context context;
    RequestQueue requestQueue;
    RechargeResult rechargeResult;
    PaymentActionListener listener;
    RechargeResultListener callback;
    private String lastRequest = "blank";


    private RechargeRequest(Context context) {
        this.context = context;
        requestQueue = VolleyQueueManager.getInstance(
                this.context).getRequestQueue();
    }

    /**
     * Only the first call builds the instance and session, so the first caller's Context is the
     * one kept and later Contexts are ignored.
     */
    public static RechargeRequest getInstance(Context context) {
        if (instance == null) {
            instance = new RechargeRequest(context);
            session = new SessionPrefs(context);
        }
        return instance;
    }

    /**
     * Each reply goes to the callback of the request it answers. listener is re-read from
     * Constants.mainScreenListener on each call, so replies go to whichever was set last.
     */
    public void send(RechargeResultListener callback, String url, Map<String, String> params) {
        this.callback = callback;
        this.listener = Constants.mainScreenListener;
        AuthenticatedRequest req = new AuthenticatedRequest(session, url, params,
                reply -> { this.callback = callback; onResponse(reply); },
                failure -> { this.callback = callback; onErrorResponse(failure); });
        if (Constants.isOnline) {
            Log.e(TAG, url + params.toString());
        }
        lastRequest = url + params.keySet().toString();
        // One attempt that times out after 300000 ms, with no retry, so a slow recharge is never
        // posted a second time.
        req.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1.0f));
        requestQueue.add(req);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // A timeout or lost connection has no networkResponse, so the callback gets the
            // connection message.
            if (error.networkResponse != null
                    && error.networkResponse.data != null) {
                int responseCode = 0;
                if (error.networkResponse != null) {
                    responseCode = error.networkResponse.statusCode;
                }

                if (responseCode == 404) {
                    callback.onRechargeResult("ERROR", Constants.resourceNotFoundMessage, null);
                } else if (responseCode == 500) {
                    callback.onRechargeResult("ERROR", Constants.genericErrorMessage, null);
                } else if (responseCode == 503) {
                    callback.onRechargeResult("ERROR", Constants.maintenanceMessage, null);
                } else if (responseCode == 504) {
                    callback.onRechargeResult("ERROR", Constants.gatewayTimeoutMessage, null);
                } else {
                    callback.onRechargeResult("ERROR", Constants.internalServerErrorMessage, null);
                }

                if (Constants.isOnline) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                callback.onRechargeResult("ERROR", Constants.internetConnectionMessage, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when a callback call above throws, so the callback is then called a second
            // time.
            callback.onRechargeResult("ERROR", Constants.internalServerErrorMessage, null);
        }
        ErrorReporter.logException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
                // The server returns a single object; wrap it so it can be read as an array
                // The body {"reqid":"7",...} becomes [{"reqid":"7",...}], an array of one. A body
                // that is already an array ends up nested, getJSONObject fails and the callback
                // gets ERROR.
                JSONArray jsonArray = new JSONArray("["+response+"]");
                this.rechargeResult = new RechargeResult();
                // If the wrapped text holds several objects, each one overwrites the same record
                // and the last wins.
                for(int i=0; i<jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    this.rechargeResult.setRequestId(jsonObject.getString("reqid"));
                    this.rechargeResult.setStatus(jsonObject.getString("status"));
                    this.rechargeResult.setRemark(jsonObject.getString("remark"));
                    this.rechargeResult.setBalance(jsonObject.getString("balance"));
                    this.rechargeResult.setMobileNumber(jsonObject.getString("mn"));
                    this.rechargeResult.setField1(jsonObject.getString("field1"));
                    this.rechargeResult.setErrorCode(jsonObject.getString("ec"));
                }
                // The message is the "status" field.
                callback.onRechargeResult("RECHARGE", this.rechargeResult.getStatus(), this.rechargeResult);
                // Runs after the callback. If the callback throws, this is skipped and the
                // callback gets ERROR as well.
                if (listener != null) listener.onPaymentAction(session, this.rechargeResult,"1","2");
            } else {
                callback.onRechargeResult("ELSE", "Server not Responding!", null);
            }
        } catch (Exception e) {
            callback.onRechargeResult("ERROR", "Something wrong happening!!", null);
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
