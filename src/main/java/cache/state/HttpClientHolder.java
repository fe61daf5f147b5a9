package cache.state;

import okhttp3.OkHttpClient;

/**
 * Shared static state. httpClient is volatile so a write on one thread is seen by readers on
 * others.
 */
public final class HttpClientHolder {
    public static boolean enabled = false;
    public static volatile OkHttpClient httpClient = null;

    /** The shared client of the video cache's own requests, made on first use. */
    public static OkHttpClient getHttpClient() {
        OkHttpClient client = httpClient;
        if (client == null) {
            synchronized (HttpClientHolder.class) {
                if (httpClient == null) {
                    httpClient = new OkHttpClient();
                }
                client = httpClient;
            }
        }
        return client;
    }
}
