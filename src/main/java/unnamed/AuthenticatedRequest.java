/*
 * A Volley POST request with response caching off; getParams and getHeaders each build a new map
 * on every call, from the kept params map and from whatever token SessionPrefs holds when Volley
 * asks.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * POSTs the params as a form; null values are sent as "". The stored api token travels in the
 * Authorization header too.
 */
public class AuthenticatedRequest extends StringRequest {
    private final SessionPrefs prefs;
    /**
     * Kept by reference and read only when Volley builds the body, so it must not be null.
     */
    private final Map<String, String> params;

    public AuthenticatedRequest(SessionPrefs prefs, String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
        this.prefs = prefs;
        this.params = params;
        // POST answers are neither stored in nor served from Volley's cache, so each call reaches
        // the server.
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> form = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return form;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put(Constants.authorizationHeader, prefs.getApiToken());
        return headers;
    }
}
