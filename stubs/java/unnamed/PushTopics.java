package unnamed;

import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for Firebase Cloud Messaging's topic subscription (FirebaseMessaging.subscribeToTopic).
 * No push service runs here; it only keeps the topics the app subscribed to.
 */
public class PushTopics {
    private static PushTopics instance;
    private final Set<String> topics = new LinkedHashSet<>();

    public static synchronized PushTopics getInstance() {
        if (instance == null) instance = new PushTopics();
        return instance;
    }

    public synchronized void subscribe(String topic) {
        topics.add(topic);
        if (Constants.isOnline) Log.e("PushTopics", "subscribed to " + topic);
    }
}
