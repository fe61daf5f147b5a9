package app.web.bridge;

import java.util.HashMap;
import java.util.Map;

/**
 * The callbacks of scripts whose value comes back through prompt("MTJs:commonJsExecute#key"),
 * under the key that counts up from {@link #counter}.
 */
public final class JsExecutor {
    public long counter;
    /**
     * Not synchronized.
     */
    public final Map<String, JsCallback> callbacks = new HashMap<>();

    /** Hands the page's value to the callback stored under key, once. */
    public boolean deliver(String key, String value) {
        // remove rather than get: a second prompt with the same key finds nothing and returns
        // false.
        JsCallback callback = callbacks.remove(key);
        if (callback == null) {
            return false;
        }
        callback.onResult(value);
        return true;
    }
}
