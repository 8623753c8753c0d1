package unnamed;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config. fetch() reads GET &lt;backend&gt;/remote-config off the main
 * thread and completes on the main thread; the backend address is the system property
 * "velsavik.backend" (default http://127.0.0.1:8080/).
 */
public class RemoteConfig {
    private static RemoteConfig instance;
    private RemoteConfigSettings settings = new RemoteConfigSettings.RemoteConfigSettingsBuilder().build();
    private final Map<String, Object> defaults = new HashMap<>();
    private Map<String, String> fetched;
    private Map<String, String> active = new HashMap<>();

    public static synchronized RemoteConfig getInstance() {
        if (instance == null) instance = new RemoteConfig();
        return instance;
    }

    public static String backendUrl() {
        String url = System.getProperty("velsavik.backend", "http://127.0.0.1:8080/");
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Developer mode is only stored here and changes nothing, since this stub never throttles
     * fetches.
     */
    public void setConfigSettings(RemoteConfigSettings settings) { this.settings = settings; }

    public void setDefaults(HashMap<String, Object> values) { defaults.putAll(values); }

    /**
     * Returns the config object itself, unlike Firebase, whose getInfo returns a separate info
     * object holding the settings.
     */
    public RemoteConfig getInfo() { return this; }

    public RemoteConfigSettings getSettings() { return settings; }

    /**
     * The cacheExpirationSeconds argument is ignored and every call goes to the backend, unlike
     * Firebase Remote Config, which serves a cached fetch until it expires and throttles frequent
     * fetches.
     */
    public TaskResult<Void> fetch(long cacheExpirationSeconds) {
        final TaskResult<Void> task = new TaskResult<>();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                boolean ok = false;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(backendUrl() + "remote-config").openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    in.close();
                    JSONObject json = new JSONObject(out.toString("UTF-8"));
                    Map<String, String> values = new HashMap<>();
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        values.put(key, json.getString(key));
                    }
                    synchronized (RemoteConfig.this) { fetched = values; }
                    ok = true;
                } catch (Exception e) {
                    ErrorReporter.logException(e);
                }
                final boolean successful = ok;
                main.post(new Runnable() {
                    public void run() { task.complete(successful); }
                });
            }
        }).start();
        return task;
    }

    public synchronized boolean activateFetched() {
        if (fetched == null) return false;
        active = fetched;
        fetched = null;
        return true;
    }

    public synchronized String getString(String key) {
        if (active.containsKey(key)) return active.get(key);
        Object value = defaults.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
