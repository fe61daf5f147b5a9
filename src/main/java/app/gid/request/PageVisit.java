/*
 * Performs one GID refresh as a Runnable. It marks GidHelper as refreshing, builds a
 * GidUpdateRequest from the stored and a freshly gathered GidInfo, posts it to the server's GID
 * URL and parses the reply. A valid reply is saved to the store, cached in GidHelper, announced to
 * the settings watcher, and resets the shared failure count. Every failed step instead goes
 * through fail, and the refreshing flag is cleared in finally, so it drops even when a step
 * throws.
 */
package app.gid.request;

import android.text.TextUtils;

import com.renvozo.library.analytics.gid.GidInfo;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

import analytics.context.SdkContext;
import app.http.HttpClientFactory;
import app.http.HttpResponse;
import app.storage2.PrefKey;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import sdk.library.stats.base.core.config.SdkConfig;
import sdk.library.stats.base.core.contract.Handle;

/**
 * 一次 GID 刷新：把本机旧的与当前的设备信息发给 GID 服务，保存返回的 GID，
 * 并通知 SDK 的 GID 观察者。失败时累计失败次数并记录失败事件。
 */
public class PageVisit implements Runnable {
    public final SdkConfig config;

    public PageVisit(SdkConfig config) {
        this.config = config;
    }

    @Override
    public void run() {
        GidHelper.refreshing = true;
        try {
            GidInfo stored = GidHelper.getGidInfo(config);
            GidInfo current = new GidInfo(config);
            GidUpdateRequest request = new GidUpdateRequest(config, stored, current);
            byte[] body = request.buildRequestData();
            // The cast assumes the config is an SdkContext; the same cast is made again below for
            // testMode.
            String url = ((SdkContext) config).serverConfig.gidUrl;
            if (body == null || TextUtils.isEmpty(url)) {
                fail(1001, "request not built");
                return;
            }
            HttpResponse response = HttpClientFactory.getClient(((SdkContext) config).serverConfig.testMode).post(url, body);
            if (!response.success || response.httpCode != HttpURLConnection.HTTP_OK) {
                // Transport failures are offset by 1000 to keep them apart from HTTP status codes.
                // For example, a client errorCode of 3 is reported as 1003, while an HTTP 500 is
                // reported as 500.
                fail(response.success ? response.httpCode : 1000 + response.errorCode, "http");
                return;
            }
            Object result = request.parseResponse(response.body);
            if (!(result instanceof GidInfo) || TextUtils.isEmpty(((GidInfo) result).getId())) {
                fail(1004, "bad response");
                return;
            }
            GidInfo info = (GidInfo) result;
            // Saved before the cache and the watcher are updated, so the stored copy is already in
            // place when the watcher hears of the new id.
            config.getStore().put(PrefKey.gid, info.getBinaryString());
            GidHelper.cachedInfo = new WeakReference<>(info);
            GidStatus.getInstance().failCount = 0;
            Handle watcher = config.getSettings();
            if (watcher != null) {
                watcher.onIdUpdated(info);
            }
        } finally {
            GidHelper.refreshing = false;
        }
    }

    private void fail(int error, String message) {
        GidStatus status = GidStatus.getInstance();
        // The count lives in the shared GidStatus and only a successful run resets it, so
        // consecutive failures add up across runs.
        status.failCount++;
        TeemoLog.warning("GidHelper", "gid refresh failed: " + error + " " + message);
        GidFailStats.trackGidFailure(error, 1, status.failCount, message);
    }
}
