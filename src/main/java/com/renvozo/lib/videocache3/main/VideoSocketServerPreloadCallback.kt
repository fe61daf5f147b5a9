/*
 * Turns a resolved proxy URL into a preload task and submits it. When a preload config is present,
 * it builds a TaskConfig from that config's size and time limits, looks up the data bean for the
 * source URL, and maps it to a local URL and request path. It then wraps all of this in a FlowTask
 * and passes it to submitPreload together with the ID generator.
 */
package com.renvozo.lib.videocache3.main

import com.renvozo.lib.videocache3.dispatch.DispatchControllerV2
import app.cache.config.CacheConfig
import app.cache.config2.PreloadConfig
import app.cache.response.UrlUtils
import lib.media.video.cache.socket.IdGenerator
import lib.media.video.cache.socket.KeyValue
import app.video.socket.TaskConfig
import proxy.flow.FlowTask

private class VideoSocketServerPreloadCallback(
    private val keyValue: KeyValue,
    private val preloadRequest: PreloadConfig?,
    private val sourceUrl: String,
    private val periodPreloadController: IdGenerator,
) : (String) -> Unit {
    //region 业务
    /**
     * invoke 解析播放地址任务的回调
     */
    override fun invoke(proxyUrl: String) {
        // A null preload config means the callback does nothing.
        preloadRequest?.run {
            val taskConfig = TaskConfig(
                proxyUrl,
                sizeLimit,
                timeLimit,
                keyValue.resolutionSupport.info.dataBean != null
            )
            taskConfig.cacheConfig = CacheConfig(keyValue.resolutionSupport.info)
            val dataBean = keyValue.callbackParams.dataBeans[sourceUrl]
            // Without a data bean for this source URL the task is still built and submitted, but
            // with caching turned off.
            if (dataBean == null) {
                taskConfig.cacheEnabled = false
            }
            val localUrl = DispatchControllerV2.getLocalUrl(
                sourceUrl,
                dataBean,
                keyValue.resolutionSupport.info.resolution
            )
            // The request path comes from the local URL, not from the source URL.
            val requestPath = UrlUtils.parseUriPath(localUrl)
            val preloadTask = FlowTask(
                0, sourceUrl, dataBean,
                with(keyValue.callbackParams) {
                    resolver.resolve(sourceUrl)
                }, localUrl,
                requestPath,
                taskConfig,
                this, keyValue.resolutionSupport.info.dataBean != null,
                taskConfig.cacheConfig
            )
            keyValue.callbackParams.submitPreload(null, preloadTask, periodPreloadController, false)
        }
    }
    //endregion
}
