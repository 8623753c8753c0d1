package unnamed;

import com.android.volley.*;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton that asks for the status of a transaction and hands the result to the
 * RechargeResultListener.
 */
public class TransactionStatusRequest implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = "bpw";

    /**
     * Created once by getInstance; this one object and its fields serve every caller for the life
     * of the process.
     */
    private static TransactionStatusRequest instance;
    private static SessionPrefs sessionStore;

    RechargeResult rechargeResult;

    PaymentActionListener transactionSink;

    Context context;
    RequestQueue requestQueue;
    RechargeResultListener callback;
    private String lastRequestKey = "blank";


    /**
     * Constructor.
     *
     * @param context the context
     */
    private TransactionStatusRequest(Context context) {
        this.context = context;
        requestQueue = VolleyQueueManager.getInstance(context).getRequestQueue();

    }

    /**
     * get instance of the request.
     *
     * @param context the context
     * @return the transaction statusrequest
     */
    public static TransactionStatusRequest getInstance(Context context) {

        // Only the first call's context is kept; later contexts are ignored. The SessionPrefs is
        // built once here, together with the instance.
        if (instance == null) {
            instance = new TransactionStatusRequest(context);
            sessionStore = new SessionPrefs(context);

        }

        return instance;
    }

    /**
     * send the request.
     *
     * @param transactionCallback callback
     * @param urlSuffix           url
     * @param params              params
     */
    public void send(RechargeResultListener transactionCallback, String urlSuffix, Map<String, String> params) {

        // Each response goes to the callback of the request it answers.
        this.callback = transactionCallback;

        this.transactionSink = Constants.mainScreenListener;

        AuthenticatedRequest request = new AuthenticatedRequest(sessionStore, urlSuffix, params,
                reply -> { this.callback = transactionCallback; onResponse(reply); },
                failure -> { this.callback = transactionCallback; onErrorResponse(failure); });


        if (Constants.isOnline) Log.e(TAG, urlSuffix + params.toString());


        // Used only to tag error reports. For suffix "x" and params {a=1} this gives "x[a]".
        lastRequestKey = urlSuffix + params.keySet().toString();

        // The first attempt waits 300000 ms and one retry is allowed. With backoff 1 the retry
        // waits 600000 ms, so the worst case is 15 minutes.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1f));

        requestQueue.add(request);

    }


    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            // When there is no response body, the callback gets the connection message.
            if (error.networkResponse == null || error.networkResponse.data == null) {
                callback.onRechargeResult("ERROR", Constants.internetConnectionMessage, null);


            } else {

                int statusCode = 0;
                if (error.networkResponse != null) {
                    statusCode = error.networkResponse.statusCode;
                }


                if (statusCode == 404) {
                    callback.onRechargeResult("ERROR", Constants.resourceNotFoundMessage, null);
                } else if (statusCode == 500) {
                    callback.onRechargeResult("ERROR", Constants.genericErrorMessage, null);

                } else if (statusCode == 503) {
                    callback.onRechargeResult("ERROR", Constants.maintenanceMessage, null);

                } else if (statusCode == 504) {
                    callback.onRechargeResult("ERROR", Constants.gatewayTimeoutMessage, null);

                } else {
                    callback.onRechargeResult("ERROR", Constants.internalServerErrorMessage, null);
                }


                if (Constants.isOnline) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());

            }

        } catch (Exception ex) {
            ex.printStackTrace();
            callback.onRechargeResult("ERROR", Constants.internalServerErrorMessage, null);

        }

        // Runs on every error path, including the no-body case.
        ErrorReporter.logException(new Exception(lastRequestKey + " " + error.toString()));

    }

    @Override
    public void onResponse(String response) {


        try {

            if (response.equals("null") || response.equals("") || response.equals("[]")) {

                callback.onRechargeResult("ELSE", "Server not Responding!", null);


            } else {

                // The brackets let one object, or several comma-separated objects, parse as an
                // array. For example {"reqid":"1"} becomes [{"reqid":"1"}].
                JSONArray jsonArray = new JSONArray("[" + response + "]");

                rechargeResult = new RechargeResult();

                // Every entry writes into the same record, so the last object's values win.
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonobject = jsonArray.getJSONObject(i);

                    rechargeResult.setRequestId(jsonobject.getString("reqid"));
                    rechargeResult.setStatus(jsonobject.getString("status"));
                    rechargeResult.setRemark(jsonobject.getString("remark"));
                    rechargeResult.setBalance(jsonobject.getString("balance"));
                    rechargeResult.setMobileNumber(jsonobject.getString("mn"));
                    rechargeResult.setField1(jsonobject.getString("field1"));
                    rechargeResult.setErrorCode(jsonobject.getString("ec"));
                }

                // The message passed is the "status" value.
                callback.onRechargeResult("RVB0", rechargeResult.getStatus(), rechargeResult);


                // Reached only after a fully parsed response, and only after the callback has run.
                if (transactionSink != null) {
                    transactionSink.onPaymentAction(sessionStore, rechargeResult, "1", "2");
                }


            }


        } catch (Exception e) {
            callback.onRechargeResult("ERROR", "Something wrong happening!!", null);

            ErrorReporter.logException(new Exception(lastRequestKey + " " + response));

            if (Constants.isOnline) Log.e(TAG, e.toString());
        }

        if (Constants.isOnline) Log.e(TAG, "Response  :: " + response);
    }


}
