/*
 * Sends an authenticated form request through the shared Volley queue and turns the JSON reply
 * into a result code for a ResponseListener. sendRequest records the listener and a request
 * summary in fields of the single shared instance. The lambdas handed to AuthenticatedRequest put
 * that listener back before onResponse or onErrorResponse run, because both read the field. A
 * limits reply (status 0, type 33, status id 0) rebuilds AppState.limitList, reports "00" and then
 * stores the customer details in SessionPrefs, so the listener runs before the session holds the
 * new values.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton that loads limits and customer details. Success updates AppState.limitList and the
 * session; other replies are forwarded to the listener.
 */
public class AccountLimitFetcher implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = "bkt";
    private static AccountLimitFetcher instance;
    Context context;
    RequestQueue requestQueue;
    ResponseListener callback;
    private static SessionPrefs session;
    private String lastRequest = "blank";

    List<LimitInfo> limitList;

    private AccountLimitFetcher(Context context) {
        this.context = context;
        this.requestQueue = VolleyQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * Builds the instance and the static SessionPrefs on the first call only; Context arguments
     * passed on later calls are ignored.
     */
    public static AccountLimitFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new AccountLimitFetcher(context);
            session = new SessionPrefs(context);
        }
        return instance;
    }


    public void sendRequest(ResponseListener callback, String url, Map<String, String> fields) {
        // Each reply goes to the listener of the request it answers.
        this.callback = callback;
        AuthenticatedRequest stringRequest = new AuthenticatedRequest(session, url, fields,
                reply -> { this.callback = callback; onResponse(reply); },
                failure -> { this.callback = callback; onErrorResponse(failure); });
        if (Constants.isOnline) {
            Log.e(TAG, url + fields.toString());
        }
        // Only parameter names go into this summary, so parameter values stay out of error
        // reports.
        lastRequest = url + fields.keySet().toString();
        // 300 seconds is 300000 ms per attempt, and one retry means at most two attempts.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(300),
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every VolleyError maps to this one ERROR result; the detail goes only to the log and
        // ErrorReporter.
        callback.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (Constants.isOnline) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }

        ErrorReporter.logException(new Exception(this.lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {
            this.limitList  = new ArrayList<LimitInfo>();
            // A body that is not a JSON object throws here, before the check below, and ends in
            // the catch as ERROR.
            JSONObject jsonObject = new JSONObject(response);
            if (!response.equals("null") && (!(response.equals(""))) && !(response.equals("[]"))) {
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                String response_type_id = jsonObject.getString("response_type_id");
                String response_status_id = jsonObject.getString("response_status_id");
                if(status.equals("463") && response_type_id.equals("-1")&& response_status_id.equals("1")){
                    callback.onResult(status, message);
                }
                else if (status.equals("0") && (response_type_id.equals("33")) && response_status_id.equals("0")) {
                    // data is read as text and parsed again, so both a nested object and a
                    // JSON-encoded string work.
                    JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                    JSONArray jsonArray =  dataObject.getJSONArray("limit");
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject limitObject = jsonArray.getJSONObject(i);
                        LimitInfo limitInfo = new LimitInfo();
                        limitInfo.setRemaining(limitObject.getString("remaining"));
                        limitInfo.setStatus(limitObject.getString("status"));
                        limitInfo.setPriority(limitObject.getString("priority"));
                        limitInfo.setName(limitObject.getString("name"));
                        limitInfo.setUsed(limitObject.getString("used"));
                        limitInfo.setPipe(limitObject.getString("pipe"));
                        limitList.add(limitInfo);
                    }
                    // Published before the customer fields are read, so if one of them is missing,
                    // the new list stays in AppState while the listener gets ERROR.
                    AppState.limitList =limitList;
                    String balance =  dataObject.getString("balance");
                    String name =  dataObject.getString("name");
                    String state =  dataObject.getString("state");
                    String customer_id_type =  dataObject.getString("customer_id_type");
                    String customer_id =  dataObject.getString("customer_id");
                    String state_desc =  dataObject.getString("state_desc");
                    String currency =  dataObject.getString("currency");
                    String mobile =  dataObject.getString("mobile");

                    // Example: status "0", type "33", status id "0" ends in onResult("00",
                    // message), which is called before the session writes below.
                    callback.onResult("00", message);
                    session.setCustomerId(customer_id);
                    session.saveCustomerDetails(balance,name,state,customer_id_type,customer_id,state_desc,currency,mobile);
                } else if (status.equals("0") && (response_type_id.equals("37"))) {
                    JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                    String name = dataObject.getString("name");
                    callback.onResult("01",name);
                } else {
                    callback.onResult(status, message);
                }
            } else {
                callback.onResult("ELSE", "Server not Responding!");
                ErrorReporter.logException(new Exception(this.lastRequest + " " + response));
            }
        } catch (Exception e) {
            // Also reached when onResult itself throws, so a listener can get ERROR after an
            // earlier result.
            callback.onResult("ERROR", "Something wrong happening!!");
            ErrorReporter.logException(new Exception(this.lastRequest + " " + response));
            if (Constants.isOnline) {
                Log.e(TAG, e.toString());
            }
        }
        if (Constants.isOnline) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
