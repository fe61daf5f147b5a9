/*
 * Builds the HTTP response header that a local video cache writes back on a socket, and reads
 * lengths from upstream OkHttp responses. parseContentLength uses Content-Length for partial
 * requests and falls back to the total from Content-Range. It returns 0 on any parse failure.
 * writeResponseHeader picks status 206 or 200 from the task's request and formats the length,
 * range and type lines through buildResponseHeader. It then writes the bytes unless the writer is
 * a VideoSocketClient.DefaultSocketWriter.
 */
@file:JvmName("ResponseHeaders")

package app.cache.response

import app.video.socket.Logger2
import proxy.flow.CacheStorage
import proxy.flow.FlowTask
import app.video.socket.VideoSocketClient
import com.renvozo.lib.videocache3.bean.LastVideoInfoBean
import okhttp3.Response
import java.nio.charset.StandardCharsets
import java.util.Locale

fun parseContentLength(response: Response, partialAction: Boolean): Int {
    return try {
        if (!partialAction) {
            parseTotalLength(response)
        } else {
            // A missing header gives 0, which triggers the Content-Range fallback. A non-numeric
            // value throws and is caught below, so the function returns 0.
            val length = response.headers["Content-Length"]?.toInt() ?: 0
            if (length > 0) {
                length
            } else {
                parseTotalLength(response)
            }
        }
    } catch (e: Exception) {
        Logger2.logInfo("fetch content length failed $e")
        0
    }
}

/**
 * Takes the digits after the last '/', so "bytes 0-99/1000" gives 1000, and a missing header gives
 * 0. A non-numeric total such as "*" throws, and that exception is caught only when this is called
 * through parseContentLength.
 */
fun parseTotalLength(response: Response) =
    response.headers["Content-Range"]?.let { headerValue ->
        val start = headerValue.lastIndexOf('/') + 1
        headerValue.substring(startIndex = start).toInt()
    } ?: 0

fun writeResponseHeader(socketDataWriter: CacheStorage,
        flowTask: FlowTask,
        videoInfo: LastVideoInfoBean): Boolean {
    if (videoInfo.length <= 0) {
        // No known length: only status, Accept-Ranges and Content-Type are sent
        val config = flowTask.httpRequest
        val contentType = videoInfo.mime
        val status =
                if (config.partial) "HTTP/1.1 206 PARTIAL CONTENT" else "HTTP/1.1 200 OK"
        val contentTypeString = contentType?.let {
            String.format(Locale.US, "Content-Type: %s", it)
        } ?: ""
        val content = buildResponseHeader(status, "", "", contentTypeString)
        val contentBytes = content.toByteArray(StandardCharsets.UTF_8)
        Logger2.logInfo("cacheFlow writeResponseHeader:\n$content")
        if (socketDataWriter !is VideoSocketClient.DefaultSocketWriter) {
            socketDataWriter.write(contentBytes, 0L, contentBytes.size)
            socketDataWriter.reset()
        }
        return true
    } else {
        return if (videoInfo.length > 0) {
            val config = flowTask.httpRequest
            // For a partial request the length counts from the offset. For example, length 1000
            // with rangeOffset 200 gives Content-Length 800 and "Content-Range: bytes
            // 200-999/1000".
            val contentLength =
                    if (!config.partial) videoInfo.length.toLong() else (videoInfo.length - config.rangeOffset)
            val status =
                    if (config.partial) "HTTP/1.1 206 PARTIAL CONTENT" else "HTTP/1.1 200 OK"
            val contentLengthString = String.format(Locale.US, "Content-Length: %d",
                    contentLength)
            val contentRangeString = String.format(Locale.US,
                    "Content-Range: bytes %d-%d/%d",
                    config.rangeOffset,
                    videoInfo.length - 1,
                    videoInfo.length)
            val contentTypeString = videoInfo.mime?.let {
                String.format(Locale.US, "Content-Type: %s", it)
            } ?: ""
            val result =
                    buildResponseHeader(status, contentLengthString, contentRangeString, contentTypeString)
            val resultBytes = result.toByteArray(StandardCharsets.UTF_8)
            Logger2.logInfo("cacheFlow writeResponseHeader:\n$result")
            // setMode receives the full resource length before the header bytes are written.
            socketDataWriter.setMode(videoInfo.length)
            if (socketDataWriter !is VideoSocketClient.DefaultSocketWriter) {
                socketDataWriter.write(resultBytes, 0L, resultBytes.size)
                socketDataWriter.reset()
            }
            true
        } else false
    }
}

/**
 * Joins the lines with "\n" and always emits Accept-Ranges. Empty length or range strings are
 * dropped, and the block always ends with a blank line, placed after the type line when one is
 * present.
 */
fun buildResponseHeader(
        partial: String,
        contentLength: String,
        range: String,
        mime: String): String {
    return partial +
            "\n" +
            "Accept-Ranges: bytes\n" +
            (if (contentLength.isEmpty()) "" else "$contentLength\n") +
            (if (range.isEmpty()) "" else "$range\n") +
            (if (mime.isEmpty()) "\n" else mime + "\n\n")
}
