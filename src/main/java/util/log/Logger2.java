/*
 * Writes debug and error logs under one "MtUploadSDK" tag with the caller's tag in brackets, only
 * while the static debug flag, false by default, is set; error entries always read "noMsg".
 */
package util.log;

import android.util.Log;

public class Logger2 {
    public static boolean debug;
    private static final String T = "MtUploadSDK";

    public static void logDebug(String TAG, String text) {
        if (debug) {
            Log.d(T, "[" + TAG + "] " + text);
        }
    }

    public static void logError(String TAG, Throwable throwable) {
        if (debug) {
            if (throwable == null) {
                Log.e(T, "[" + TAG + "] " + "noMsg");
            } else {
                Log.e(T, "[" + TAG + "] " + "noMsg", throwable);
            }
        }
    }
}
