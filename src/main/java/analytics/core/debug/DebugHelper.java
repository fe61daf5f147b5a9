package analytics.core.debug;

import android.util.Log;

/**
 * Reports misuse of the analytics SDK (such as a call before it is set up) to the debug log.
 */
public final class DebugHelper {

    private DebugHelper() {
    }

    public static void report(String message) {
        // Logged at debug level under a fixed tag, without BaseLog's prefix.
        Log.d("TeemoDebug", message);
    }
}
