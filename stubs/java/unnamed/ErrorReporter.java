package unnamed;

import android.util.Log;

/**
 * Stand-in for the crash-reporting service (Crashlytics' static log/logException): it only writes
 * to the Android log.
 */
public class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    public static void log(String message) { Log.e(TAG, String.valueOf(message)); }

    public static void logException(Throwable error) { Log.e(TAG, String.valueOf(error), error); }
}
