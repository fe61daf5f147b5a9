/*
 * Builds a cache flow from NoDispatchChain, GetFileLengthChain and FileCacheHandleChain, linked in
 * that order with append. All three share the context and the directory's file name generator. The
 * file cache link also gets cachePath and a FileStoragePool made here. closeFlow closes that
 * pool's storage and slice cache pool after the base cleanup, and getChain returns the head taken
 * at construction.
 */
package proxy.flow;

import android.content.Context;

import app.cache.chain.FileCacheHandleChain;
import app.cache.chain.NoDispatchChain;
import app.cache.config2.CacheDirectory;
import app.video.socket.Logger2;
import app.cache.storage.FixedPieceStorage;

import com.renvozo.lib.videocache3.cache.FileStoragePool;
import com.renvozo.lib.videocache3.chain.Chain;
import com.renvozo.lib.videocache3.chain.GetFileLengthChain;

import kotlin.jvm.internal.Intrinsics;

public final class LocalCacheFlow extends BaseCacheFlow {

    public final Chain chain;

    public final Context appContext;
    public final FileStoragePool storagePool;

    public LocalCacheFlow(Context context, String sourceUrl, CacheDirectory serverBuilder) {
        super(sourceUrl, serverBuilder);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sourceUrl, "sourceUrl");
        Intrinsics.checkNotNullParameter(serverBuilder, "serverBuilder");

        appContext = context;
        // Each flow creates its own pool, and only closeFlow closes it.
        storagePool = new FileStoragePool(new FixedPieceStorage(0, 1));
        Chain noDispatchChain = new NoDispatchChain(context, this, serverBuilder.fileNameGenerator);
        Chain fileLengthChain = new GetFileLengthChain(context, this, serverBuilder.fileNameGenerator);
        // The length link is appended to the first link, and the file cache link is appended to
        // the length link next.
        noDispatchChain.append(fileLengthChain);
        Chain fileCacheChain = new FileCacheHandleChain(context, this, cachePath, storagePool, serverBuilder.fileNameGenerator);
        fileLengthChain.append(fileCacheChain);
        // The head is read from the last link only after both append calls have linked it in.
        this.chain = fileCacheChain.getHead();
    }

    @Override
    public void closeFlow() {
        // Base cleanup runs first, then this flow's storage and slice cache pool are closed.
        super.closeFlow();
        Logger2.logInfo("cacheFlow close NoDispatchCacheFlow");
        storagePool.getStorage().close();
        storagePool.getSliceCachePool().close();
    }

    @Override
    public Chain getChain() {
        return chain;
    }
}
