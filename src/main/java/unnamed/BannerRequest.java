/*
 * Loads banner entries from a JSON array reply into BannerRecord objects, each holding a position
 * and an image URL built on the session domain. It publishes the list as AppState.banners and
 * tells the ResponseListener with code 899. send saves the callback in a shared field, and each
 * reply lambda restores it before calling onResponse or onErrorResponse. A failed request maps its
 * HTTP status to an ERROR message, and lastRequest keeps the URL and parameter names of the latest
 * send for error reports.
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
 * Singleton that loads banner entries into AppState.banners and signals "899" to the
 * ResponseListener.
 */
public class BannerRequest implements Response.ErrorListener, Response.Listener<String> {
    /**
     * Built once by getInstance and shared by every caller, along with its callback and banners
     * fields.
     */
    private static BannerRequest instance;
    /**
     * Passed to each AuthenticatedRequest and also read for the domain that is prefixed to each
     * banner URL.
     */
    private static SessionPrefs apiHelper;
    public static final String TAG = BannerRequest.class.getSimpleName();
    Context context;
    RequestQueue requestQueue;
    /**
     * Rebuilt on each reply. On success this list itself, not a copy, becomes AppState.banners.
     */
    List<BannerRecord> banners;
    ResponseListener callback;
    private String lastRequest = "blank";

    private BannerRequest(Context context) {
        this.context = context;
        requestQueue = VolleyQueueManager.getInstance(
                this.context).getRequestQueue();
    }

    public static BannerRequest getInstance(Context context) {
        if (instance == null) {
            instance = new BannerRequest(context);
            apiHelper = new SessionPrefs(context);
        }
        return instance;
    }

    /**
     * Each reply goes to the callback of the request it answers.
     */
    public void send(ResponseListener callback, String url, Map<String, String> params) {
        // Stored now and again in each lambda, because another send may replace it before this
        // reply arrives.
        this.callback = callback;
        AuthenticatedRequest req = new AuthenticatedRequest(apiHelper, url, params,
                reply -> { this.callback = callback; onResponse(reply); },
                failure -> { this.callback = callback; onErrorResponse(failure); });
        if (Constants.isOnline) {
            Log.e(TAG, url + params.toString());
        }
        lastRequest = url + params.keySet().toString();
        // Allows one retry, and Volley doubles the 300000 ms timeout for it with multiplier 1.0.
        req.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(req);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Timeouts and connection failures carry no networkResponse; the callback gets the
            // connection message.
            if (error.networkResponse != null
                    && error.networkResponse.data != null) {
                int responseCode = 0;
                if (error.networkResponse != null) {
                    responseCode = error.networkResponse.statusCode;
                }
                // Each of 404, 500, 503 and 504 gets its own message. Any other code, such as 401,
                // gives internalServerErrorMessage.
                if (responseCode == 404) {
                    callback.onResult("ERROR", Constants.resourceNotFoundMessage);
                } else if (responseCode == 500) {
                    callback.onResult("ERROR", Constants.genericErrorMessage);
                } else if (responseCode == 503) {
                    callback.onResult("ERROR", Constants.maintenanceMessage);
                } else if (responseCode == 504) {
                    callback.onResult("ERROR", Constants.gatewayTimeoutMessage);
                } else {
                    callback.onResult("ERROR", Constants.internalServerErrorMessage);
                }
                if (Constants.isOnline) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                callback.onResult("ERROR", Constants.internetConnectionMessage);
            }
        } catch (Exception e) {
            // If the callback threw inside the try, it is called once more here.
            e.printStackTrace();
            callback.onResult("ERROR", Constants.internalServerErrorMessage);
        }
        // Logged after every error, whichever branch ran.
        ErrorReporter.logException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // A fresh list for each reply, so entries from an earlier reply never carry over.
            this.banners = new ArrayList<>();
            // An empty, "null" or "[]" body publishes an empty list but calls no callback, so the
            // listener gets no signal for it.
            if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
                // A body that is a JSON object rather than an array throws here and ends in ERROR.
                JSONArray jsonArray = new JSONArray(response);
                // Entries keep the array's order; position is stored as text and is not used for
                // sorting.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject lineItem = jsonArray.getJSONObject(i);
                    BannerRecord banner = new BannerRecord();
                    // Both keys are required for each entry. One missing key aborts the list and
                    // leaves AppState.banners as it was.
                    banner.setPosition(lineItem.getString("position"));
                    // The two parts are joined with no separator: domain "D/" and bannerurl
                    // "img/1.png" give "D/img/1.png", so the slash must come from one side.
                    banner.setImageUrl(apiHelper.getDomain() + lineItem.getString("bannerurl"));
                    banners.add(banner);
                }
                AppState.banners = this.banners;
                // Sent only after AppState.banners is set, so the listener can read it at once.
                callback.onResult("899", "Load");
            } else {
                AppState.banners = this.banners;
            }
        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            // The raw body goes into the report so the failing reply can be seen.
            ErrorReporter.logException(new Exception(lastRequest + " " + response));
            if (Constants.isOnline) {
                Log.e(TAG, e.toString());
            }
        }
        if (Constants.isOnline) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
