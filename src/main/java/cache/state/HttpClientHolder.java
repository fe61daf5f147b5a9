package cache.state;

import okhttp3.OkHttpClient;

/**
 * Shared static state. cacheHolder is volatile so a write on one thread is seen by readers on
 * others.
 */
public final class HttpClientHolder {
    public static boolean enabled = false;
    public static volatile OkHttpClient cacheHolder = null;

    /** The shared client of the video cache's own requests, made on first use. */
    public static OkHttpClient getHttpClient() {
        OkHttpClient client = cacheHolder;
        if (client == null) {
            synchronized (HttpClientHolder.class) {
                if (cacheHolder == null) {
                    cacheHolder = new OkHttpClient();
                }
                client = cacheHolder;
            }
        }
        return client;
    }
}
