/*
 * Fetches a team report through the shared Volley queue and turns the JSON reply into a
 * TotalsSummary plus a list of UserSummary rows. fetchTeamReport queues an AuthenticatedRequest
 * whose callbacks put the caller's listener back before running onResponse or onErrorResponse. A
 * parsed report goes into AppState.teamSummary and AppState.teamEntries before the listener hears
 * "OUT". An empty reply stores only an empty summary and sends "ELSE". Failures send "ERROR" and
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
 * Loads the team totals and per-user rows into AppState.
 */
public class TeamReportRequest implements Response.ErrorListener, Response.Listener<String> {

    // Myself
    public final static String TAG = TeamReportRequest.class.getSimpleName();

    // RequestQueue
    RequestQueue requestQueue;

    // Context
    Context context;

    // ResponseListener
    ResponseListener listener;

    // Single instance
    private static TeamReportRequest instance;

    // Cache
    private static SessionPrefs cache;

    // RequestKey => For logging
    private String requestKey = "blank";

    // Data from Server
    TotalsSummary summary;

    /**
     * Replaced with a new list at the start of every onResponse, so AppState receives a fresh list
     * each time.
     */
    List<UserSummary> entries;

    private TeamReportRequest(Context context){
        this.context = context;
        this.requestQueue = VolleyQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * The instance and its SessionPrefs are made on the first call only; later calls ignore their
     * context argument.
     */
    public static TeamReportRequest getInstance(Context context){
        if(instance == null){
            instance = new TeamReportRequest(context);
            cache = new SessionPrefs(context);
        }
        return instance;
    }

    /**
     * Replaces requestKey; each reply goes to the listener of the request it answers. A null
     * params map throws before queuing.
     */
    public void fetchTeamReport(ResponseListener listener, String endPoint, Map<String, String> params){
        this.listener = listener;
        AuthenticatedRequest request = new AuthenticatedRequest(cache, endPoint, params,
                reply -> { this.listener = listener; onResponse(reply); },
                failure -> { this.listener = listener; onErrorResponse(failure); });
        if(Constants.isOnline) Log.e(TAG, endPoint+params.toString());
        // For example, "/team" with {user=u} gives "/team[user]"; parameter values are left out.
        requestKey = endPoint+params.keySet().toString();
        // 300000 ms for the first attempt and one retry, whose timeout becomes 300000 + 300000 ×
        // 1.0 = 600000 ms.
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
            // Without networkResponse or its body, as for connection failures and timeouts, the
            // connection message is sent instead.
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
        // requestKey is the latest fetch's, so overlapping fetches can tag this report with
        // another request.
        ErrorReporter.logException(new Exception(requestKey+" "+error.toString()));
    }

    /**
     * AppState changes only after the totals and every row have parsed, so a bad row leaves the
     * previous team report in place and the listener hears "ERROR".
     */
    @Override
    public void onResponse(String response) {
        try {
            summary = new TotalsSummary();
            entries = new ArrayList<>();
            // Only these three exact strings count as empty; any other text goes to the JSON
            // parser.
            if(response.equals("null") || response.equals("") || response.equals("{}")) {
                // Only the summary is replaced here; AppState.teamEntries keeps whatever an
                // earlier reply stored.
                AppState.teamSummary = summary;
                listener.onResult("ELSE", "No Record Found!");
            } else {
                final JSONObject obj = new JSONObject(response);
                TotalsSummary summaryItem = new TotalsSummary();
                // All five totals are required, and getInt also throws on a non-numeric value.
                summaryItem.setTotalAmountGiven(obj.getString("totalamtgiven"));
                summaryItem.setTotalAmountReceived(obj.getString("totalamtreceived"));
                summaryItem.setTotalAmountOutstanding(obj.getString("totalamtoutstanding"));
                summaryItem.setDecTotalGiven(obj.getInt("dectotalamtgiven"));
                summaryItem.setDecTotalOutstanding(obj.getInt("dectotalamtoutstanding"));
                // data is read as text and parsed again as an array. An empty string skips the
                // rows, leaving summaryItem without data while an empty list still reaches
                // AppState.teamEntries.
                if(!obj.getString("data").equals("") && obj.getString("data") != null) {
                    final JSONArray array = new JSONArray(obj.getString("data"));
                    for (int i = 0; i < array.length(); i++){
                        JSONObject row = array.getJSONObject(i);
                        UserSummary details = new UserSummary();
                        // Each row must hold user, userid, rolename, amtgiven, amtoutstanding,
                        // amtreceived and parent. One missing key fails the whole reply.
                        details.setUserName(row.getString("user"));
                        details.setUserId(row.getString("userid"));
                        details.setRoleName(row.getString("rolename"));
                        details.setAmountGiven(row.getString("amtgiven"));
                        details.setAmountOutstanding(row.getString("amtoutstanding"));
                        details.setAmountReceived(row.getString("amtreceived"));
                        details.setParentUser(row.getString("parent"));
                        entries.add(details);
                    }
                    summaryItem.setData(entries);
                }
                // Summary and entries reach AppState together, and only on this fully parsed path.
                summary = summaryItem;
                AppState.teamSummary = summary;
                AppState.teamEntries = entries;
                // "OUT" marks a loaded team report; the message is always "Load".
                listener.onResult("OUT", "Load");
            }
        } catch (Exception e){
            // Any failure gets this fixed message, and the raw reply goes to ErrorReporter.
            listener.onResult("ERROR", "Something wrong happening!!");
            ErrorReporter.logException(new Exception(requestKey+" "+response));
            if(Constants.isOnline) Log.e(TAG, e.toString());
        }
        if(Constants.isOnline) Log.e(TAG, "Response  :: "+response);
    }
}
