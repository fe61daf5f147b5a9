/*
 * Flow whose chain runs DispatchV2Chain, then QingCDNChain, then GetFileLengthChain, then
 * FileCacheHandleChain; the last node writes through a FileStoragePool that this flow owns. The
 * constructor also obtains a platform CloseGuard object and opens it. clearCache closes that guard
 * and then the pool's slice cache and storage, and finalize asks the guard to warn if it is still
 * open. Each step that involves the guard only runs when guardedObject is non-null.
 */
package proxy.flow;

import android.app.ActivityManager;
import android.content.Context;

import app.cache.chain.DispatchV2Chain;
import app.cache.chain.FileCacheHandleChain;
import app.cache.config2.CacheDirectory;
import app.cache.response.CloseGuardHelper;
import app.cache.storage.FixedPieceStorage;
import app.video.socket.Logger2;

import com.renvozo.lib.videocache3.cache.FileStoragePool;
import com.renvozo.lib.videocache3.chain.Chain;
import com.renvozo.lib.videocache3.chain.GetFileLengthChain;
import com.renvozo.lib.videocache3.chain.QingCDNChain;

import java.lang.reflect.Method;

import kotlin.jvm.internal.Intrinsics;

public final class DispatchFlow extends BaseCacheFlow {
    public final FileStoragePool fileStoragePool;
    public final boolean monkeyMode;
    public final Chain rootChain;
    public final CloseGuardHelper reflectionHelper;

    public DispatchFlow(Context context, String sourceUrl, CacheDirectory serverBuilder) {
        super(sourceUrl, serverBuilder);
        // Owned by this flow and passed to FileCacheHandleChain; it is released only in
        // clearCache.
        this.fileStoragePool = new FileStoragePool(new FixedPieceStorage(0, 1));
        this.reflectionHelper = new CloseGuardHelper(CloseGuardHelper.getMethod, CloseGuardHelper.openMethod,
                CloseGuardHelper.warnMethod, CloseGuardHelper.closeMethod);
        // Platform flag for automated monkey test runs, read once at construction.
        boolean isAMonkey = ActivityManager.isUserAMonkey();
        this.monkeyMode = isAMonkey;

        // Register with the platform CloseGuard via reflection; failures are ignored
        Method getMethod = this.reflectionHelper.getMethodInstance;
        if (getMethod != null) {
            try {
                // The static getter is invoked with a null receiver; if it throws, the exception
                // is dropped and guardedObject keeps whatever value the helper gave it.
                this.reflectionHelper.guardedObject = getMethod.invoke(null);
            } catch (Exception e) {
            }
        }
        Object closeGuard = this.reflectionHelper.guardedObject;
        if (closeGuard != null) {
            try {
                Method openMethod = this.reflectionHelper.openMethodInstance;
                if (openMethod != null) {
                    // Opens the guard with "close" as the name of the method expected to release
                    // this object.
                    openMethod.invoke(closeGuard, "close");
                } else {
                    // A missing open method throws here, and the catch below swallows that as
                    // well.
                    Intrinsics.throwNpe();
                    throw null;
                }
            } catch (Exception e) {
            }
        }

        Chain dispatchChain = new DispatchV2Chain(context, this, serverBuilder.fileNameGenerator);
        QingCDNChain qingCDNChain = new QingCDNChain(context, this, serverBuilder.fileNameGenerator);
        dispatchChain.append(qingCDNChain);
        Chain fileLengthChain = new GetFileLengthChain(context, this, serverBuilder.fileNameGenerator);
        qingCDNChain.append(fileLengthChain);
        Chain fileCacheChain = new FileCacheHandleChain(context, this, this.cacheFile, this.fileStoragePool, serverBuilder.fileNameGenerator);
        fileLengthChain.append(fileCacheChain);
        // rootChain is the head reached from the last node, so getChain, and through it the base
        // class's interrupt and processTask, act on the front of the chain.
        this.rootChain = fileCacheChain.getHead();
    }

    @Override
    public void clearCache() {
        // The base step interrupts the chain first, so storage is closed only after the chain has
        // been signalled to stop.
        super.clearCache();
        CloseGuardHelper helper = this.reflectionHelper;
        Object closeGuard = helper.guardedObject;
        if (closeGuard != null) {
            try {
                Method closeMethod = helper.closeMethodInstance;
                if (closeMethod != null) {
                    closeMethod.invoke(closeGuard);
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } catch (Exception e) {
            }
        }
        Logger2.logInfo("cacheFlow close DispatchV2CacheFlow");
        // Closed in this order: the slice cache pool first, then the storage.
        this.fileStoragePool.getSliceCachePool().close();
        this.fileStoragePool.getStorage().close();
    }

    @Override
    public final void finalize() {
        CloseGuardHelper helper = this.reflectionHelper;
        Object closeGuard = helper.guardedObject;
        if (closeGuard != null) {
            try {
                Method warnIfOpenMethod = helper.warnMethodInstance;
                if (warnIfOpenMethod != null) {
                    warnIfOpenMethod.invoke(closeGuard);
                    return;
                }
                Intrinsics.throwNpe();
            } catch (Exception e) {
                return;
            }
            throw null;
        }
    }

    @Override
    public Chain getChain() {
        return this.rootChain;
    }
}
