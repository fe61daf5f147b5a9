package com.renvozo.dacore.net;

import app.core.env.config.ServerUrls;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Creates the Retrofit services of the app's server: the base URL is the app's URL setting
 * (ServerUrls.apiUrl, read when the service is created) and JSON bodies are read with Gson.
 */
public final class NetWorkFactory {

    /**
     * One client is shared by every service, so connections and threads are pooled.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private NetWorkFactory() {
    }

    public static <T> T create(Class<T> service) {
        String baseUrl = ServerUrls.apiUrl;
        // Retrofit rejects a base URL that doesn't end in a slash, so one is added when missing.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(service);
    }
}
