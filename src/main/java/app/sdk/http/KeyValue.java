package app.sdk.http;

import android.content.Context;
import android.webkit.WebSettings;

import javax.crypto.Cipher;

import common.util.AppContextHolder;

/**
 * Values the web and network modules share: the lower-case hex digits of digests, the cached
 * decrypting cipher of the module checks, and the system web user agent.
 */
public final class KeyValue {
    public static final KeyValue instance = new KeyValue();
    public static final char[] hexDigits = "0123456789abcdef".toCharArray();
    public static Cipher cipher;

    private KeyValue() {
    }

    /** The system web view's default user agent, or defaultValue when it can't be read. */
    public String getValue(String defaultValue) {
        try {
            Context context = AppContextHolder.getContext();
            return context == null ? defaultValue : WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
