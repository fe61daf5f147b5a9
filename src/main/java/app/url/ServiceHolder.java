package app.url;

import okhttp3.OkHttpClient;

/**
 * Holds the shared store and a flag. Neither field is written here.
 */
public final class ServiceHolder {

    public static volatile OkHttpClient store;
    /**
     * Not volatile, so another thread may see this flag change later than the store.
     */
    public static boolean initialized;

}
