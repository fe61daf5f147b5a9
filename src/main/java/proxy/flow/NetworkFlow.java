package proxy.flow;

import android.content.Context;

import app.cache.chain.DispatchV2Chain;
import app.cache.chain.NoDispatchChain;
import app.cache.chain.WithoutCacheChain2;
import app.cache.config2.CacheDirectory;
import app.cache.storage.SingleFileStorage;

import com.renvozo.lib.videocache3.chain.Chain;

public final class NetworkFlow extends BaseCacheFlow {
    public final Chain chain;
    /** The file that WithoutCacheChain2 keeps the streamed bytes in. */
    public final SingleFileStorage cacheStore = new SingleFileStorage();

    /**
     * direct is the enableDispatch flag from FlowWriterFactory. When true, DispatchV2Chain runs
     * first; when false, NoDispatchChain does. WithoutCacheChain2 always follows, and the head is
     * taken from that last node.
     */
    public NetworkFlow(Context context, String sourceUrl, CacheDirectory serverBuilder, boolean direct) {
        super(sourceUrl, serverBuilder);
        Chain next;
        Chain chain;

        if (direct) {
            chain = new DispatchV2Chain(context, this, serverBuilder.fileNameGenerator);
            next = new WithoutCacheChain2(context, this, serverBuilder.fileNameGenerator, cacheStore, cachePath);
        } else {
            chain = new NoDispatchChain(context, this, serverBuilder.fileNameGenerator);
            next = new WithoutCacheChain2(context, this, serverBuilder.fileNameGenerator, cacheStore, cachePath);
        }

        chain.append(next);
        chain = next.getHead();

        this.chain = chain;
    }

    @Override
    public void closeFlow() {
        super.closeFlow();
        cacheStore.close();
    }

    @Override
    public Chain getChain() {
        return this.chain;
    }
}
