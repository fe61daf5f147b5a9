package analytics.core.sdk.storage;

import analytics.context.SdkContext;
import app.storage2.PrefKey;
import app.storage2.StorageManager;

/**
 * Writes a string under a free key into the analytics SDK's storage.
 */
public final class StorageHelper {
    private StorageHelper() {
    }

    public static void putString(StorageManager storage, String key, String value) {
        // A new key is made on each call, with a null default and String type.
        storage.put(new PrefKey<>(key, null, String.class), value);
    }

    public static void putString(SdkContext context, String key, String value) {
        putString(context.getStore(), key, value);
    }
}
