package unnamed;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Stand-in for the push-messaging start-up helper that LoginActivity calls when it comes to the
 * front: with no push service, all it does is clear the notifications the app has shown.
 */
public class GcmInitializer {
    public static void initialize(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) manager.cancelAll();
    }
}
