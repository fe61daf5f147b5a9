/*
 * Lazily builds one shared OkHttp client with a 60-second connect timeout, a 30-second read
 * timeout and retry on connection failure; the class cannot be instantiated.
 */
package app.network;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class HttpClients {

    public static OkHttpClient client;

    @NonNull
    public static OkHttpClient getClient() {
        // Double-checked creation under the class lock, so concurrent first calls build it once; a
        // client assigned to the field beforehand is returned as is.
        if (client == null) {
            synchronized (HttpClients.class) {
                if (client == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.connectTimeout(60L, TimeUnit.SECONDS);
                    builder.readTimeout(30L, TimeUnit.SECONDS);
                    builder.retryOnConnectionFailure(true);
                    client = builder.build();
                }
            }
        }
        return client;
    }

    public HttpClients() {
        throw new UnsupportedOperationException("Not supported!");
    }
}
