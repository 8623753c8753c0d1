/*
 * Fetches the bank list with an authenticated form request and, on success, replaces
 * AppState.bankList with BankDetails built from a top-level JSON array. sendRequest stores the
 * listener in the shared instance, and the reply lambdas restore it before onResponse or
 * onErrorResponse read it. The new list is assigned only after every element has parsed, so a bad
 * element leaves the earlier list in place.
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
 * Singleton that loads the bank list into AppState.bankList. The listener is called only on
 * failure; a successful load notifies no one, so callers read the shared list.
 */
public class BankListFetcher implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = "bko";
    private static BankListFetcher instance;
    Context context;
    RequestQueue requestQueue;
    ResponseListener callback;
    private static SessionPrefs session;
    private String lastRequest = "blank";
    /**
     * Rebuilt at the start of each reply and published only after the loop finishes.
     */
    List<BankDetails> bankList;

    private BankListFetcher(Context context) {
        this.context = context;
        this.requestQueue = VolleyQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call creates the instance and the static SessionPrefs, so the first Context
     * is the one kept.
     */
    public static BankListFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new BankListFetcher(context);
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
        lastRequest = url + fields.keySet().toString();
        // Each attempt may take 300 seconds, and one retry is allowed.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(300),
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The message is fixed and does not depend on the kind of VolleyError.
        callback.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (Constants.isOnline) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }

        ErrorReporter.logException(new Exception(this.lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {
            bankList = new ArrayList<BankDetails>();
            // A "null", empty or "[]" body skips publishing, so the previous AppState list
            // stays in place and no callback runs.
            if (!response.equals("null") && (!(response.equals(""))) && !(response.equals("[]"))) {
                // The reply must be a JSON array; an object or any other value throws and is
                // reported as ERROR through the catch.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Example: a reply with two elements builds two BankDetails in reply order.
                    // Each element needs all five keys, since getString throws on a missing one.
                    BankDetails bank = new BankDetails();
                    bank.setId(jsonObject.getString("id"));
                    bank.setBankName(jsonObject.getString("bankname"));
                    bank.setIfsc(jsonObject.getString("ifsc"));
                    bank.setBankCode(jsonObject.getString("bank_code"));
                    bank.setBankId(jsonObject.getString("bank_id"));
                    bankList.add(bank);
                }
                // The list object is replaced, not updated in place, so a caller holding the old
                // reference keeps the old entries.
                AppState.bankList = bankList;
            }
        } catch (Exception e) {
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
