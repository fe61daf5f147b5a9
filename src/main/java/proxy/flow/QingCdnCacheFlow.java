/*
 * Builds a cache flow whose chain depends on enableQingCdn. With it, DispatchV2Chain, QingCDNChain
 * and WithoutCacheChain2 are linked in that order. Without it, NoDispatchChain is linked to
 * WithoutCacheChain2. Both variants end in a WithoutCacheChain2 that gets this flow's
 * SingleFileStorage and cachePath, and closeFlow closes that storage after the base cleanup.
 */
package proxy.flow;

import android.content.Context;

import app.cache.chain.DispatchV2Chain;
import app.cache.chain.NoDispatchChain;
import app.cache.chain.WithoutCacheChain2;
import app.cache.config2.CacheDirectory;
import app.cache.storage.SingleFileStorage;

import com.renvozo.lib.videocache3.chain.Chain;
import com.renvozo.lib.videocache3.chain.QingCDNChain;

import kotlin.jvm.internal.Intrinsics;

public final class QingCdnCacheFlow extends BaseCacheFlow {

    public final Chain chain;
    /**
     * One storage per flow, handed to the last chain link and closed in closeFlow.
     */
    public final SingleFileStorage cacheStore = new SingleFileStorage();

    public QingCdnCacheFlow(Context context, String sourceUrl, CacheDirectory serverBuilder, boolean enableQingCdn) {
        super(sourceUrl, serverBuilder);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sourceUrl, "sourceUrl");
        Intrinsics.checkNotNullParameter(serverBuilder, "serverBuilder");

        // The flag is read only here, so the chain shape is fixed for the flow's lifetime.
        if (enableQingCdn) {
            Chain dispatchChain = new DispatchV2Chain(context, this, serverBuilder.fileNameGenerator);
            Chain qingCdnChain = new QingCDNChain(context, this, serverBuilder.fileNameGenerator);
            dispatchChain.append(qingCdnChain);
            Chain withoutChain = new WithoutCacheChain2(context, this, serverBuilder.fileNameGenerator, cacheStore, cachePath);
            qingCdnChain.append(withoutChain);
            // getHead is called on the last link after every append, so the whole chain is linked
            // when its head is taken.
            this.chain = withoutChain.getHead();
        } else {
            Chain dispatchChain = new NoDispatchChain(context, this, serverBuilder.fileNameGenerator);
            Chain withoutChain = new WithoutCacheChain2(context, this, serverBuilder.fileNameGenerator, cacheStore, cachePath);
            dispatchChain.append(withoutChain);
            this.chain = withoutChain.getHead();
        }
    }

    @Override
    public void closeFlow() {
        super.closeFlow();
        cacheStore.close();
    }

    @Override
    public Chain getChain() {
        return chain;
    }
}
