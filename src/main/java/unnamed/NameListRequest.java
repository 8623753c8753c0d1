/*
 * Fetches a list of id and name pairs through the shared Volley queue and stores them in
 * AppState.userPackages as TextPair objects. fetchNameList queues an AuthenticatedRequest whose
 * callbacks put the caller's listener back before running onResponse or onErrorResponse. A parsed
 * or empty reply sends "PK" with "Load". Server, connection and parse failures send "ERROR" and
 * are reported to ErrorReporter with requestKey.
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
 * Loads id and name pairs into AppState.userPackages.
 */
public class NameListRequest implements Response.ErrorListener, Response.Listener<String> {

    // Myself
    public final static String TAG = NameListRequest.class.getSimpleName();

    // RequestQueue
    RequestQueue requestQueue;

    // Context
    Context context;

    // ResponseListener
    ResponseListener listener;

    // Single instance
    private static NameListRequest instance;

    // Cache
    private static SessionPrefs cache;

    // RequestKey => For logging
    private String requestKey = "blank";

    // Data from the Server
    List<TextPair> entries;

    /**
     * The queue comes from VolleyQueueManager, shared with the other requesters that use the same
     * manager.
     */
    private NameListRequest(Context context){
        this.context = context;
        this.requestQueue = VolleyQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * Created with its SessionPrefs on the first call only; later calls ignore their context and
     * return the same object.
     */
    public static NameListRequest getInstance(Context context){
        if(instance == null){
            instance = new NameListRequest(context);
            cache = new SessionPrefs(context);
        }
        return instance;
    }

    /**
     * Replaces requestKey; each reply goes to the listener of the request it answers. A null
     * headerParams throws before queuing.
     */
    public void fetchNameList(ResponseListener listener, String endPoint, Map<String, String> headerParams){
        this.listener = listener;
        AuthenticatedRequest request = new AuthenticatedRequest(cache, endPoint, headerParams,
                reply -> { this.listener = listener; onResponse(reply); },
                failure -> { this.listener = listener; onErrorResponse(failure); });
        if(Constants.isOnline) Log.e(TAG, endPoint+headerParams.toString());
        requestKey = endPoint+headerParams.keySet().toString();
        // A 300000 ms first timeout with one retry; the 1.0 multiplier makes the retry timeout
        // 600000 ms.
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
            // A missing networkResponse or body, as with connection failures and timeouts, gives
            // the connection message instead of a status message.
            if(response != null && response.data!=null) {
                int status = 0;
                if(response != null) {
                    status = response.statusCode;
                }
                // Only 404, 500, 503 and 504 have their own messages; 401 or 502, for example, get
                // internalServerErrorMessage.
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
        // requestKey is whatever the latest fetch set, which may differ from the failing request
        // when fetches overlap.
        ErrorReporter.logException(new Exception(requestKey+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            entries = new ArrayList<>();
            // An empty reply counts as success here: AppState.userPackages becomes an empty list
            // and the listener still hears "PK", unlike the report requesters that answer "ELSE".
            if(response.equals("null") || response.equals("") || response.equals("[]")) {
                AppState.userPackages = entries;
                listener.onResult("PK", "Load");
            } else {
                // The reply must be a JSON array of objects. Each needs both id and name, and one
                // bad element fails the whole reply before AppState is touched.
                final JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++){
                    JSONObject obj = array.getJSONObject(i);
                    TextPair textPair = new TextPair();
                    // The id goes to the key and the name to the value.
                    textPair.setKey(obj.getString("id"));
                    textPair.setValue(obj.getString("name"));
                    entries.add(textPair);
                }
                // The list replaces AppState.userPackages as a whole, only after every element has
                // parsed.
                AppState.userPackages = entries;
                listener.onResult("PK", "Load");
            }

        } catch (Exception e){
            // Any parse failure gets this fixed message; the raw reply is reported below with
            // requestKey.
            listener.onResult("ERROR", "Something wrong happening!!");
            if(Constants.isOnline) Log.e(TAG, e.toString());
            ErrorReporter.logException(new Exception(requestKey+" "+response));
        }
        // Logged after the listener call on every path.
        if(Constants.isOnline) Log.e(TAG, "Response  :: "+response);
    }
}
