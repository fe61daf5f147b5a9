package app.webh5.module;

import android.util.Log;

/**
 * The web modules' log, written to logcat under the given tag.
 */
public final class WebLog {

    private WebLog() {
    }

    public static void logInfo(String tag, String msg) {
        // String.valueOf turns a null message into "null", because Log does not accept a null
        // message.
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
