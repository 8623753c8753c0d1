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
 * Loads payment modes into AppState and also saves them through the cache.
 */
public class PaymentModeRequest implements Response.ErrorListener, Response.Listener<String> {

    // Myself
    public final static String TAG = PaymentModeRequest.class.getSimpleName();

    // RequestQueue
    RequestQueue requestQueue;

    // Context
    Context context;

    // ResponseListener
    ResponseListener listener;

    // Single instance
    private static PaymentModeRequest instance;

    // Cache
    private static SessionPrefs cache;
    // Data from the Server
    List<KeyValueRecord> entries;

    // RequestKey => For logging
    private String requestKey = "blank";

    private PaymentModeRequest(Context context){
        this.context = context;
        this.requestQueue = VolleyQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call creates the instance and the shared cache. Contexts passed on later
     * calls are ignored.
     */
    public static PaymentModeRequest getInstance(Context context){
        if(instance == null){
            instance = new PaymentModeRequest(context);
            cache = new SessionPrefs(context);
        }
        return instance;
    }

    /**
     * Replaces requestKey; each reply goes to the listener of the request it answers. A null
     * headerParams throws before queuing.
     */
    public void fetchPaymentModes(ResponseListener listener, String endPoint, Map<String, String> headerParams){
        this.listener = listener;
        AuthenticatedRequest request = new AuthenticatedRequest(cache, endPoint, headerParams,
                reply -> { this.listener = listener; onResponse(reply); },
                failure -> { this.listener = listener; onErrorResponse(failure); });
        if(Constants.isOnline) Log.e(TAG, endPoint+headerParams.toString());
        requestKey = endPoint+headerParams.keySet().toString();
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(request);
    }

    /**
     * The listener gets the message chosen by status, or the connection message when
     * error.networkResponse or its data is missing. The report at the end runs on every path.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try{
            NetworkResponse response = error.networkResponse;
            if(response != null && response.data!=null) {
                int status = 0;
                if(response != null) {
                    status = response.statusCode;
                }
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
            // Unlike the name list, an empty reply counts as a failure. The listener gets "ELSE"
            // and the stored modes stay as they were.
            if(response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "Server not Responding!");
            } else {
                // Rebuilt only in this branch, so after an empty reply entries still holds the
                // last good list.
                entries = new ArrayList<>();
                final JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++){
                    JSONObject obj = array.getJSONObject(i);
                    KeyValueRecord paymentMode = new KeyValueRecord();
                    paymentMode.setKey(obj.getString("id"));
                    paymentMode.setValue(obj.getString("paymentmode"));
                    entries.add(paymentMode);
                }
                // AppState is updated before saving. If saveModes throws, the listener gets
                // "ERROR" even though AppState already holds the new modes.
                AppState.paymentModes = entries;
                cache.saveModes(entries);
                listener.onResult("MODE", "Load");
            }
        } catch (Exception e){
            listener.onResult("ERROR", "Something wrong happening!!");
            ErrorReporter.logException(new Exception(requestKey+" "+response));
            if(Constants.isOnline) Log.e(TAG, e.toString());
        }
        if(Constants.isOnline) Log.e(TAG, "Response  :: " + response);
    }
}
