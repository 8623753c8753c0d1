/*
 * Fetches the notification list through the shared Volley queue and stores it in
 * AppState.notifications as MessageItem objects. fetchNotifications queues an AuthenticatedRequest
 * built with the shared SessionPrefs. Its callbacks restore the caller's listener before running
 * onResponse or onErrorResponse. Parsed and empty replies both send "ND" with "Load", and server,
 * connection and parse failures send "ERROR" and reach ErrorReporter.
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
 * Single shared requester for the notification list. Each reply goes to the listener of the
 * fetch it answers.
 */
public class NotificationRequest implements Response.ErrorListener, Response.Listener<String> {

    // Myself
    public final static String TAG = NotificationRequest.class.getSimpleName();

    // RequestQueue
    RequestQueue requestQueue;

    // Context
    Context context;

    // ResponseListener
    ResponseListener listener;

    // Single instance
    private static NotificationRequest instance;
    /**
     * Created together with the instance in getInstance and handed to every AuthenticatedRequest;
     * this class only passes it on.
     */
    private static SessionPrefs prefs;

    // RequestKey => For logging
    private String requestKey = "blank";
    // Data from Server
    List<MessageItem> notifications;

    /**
     * The queue comes from VolleyQueueManager for the given context.
     */
    private NotificationRequest(Context context){
        this.context = context;
        this.requestQueue = VolleyQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * The first call fixes the context for both the instance and prefs; later calls ignore their
     * argument.
     */
    public static NotificationRequest getInstance(Context context){
        if(instance == null){
            instance = new NotificationRequest(context);
            prefs = new SessionPrefs(context);
        }
        return instance;
    }

    /**
     * The lambdas capture this call's listener and write it back into the shared field before
     * delegating, so a reply reaches the caller that asked for it even if another fetch replaced
     * the field meanwhile.
     */
    public void fetchNotifications(ResponseListener listener, String endPoint, Map<String, String> headerParams){
        this.listener = listener;
        AuthenticatedRequest request = new AuthenticatedRequest(prefs, endPoint, headerParams,
                reply -> { this.listener = listener; onResponse(reply); },
                failure -> { this.listener = listener; onErrorResponse(failure); });
        if(Constants.isOnline) Log.e(TAG, endPoint+headerParams.toString());
        // Used only to tag reports. For example, "/x" with {a=1} gives "/x[a]". A null
        // headerParams throws here, before anything is queued.
        requestKey = endPoint+headerParams.keySet().toString();
        // 300000 ms for the first attempt and one retry; with multiplier 1.0 the retry gets 300000
        // + 300000 = 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(request);
    }

    /**
     * The listener gets the message chosen by status, or the connection message when
     * error.networkResponse or its data is missing. The report below runs on every path.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try{
            NetworkResponse response = error.networkResponse;
            // Without networkResponse or its body, as for connection failures and timeouts, the
            // connection message is sent.
            if(response != null && response.data!=null) {
                int status = 0;
                if(response != null) {
                    status = response.statusCode;
                }
                // Only 404, 500, 503 and 504 have their own messages; any other status, such as
                // 502, gets internalServerErrorMessage.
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
        // Tagged with the latest fetch's requestKey, which may belong to a different request when
        // fetches overlap.
        ErrorReporter.logException(new Exception(requestKey+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            notifications = new ArrayList<>();
            // An empty reply is a success: AppState.notifications becomes an empty list and the
            // listener hears "ND".
            if(response.equals("null") || response.equals("") || response.equals("[]")) {
                AppState.notifications = notifications;
                listener.onResult("ND", "Load");
            } else {
                // Each array element must hold id, message and timestamp; one missing key fails
                // the whole reply and AppState keeps its earlier list.
                final JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++){
                    JSONObject obj = array.getJSONObject(i);
                    MessageItem record = new MessageItem();
                    record.setId(obj.getString("id"));
                    record.setMessage(obj.getString("message"));
                    record.setTime(obj.getString("timestamp"));
                    notifications.add(record);
                }
                // The list replaces AppState.notifications only after every element has parsed.
                AppState.notifications = notifications;
                listener.onResult("ND", "Load");
            }
        } catch (Exception e){
            // Parse failures get this fixed message, and the raw reply goes to ErrorReporter.
            listener.onResult("ERROR", "Something wrong happening!!");
            ErrorReporter.logException(new Exception(requestKey+" "+response));
            if(Constants.isOnline) Log.e(TAG, e.toString());
        }
        // Logged after the listener call on every path.
        if(Constants.isOnline) Log.e(TAG, "Response  :: "+response);
    }
}
