/*
 * Sends the bank-list request through the shared Volley queue and turns each entry of the reply's
 * data array into a BankItem. Once AppState.ipayBanks has been replaced, it reports "LOAD" to the
 * caller's listener. Failures reach the listener as "ERROR" with a message from Constants and are
 * reported to ErrorReporter together with lastRequest. The single shared instance keeps the
 * current listener in a field, and each request's callbacks set it again before handling their own
 * reply.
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
 * Singleton that posts the bank-list request and stores the parsed banks in AppState.ipayBanks.
 */
public class BankListRequester implements Response.ErrorListener, Response.Listener<String> {

    private static BankListRequester instance;
    private static SessionPrefs prefs;
    Context context;
    ResponseListener listener;
    RequestQueue queue;
    /**
     * Built fresh for each reply and then handed to AppState.ipayBanks, so after a reply this
     * field and AppState refer to the same list.
     */
    List<BankItem> bankList;
    public static final String TAG = "blo";
    private String lastRequest = "blank";

    private BankListRequester(Context context) {
        this.context = context;
        queue = VolleyQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call builds the instance and the SessionPrefs. The context passed then is
     * kept, and later calls ignore their context argument.
     */
    public static BankListRequester getInstance(Context context) {
        if (instance == null) {
            instance = new BankListRequester(context);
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
        // Logs only the parameter names; lastRequest keeps the same for error reports.
        if (Constants.isOnline) Log.e(TAG, url + params.keySet().toString());
        lastRequest = url + params.keySet().toString();
        // A 300000 ms timeout with one retry. With backoff multiplier 1.0, Volley doubles the
        // timeout for the retry, so the second attempt may wait 600000 ms, about 900000 ms in all.
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        queue.add(strReq);
    }

    @Override
    public void onErrorResponse(VolleyError ex) {
        try {
            // Failures with no HTTP body, such as timeouts or no connection, give the listener the
            // connection message.
            if (ex.networkResponse != null && ex.networkResponse.data != null) {
                int errorCode = 0;
                if (ex.networkResponse != null) {
                    errorCode = ex.networkResponse.statusCode;
                }
                // Worked example: a 404 with a body gives ("ERROR", resourceNotFoundMessage),
                // while a 403 falls to the last branch and gives internalServerErrorMessage.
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
            // Any exception here, including one thrown by the listener itself, ends in one more
            // listener call with internalServerErrorMessage.
            e.printStackTrace();
            listener.onResult("ERROR", Constants.internalServerErrorMessage);
        }
        ErrorReporter.logException(new Exception(lastRequest + " " + ex.toString()));
    }


    @Override
    public void onResponse(String response) {

        try {
            bankList = new ArrayList<BankItem>();
            // A body that is not a JSON object, such as "", "[]" or "null", throws here and ends
            // in the catch below with the generic message. Missing statuscode or status keys do
            // the same.
            JSONObject mainObject = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                String statuscode = mainObject.getString("statuscode");
                String status = mainObject.getString("status");
                // For any other statuscode the list stays empty, yet AppState.ipayBanks is still
                // replaced and "LOAD" is sent with the server status.
                if (statuscode.equals("TXN")) {
                    // data is read as a string and parsed again, so it may arrive either as an
                    // embedded JSON array or as a string holding one. An empty array gives an
                    // empty list.
                    JSONArray jsonArray = new JSONArray(mainObject.getString("data"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        BankItem bankItem = new BankItem();
                        // Every key is required; one missing field aborts the whole list and
                        // leaves AppState.ipayBanks unchanged.
                        bankItem.setId(jsonObject.getString("id"));
                        bankItem.setBankName(jsonObject.getString("bank_name"));
                        bankItem.setImpsEnabled(jsonObject.getString("imps_enabled"));
                        bankItem.setAepsEnabled(jsonObject.getString("aeps_enabled"));
                        bankItem.setBankSortName(jsonObject.getString("bank_sort_name"));
                        bankItem.setBranchIfsc(jsonObject.getString("branch_ifsc"));
                        bankItem.setIfscAlias(jsonObject.getString("ifsc_alias"));
                        bankItem.setBankIin(jsonObject.getString("bank_iin"));
                        bankItem.setDown(jsonObject.getString("is_down"));
                        bankList.add(bankItem);
                    }
                }
                // Runs only after the loop finishes, so the list the listener reads is never half
                // filled. The listener gets the server's status text, not the statuscode.
                AppState.ipayBanks = bankList;
                listener.onResult("LOAD", status);

            } else {
                listener.onResult("ERROR", "Something wrong happening!!");
            }

        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            ErrorReporter.logException(new Exception(lastRequest + " " + response));
            if (Constants.isOnline) Log.e(TAG, e.toString());
        }
        if (Constants.isOnline) Log.e(TAG, "Response  :: " + response);

    }

}
