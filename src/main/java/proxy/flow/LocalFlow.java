/*
 * Flow that FlowWriterFactory picks for sources starting with "Local". Its chain is one
 * LocalSourceChain, and getChain returns the head taken from it at construction.
 */
package proxy.flow;

import android.content.Context;

import app.cache.chain.LocalSourceChain;
import app.cache.config2.CacheDirectory;

import com.renvozo.lib.videocache3.chain.Chain;

public final class LocalFlow extends BaseCacheFlow {
    public final Chain chain;

    public LocalFlow(Context context, String sourceUrl, CacheDirectory serverBuilder) {
        super(sourceUrl, serverBuilder);
        this.chain = (new LocalSourceChain(context, this, serverBuilder.fileNameGenerator)).getHead();
    }

    @Override
    public Chain getChain() {
        return this.chain;
    }
}
