/*
 * Requests the company bank list and answers the caller's ResponseListener with a code and
 * message: "BANK" once both AppState lists are replaced, "ELSE" for an empty reply, and "ERROR"
 * for an HTTP failure, a failure with no server response, or a reply that does not parse.
 * getInstance must run first, since it creates the shared SessionPrefs and takes the Volley queue
 * from the first Context. The class is its own Volley listener.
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
 * Loads the company bank accounts: their id and name into AppState.companyBanks, where
 * CommonUtils.findBankIdOrZero looks a bank up, and the whole account into
 * AppState.bankAccounts.
 */
public class BankRequestApi implements Response.ErrorListener, Response.Listener<String> {

    public final static String TAG = BankRequestApi.class.getSimpleName();

    RequestQueue requestQueue;

    Context context;

    ResponseListener listener;

    /**
     * Created once and kept for the life of the process, so the Context of the first caller is
     * held from then on.
     */
    private static BankRequestApi instance;

    private static SessionPrefs cache;

    List<KeyValueRecord> entries;

    List<BankAccount> accounts;

    /**
     * A label for error reports: the URL plus the parameter names, never their values; each
     * request overwrites it.
     */
    private String requestKey = "blank";

    private BankRequestApi(Context context){
        this.context = context;
        this.requestQueue = VolleyQueueManager.getInstance(context).getRequestQueue();
    }

    public static BankRequestApi getInstance(Context context){
        if(instance == null){
            instance = new BankRequestApi(context);
            cache = new SessionPrefs(context);
        }
        return instance;
    }

    public void request(ResponseListener listener, String endPoint, Map<String, String> headerParams){
        this.listener = listener;
        // Because the singleton serves every caller, a later request overwrites listener; these
        // callbacks put back their own caller before dispatching.
        AuthenticatedRequest request = new AuthenticatedRequest(cache, endPoint, headerParams,
                reply -> { this.listener = listener; onResponse(reply); },
                failure -> { this.listener = listener; onErrorResponse(failure); });
        if(Constants.isOnline) Log.e(TAG, endPoint+headerParams.toString());
        requestKey = endPoint+headerParams.keySet().toString();
        // Volley waits up to 300000 ms (five minutes) per attempt and retries once, with a backoff
        // multiplier of 1.0, so the second attempt gets the same timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try{
            NetworkResponse response = error.networkResponse;
            // Volley leaves networkResponse null when no HTTP answer arrived, such as with no
            // connection or a timeout; that case gets the internet-connection message.
            if(response != null && response.data!=null) {
                int status = response.statusCode;
                // Statuses 404, 500, 503 and 504 each have their own message; any other status,
                // e.g. 401, falls to the internal-server-error one.
                if(status == 404) {
                    listener.onResult("ERROR", Constants.resourceNotFoundMessage);
                } else if(status == 500) {
                    listener.onResult("ERROR", Constants.genericErrorMessage);
                } else if(status == 503) {
                    listener.onResult("ERROR", Constants.maintenanceMessage);
                } else if(status == 504) {
                    listener.onResult("ERROR", Constants.gatewayTimeoutMessage);
                } else {
                    listener.onResult("ERROR", Constants.internalServerErrorMessage);
                }
                if(Constants.isOnline) Log.e(TAG, "onErrorResponse  :: "+error.getMessage());
            } else {
                listener.onResult("ERROR", Constants.internetConnectionMessage);
            }
        } catch(Exception e){
            e.printStackTrace();
            listener.onResult("ERROR", Constants.internalServerErrorMessage);
        }
        ErrorReporter.logException(new Exception(requestKey+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // These three bodies mean no banks: "ELSE" is sent and the AppState lists keep their
            // previous contents.
            if(response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "No Bank Found!");
            } else {
                entries = new ArrayList<>();
                accounts = new ArrayList<>();
                // Each element must have id, bankname, accountname, accountnumber, ifsc and
                // branch; a missing key throws and lands in the catch below.
                final JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++){
                    JSONObject obj = array.getJSONObject(i);
                    KeyValueRecord bank = new KeyValueRecord();
                    bank.setKey(obj.getString("id"));
                    bank.setValue(obj.getString("bankname"));
                    entries.add(bank);
                    BankAccount account = new BankAccount();
                    account.setBankName(obj.getString("bankname"));
                    account.setAccountName(obj.getString("accountname"));
                    account.setAccountNumber(obj.getString("accountnumber"));
                    account.setIfsc(obj.getString("ifsc"));
                    account.setBranch(obj.getString("branch"));
                    accounts.add(account);
                }
                // Assigned only after every element has parsed, so a failure part-way leaves the
                // previous AppState lists untouched.
                AppState.companyBanks = entries;
                AppState.bankAccounts = accounts;
                listener.onResult("BANK", "Load");
            }
        } catch (Exception e){
            listener.onResult("ERROR", "Something wrong happening!!");
            ErrorReporter.logException(new Exception(requestKey+" "+response));
            if(Constants.isOnline) Log.e(TAG, e.toString());
        }
        if(Constants.isOnline) Log.e(TAG, "Response  :: " + response);
    }
}
