/*
 * Lazily creates one shared manager and, on the first request for it, one Volley request queue
 * built on the application context.
 */
package unnamed;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** Holds the app's one Volley request queue. */
public class VolleyQueueManager {
    private static VolleyQueueManager instance;
    private final Context context;
    private RequestQueue requestQueue;

    private VolleyQueueManager(Context context) {
        // The application context is kept instead of the caller's, so the singleton holds no
        // activity. Contexts passed by later callers are ignored.
        this.context = context.getApplicationContext();
    }

    public static synchronized VolleyQueueManager getInstance(Context context) {
        if (instance == null) instance = new VolleyQueueManager(context);
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
        return requestQueue;
    }
}
