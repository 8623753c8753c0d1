/*
 * Sends an add-beneficiary request. On a "TXN" reply it stores the remitter id from data.remitter
 * in SessionPrefs, then reports "ADD" with either the new beneficiary's id or its status to the
 * caller's listener. Other statuscodes pass through with the server's status text, and HTTP
 * failures become "ERROR" with a message chosen by status code. The one shared instance keeps the
 * current listener in a field, which each request's callbacks set again before handling the reply.
 * Every failure is also reported to ErrorReporter.
 */
package unnamed;

import com.android.volley.*;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class BeneficiaryAddRequester implements Response.ErrorListener, Response.Listener<String> {

    private static BeneficiaryAddRequester instance;
    private static SessionPrefs prefs;
    Context context;
    ResponseListener listener;
    RequestQueue queue;
    private TransactionResult result;
    public final static String TAG = "blq";
    private String lastRequest = "blank";

    private BeneficiaryAddRequester(Context context) {
        this.context = context;
        queue = VolleyQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call builds the instance and the SessionPrefs. The context given then is
     * kept, and later context arguments are ignored.
     */
    public static BeneficiaryAddRequester getInstance(Context context) {
        if (instance == null) {
            instance = new BeneficiaryAddRequester(context);
            prefs = new SessionPrefs(context);
        }
        return instance;
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        // Each reply goes to the listener of the request it answers.
        this.listener = listener;
        AuthenticatedRequest strReq = new AuthenticatedRequest(prefs, url, params,
                reply -> { this.listener = listener; onResponse(reply); },
                failure -> { this.listener = listener; onErrorResponse(failure); });
        if (Constants.isOnline) Log.e(TAG, url + params.keySet().toString());
        lastRequest = url + params.keySet().toString();
        // A 300000 ms timeout with one retry, whose timeout Volley doubles to 600000 ms under
        // backoff multiplier 1.0.
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        queue.add(strReq);
    }

    @Override
    public void onErrorResponse(VolleyError ex) {
        try {
            // Failures without an HTTP body give the listener the connection message.
            if (ex.networkResponse != null && ex.networkResponse.data != null) {
                int errorCode = 0;
                if (ex.networkResponse != null) {
                    errorCode = ex.networkResponse.statusCode;
                }
                // Example: a 500 with a body gives genericErrorMessage, and a 502 gives
                // internalServerErrorMessage.
                if (errorCode == 404) {
                    listener.onResult("ERROR", Constants.resourceNotFoundMessage);
                } else if (errorCode == 500) {
                    listener.onResult("ERROR", Constants.genericErrorMessage);
                } else if (errorCode == 503) {
                    listener.onResult("ERROR", Constants.maintenanceMessage);
                } else if (errorCode == 504) {
                    listener.onResult("ERROR", Constants.gatewayTimeoutMessage);
                } else {
                    listener.onResult("ERROR", Constants.internalServerErrorMessage);
                }
                if (Constants.isOnline)
                    Log.e(TAG, "onErrorResponse  :: " + ex.getMessage());

            } else {
                listener.onResult("ERROR", Constants.internetConnectionMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult("ERROR", Constants.internalServerErrorMessage);
        }
        // Runs for every failure. The report holds the URL and parameter names, not their values.
        ErrorReporter.logException(new Exception(lastRequest + " " + ex.toString()));
    }


    @Override
    public void onResponse(String response) {

        try {
            result = new TransactionResult();
            // A body that is not a JSON object, including "", "[]" and "null", throws here and
            // reaches the generic error in the catch.
            JSONObject mainObject = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                String statuscode = mainObject.getString("statuscode");
                String status = mainObject.getString("status");
                if (statuscode.equals("TXN")) {
                    JSONObject dataObject = new JSONObject(mainObject.getString("data"));
                    // remitter and beneficiary are both parsed before setIpayId runs, so a reply
                    // missing either object saves nothing. A missing beneficiary status or id
                    // throws after the id is saved.
                    JSONObject remitterObject = new JSONObject(dataObject.getString("remitter"));
                    JSONObject beneObject = new JSONObject(dataObject.getString("beneficiary"));
                    String remitterid = remitterObject.getString("id");
                    prefs.setIpayId(remitterid);
                    String beneStatus = beneObject.getString("status");
                    String beneid = beneObject.getString("id");
                    // Example: beneficiary status "1" gives ("ADD", "1"), while status "0" or any
                    // other value gives ("ADD", beneficiary id).
                    if (beneStatus.equals("0")) {
                        listener.onResult("ADD", beneid);
                    } else if (beneStatus.equals("1")) {
                        listener.onResult("ADD", beneStatus);
                    } else {
                        listener.onResult("ADD", beneid);
                    }

                } else {
                    listener.onResult(statuscode, status);
                }

            }

        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            ErrorReporter.logException(new Exception(lastRequest + " " + response));
            if (Constants.isOnline) Log.e(TAG, e.toString());
        }
        if (Constants.isOnline) Log.e(TAG, "Response  :: " + response);

    }

}
