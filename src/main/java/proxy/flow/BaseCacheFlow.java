/*
 * Common base of the cache flows. It derives a cache key and a file path from the source URL, runs
 * tasks through the Chain each subclass returns from getChain, and implements ChainCallback. Chain
 * start and finish are recorded in the per-URL statistic trace and, while TimeoutMonitor is
 * running, registered with it or removed from it. processTask clears the interrupt flags of the
 * head and its next node, notifies the file listener, builds the chain parameters and hands
 * everything to the head; closeFlow and clearCache stop work by interrupting that head.
 */
package proxy.flow;

import app.cache.chain.ChainCallback;
import app.cache.config.PlayUrlHolder;
import app.cache.config.SourceUrl;
import app.cache.config2.CacheDirectory;
import app.cache.info.VideoInfoCache;
import app.cache.info.DiskVideoInfoCache;
import app.cache.listener.FileCacheListener;
import com.renvozo.account.util.CommonUtils;
import app.video.socket.Logger2;

import com.renvozo.lib.videocache3.bean.VideoDataBean;
import com.renvozo.lib.videocache3.cache.info.IVideoInfoCache;
import com.renvozo.lib.videocache3.chain.Chain;
import com.renvozo.lib.videocache3.chain.ChainInterruptException;
import com.renvozo.lib.videocache3.statistic.StatisticManager;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

import proxy.collect.TimeoutMonitor;
import proxy.trace.ActivityNetTrace;

public abstract class BaseCacheFlow implements ChainCallback {

    /**
     * cachePath, the platform separator and the rewritten URL joined; for example /data/cache and
     * abc give /data/cache/abc.
     */
    public final String cacheFile;
    /**
     * Also the key under which reportStatistic looks up the trace.
     */
    public final String cacheKey;
    public final String cachePath;
    public final CacheDirectory serverBuilder;
    public final SourceUrl sourceInfo;

    public abstract Chain getChain();

    public BaseCacheFlow(String sourceUrl, CacheDirectory proxyServerBuilder) {
        Intrinsics.checkParameterIsNotNull(sourceUrl, "sourceUrl");
        Intrinsics.checkParameterIsNotNull(proxyServerBuilder, "proxyServerBuilder");
        this.serverBuilder = proxyServerBuilder;
        this.sourceInfo = new SourceUrl(sourceUrl);
        String path = proxyServerBuilder.getCacheDir().getPath();
        Intrinsics.checkExpressionValueIsNotNull(path, "proxyServerBuilder.getVideoCacheDirectory().path");
        this.cachePath = path;
        // rewriteUrl is called a second time for cacheFile, so the file name matches this key only
        // if the generator returns the same string for the same URL.
        this.cacheKey = proxyServerBuilder.fileNameGenerator.rewriteUrl(sourceUrl);
        this.cacheFile = CommonUtils.newBuilderWithString(this.cachePath).append(File.separator).append(proxyServerBuilder.fileNameGenerator.rewriteUrl(sourceUrl)).toString();
    }

    /**
     * Stops a chain that is still running; the flows that own storage close it after this.
     */
    public void closeFlow() {
        getChain().interrupt(-1);
    }

    /**
     * Reports the cache file through onFileAdded before interrupting the chain; DispatchFlow
     * extends this to close its guard and storage afterwards.
     */
    public void clearCache() {
        FileCacheListener listener = serverBuilder.fileCacheListener;
        File cachedFile = new File(cacheFile);
        listener.onFileAdded(cachedFile);
        getChain().interrupt(-1);
    }

    @Override
    public void onFinish(Chain chain) {
        Intrinsics.checkParameterIsNotNull(chain, "chain");
        // false marks a finish, which reportStatistic records as trace type 3.
        reportStatistic(cacheKey, chain.getChainName(), false);
        // Timeouts are tracked only while the monitor runs; a chain that finishes while the
        // monitor is stopped is left as it is.
        if (TimeoutMonitor.isRunning()) {
            TimeoutMonitor.removeTimeout(chain);
        }
        Logger2.logDebug("---- cacheFlow chain " + chain + " complete ");
    }

    @Override
    public void onProceed(Chain chain, FlowCallback flowCallback) {
        Intrinsics.checkParameterIsNotNull(chain, "chain");
        Intrinsics.checkParameterIsNotNull(flowCallback, "flowCallback");
        // Only logs; the given callback is not invoked here.
        Logger2.logDebug("---- chain " + chain + " is interrupted , and signal is 0");
    }

    @Override
    public void onStart(Chain chain) {
        Intrinsics.checkParameterIsNotNull(chain, "chain");
        reportStatistic(cacheKey, chain.getChainName(), true);
        if (TimeoutMonitor.isRunning()) {
            // The chain name is passed along with the chain, presumably to label its timeout
            // entry.
            TimeoutMonitor.scheduleTimeout(chain, chain.getChainName());
        }
        Logger2.logInfo("---- cacheFlow chain " + chain + " start ");
    }

    public void processTask(FlowTask task, CacheStorage socketDataWriter, FlowCallback processCompleteCallback) throws ChainInterruptException {
        Intrinsics.checkParameterIsNotNull(task, "task");
        Intrinsics.checkParameterIsNotNull(socketDataWriter, "socketDataWriter");
        Intrinsics.checkParameterIsNotNull(processCompleteCallback, "processCompleteCallback");

        Logger2.logInfo("CacheFlow start to get lock ");

        // getClass below throws NullPointerException at this point if the subclass returned no
        // chain.
        Chain cacheChain = getChain();
        cacheChain.getClass();

        // Clears the interrupt left by an earlier closeFlow or clearCache, on the head and its
        // next node only, so the chain can run again; nodes further down are not reset here.
        cacheChain.interrupted = false;
        Chain next = cacheChain.next;
        if (next != null) {
            next.clearInterrupt();
        }

        FileCacheListener listener = serverBuilder.fileCacheListener;
        File file = new File(cacheFile);
        // The listener hears that the file was removed before the chain processes anything.
        listener.onFileRemoved(file);

        String sourceUrl = sourceInfo.sourceUrl;
        PlayUrlHolder playUrlHolder = new PlayUrlHolder(sourceUrl);

        VideoDataBean videoData = task.videoData;
        IVideoInfoCache.Mode mode = IVideoInfoCache.Mode.DISK;
        String diskPath = cacheFile;
        Intrinsics.checkParameterIsNotNull(mode, "mode");
        Intrinsics.checkParameterIsNotNull(diskPath, "diskPath");
        // mode is fixed to DISK, so the DB branch is never taken and video info always goes to a
        // DiskVideoInfoCache at the cache file path.
        IVideoInfoCache videoInfoCache = mode == IVideoInfoCache.Mode.DB ? new VideoInfoCache() : new DiskVideoInfoCache(diskPath);

        // The task, the writer and the completion callback all go to the head chain; the last
        // ChainParams argument is null.
        cacheChain.process(new Chain.ChainParams(playUrlHolder, videoData, task, videoInfoCache, null), socketDataWriter, processCompleteCallback);
        Logger2.logDebug("DispatchCacheFlow process done. interrupted? " + cacheChain.isInterrupted());
        Logger2.logDebug("CacheFlow release the lock ");
    }

    /**
     * Appends to the trace for url, if one exists, a prefix of the chain name with type 1 for a
     * start or 3 for a finish.
     */
    public final void reportStatistic(String url, String chain, boolean isStart) {
        ActivityNetTrace trace = StatisticManager.getStatistic(url);
        if (trace != null) {
            int type = isStart ? 1 : 3;
            int length = chain.length();
            // Example: "DispatchV2" gives "Di"; a name of one character is used whole.
            String prefix = chain.substring(0, length > 2 ? 2 : length);
            Intrinsics.checkExpressionValueIsNotNull(prefix, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");

            trace.appendTrace(prefix, type);
        }
    }

}
