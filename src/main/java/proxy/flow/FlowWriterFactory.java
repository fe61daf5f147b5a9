/*
 * Chooses the flow for a source URL. A URL starting with "Local" gets a LocalFlow. Otherwise, with
 * isQingCDNV2 set, recheckTag leads to DispatchFlow or LocalCacheFlow depending on enableDispatch,
 * and without recheckTag to QingCdnCacheFlow. Every other URL gets a NetworkFlow.
 */
package proxy.flow;

import android.content.Context;

import app.cache.config2.CacheDirectory;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class FlowWriterFactory {
    public static final BaseCacheFlow createFlow(Context context, CacheDirectory serverBuilder, String sourceUrl, boolean enableDispatch, boolean isQingCDNV2, boolean recheckTag) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(serverBuilder, "serverBuilder");
        Intrinsics.checkParameterIsNotNull(sourceUrl, "sourceUrl");
        // ignoreCase is false, so a URL starting with "local" falls through to the branches below.
        if (StringsKt.startsWith(sourceUrl, "Local", false)) {
            return new LocalFlow(context, sourceUrl, serverBuilder);
        }
        if (isQingCDNV2) {
            // Example: isQingCDNV2 and recheckTag true with enableDispatch false gives
            // LocalCacheFlow.
            return recheckTag ? (enableDispatch ? (BaseCacheFlow) new DispatchFlow(context, sourceUrl, serverBuilder) : (BaseCacheFlow) new LocalCacheFlow(context, sourceUrl, serverBuilder)) : new QingCdnCacheFlow(context, sourceUrl, serverBuilder, enableDispatch);
        }
        return new NetworkFlow(context, sourceUrl, serverBuilder, enableDispatch);
    }
}
