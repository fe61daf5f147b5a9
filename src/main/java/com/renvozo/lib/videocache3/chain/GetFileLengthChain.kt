/*
 * Finds a video's length and MIME type, stores them in the video info cache, and writes the
 * response header to the player before handing off to the next stage. On the first visit for a
 * file it probes the server with a HEAD or ranged GET request, retrying on redirects, 403, 416,
 * zero length or exceptions, each with its own attempt limit. A ranged GET that succeeds is kept
 * open and passed on as params.httpResponseCache so its body can be reused. On later visits the
 * cached info is used, and the header is rewritten only for a CacheStorage that has not yet had
 * one written. Failure interrupts this stage and everything after it, then ends the callback.
 */
package com.renvozo.lib.videocache3.chain

import android.content.Context
import app.cache.bridge.Bridge
import app.cache.bridge.CacheBridge
import app.cache.chain.ChainCallback
import proxy.collect.TimeoutMonitor
import app.cache.config2.SequenceCounter
import cache.state.HttpResponseCache
import app.video.socket.ProxyServerHolder
import com.renvozo.lib.videocache3.strategy.HttpMovedRetryStrategy
import app.video.socket.FileNameGenerator
import app.video.socket.Logger2
import proxy.flow.CacheStorage
import proxy.flow.FlowCallback
import proxy.flow.FlowTask
import app.cache.response.parseContentLength
import app.cache.response.writeResponseHeader
import app.cache.config.PlayUrlHolder
import com.renvozo.lib.videocache3.bean.LastVideoInfoBean
import com.renvozo.lib.videocache3.http.FileDownloadHttpClient
import com.renvozo.lib.videocache3.statistic.StatisticManager
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response

/***
 * 负责获取视频文件的长度和类型，写入视频信息缓存，并向播放器写入响应头。
 *
 * @see Chain
 */
class GetFileLengthChain(
    context: Context,
    lifecycle: ChainCallback,
    fileNameGenerator: FileNameGenerator
) : Chain(context, lifecycle, fileNameGenerator) {
    /**
     * Records per CacheStorage whether writeResponseHeader reported success, so the cached path
     * does not write a header twice to the same writer.
     */
    private val writeResponseFlag by lazy { ConcurrentHashMap<CacheStorage, Boolean>() }

    override fun getChainName(): String = "GetFileLengthChain"

    override fun process(
        params: ChainParams,
        socketDataWriter: CacheStorage,
        callback: FlowCallback
    ) {
        lifecycle.onStart(this)
        // An already interrupted pipeline stops here without calling next, signalling only
        // callback.onStart.
        if (isInterrupted()) {
            lifecycle.onFinish(this)
            callback.onStart()
            return
        }

        val url = params.videoUrl.realPlayUrl!!
        // The generated name is the key into videoInfoCache, so it must follow any change to the
        // play URL.
        var fileName = fileNameGenerator.rewriteUrl(url)
        val taskId = params.flowTask.sourceUrlFileName
        var videoInfoData: LastVideoInfoBean? =
            params.videoInfoCache.get(context, fileName)
        // No cached info means the server has not been probed for this file yet.
        val initFirst = videoInfoData == null
        Logger2.logInfo("FileUrlRequestChain. initFirst=$initFirst , play url =$url")
        if (initFirst) {
            val result: HeadRequestResult? = tryGetBaseData(
                url,
                params.flowTask,
                getBridge(0),
                params.videoUrl
            )
            // Every attempt failed: report through bridge 0, interrupt downstream stages with
            // status 2, and end the callback instead of continuing.
            if (result == null) {
                params.videoUrl.notifyError(getBridge(0) as CacheBridge, Exception("headRequestError"))
                interrupt(2)
                lifecycle.onProceed(this@GetFileLengthChain, callback)
                lifecycle.onFinish(this)
                callback.onEnd()
                return
            }
            // A redirect, https switch or 403 refresh can return a different URL; both realPlayUrl
            // and fileName are updated so the cache entry is stored under the new key.
            if (url != result.refreshedUrl) {
                Logger2.logDebug("realPlayUrl changed")
                // 播放地址发生变化，重新生成fileName
                params.videoUrl.realPlayUrl = result.refreshedUrl
                fileName = fileNameGenerator.rewriteUrl(result.refreshedUrl)
            }
            writeResponse(
                params,
                taskId,
                fileName,
                result.mime,
                result.contentLength,
                socketDataWriter
            )

            // Reads back the entry that writeResponse just stored, to confirm it can be found
            // under fileName.
            videoInfoData = params.videoInfoCache.get(context, fileName)
            if (videoInfoData == null) {
                // videoInfoData为空时的保护
                Logger2.logWarn("FileUrlRequestChain no video info or no file stream.")
                params.videoUrl.notifyError(getBridge(0) as CacheBridge, Exception("headRequestError baseInfo lost"))
                interrupt(1)
                lifecycle.onProceed(this, callback)
                lifecycle.onFinish(this)
                callback.onEnd()
                return
            }
            // 缓存流
            params.httpResponseCache = result.responseCache
        } else {
            // 已经请求过数据文件，再次写入头数据信息
            val writeFlag = writeResponseFlag[socketDataWriter]
            // A missing flag is treated like false, so the first visit by a new writer gets the
            // header.
            if ((writeFlag == null || writeFlag == false) && videoInfoData != null) {
                writeResponse(
                    params,
                    taskId,
                    fileName,
                    videoInfoData.mime,
                    videoInfoData.length,
                    socketDataWriter
                )
            }
        }

        // The file length, when known, is given to this task's statistic as its priority.
        val length = videoInfoData?.length?.toLong()
        if (length != null) {
            StatisticManager.getStatistic(taskId)?.setPriority(length.toInt())
        }
        lifecycle.onFinish(this)

        // Control passes on only after this stage has finished; the failure paths above return
        // early instead.
        next?.process(params, socketDataWriter, callback)
    }

    // 发起头请求或range请求获取文件长度，302/403/416等情况下按各自的次数上限重试
    private fun tryGetBaseData(
        url: String,
        task: FlowTask,
        bridge: Bridge?,
        privateData: PlayUrlHolder,
    ): HeadRequestResult? {
        // The URL may be rewritten by a 302 or 403 branch and is returned as refreshedUrl.
        var mUrl = url
        var i = 0
        var result: HeadRequestResult? = null
        var retry = false
        // The loop continues while retry is set and the shared counter i is below the current
        // retryCount. Since i is not reset, a run of 403s gives four attempts in total (checks
        // 0<3, 1<3, 2<3 pass, 3<3 fails), while a 416 on the first try gives exactly one retry.
        var retryCount = 5
        val startTime = System.currentTimeMillis()
        // A task that starts at offset 0 probes the first rangeLimit bytes, or 1572864 if no limit
        // is set; otherwise it probes from rangeOffset up to 1572864.
        val fromStart = task.httpRequest.rangeOffset == 0L
        val range: Long =
            if (fromStart) 0L
            else task.httpRequest.rangeOffset
        val end: Long =
            if (fromStart && task.httpRequest.rangeLimit > 0) task.httpRequest.rangeLimit
            else 1572864L // 缺省用1.5M
        // A nonzero offset always uses HEAD; from the start, the low bit of
        // SequenceCounter.sequence picks HEAD when even and a ranged GET when odd.
        var headRequest = range > 0L || (SequenceCounter.sequence and 1L) == 0L
        var headFailed = false
        loop@ do {
            // With range 0 and end 1572864 this gives "bytes=0-1572863", since the end of a Range
            // header is inclusive.
            val rangeString = "bytes=${range}-${end - 1}"
            val builder = Request.Builder().let {
                if (headRequest) it.url(mUrl).head()
                else it.url(mUrl).get().addHeader("Range", rangeString)
            }
            Logger2.logInfo("openNewConnection url:$mUrl headRequest:$headRequest")
            var response: Response? = null
            var call: Call? = null
            try {
                val request = builder.build()
                call = FileDownloadHttpClient.newCall(request)
                response = call.execute()
                val responseCode = response.code
                val cost = System.currentTimeMillis() - startTime
                val s: String = if (headRequest) "head" else "h:$range-${end - 1}"
                val statistic = StatisticManager.getStatistic(task.sourceUrlFileName)
                // Length is parsed before the status is checked, so the trace is recorded for
                // every response code.
                val byteSize = parseContentLength(response, headRequest)
                statistic?.addTrace(mUrl, s, responseCode, byteSize, cost)
                if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                    if (byteSize > 0) {
                        // Records how the length was obtained: 0 for a direct HEAD, 1 for a ranged
                        // GET, 2 for a HEAD that followed a failed ranged GET.
                        val netType: Int = if (headRequest) {
                            if (headFailed) {//range请求失败后改用的头请求
                                2
                            } else {
                                0
                            }
                        } else {
                            1
                        }
                        statistic?.updateNetType(netType)
                    }
                    statistic?.clearIndexes()
                }
                Logger2.logInfo("Get File Stream.ResponseCode:$responseCode")

                when (responseCode) {
                    HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_PARTIAL -> { // 通知数据
                        val mimType = response.header("Content-Type")
                        val contentLength =
                            parseContentLength(response, headRequest)
                        // A HEAD response is accepted even with length 0; a ranged GET must report
                        // a nonzero length.
                        if (contentLength != 0 || headRequest) {

                            // Only a GET result holds its call and response, with an end capped at
                            // the content length: a 1000-byte file probed with end 1572864 gets
                            // end 1000.
                            result = HeadRequestResult(
                                mUrl,
                                mimType,
                                contentLength,
                                if (headRequest) null
                                else HttpResponseCache(
                                    call,
                                    response,
                                    range,
                                    minOf(end, contentLength.toLong())
                                )
                            )
                            // A HEAD has no body to reuse, so it is closed before leaving the
                            // loop.
                            if (headRequest) { // 头请求，请求结束，资源释放
                                try {
                                    response.close()
                                } catch (ignore: Throwable) {
                                }
                            }
                            // Leaving through this break skips the close below, so a GET response
                            // stays open inside the returned HttpResponseCache.
                            break@loop
                        } else {
                            Logger2.logInfo("head request retry: " + response.header("Content-Range"))
                            retry = true
                            // range请求返回数据长度为0，使用头请求进行重试
                            headRequest = true
                            // Switches to a single HEAD retry; headFailed marks it for the netType
                            // statistic.
                            retryCount = 1
                            headFailed = true
                        }
                    }
                    HttpURLConnection.HTTP_MOVED_TEMP -> {
                        // 按配置的重试策略处理：REPLACE_HTTPS 将http替换为https，LOCATION_CHANGED 跟随Location跳转
                        when (ProxyServerHolder.getProxyServer(context).retryStrategy) {
                            HttpMovedRetryStrategy.REPLACE_HTTPS -> {
                                // REPLACE_HTTPS switches the scheme and allows retries up to
                                // retryCount 2.
                                mUrl = mUrl.replace("http://", "https://")
                                retryCount = 2
                                retry = true
                            }
                            HttpMovedRetryStrategy.LOCATION_CHANGED -> {
                                val location = response.header("Location")
                                // LOCATION_CHANGED retries only when a Location header is present,
                                // with retryCount left as it was.
                                retry = location != null
                                location?.let {
                                    mUrl = it
                                }
                            }
                            else -> {
                            }
                        }
                    }
                    HttpURLConnection.HTTP_FORBIDDEN -> {
                        retry = true
                        retryCount = 3
                        // A new URL is requested through bridge 0; without a bridge the same URL
                        // is tried again.
                        mUrl = bridge?.let {
                            privateData.refreshUrl(it as CacheBridge)
                        } ?: mUrl

                    }
                    // A ranged GET past the end of the file is retried once as a HEAD; a 416 for a
                    // HEAD changes none of the retry state.
                    416 -> {
                        //files is shorter than expected,重试一次
                        if (!headRequest) {
                            retry = true
                            retryCount = 1
                            headRequest = true
                            headFailed = true
                        }
                    }
                }
                // Every response not handed back in a result is closed before the next attempt.
                try {
                    response.close()
                } catch (ignore: Throwable) {
                }
            } catch (e: Throwable) {
                // Exceptions are logged, socket timeouts reported to TimeoutMonitor, and the error
                // stored as index 0 in the task statistic.
                try {
                    Logger2.logException(e)
                    val statistic = StatisticManager.getStatistic(task.sourceUrlFileName)
                    if (e is SocketTimeoutException) {
                        TimeoutMonitor.onSocketTimeOut()
                    }
                    statistic?.addIndex(0, e.toString())
                } finally {
                    try {
                        response?.close()
                    } catch (ignore: Throwable) {
                    }
                }
                // Any exception allows up to retryCount 2 against the same URL.
                retryCount = 2
                retry = true
            }
        } while (retry && i++ < retryCount)

        // Null means no attempt produced an accepted 200 or 206.
        return result
    }

    private fun writeResponse(
        params: ChainParams,
        taskId: String,
        fileName: String,
        mime: String?,
        contentLength: Int,
        socketDataWriter: CacheStorage
    ) {

        // A missing MIME type is stored as an empty string.
        LastVideoInfoBean(
            taskId,
            contentLength,
            mime ?: "",
            fileName
        ).let {
            // The cache entry is stored before the header is written, so the readback in process
            // finds it even if writing fails.
            params.videoInfoCache.put(context, fileName, it)

            val written = writeResponseHeader(socketDataWriter, params.flowTask, it)
            // Keeps the writer's outcome; a false entry lets a later cached visit try the header
            // again.
            writeResponseFlag[socketDataWriter] = written
            Logger2.logDebug("$socketDataWriter writeResponseToPlayer $written ")
        }

    }

    /**
     * refreshedUrl is the URL of the successful attempt, and responseCache is null for HEAD
     * results.
     */
    data class HeadRequestResult(
        val refreshedUrl: String,
        val mime: String?,
        val contentLength: Int,
        val responseCache: HttpResponseCache?
    )
}
