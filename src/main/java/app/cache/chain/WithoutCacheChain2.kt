/*
 * Serves a video request straight to the client socket, from a fully cached local copy when one
 * exists and otherwise from a ranged HTTP download that is written both to the socket and to slice
 * storage. `process` marks the chain stage started and finished and hands off to the next chain
 * right away, while the actual transfer runs on a shared executor thread. The socket writer's
 * current length is the resume point for both the local read and the network range, so a partial
 * earlier delivery is continued rather than repeated. When the network stream is read to its end,
 * the download's metadata is saved in the video info cache so a later request can use the local
 * copy; otherwise the task's cache directory is deleted.
 */
package app.cache.chain

import android.content.Context
import android.text.TextUtils
import app.cache.bridge.CacheBridge
import proxy.collect.TimeoutMonitor
import app.cache.config.PlayUrlHolder
import app.cache.response.FileUtils
import app.cache.response.parseContentLength
import app.cache.response.writeResponseHeader
import app.video.socket.ProxyServerHolder
import app.video.socket.FileNameGenerator
import app.video.socket.Logger2
import proxy.flow.CacheStorage
import proxy.flow.FlowCallback
import proxy.flow.FlowTask
import app.cache.storage.SliceStorage
import com.renvozo.lib.videocache3.bean.LastVideoInfoBean
import com.renvozo.lib.videocache3.cache.FileSlicePiece
import com.renvozo.lib.videocache3.chain.Chain
import com.renvozo.lib.videocache3.http.FileDownloadHttpClient
import com.renvozo.lib.videocache3.statistic.StatisticManager
import com.renvozo.lib.videocache3.strategy.HttpMovedRetryStrategy
import com.renvozo.lib.videocache3.util.GlobalThreadUtils
import java.io.File
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import okhttp3.Request
import okhttp3.Response

/**
 * Chain stage whose downloaded bytes go into `fileStorage` under a per-task directory inside
 * `cacheDir`.
 */
class WithoutCacheChain2(
    context: Context,
    lifecycle: ChainCallback,
    fileNameGenerator: FileNameGenerator,
    private val fileStorage: SliceStorage,
    private val cacheDir: String
) : Chain(context, lifecycle, fileNameGenerator) {

    override fun getChainName(): String = "WithoutCacheChain"

    override fun process(
        params: ChainParams,
        socketDataWriter: CacheStorage,
        flowCallback: FlowCallback
    ) {
        lifecycle.onStart(this)

        // An interrupted chain ends here: the start callback fires but no data is sent and `next`
        // is never invoked.
        if (isInterrupted()) {
            lifecycle.onFinish(this)
            flowCallback.onStart()
            return
        }

        val playUrlHolder = params.videoUrl
        val realPlayUrl = playUrlHolder.realPlayUrl!!
        // The rewritten URL is the task id, which names both the cache directory and the video
        // info cache entry.
        val taskId = fileNameGenerator.rewriteUrl(realPlayUrl)

        fileStorage?.open(context, getCacheFile(taskId), 0L)

        // Everything inside this block runs asynchronously, so `lifecycle.onFinish` and
        // `next?.process` below may run before any byte is written.
        GlobalThreadUtils.getExecutorService().execute {
            val flowTask = params.flowTask
            var success = false
            val cacheInfo = params.videoInfoCache.get(context, taskId)

            // 本地缓存读取
            if (cacheInfo != null) {
                // One piece spanning the whole recorded length, so the completeness check asks
                // whether the entire file is present.
                val pieces = listOf(FileSlicePiece(0L, cacheInfo.length.toLong(), -1L))
                if (fileStorage.isComplete(pieces, getCacheFile(taskId), cacheInfo.length.toLong())) {
                    if (!socketDataWriter.isValid) {
                        writeResponseHeader(socketDataWriter, flowTask, cacheInfo)
                    }
                    val buffer = ByteArray(8192)
                    // Resume from what the socket already holds; for example, if 4096 bytes were
                    // sent before, reading starts at offset 4096.
                    var currentStart = socketDataWriter.length
                    var bytesRead: Int

                    while (true) {
                        bytesRead = fileStorage.read(currentStart, buffer, 8192)
                        if (bytesRead <= 0) {
                            Logger2.logInfo("nocache response local cache $currentStart ${cacheInfo.length}")
                            // A short or failed read counts as success only when the end of the
                            // recorded length has been reached; otherwise the network path below
                            // continues from `currentStart`.
                            success = currentStart >= cacheInfo.length
                            break
                        }
                        // 写入 socket 失败时结束读取，不再发起网络请求
                        if (!writeData(socketDataWriter, buffer, currentStart, bytesRead)) {
                            success = true
                            break
                        }
                        currentStart += bytesRead
                    }
                } else {
                    Logger2.logInfo("nocache responseLocalCache file is no exist")
                }
            }

            // 网络请求
            if (!success) {
                // `rangeLimit` is used as the range end; `buildRangeHeader` leaves it open when it
                // is not greater than the start.
                val rangeEnd = flowTask.httpRequest.rangeLimit
                var rangeStart = flowTask.httpRequest.rangeOffset
                // If the socket already holds more than the requested offset, the download resumes
                // after those bytes instead of resending them.
                if (socketDataWriter.length > rangeStart) {
                    rangeStart = socketDataWriter.length
                }

                val actionStartTime = System.currentTimeMillis()
                val realPlayUrlHolder = playUrlHolder.realPlayUrl
                var httpRealPlayUrl = realPlayUrlHolder!!

                Logger2.logInfo("nocache request slice download start $rangeStart $rangeEnd $httpRealPlayUrl")

                var isHttpFinished = false
                var hasDownloadStream = false
                // Up to five retries by default; the loop condition post-increments
                // `mNumberOfRetries`, so redirects alone allow six requests, while the 403 guard
                // stops after four URL refreshes.
                var mMaxRetryTimes = 5
                var mNumberOfRetries = 0

                var totalLength = 0L
                var intLength = 0
                var downloadComplete = false
                // Despite its name, this holds the response's Content-Type and is stored as the
                // bean's type field.
                var cacheControl: String? = null

                do {
                    // Reset on every pass, so the loop repeats only when this attempt explicitly
                    // asked for a retry.
                    var aRetryFlag = false
                    var rangeHeader = buildRangeHeader(rangeStart, rangeEnd)
                    var request: Request? = null
                    var response: Response? = null

                    try {
                        request = Request.Builder()
                            .url(httpRealPlayUrl)
                            .get()
                            .addHeader("Range", rangeHeader)
                            .build()

                        response = FileDownloadHttpClient.newCall(request).execute()
                        val responseCode = response.code

                        Logger2.logInfo("nocache request response $responseCode")

                        reportResponseStatistics(
                            httpRealPlayUrl,
                            flowTask.sourceUrlFileName,
                            request,
                            response,
                            rangeStart,
                            rangeEnd,
                            actionStartTime
                        )

                        when (responseCode) {
                            HttpURLConnection.HTTP_MOVED_TEMP -> {
                                val newLocation = getRedirectUrl(httpRealPlayUrl, response)
                                if (newLocation != null) {
                                    aRetryFlag = true
                                    httpRealPlayUrl = newLocation
                                    // REPLACE_HTTPS 策略下最多重试 2 次
                                    if (ProxyServerHolder.proxyServer?.retryStrategy == HttpMovedRetryStrategy.REPLACE_HTTPS) {
                                        // With a limit of 2, the post-incremented check (0<2, 1<2,
                                        // 2<2) allows three requests in total.
                                        mMaxRetryTimes = 2
                                    }
                                } else {
                                    isHttpFinished = true
                                }
                                response.closeQuietly()
                            }
                            HttpURLConnection.HTTP_FORBIDDEN -> {
                                // Refresh only while another attempt is still allowed; with the
                                // default limit of 5, the fifth consecutive 403 ends the download.
                                if (mNumberOfRetries + 1 < mMaxRetryTimes) {
                                    val newUrl = refreshUrl(playUrlHolder)
                                    if (newUrl != null) {
                                        aRetryFlag = true
                                        httpRealPlayUrl = newUrl
                                    } else {
                                        isHttpFinished = true
                                    }
                                    response.closeQuietly()
                                } else {
                                    isHttpFinished = true
                                    response.closeQuietly()
                                }
                            }
                            HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_PARTIAL -> {
                                // 处理成功响应
                                val contentType = response.header("Content-Type")
                                cacheControl = contentType

                                if (contentType != null) {
                                    // Only audio or video bodies are streamed; any other or
                                    // missing Content-Type ends the download.
                                    if (contentType.contains("video") || contentType.contains("audio")) {
                                        // Writes the response header to the socket before the
                                        // first body bytes, but only if no header has been written
                                        // yet.
                                        cacheResponseInfo(socketDataWriter, response, params)
                                        val inputStream = response.body?.byteStream()

                                        if (inputStream != null) {
                                            val buffer = ByteArray(8192)
                                            var startTimeNs = 0L // System.currentTimeMillis
                                            var bytesRead = 0
                                            // `totalLength` tracks the absolute file offset, not a
                                            // byte count, so writes land at the correct position
                                            // in both the socket and the slice file.
                                            totalLength = rangeStart

                                            // 读取流
                                            while (System.currentTimeMillis().also { startTimeNs = it } != 0L &&
                                                inputStream.read(buffer, 0, 8192).also { bytesRead = it } >= 0
                                            ) {
                                                val costTime = System.currentTimeMillis() - startTimeNs
                                                // A write failure on either the cache or the socket
                                                // stops streaming; `bytesRead` is then non-negative,
                                                // so the download is not marked complete.
                                                if (!writeData(socketDataWriter, buffer, totalLength, bytesRead, fileStorage)) {
                                                    break
                                                }
                                                val statistic = StatisticManager.getStatistic(flowTask.sourceUrlFileName)
                                                statistic?.addTraffic(bytesRead, costTime)
                                                totalLength += bytesRead.toLong()
                                            }

                                            // The end offset is narrowed to Int for the info bean,
                                            // so the stored length is the offset where the stream
                                            // stopped.
                                            intLength = totalLength.toInt()
                                            // Only a read returning -1 (end of stream) marks the
                                            // download complete.
                                            downloadComplete = bytesRead < 0
                                            hasDownloadStream = true
                                        }
                                        response.closeQuietly()
                                    } else {
                                        isHttpFinished = true
                                        response.closeQuietly()
                                    }
                                } else {
                                    isHttpFinished = true
                                    response.closeQuietly()
                                }
                            }
                            else -> {
                                isHttpFinished = true
                                response.closeQuietly()
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception during the request or the streaming ends the loop without
                        // retrying.
                        handleNetworkError(e, flowTask, rangeStart, response)
                        isHttpFinished = true
                    } catch (e: Throwable) {
                        // Non-Exception throwables still release the response before propagating
                        // to the executor.
                        response.closeQuietly()
                        throw e
                    }
                } while (!hasDownloadStream && !isHttpFinished && aRetryFlag && mNumberOfRetries++ < mMaxRetryTimes)

                // 结束请求处理
                if (fileStorage != null) {
                    // A download is kept only if a stream was read to its end and its end offset is
                    // positive; otherwise the cache directory is removed.
                    val done = hasDownloadStream && downloadComplete && (intLength > 0)
                    if (!done) {
                        FileUtils.deleteFolder(getCacheFile(taskId))
                    } else {
                        // The cached entry records the end offset as the length, and `taskId` as
                        // the key it was stored under.
                        val bean = LastVideoInfoBean(flowTask.sourceUrlFileName, intLength, cacheControl, taskId)
                        params.videoInfoCache.put(context, taskId, bean)
                    }
                }

                Logger2.logInfo("nocache request slice download complete $hasDownloadStream $totalLength $intLength")
                // Errors are reported to the play URL holder only when the first bridge is a
                // `CacheBridge`.
                if (isHttpFinished && getBridge(0) is CacheBridge) {
                    playUrlHolder.notifyError(getBridge(0) as CacheBridge, Exception("nocache download error"))
                }
                // The result is positive if a stream was read, or if the loop ended without a
                // terminal failure.
                success = !isHttpFinished || hasDownloadStream
            }

            // 结果回调
            if (success) {
                // On success the socket writer is closed before the start callback; on failure it
                // is left open and the end callback fires instead.
                socketDataWriter.close()
                flowCallback.onStart()
            } else {
                flowCallback.onEnd()
            }
        }

        lifecycle.onFinish(this)
        next?.process(params, socketDataWriter, flowCallback)
    }

    // --- Helper Methods ---

    private fun buildRangeHeader(start: Long, end: Long): String {
        // For example, start 100 with end 0 gives "bytes=100-", and start 0 with end 500 gives
        // "bytes=0-500".
        val sb = StringBuilder("bytes=").append(start).append("-")
        if (end > start) {
            sb.append(end)
        }
        return sb.toString()
    }

    /**
     * Returns the per-task directory, creating it on first use; it is both opened as slice storage
     * and deleted on a failed download.
     */
    private fun getCacheFile(fileName: String): File {
        val cache = File(cacheDir, fileName)
        if (!cache.exists()) {
            cache.mkdirs()
            cache.mkdir()
        }
        return cache
    }

    /**
     * Prefers the response header, falling back to the request's own header only when there is no
     * response.
     */
    private fun getHeaderValue(name: String, request: Request, response: Response?): String? {
        return if (response != null) {
            response.header(name)
        } else {
            request.header(name)
        }
    }

    private fun getRedirectUrl(currentUrl: String, response: Response): String? {
        // Without a proxy server or a retry strategy, a 302 gets no new URL and the download is
        // treated as finished.
        val strategy = ProxyServerHolder.proxyServer?.retryStrategy ?: return null
        // 按策略序号分支：0 将 http 替换为 https，1 读取 Location 头
        when (strategy.ordinal) {
            0 -> {
                return currentUrl.replace("http://", "https://")
            }
            1 -> {
                // A 302 with no Location header leaves the method at `return null`, as does any
                // other strategy ordinal.
                val location = response.header("Location")
                if (location != null) {
                    return location
                }
            }
        }
        return null
    }

    /**
     * Records request, trace and size details for the task's statistic, if one exists; nothing is
     * reported otherwise.
     */
    private fun reportResponseStatistics(
        url: String,
        id: String,
        request: Request,
        response: Response,
        rangeStart: Long,
        rangeEnd: Long,
        startTime: Long
    ) {
        StatisticManager.getStatistic(id)?.let { statistic ->
            val range = "($rangeStart-${rangeEnd - 1})"
            val contentRange = getHeaderValue("Content-Range", request, response)
            val contentType = getHeaderValue("Content-Type", request, response)
            val contentLength = getHeaderValue("Content-Length", request, response)
            val statusCode = response.code

            statistic.recordRequest(
                url,
                null,
                rangeStart.toInt(),
                getHeaderValue("CDN", request, response),
                statusCode,
                System.currentTimeMillis() - startTime
            )

            statistic.addTrace(
                url, range, statusCode,
                contentLength?.toIntOrNull() ?: 0,
                System.currentTimeMillis() - startTime
            )

            // The size comes from Content-Length when present, otherwise from `parseContentLength`
            // only when Content-Range is present; with neither, `priority` keeps its previous
            // value.
            if (TextUtils.isEmpty(contentLength)) {
                if (!TextUtils.isEmpty(contentRange)) {
                    statistic.priority = parseContentLength(response, false)
                }
            } else {
                statistic.priority = contentLength!!.toIntOrNull() ?: 0
            }

            // A 200 or 206 clears the error indexes that `handleNetworkError` adds for failed
            // ranges.
            if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_PARTIAL) {
                statistic.clearIndexes()
            }

            statistic.updateNetType(5)
        }
    }

    /**
     * A refreshed URL can be obtained only through a `CacheBridge` at bridge index 0; anything
     * else yields null and the 403 ends the download.
     */
    private fun refreshUrl(holder: PlayUrlHolder): String? {
        val bridge = getBridge(0)
        if (bridge != null && bridge is CacheBridge) {
            val newUrl = holder.refreshUrl(bridge)
            if (newUrl != null) {
                Logger2.logInfo("refresh new url is:$newUrl")
                return newUrl
            }
        }
        return null
    }

    /**
     * Writes one buffer at an absolute offset: first to the slice file when given, then to the
     * socket, then moves the socket position past the data; any exception turns into false.
     */
    private fun writeData(
        socketDataWriter: CacheStorage,
        buffer: ByteArray,
        startOffset: Long,
        length: Int,
        fileStorage: SliceStorage? = null
    ): Boolean {
        return try {
            fileStorage?.write(startOffset, buffer, length)
            socketDataWriter.write(buffer, startOffset, length)
            socketDataWriter.seek(startOffset + length)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Builds header info from the parsed content length and Content-Type, keyed by the source file
     * name, and writes it once, before the socket writer becomes valid.
     */
    private fun cacheResponseInfo(
        socketDataWriter: CacheStorage,
        response: Response,
        params: ChainParams
    ) {
        if (socketDataWriter.isValid) return

        val contentLength = parseContentLength(response, false)
        val flowTask = params.flowTask
        val mimeType = response.header("Content-Type")
        val bean = LastVideoInfoBean(
            flowTask.sourceUrlFileName,
            contentLength,
            mimeType,
            flowTask.sourceUrlFileName
        )
        writeResponseHeader(socketDataWriter, flowTask, bean)
    }

    /**
     * Logs the failure, notifies the timeout monitor for socket timeouts, records the failed range
     * start on the task's statistic, and releases the response if there is one.
     */
    private fun handleNetworkError(
        e: Exception,
        flowTask: FlowTask,
        rangeStart: Long,
        response: Response?
    ) {
        Logger2.logErrorWith("NoChacheHandle Exception", e)
        val taskId = flowTask.sourceUrlFileName

        if (e is SocketTimeoutException) {
            TimeoutMonitor.onSocketTimeOut()
        }

        StatisticManager.getStatistic(taskId)?.addIndex(rangeStart.toInt(), e.toString())
        e.printStackTrace()
        response?.closeQuietly()
    }

    /**
     * Closing errors are swallowed so that cleanup never hides the original outcome.
     */
    private fun Response?.closeQuietly() {
        try {
            this?.close()
        } catch (ignored: Throwable) {
        }
    }
}
