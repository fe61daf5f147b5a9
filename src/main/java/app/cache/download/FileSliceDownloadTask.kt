/*
 * Downloads one byte range of a file for a slice dispatcher, either taking a prepared call and
 * response from an optional response cache or sending an HTTP GET with a Range header, then
 * streaming the body to the dispatcher chunk by chunk. run drives a retry loop. Bodies of 200 and
 * 206 responses are read by readResponse, 302 responses are retried by the proxy server's
 * configured strategy, other codes ask sliceDispatch whether to retry, and exceptions end the loop
 * as retryable failures. Each attempt is reported to the per-file statistic, and recordProgress
 * adds traffic and may start trace collection when more bytes arrive than the file size.
 */
package app.cache.download

import app.video.socket.ProxyServerHolder
import lib.media.video.cache.task.FileRequest
import app.video.socket.Logger2
import com.renvozo.lib.videocache3.http.FileDownloadHttpClient
import com.renvozo.lib.videocache3.statistic.StatisticManager
import com.renvozo.lib.videocache3.strategy.HttpMovedRetryStrategy
import okhttp3.Call
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import cache.state.HttpResponseCache
import proxy.collect.TimeoutMonitor
import proxy.collect.TraceCollector
import proxy.dispatch.SliceDispatch
import cache.callback.StateMonitor
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import kotlin.math.min

/**
 * [FileDownloadTask] 中的一个文件分片请求
 */
internal data class FileSliceDownloadTask(
    val sliceDispatch: SliceDispatch,
    val fileRequest: FileRequest,
    val stateMonitor: StateMonitor,
    val responseCache: HttpResponseCache?
) : Runnable {

    /**
     * Shared by all instances and used only in log lines here. It goes up when a slice actually
     * starts downloading and down after the retry loop ends, so the early return for an empty
     * slice never touches it.
     */
    companion object {
        var activeTaskCount = 0
    }


    override fun run() {

        val fileRequest = fileRequest
        val rangeStart: Long = fileRequest.rangeBegin
        val rangeSize = fileRequest.fileSize
        val rangeEndPosition: Long = fileRequest.rangeEnd
        // The HTTP Range end is inclusive. For example, rangeBegin 0 and rangeEnd 1048576 give the
        // header "bytes=0-1048575".
        val rangeEnd = rangeEndPosition - 1
        val url = fileRequest.url
        // URL for the next attempt. Redirect strategies rewrite it, and a retry approved by the
        // dispatcher resets it to fileRequest.url.
        var urlNeedChange = url

        // A slice that starts at or beyond the file size has nothing to fetch, so the dispatcher
        // is told it is done without any request.
        if (rangeStart >= rangeSize) {
            sliceDispatch.onSliceDone(fileRequest)
            return
        } else {
            activeTaskCount++
            Logger2.logDebug("file request slice download start $rangeStart $rangeEndPosition $activeTaskCount ${fileRequest.url}")
        }

        var inputStream: InputStream? = null
        var response: Response? = null
        var downloadPosition: Long = 0
        var tryCount = 0
        var retry = false
        var sliceCanRetry = false
        var sliceException: Exception? = null
        // Attempts are allowed only while tryCount + 1 < retryCountLimit. With 5, tryCount runs 0
        // to 4, so there are at most five attempts before "retry exceed max".
        var retryCountLimit = 5
        while (true) {
            // Checked before every attempt, so a shutdown or cancel between retries stops the
            // slice before another request is sent.
            if (stateMonitor.isShutdown() || fileRequest.cancelled) {
                Logger2.logWarn("DownloadTask is interrupted.")
                sliceDispatch.onSliceDone(fileRequest)
                break
            }
            // Reset each attempt, so an exception or an unhandled status leaves it false and ends
            // the loop.
            retry = false
            val startTime = System.currentTimeMillis()
            var request: Request? = null
            var fromCache = false
            try {
                sliceDispatch.onProgress(rangeStart, rangeEndPosition, rangeSize)
                var call: Call
                // When the cache holds a call and response for exactly this range, they are used
                // instead of a new request, and fromCache tags the attempt for statistics.
                val responsePair = responseCache?.takeStreams(rangeStart, rangeEndPosition)
                fromCache = responsePair != null
                if (responsePair == null) {
                    Logger2.logDebug("file request download from http ${fileRequest.url}")
                    request = Request.Builder()
                        .url(urlNeedChange)
                        .get()
                        .addHeader("Range", "bytes=$rangeStart-$rangeEnd")
                        .build()
                    call = FileDownloadHttpClient.newCall(request)
                    response = call.execute()
                } else {
                    // The request comes from the cached call, so reporting and header lookup still
                    // have a request to read from.
                    request = responsePair.first.request()
                    response = responsePair.second
                    call = responsePair.first
                    Logger2.logDebug("file request download from cache ${fileRequest.url}")
                }
                if (response != null) {
                    val statusCode = response.code
                    // Reported before the status is examined, so redirects and error codes are
                    // recorded as well as successes.
                    reportResponse(
                        urlForStatistic = urlNeedChange,
                        urlName = fileRequest.sourceUrlFileName,
                        request = request!!,
                        response = response,
                        rangeStart = rangeStart,
                        rangeEnd = rangeEnd,
                        startRequestTime = startTime,
                        fromCache = fromCache
                    )

                    var needParseHeader = false
                    if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_PARTIAL) {
                        needParseHeader = true
                    } else if (statusCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                        // 对于远端在返回302的情况下，根据配置有两种策略进行重试
                        // 一是：产品的设置将 http 变成 https   --- 只在第一次重试时触发
                        // 二是：请求 Location 指定的 url
                        if (tryCount + 1 < retryCountLimit) {
                            // If no proxy server or strategy is set, neither branch matches, retry
                            // stays false, and the slice fails with the status code.
                            var type: HttpMovedRetryStrategy? =
                                ProxyServerHolder.proxyServer?.retryStrategy
                            when (type) {
                                HttpMovedRetryStrategy.REPLACE_HTTPS -> {
                                    // The limit is lowered to 2 along with the scheme switch. When
                                    // this happens on the first 302, a second 302 hits "retry
                                    // exceed max" instead of rewriting again.
                                    urlNeedChange = urlNeedChange.replace("http://", "https://")
                                    retryCountLimit = 2
                                    retry = true
                                }
                                HttpMovedRetryStrategy.LOCATION_CHANGED -> {
                                    val location = findHeader("Location", request, response)
                                    // Without a Location header, retry stays false and the slice
                                    // is reported as failed below.
                                    if (location != null) {
                                        urlNeedChange = location
                                        retry = true
                                    }
                                }
                                else -> {
                                }
                            }
                            // Reached only when the strategy did not arrange a retry. The failure
                            // is marked non-retryable for the dispatcher.
                            if (!retry) {
                                sliceException = Exception("error status code = $statusCode")
                                sliceCanRetry = false
                            }
                        } else {
                            sliceException = Exception("retry exceed max")
                            sliceCanRetry = false
                        }
                    } else {
                        if (tryCount + 1 < retryCountLimit) {
                            // The dispatcher decides whether this status is worth another attempt.
                            // On a retry, the URL goes back to the original and drops any redirect
                            // rewrite.
                            retry = sliceDispatch.onSliceRetry(statusCode, fileRequest)
                            if (retry) {
                                urlNeedChange = fileRequest.url
                            } else {
                                sliceException = Exception("error status code = $statusCode")
                                sliceCanRetry = false
                            }
                        } else {
                            sliceException = Exception("retry exceed max")
                            sliceCanRetry = false
                        }
                    }
                    if (needParseHeader) {
                        // A 200 or 206 with no body becomes a retryable failure rather than an
                        // empty successful slice.
                        inputStream = response.body?.byteStream()
                        if (inputStream == null) {
                            sliceException = Exception("error input stream")
                            sliceCanRetry = true
                        } else {
                            // The returned position is used only in the completion log.
                            downloadPosition = readResponse(inputStream, rangeStart, call, response, rangeSize)
                        }
                    }
                }

                // Each attempt's response is closed before the loop decides whether to retry.
                closeResponse(response)

            } catch (e: Exception) {
                // retry is still false at this point in the normal case, so the loop ends. Whether
                // to try again is left to the dispatcher through sliceCanRetry.
                sliceException = e
                sliceCanRetry = true
                Logger2.logErrorWith("FileSliceDownloadTask", e)

                if (e is SocketTimeoutException) {
                    TimeoutMonitor.onSocketTimeOut()
                }
                // Records the error text in the file's statistic under the slice's start offset. A
                // later 200 or 206 report clears these entries.
                StatisticManager.getStatistic(
                    fileRequest.sourceUrlFileName
                )?.addIndex(
                    rangeStart.toInt(), e.toString()
                )
                // request is null when the exception came before a request existed, for example
                // from onProgress or takeStreams. Such failures are not reported. Otherwise the
                // report carries no response, so its status is 0.
                if (request != null) {
                    reportResponse(
                        urlForStatistic = urlNeedChange,
                        urlName = fileRequest.sourceUrlFileName,
                        request = request,
                        response = null,
                        rangeStart = rangeStart,
                        rangeEnd = rangeEnd,
                        startRequestTime = startTime,
                        fromCache
                    )
                }
                closeResponse(response)
            } finally {
                closeResponse(response)
            }
            // The loop stops when no retry was arranged or the attempt count has reached the
            // current limit.
            if (!retry || tryCount >= retryCountLimit) {
                break
            }
            tryCount++
        }

        // The failure is sent before onSliceDone, so the dispatcher sees the error first and
        // completion second.
        sliceException?.let {
            Logger2.logDebug("download canRetry = $sliceCanRetry, exception = $it")
            sliceDispatch.onSliceFailed(fileRequest, it, sliceCanRetry)
        }
        activeTaskCount--
        Logger2.logDebug("file request slice download complete $rangeStart $downloadPosition $rangeEndPosition $activeTaskCount ${fileRequest.url}")
        sliceDispatch.onSliceDone(fileRequest)
    }


    /**
     * Looks only at the response headers when a response exists, and at the request headers
     * otherwise. OkHttp returns the last value for a repeated name.
     */
    fun findHeader(name: String, request: Request, response: Response?): String? {
        var value: String? = null
        if (response != null) {
            value = response.headers[name]
        } else {
            value = request.headers[name]
        }
        return value
    }

    // 读取响应数据并交给分片调度，返回读取结束时的位置
    fun readResponse(inputStream: InputStream, start: Long, call: Call, response: Response, size: Long): Long {
        // Absolute file offset that advances as bytes are handed over. Its final value is returned
        // as the position reached.
        var rangeStart = start
        val bytes = ByteArray(8192)
        // OkHttp reports -1 for an unknown length, which makes the leftover check below negative,
        // so the call is not cancelled.
        val contentLength = response.body?.contentLength() ?: 0L
        var downloadSize: Long = 0
        try {
            do {
                val startTime = System.currentTimeMillis()
                // Reads are capped at fileRequest.progress minus the current offset. For example,
                // with progress 10000 and offset 8192, at most 1808 bytes are read.
                val readLens = inputStream.read(
                    bytes,
                    0,
                    min(
                        bytes.size.toLong(),
                        fileRequest.progress - rangeStart
                    )
                        .toInt()
                )
                downloadSize += readLens
                val cost = System.currentTimeMillis() - startTime

                if (readLens > 0) {
                    // The boolean from onSliceData only controls whether traffic is recorded. The
                    // offset advances either way.
                    if (sliceDispatch.onSliceData(
                            fileRequest,
                            rangeStart, bytes, readLens
                        )
                    ) {
                        recordProgress(
                            urlName = fileRequest.sourceUrlFileName,
                            start = rangeStart,
                            lens = readLens,
                            cost = cost,
                            size = size
                        )
                    }
                    rangeStart += readLens
                }

                // Reaching fileRequest.progress ends reading even if the server has more of the
                // requested range.
                if (rangeStart >= fileRequest.progress) {
                    Logger2.logDebug("file request is touch limit $rangeStart ${fileRequest.progress}")
                    break
                }

                if (fileRequest.cancelled) {
                    Logger2.logDebug("file request is stopped.")
                    break
                }

                // End of stream is checked last, so a final partial chunk has already been
                // delivered.
                if (readLens == -1) {
                    break
                }

            } while (true)

        } finally {
            // 当使用 http 1.1 时，如果 client 端所剩余 bytes 没有读完时，call 需要主动
            // 进行短链接断开
            if (response.protocol == Protocol.HTTP_1_1) {
                // Bytes the server still owes. For example, contentLength 1048576 with 524288 read
                // leaves 524288, which exceeds one buffer and causes a cancel.
                val allSize = contentLength - downloadSize
                if (allSize > 8192) {
                    Logger2.logDebug("file request call cancel $contentLength $downloadSize $allSize")
                    call.cancel()
                }
            }
        }
        return rangeStart
    }

    fun recordProgress(urlName: String, start: Long, lens: Int, cost: Long, size: Long) {
        // Does nothing when the file has no statistic object.
        val netInfo = StatisticManager.getStatistic(urlName) ?: return
        netInfo.addTraffic(lens, cost)

        if (TimeoutMonitor.isRunning()) {
            // Compares the statistic's cumulative byte total with the file size. For example, size
            // 10000000 and total 10204800 give an excess of 204800, which meets the 200 KiB
            // threshold.
            val downloadSize = netInfo.totalCount.toLong()
            if (downloadSize > size) {
                val extraSize = downloadSize - size
                if (extraSize >= 200 * 1024) {
                    // 步骤1：如果收集过程已经停止了，就重置状态，表示可以进行下一个任务
                    if (!TraceCollector.isCollecting()) {
                        TimeoutMonitor.state = 0
                    }
                    // 步骤2：只有在已经重置状态后才开始新的收集
                    if (TimeoutMonitor.isRunning() && TimeoutMonitor.state != 1) {
                        // State 1 marks a collection as started, so no new collection begins until
                        // the collector stops and step 1 resets the state.
                        TimeoutMonitor.state = 1
                        TraceCollector.startCollect("download size = $downloadSize , fileSize = $size")
                    }
                }
            }
        }
    }

    /**
     * Feeds the per-file statistic with the request outcome, timing, header-derived length and
     * cache origin. It does nothing when the file has no statistic.
     */
    fun reportResponse(
        urlForStatistic: String,
        urlName: String,
        request: Request,
        response: Response?,
        rangeStart: Long,
        rangeEnd: Long,
        startRequestTime: Long,
        fromCache: Boolean
    ) {
        val netInfo = StatisticManager.getStatistic(urlName) ?: return

        val rangeStr = "($rangeStart-$rangeEnd)"
        val contentRange = findHeader("Content-Range", request, response)
        val contentTypeHeader = findHeader("Content-Type", request, response)
        var contentLengthHeader = findHeader("Content-Length", request, response)
        var cdnName = findHeader("CDN", request, response)
        // Attempts that failed with an exception have no response and are recorded with status 0.
        val statusCode = response?.code ?: 0
        netInfo.recordRequest(
            urlForStatistic,
            null,
            rangeStart.toInt(),
            cdnName,
            statusCode,
            System.currentTimeMillis() - startRequestTime
        )
        netInfo.addTrace(
            urlForStatistic,
            rangeStr,
            statusCode,
            contentLengthHeader?.toInt() ?: 0,
            System.currentTimeMillis() - startRequestTime
        )
        var fileLength: Int? = null
        if (!contentLengthHeader.isNullOrEmpty()) {
            fileLength = contentLengthHeader.toInt()
        } else if (!contentRange.isNullOrEmpty()) {
            fileLength = try {
                val startIndex = contentRange.indexOf('/')
                if (startIndex > 0) {
                    contentRange.substring(startIndex + 1).toInt()
                } else {
                    -1
                }
            } catch (e: Exception) {
                e.printStackTrace()
                -1
            }
        }
        fileLength?.let {
            netInfo.setPriority(it)
        }
        if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_PARTIAL) {
            // A successful status clears the error entries added by earlier failed attempts for
            // this file.
            netInfo.clearIndexes()
        }
        if (fromCache) {
            // For cache-served attempts, one net type is set when a response exists and another
            // when the attempt failed without one.
            netInfo.updateNetType(if (response != null) 3 else 4)
        }
    }

    /**
     * Errors from close are swallowed, so it can be called more than once on the same response.
     */
    private fun closeResponse(response: Response?) {
        if (response != null) {
            try {
                response.close()
            } catch (ignored: Throwable) {
            }
        }
    }
}
