/*
 * Chain step that uses the video's source URL, resolved by PlayUrlRefresher, as the play URL
 * without choosing among hosts. One failure reported through reportError sets downloadFailed.
 * After that, process interrupts itself and hands the callback to onProceed instead of resolving,
 * until interrupt(-1) clears the flag. Each process call pairs onStart with one onFinish, either
 * before delegating to the next chain or at the end.
 */
package app.cache.chain;

import android.content.Context;

import app.cache.bridge.CacheBridge;
import app.cache.config3.PlayUrlRefresher;
import app.cache.config.PlayUrlHolder;
import app.video.socket.FileNameGenerator;
import app.video.socket.Logger2;
import proxy.flow.CacheStorage;
import proxy.flow.FlowCallback;

import com.renvozo.lib.videocache3.chain.Chain;
import com.renvozo.lib.videocache3.statistic.StatisticManager;

/**
 * 非分配链
 */
public final class NoDispatchChain extends Chain implements CacheBridge {
    /**
     * Set by reportError. While true, process hands out no URL until interrupt(-1) clears it.
     */
    public boolean downloadFailed;

    public NoDispatchChain(Context context,
                           ChainCallback lifecycle,
                           FileNameGenerator fileNameGenerator) {
        super(context, lifecycle, fileNameGenerator);

        // Stores this chain, as its own CacheBridge, at key 0 of the inherited bridge array.
        getBridgeArray().put(0, this);
    }

    @Override
    public String getChainName() {
        return "NoDispatchChain";
    }

    @Override
    public void process(ChainParams params, CacheStorage socketDataWriter, FlowCallback callback) {
        lifecycle.onStart(this);
        if (!isInterrupted()) {
            if (!downloadFailed) {
                PlayUrlHolder videoUrl = params.videoUrl;

                String playUrl = PlayUrlRefresher.resolveUrl(videoUrl.sourceUrl);

                videoUrl.dispatchedUrl = playUrl;
                videoUrl.realPlayUrl = playUrl;

                lifecycle.onFinish(this);
                if (next != null) {
                    next.process(params, socketDataWriter, callback);
                }
                // After delegating, this method returns without calling callback.onStart itself.
                return;
            } else {
                // 没有分配的url可供使用
                Logger2.logInfo("NoDispatchChain has not url to play");
                StatisticManager.getStatistic(params.flowTask.sourceUrlFileName);

                // Mode 2 keeps downloadFailed set; only mode -1 clears it.
                interrupt(2);
                lifecycle.onProceed(this, callback);
            }
        }

        lifecycle.onFinish(this);
        // Reached when the chain was already interrupted or after a reported failure.
        callback.onStart();
    }

    @Override
    public String resolveUrl(String playUrl) {
        return PlayUrlRefresher.refresh403Url(fileNameGenerator, playUrl);
    }

    @Override
    public void reportError(String sourceUrl, String playUrl, Exception e) {
        // sourceUrl and playUrl are unused here; one error of any kind blocks further URLs.
        Logger2.logErrorWith("onError ", e);
        this.downloadFailed = true;
    }

    @Override
    public void interrupt(int mode) {
        if (mode == -1) {
            Logger2.logInfo("reset download error");
            this.downloadFailed = false;
        }

        super.interrupt(mode);
    }
}
