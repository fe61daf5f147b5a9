/*
 * Builds an OkHttpClient with a 2-second connect timeout and 4-second read and write timeouts when
 * the class loads, and holds a static map from string keys to coroutine Jobs.
 */
package app.webview.upload;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.Job;

import okhttp3.OkHttpClient;

public final class HttpClientConfig {
    public final static HashMap<String, Job> callCache = new HashMap();

    static {
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.MILLISECONDS;
        okHttpBuilder.connectTimeout(2000L, unit);
        okHttpBuilder.readTimeout(4000L, unit);
        okHttpBuilder.writeTimeout(4000L, unit);

        OkHttpClient build = new OkHttpClient(okHttpBuilder);
        Intrinsics.checkNotNullExpressionValue(build, "okHttpBuilder.build()");
    }

}
