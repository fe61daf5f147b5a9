/*
 * Builds Retrofit service proxies with Gson conversion and fixed 3 s connect, 8 s read and 4 s
 * write timeouts. createService makes a new client for each call, carrying the refresh,
 * access-token and sign interceptors. getService instead reuses a Retrofit per host from services,
 * created by createRetrofit2 without interceptors.
 */
package account.net.interceptor;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ServiceFactory {

    // Retrofit instances cached by base URL, filled by createRetrofit2()
    public static final HashMap<String, Retrofit> services = new HashMap<>();

    public static final ServiceFactory INSTANCE = new ServiceFactory();

    // Builds an uncached service whose client runs the token and sign interceptors
    public final synchronized <T> T createService(String host, Class<T> clazz) {
        Retrofit.Builder builder = new Retrofit.Builder();

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder
                .connectTimeout(3000L, TimeUnit.MILLISECONDS)
                .readTimeout(8000L, TimeUnit.MILLISECONDS)
                .writeTimeout(4000L, TimeUnit.MILLISECONDS);

        // OkHttp runs application interceptors in the order they are added. The refresh
        // interceptor therefore runs first, the token header is added next, and SignInterceptor
        // sees the request with that header.
        okHttpClientBuilder.addInterceptor(new RefreshTokenInterceptor());
        okHttpClientBuilder.addInterceptor(new AccessTokenInterceptor());
        okHttpClientBuilder.addInterceptor(new SignInterceptor());

        OkHttpClient okHttpClient = okHttpClientBuilder.build();
        builder.client(okHttpClient);
        GsonConverterFactory converterFactory = GsonConverterFactory.create();
        builder.addConverterFactory(converterFactory);
        // Retrofit rejects a base URL whose path does not end in '/', throwing
        // IllegalArgumentException.
        builder.baseUrl(host);
        return builder.build().create(clazz);
    }

    public final Retrofit createRetrofit2(String host) {
        Retrofit.Builder builder = new Retrofit.Builder();

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder
                .connectTimeout(3000L, TimeUnit.MILLISECONDS)
                .readTimeout(8000L, TimeUnit.MILLISECONDS)
                .writeTimeout(4000L, TimeUnit.MILLISECONDS);

        OkHttpClient okHttpClient = okHttpClientBuilder.build();
        builder.client(okHttpClient);
        GsonConverterFactory converterFactory = GsonConverterFactory.create();
        builder.addConverterFactory(converterFactory);
        builder.baseUrl(host);
        Retrofit retrofit = builder.build();
        // Replaces any earlier entry for the same host. This method is not synchronized itself;
        // getService calls it while holding the lock.
        services.put(host, retrofit);

        return retrofit;
    }

    public final synchronized <T> T getService(String host, Class<T> clazz) {
        Retrofit retrofit = services.get(host);
        if (retrofit == null) {
            retrofit = this.createRetrofit2(host);
        }

        // create() builds a new proxy on every call; only the Retrofit instance is cached.
        return retrofit.create(clazz);
    }
}
