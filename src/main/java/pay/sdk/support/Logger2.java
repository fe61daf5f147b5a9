/*
 * Writes debug and warning messages to Logcat under one fixed tag, and writes nothing while
 * enabled is false.
 */
package pay.sdk.support;

import android.util.Log;

public class Logger2 {

    public static boolean enabled = true;

    public static void debug(String message) {
        if (enabled) {
            Log.d("MTPaySDK", message);
        }
    }

    public static void warn(String message) {
        if (enabled) {
            Log.w("MTPaySDK", message);
        }
    }
}
