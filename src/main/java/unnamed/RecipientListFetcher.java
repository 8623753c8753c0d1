/*
 * Sends an authenticated request for recipients and turns the JSON reply into
 * AppState.recipientList and a ResponseListener result. sendRequest stores the listener in the
 * shared instance, and the reply lambdas restore it before onResponse or onErrorResponse read the
 * field. A reply that parses and has the four keys replaces AppState.recipientList: with the
 * parsed recipients for status 0, type 23, status id 0, and with an empty list otherwise.
 * Transport failures and parse errors leave the list as it was and report ERROR.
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
 * Singleton that fetches recipients, publishes them to AppState.recipientList and tells the
 * listener.
 */
public class RecipientListFetcher implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = "bkr";
    private static RecipientListFetcher instance;
    Context context;
    RequestQueue requestQueue;
    ResponseListener callback;
    private static SessionPrefs session;
    private String lastRequest = "blank";

    /**
     * A fresh list for each reply; on every published outcome this object becomes
     * AppState.recipientList.
     */
    List<RecipientInfo> recipientList;

    private RecipientListFetcher(Context context) {
        this.context = context;
        this.requestQueue = VolleyQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * Created once from the first Context, together with the static SessionPrefs that each request
     * uses.
     */
    public static RecipientListFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new RecipientListFetcher(context);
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
        // Stores the URL and parameter names only; parameter values stay out of error reports.
        lastRequest = url + fields.keySet().toString();
        // Each attempt may last 300000 ms, with one retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(300),
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Any VolleyError becomes this ERROR result, and AppState.recipientList is left untouched.
        callback.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (Constants.isOnline) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }

        ErrorReporter.logException(new Exception(this.lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {
            recipientList = new ArrayList<RecipientInfo>();
            // Non-object bodies throw here, so the catch reports ERROR and AppState keeps its
            // list.
            JSONObject jsonObject = new JSONObject(response);
            if (!response.equals("null") && (!(response.equals(""))) && !(response.equals("[]"))) {
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                String response_type_id = jsonObject.getString("response_type_id");
                String response_status_id = jsonObject.getString("response_status_id");

                // Only status is checked for 463, whatever the type and status id. The listener is
                // called before the empty list is stored, so during onResult AppState still holds
                // the previous recipients.
                if (status.equals("463")) {
                    callback.onResult(status, message);
                    AppState.recipientList = recipientList;
                } else if (status.equals("0") && (response_type_id.equals("23")) && response_status_id.equals("0")) {

                    // data is taken as text and parsed again, which accepts either a nested object
                    // or a JSON-encoded string.
                    JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                    JSONArray jsonArray = dataObject.getJSONArray("recipient_list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject recipientObject = jsonArray.getJSONObject(i);
                        RecipientInfo recipientInfo = new RecipientInfo();
                        // All seventeen keys are required. One missing key throws, and the whole
                        // reply becomes ERROR with AppState left unchanged.
                        recipientInfo.setIsVerified(recipientObject.getString("is_verified"));
                        recipientInfo.setIsOtpRequired(recipientObject.getString("is_otp_required"));
                        recipientInfo.setRecipientId(recipientObject.getString("recipient_id"));
                        recipientInfo.setRecipientMobile(recipientObject.getString("recipient_mobile"));
                        recipientInfo.setRecipientName(recipientObject.getString("recipient_name"));
                        recipientInfo.setRecipientIdType(recipientObject.getString("recipient_id_type"));
                        recipientInfo.setAllowedChannel(recipientObject.getString("allowed_channel"));
                        recipientInfo.setIsSelfAccount(recipientObject.getString("is_self_account"));
                        recipientInfo.setIsRblbcRecipient(recipientObject.getString("is_rblbc_recipient"));
                        recipientInfo.setAccount(recipientObject.getString("account"));
                        recipientInfo.setIfscStatus(recipientObject.getString("ifsc_status"));
                        recipientInfo.setBank(recipientObject.getString("bank"));
                        recipientInfo.setChannel(recipientObject.getString("channel"));
                        recipientInfo.setIsImpsScheduled(recipientObject.getString("is_imps_scheduled"));
                        recipientInfo.setAvailableChannel(recipientObject.getString("available_channel"));
                        recipientInfo.setIfsc(recipientObject.getString("ifsc"));
                        recipientInfo.setAccountType(recipientObject.getString("account_type"));
                        recipientList.add(recipientInfo);
                    }
                    // Example: two entries in recipient_list give a two-element list, stored here
                    // before the listener hears status "0".
                    AppState.recipientList = recipientList;
                    callback.onResult(status, message);

                } else {
                    // Any other status clears the shared list, which is stored before the listener
                    // is called, and forwards the server's status and message.
                    AppState.recipientList = recipientList;
                    callback.onResult(status, message);
                }
            } else {
                callback.onResult("ELSE", "Server not Responding!");
                ErrorReporter.logException(new Exception(this.lastRequest + " " + response));
            }
        } catch (Exception e) {
            // Also reached when the listener throws, so it can get ERROR after an earlier result
            // for the same reply.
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
