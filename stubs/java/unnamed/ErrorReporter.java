package unnamed;

import android.util.Log;

/**
 * Stand-in for the crash-reporting service (Crashlytics' static log/logException): it only writes
 * to the Android log.
 */
public class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    public static void log(String message) { Log.e(TAG, String.valueOf(message)); }

    public static void log(Throwable error) { Log.e(TAG, String.valueOf(error), error); }

    public static void logError(String message) { log(message); }

    public static void logError(Throwable error) { log(error); }

    public static void logException(String message) { log(message); }

    public static void logException(Throwable error) { log(error); }

    public static void logMessage(String message) { log(message); }

    public static void report(String message) { log(message); }

    public static void report(Throwable error) { log(error); }
}
