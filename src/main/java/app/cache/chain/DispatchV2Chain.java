/*
 * Chain step that picks a playable URL for a video from the backup CDN hosts configured for the
 * source host, preferring hosts with no recorded errors. It falls back to the source host only if
 * that host also has no errors. Host error counts live in the DispatchControllerV2 map:
 * reportError increments them, findBestCacheUrl reads them and interrupt(-1) clears them, all
 * while holding the controller's monitor. On success, process writes the URL into the
 * PlayUrlHolder and passes control to the next chain. On failure it interrupts itself with mode 2
 * and hands the callback to the lifecycle's onProceed.
 */
package app.cache.chain;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.cache.bridge.CacheBridge;
import app.cache.config.PlayUrlHolder;
import app.cache.config3.PlayUrlRefresher;
import app.cache.config3.VideoCacheConfig;
import app.cache.response.UrlUtils;
import app.video.socket.FileNameGenerator;
import app.video.socket.Logger2;
import proxy.flow.CacheStorage;
import proxy.flow.FlowCallback;
import proxy.trace.NetTrace;

import com.renvozo.lib.videocache3.bean.DispatchCdnBean;
import com.renvozo.lib.videocache3.chain.Chain;
import com.renvozo.lib.videocache3.dispatch.DispatchControllerV2;
import com.renvozo.lib.videocache3.qingcdn.QingCdnTransformException;
import com.renvozo.lib.videocache3.statistic.StatisticManager;

import java.util.List;
import java.util.Map;

public final class DispatchV2Chain extends Chain implements CacheBridge {
    public final DispatchControllerV2 dispatchController;

    public DispatchV2Chain(Context context,
                           ChainCallback lifecycle,
                           FileNameGenerator fileNameGenerator) {
        super(context, lifecycle, fileNameGenerator);
        dispatchController = new DispatchControllerV2(fileNameGenerator);

        // Stores this chain, as its own CacheBridge, at key 0 of the inherited bridge array.
        getBridgeArray().put(0, this);
    }

    @Override
    public String getChainName() {
        return "DispatchV2Chain";
    }

    @Override
    public void process(ChainParams params, CacheStorage socketDataWriter, FlowCallback callback) {
        // Every path below calls onFinish exactly once: before delegating to next, or at the tail.
        lifecycle.onStart(this);
        if (!isInterrupted()) {
            PlayUrlHolder videoUrl = params.videoUrl;

            String realPlayFileName = params.flowTask.realPlayFileName;

            String playUrl = findBestCacheUrl(params.videoUrl.sourceUrl, realPlayFileName);

            StatisticManager.getStatistic(params.flowTask.sourceUrlFileName);
            // Null means neither a zero-error backup CDN nor a zero-error source host was found.
            if (playUrl != null) {
                videoUrl.dispatchedUrl = playUrl;
                videoUrl.realPlayUrl = playUrl;

                lifecycle.onFinish(this);
                if (next != null) {
                    next.process(params, socketDataWriter, callback);
                }
                // After delegating, this method returns without calling callback.onStart itself.
                return;
            } else {
                // 最后没有分配的url可供使用
                StatisticManager.getStatistic(params.flowTask.sourceUrlFileName);

                // Mode 2 leaves the host error counts untouched, since only mode -1 clears them.
                interrupt(2);
                lifecycle.onProceed(this, callback);
            }
        }

        lifecycle.onFinish(this);
        // Reached when the chain was already interrupted or no URL was found.
        callback.onStart();
    }

    /**
     * Returns a URL for realPlayFileName. It is built on a backup CDN host with zero recorded
     * errors, or else on the source host if that host has zero errors; otherwise the result is
     * null.
     */
    private String findBestCacheUrl(String sourceUrl, String realPlayFileName) {
        // Holds the same lock as reportError and interrupt, so the host error counts are not
        // changed during selection.
        synchronized (dispatchController) {
            Uri uri = Uri.parse(sourceUrl);
            String host = uri.getHost();
            // Without a host there is no key for the backup lookup or the error counts, so
            // selection stops with NullPointerException.
            if (host == null) {
                throw new NullPointerException();
            }
            Logger2.logInfoWithTag("DispatchControllerV2", "find best fileName " + realPlayFileName);
            DispatchCdnBean cdnBean = VideoCacheConfig.dispatchCdnBean;
            // Missing config, a missing backup map, or no entry for this host all leave backupCdns
            // null, which skips straight to the source-host check.
            Map<String, List<String>> backupHosts = cdnBean != null ? cdnBean.getCdn_backup_hosts() : null;
            List<String> backupCdns = backupHosts != null ? backupHosts.get(host) : null;
            // 只选择没有错误记录的备用cdn
            int minErrorCount = 1;
            // Starting the threshold at 1 means only a count of 0 can win, and the strict < keeps
            // the first zero-count host in list order. Example: counts [2, 0, 0] select the second
            // host, while counts [1, 3] select none.
            String bestCdn = null;
            if (backupCdns != null) {
                for (String cdn : backupCdns) {
                    Integer errorCount = dispatchController.getHostErrorCountMap().get(cdn);
                    // A host absent from the map has never failed and counts as 0.
                    if (errorCount == null) {
                        errorCount = 0;
                    }
                    if (errorCount < minErrorCount) {
                        bestCdn = cdn;
                        minErrorCount = errorCount;
                    }
                }
            }
            Logger2.logInfoWithTag("DispatchControllerV2", "cacheFlow find best cdn " + bestCdn);
            String playUrl = null;
            if (bestCdn == null) {
                Integer hostErrorCount = dispatchController.getHostErrorCountMap().get(host);
                if (hostErrorCount == null) {
                    hostErrorCount = 0;
                }
                // 没有可用的cdn时，源host没有错误才使用源地址
                if (hostErrorCount <= 0) {
                    Logger2.logInfoWithTag("DispatchControllerV2", "cacheFlow host error full, use source url " + sourceUrl);
                    // Replaces every literal occurrence of the extracted file name with
                    // realPlayFileName; this branch skips PlayUrlRefresher and returns the
                    // rewritten URL as is.
                    playUrl = sourceUrl.replace(UrlUtils.extractFileName(sourceUrl), realPlayFileName);
                } else {
                    Logger2.logInfoWithTag("DispatchControllerV2", "cacheFlow not url to play, stop.");
                }
            } else {
                // Swaps the file name first, then every literal occurrence of the source host with
                // the chosen CDN host. For example, a URL on host src becomes the same path on
                // host cdn1.
                String cdnUrl = sourceUrl.replace(UrlUtils.extractFileName(sourceUrl), realPlayFileName).replace(host, bestCdn);
                Logger2.logInfoWithTag("DispatchControllerV2", "find best cdn url " + cdnUrl);
                playUrl = PlayUrlRefresher.resolveUrl(cdnUrl);
                Logger2.logInfoWithTag("DispatchControllerV2", "cacheFlow find best play url " + playUrl);
            }
            return playUrl;
        }
    }

    @Override
    public String resolveUrl(String playUrl) {
        return PlayUrlRefresher.refresh403Url(fileNameGenerator, playUrl);
    }

    @Override
    public void reportError(String sourceUrl, String playUrl, Exception e) {
        synchronized (dispatchController) {
            String fileName = dispatchController.getFileNameGenerator().rewriteUrl(sourceUrl);
            NetTrace statistic = StatisticManager.getStatistic(fileName);
            if (statistic != null) {
                // For this exception type, the non-empty exception text becomes an errorMap key
                // with value "0"; other exceptions go through addError with code 0.
                if (e instanceof QingCdnTransformException) {
                    String error = e.toString();
                    if (!TextUtils.isEmpty(error)) {
                        statistic.errorMap.put(error, "0");
                    }
                } else {
                    statistic.addError(0, e.toString());
                }
            }
            Uri uri = Uri.parse(playUrl);
            String host = uri.getHost();
            // A play URL without a host updates only the statistics. Otherwise the count grows by
            // one per report, for example 1 after the first failure and 2 after the second.
            if (host != null) {
                int errorCount = 0;
                Integer oldCount = dispatchController.getHostErrorCountMap().get(host);
                if (oldCount != null) {
                    errorCount = oldCount;
                }
                errorCount++;
                dispatchController.getHostErrorCountMap().put(host, errorCount);
                Logger2.logInfoWithTag("DispatchControllerV2", "cacheFlow onError " + host + " " + errorCount);
            }
        }
    }

    @Override
    public void interrupt(int mode) {
        // Mode -1 wipes every host count, so all backup CDNs and the source host become selectable
        // again; every mode is then passed on to the base chain.
        if (mode == -1) {
            synchronized (dispatchController) {
                dispatchController.getHostErrorCountMap().clear();
                Logger2.logInfoWithTag("DispatchControllerV2", "cacheFlow hostErrorCountMap reset");
            }
        }
        super.interrupt(mode);
    }
}
