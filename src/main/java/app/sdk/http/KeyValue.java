package app.sdk.http;

import android.content.Context;
import android.webkit.WebSettings;

import javax.crypto.Cipher;

import common.util.AppContextHolder;

/**
 * Values the web and network modules share: the lower-case hex digits of digests, the cached
 * decrypting cipher of the module checks, the system web user agent and the web scripts' HTTP
 * client.
 */
public final class KeyValue {
    /**
     * getValue is the only instance method; everything else is static.
     */
    public static final KeyValue instance = new KeyValue();
    /**
     * The index is the value of a nibble: byte 0x3c gives '3' and then 'c'.
     */
    public static final char[] hexDigits = "0123456789abcdef".toCharArray();
    /**
     * A Cipher keeps state between calls, so use it from one thread at a time.
     */
    public static Cipher cipher;
    private static KeyValueStore store;

    private KeyValue() {
    }

    /** The web scripts' HTTP client, made on first use. */
    public static synchronized KeyValueStore getStore() {
        // Synchronized so that concurrent first calls share one client.
        if (store == null) {
            store = new KeyValueStore();
        }
        return store;
    }

    /** The system web view's default user agent, or defaultValue when it can't be read. */
    public String getValue(String defaultValue) {
        try {
            Context context = AppContextHolder.getContext();
            // Any exception from the system call, not only a missing context, falls back to
            // defaultValue.
            return context == null ? defaultValue : WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
