package cache.state;

import okhttp3.OkHttpClient;

/**
 * Shared static state. cacheHolder is volatile so a write on one thread is seen by readers on
 * others.
 */
public final class HttpClientHolder {
    public static boolean enabled = false;
    public static volatile OkHttpClient cacheHolder = null;
}
