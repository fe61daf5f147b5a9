package app.sdk.core;

import android.util.Log;

import com.renvozo.library.lotus.process.Lotus;

/**
 * Finds the implementation of a module interface (an interface marked @LotusImpl) through the
 * Lotus runtime, and logs for the shared code under one tag.
 */
public final class ServiceLocator {

    private static final String TAG = "ServiceLocator";

    private ServiceLocator() {
    }

    /** The module's @LotusProxy implementation behind the interface, or Lotus's default proxy. */
    public static <T> T get(Class<T> api) {
        // Each call asks the Lotus runtime; nothing is cached here.
        return Lotus.getInstance().invoke(api);
    }

    /**
     * Same as get.
     */
    public static <T> T getService(Class<T> api) {
        return get(api);
    }

    /**
     * String.valueOf turns a null message into "null", because Log needs non-null text.
     */
    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /**
     * Logs the throwable's toString as the message, followed by its stack trace.
     */
    public static void log(Throwable throwable) {
        Log.d(TAG, String.valueOf(throwable), throwable);
    }

    /**
     * Same as log(String).
     */
    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /**
     * Same as log(String).
     */
    public static void logDebug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logInfo(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logError(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
