/*
 * Holds retry settings tied to a required Android context, with the strategy for HTTP moved
 * responses starting as FOLLOW_HTTP_DIRECT and replaceable through the public field.
 */
package app.cache.config2;

import android.content.Context;

import com.renvozo.lib.videocache3.strategy.HttpMovedRetryStrategy;

import kotlin.jvm.internal.Intrinsics;

public final class RetryConfig {

    public final Context context;

    public HttpMovedRetryStrategy retryStrategy;

    public RetryConfig(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
        retryStrategy = HttpMovedRetryStrategy.FOLLOW_HTTP_DIRECT;
    }
}
