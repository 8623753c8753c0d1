/*
 * Fetches offer settings and saves the enableoffer, title and content strings through
 * SessionPrefs.saveOffers. Unlike the other requesters, it registers itself directly as both
 * Volley callbacks. Neither callback calls the listener: a good reply is only saved, and a failure
 * is only reported to ErrorReporter.
 */
package unnamed;

import com.android.volley.*;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class OfferRequest implements Response.ErrorListener, Response.Listener<String> {

    // Myself
    public final static String TAG = OfferRequest.class.getSimpleName();

    // RequestQueue
    RequestQueue requestQueue;

    // Context
    Context context;

    // ResponseListener
    ResponseListener listener;

    // Single instance
    private static OfferRequest instance;

    // Cache
    private static SessionPrefs cache;

    // RequestKey => For logging
    private String requestKey = "blank";

    private OfferRequest(Context context){
        this.context = context;
        this.requestQueue = VolleyQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * Created with its SessionPrefs on the first call only; later calls return the same object and
     * ignore their context.
     */
    public static OfferRequest getInstance(Context context){
        if(instance == null){
            instance = new OfferRequest(context);
            cache = new SessionPrefs(context);
        }
        return instance;
    }

    public void fetchOffer(ResponseListener listener, String endPoint, Map<String, String> params){
        this.listener = listener;
        // Both callbacks go straight to this object's onResponse and onErrorResponse, with no
        // per-request listener capture.
        AuthenticatedRequest request = new AuthenticatedRequest(cache, endPoint, params, this, this);
        if(Constants.isOnline) Log.e(TAG, endPoint+params.toString());
        // Overwritten on each fetch, so a report names the latest endpoint and parameter names.
        requestKey = endPoint+params.keySet().toString();
        // 300000 ms for the first attempt and one retry, whose timeout grows to 600000 ms with the
        // 1.0 multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(request);
    }

    /**
     * Errors are only reported, and the caller gets no callback. Offers saved earlier stay as they
     * were.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try{
            ErrorReporter.logException(new Exception(requestKey+" "+error.toString()));
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            // Here "[]" rather than "{}" counts as empty; an empty reply saves nothing and raises
            // no report.
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                final JSONObject result = new JSONObject(response);
                // All three keys must be present. A missing one throws before saveOffers, so this
                // method never saves only part of an offer.
                String enableOffer = result.getString("enableoffer");
                String offerTitle = result.getString("title");
                String offerContent = result.getString("content");
                cache.saveOffers(enableOffer, offerTitle, offerContent);
            }
        } catch (Exception e){
            ErrorReporter.logException(new Exception(requestKey+" "+response));
            if(Constants.isOnline) Log.e(TAG, e.toString());
        }
        if(Constants.isOnline) Log.e(TAG, "Response  :: "+response);
    }
}
