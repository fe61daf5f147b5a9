package app.url;

import okhttp3.OkHttpClient;

/**
 * Holds the shared HTTP client and a flag. Neither field is written here.
 */
public final class ServiceHolder {

    public static volatile OkHttpClient httpClient;
    /**
     * Not volatile, so another thread may see this flag change later than the client.
     */
    public static boolean initialized;

}
