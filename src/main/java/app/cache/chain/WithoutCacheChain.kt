/*
 * Downloads a range of a video over HTTP without caching and streams the body into a CacheStorage
 * on a background thread. process checks for interruption, returns without scheduling for preload
 * tasks, and otherwise queues the download, then finishes its lifecycle and passes the params to
 * the next node without waiting. The download loop sends a Range request from the resume position,
 * copies 200/206 bodies in 8 KiB blocks after writing the header once through sendVideoInfo,
 * follows 302 responses according to the configured retry strategy, and asks the bridge for a
 * fresh URL on 403. Each response is recorded through recordStatistics. Afterwards, permanent
 * failures are reported to bridge 0, and the callback gets either onEnd or a close followed by
 * onStart.
 */
package app.cache.chain

import android.content.Context
import android.text.TextUtils
import com.renvozo.lib.videocache3.bean.LastVideoInfoBean
import com.renvozo.lib.videocache3.chain.Chain
import com.renvozo.lib.videocache3.http.FileDownloadHttpClient
import com.renvozo.lib.videocache3.statistic.StatisticManager
import com.renvozo.lib.videocache3.strategy.HttpMovedRetryStrategy
import com.renvozo.lib.videocache3.util.GlobalThreadUtils
import app.cache.bridge.CacheBridge
import app.cache.config.PlayUrlHolder
import app.cache.config.CacheConfig
import app.video.socket.FileNameGenerator
import app.video.socket.Logger2
import app.cache.response.ResponseHeaders
import proxy.collect.TimeoutMonitor
import proxy.flow.CacheStorage
import proxy.flow.FlowCallback
import proxy.flow.FlowTask
import okhttp3.Request
import okhttp3.Response
import java.net.SocketTimeoutException

/**
 * 类说明： 无缓存处理链，直接下载
 */
class WithoutCacheChain(
    context: Context,
    lifecycle: CacheLifecycle,
    fileNameGenerator: FileNameGenerator,
) : Chain(context, lifecycle, fileNameGenerator) {

    override fun process(
        params: Chain.ChainParams,
        socketDataWriter: CacheStorage,
        callback: FlowCallback
    ) {
        lifecycle.onStart(this)
        if (isInterrupted) {
            lifecycle.onFinish(this)
            callback.onStart()
            return
        }

        if (params.flowTask.isPreload) {
            Logger2.log("NoCacheFlow does not support preload")
            return
        }

        val task = Runnable {
            val task = params.flowTask
            val playUrl = params.videoUrl

            // Resume position is the larger of stored length and the requested start; it is not
            // advanced, because retries only follow error responses before any body is written.
            var index =
                (if (socketDataWriter.length > task.range.start) socketDataWriter.length else task.range.start)
            val end = task.range.end

            val startT = System.currentTimeMillis()
            var url = playUrl.realPlayUrl!!

            Logger2.log("nocache request slice download start $index $end $url")
            // Lowered to 2 once the REPLACE_HTTPS strategy is used.
            var maxExceptionRetryCount = 5
            var i = 0
            var responseManager: Response? = null
            var complete = false
            var errorOccurPermanently = false

            // 302重定向或403刷新地址成功后重新请求，重试次数受maxExceptionRetryCount限制
            do {
                var retry = false
                try {
                    val requestBuilder = Request.Builder()
                    requestBuilder.url(url)
                    requestBuilder.get()

                    // An open-ended range is sent unless end lies beyond index; index 100 with end
                    // 500 gives "bytes=100-500", while end 0 gives "bytes=100-".
                    var range = "bytes=" + index + "-"

                    if (end > index) {
                        range += end.toString()
                    }
                    requestBuilder.addHeader("Range", range)
                    val httpRequest = requestBuilder.build()

                    val response = FileDownloadHttpClient.getInstance()
                        .newCall(httpRequest)
                        .execute()

                    // Kept so the finally block can close the response on every attempt, including
                    // early exits.
                    responseManager = response
                    val code = response.code()
                    recordStatistics(url, task.cacheKey, httpRequest, response, index, end, startT)
                    if (code == 200 || code == 206) {
                        sendVideoInfo(socketDataWriter, response, task)

                        // With no body, continue jumps to the loop condition; retry is still
                        // false, so the loop ends with neither complete nor a permanent error, and
                        // the storage is closed normally.
                        val `is` = response.body()
                            ?.byteStream()
                            ?: continue

                        val buffer = ByteArray(8 * 1024)

                        // 读取数据并写入socketDataWriter
                        var readED = index
                        while (true) {
                            val readStartT = System.currentTimeMillis()
                            val read = `is`.read(buffer, 0, buffer.size)
                            val readCost = System.currentTimeMillis() - readStartT

                            var success = false
                            try {
                                // At end of stream read is -1 and is still passed to write; an
                                // exception then is tolerated, but one on real data is rethrown to
                                // the outer catch and becomes a permanent error.
                                socketDataWriter.write(buffer, readED, read)
                                socketDataWriter.seek(readED + read)
                                success = true
                            } catch (e: Exception) {
                                e.printStackTrace()
                                if (read != -1) {
                                    throw e
                                }
                            }

                            // 写成功则更新统计数据
                            if (success) {
                                readED += read.toLong()
                                StatisticManager.getStatistic(task.cacheKey)
                                    ?.addTraffic(read, readCost)
                                if (read != -1) {
                                    continue
                                }
                            }
                            // 写失败或读到结尾 就停止读
                            break
                        }
                        // Set once reading has stopped without a failed write of received data.
                        complete = true
                    } else {
                        if (code == 302) {
                            // RETRY follows the Location header, and a missing header ends in a
                            // permanent error. REPLACE_HTTPS rewrites the scheme and lowers the
                            // retry limit. Any other strategy, or no config, gives up.
                            val directUrl = when (CacheConfig.getRetryConfig()?.retryStrategy) {
                                HttpMovedRetryStrategy.RETRY -> response.headers().get("Location")
                                HttpMovedRetryStrategy.REPLACE_HTTPS -> {
                                    maxExceptionRetryCount = 2
                                    url.replace("http://", "https://")
                                }
                                else -> null
                            }

                            if (directUrl != null) {
                                url = directUrl
                                retry = true
                            } else {
                                errorOccurPermanently = true
                            }
                        } else if (code == 403) {
                            // Gives up when the next attempt would reach the limit; with the limit
                            // at 5 this happens once i is 4.
                            if (i + 1 >= maxExceptionRetryCount) {
                                errorOccurPermanently = true
                            } else {
                                val refreshUrl: String? = refreshUrl(playUrl)
                                if (refreshUrl != null) {
                                    retry = true
                                    url = refreshUrl
                                } else {
                                    errorOccurPermanently = true
                                }
                            }
                        } else {
                            errorOccurPermanently = true
                        }
                    }
                } catch (e: Exception) {
                    Logger2.logException("NoChacheHandle Exception", e)
                    if (e is SocketTimeoutException) {
                        TimeoutMonitor.onSocketTimeOut()
                    }

                    StatisticManager.getStatistic(task.cacheKey)
                        ?.addIndex(index.toInt(), e.toString())
                    e.printStackTrace()
                    errorOccurPermanently = true
                } finally {
                    try {
                        responseManager?.close()
                    } catch (ignore: Throwable) {
                    }
                }
            } while (!complete && retry && i++ < maxExceptionRetryCount)
            Logger2.log("nocache request slice download complete $complete")
            // Bridge 0 is told of the failure only when it is a CacheBridge.
            if (errorOccurPermanently) {
                val bridge = getBridge(0)
                if (bridge is CacheBridge) {
                    playUrl.notifyError(bridge, Exception("nocache download error"))
                }
            }

            // Only an unrecovered failure ends the callback with onEnd; success, an empty body, or
            // retries running out after a redirect all close the storage and signal onStart.
            if (errorOccurPermanently && !complete) {
                callback.onEnd()
            } else {
                socketDataWriter.close()
                callback.onStart()
            }

        }

        // The download runs concurrently, so the lifecycle finish and the next node below proceed
        // immediately.
        GlobalThreadUtils.execute(task)
        lifecycle.onFinish(this)
        nextNode?.process(params, socketDataWriter, callback)
    }

    /**
     * Response headers win whenever a response exists; recordStatistics always passes one, so
     * there the request headers are never consulted.
     */
    fun getHeader(name: String, request: Request, response: Response?): String? {
        return if (response != null) {
            response.headers().get(name)
        } else {
            request.headers().get(name)
        }
    }

    fun recordStatistics(
        playUrl: String,
        cacheKey: String,
        request: Request,
        response: Response,
        start: Long,
        end: Long,
        startT: Long
    ) {
        // Does nothing when no statistic is registered for the cache key.
        val statistic = StatisticManager.getStatistic(cacheKey)
        if (statistic != null) {
            // The label subtracts one from end; start 0 with end 1000 is logged as "(0-999)".
            val range = "(" + start + "-" + (end - 1) + ")"
            val contentRange = getHeader("Content-Range", request, response)
            val contentType = getHeader("Content-Type", request, response)
            val contentLength = getHeader("Content-Length", request, response)
            val statusCode = response.code()
            statistic.recordRequest(
                playUrl, null, start.toInt(), getHeader("CDN", request, response),
                statusCode, System.currentTimeMillis() - startT
            )

            statistic.addTrace(
                playUrl, range, statusCode,
                contentLength?.toIntOrNull() ?: 0,
                System.currentTimeMillis() - startT
            )
            // Priority comes from a numeric Content-Length, falling back to 0 when it does not
            // parse; Content-Range is used through parseContentLength only when Content-Length is
            // absent or empty.
            if (!TextUtils.isEmpty(contentLength)) {
                statistic.priority = contentLength!!.toIntOrNull() ?: 0
            } else if (!TextUtils.isEmpty(contentRange)) {
                statistic.priority =
                    ResponseHeaders.parseContentLength(response, false)
            }
            // Success responses clear the recorded failure offsets that the download loop adds on
            // exceptions.
            if (statusCode == 200 || statusCode == 206) {
                statistic.clearIndexes()
            }
            statistic.updateNetType(5)
        }
    }

    fun sendVideoInfo(
        writer: CacheStorage,
        response: Response,
        task: FlowTask
    ) {
        // A writer that is already valid has had its header sent, so retries and resumed downloads
        // skip this.
        if (writer.isValid) {
            return
        }
        var contentLength = ResponseHeaders.parseContentLength(response, false)
        val contentType = response.headers().get("Content-Type")
        val cacheKey = task.cacheKey
        // The cache key serves as both name fields, and the length comes from the response headers
        // through parseContentLength.
        val lastVideoInfoBean = LastVideoInfoBean(
            cacheKey,
            contentLength,
            contentType,
            cacheKey
        )
        ResponseHeaders.writeResponseHeader(
            writer,
            task,
            lastVideoInfoBean
        )
    }

    override fun getChainName(): String {
        return "WithoutCacheChain"
    }

    /**
     * Returns null when bridge 0 is missing, is not a CacheBridge, or yields no new URL; the
     * download loop then treats the 403 as a permanent error.
     */
    fun refreshUrl(playUrl: PlayUrlHolder): String? {
        val bridge = getBridge(0)
        if (null != bridge && bridge is CacheBridge) {
            val newUrl = playUrl.refreshUrl(bridge)
            if (newUrl != null) {
                Logger2.logInfo("refresh new url is:$newUrl")
                return newUrl
            }
        }
        return null
    }

}
