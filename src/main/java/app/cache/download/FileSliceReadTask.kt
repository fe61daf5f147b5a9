package app.cache.download

import app.cache.bridge.Bridge
import app.cache.bridge.CacheBridge
import app.cache.config.PlayUrlHolder
import app.video.socket.Logger2
import cache.callback.FileStreamOperation
import proxy.dispatch.SliceDispatch
import proxy.flow.CacheStorage
import proxy.flow.FlowCallback
import kotlin.math.min

/**
 * Serves one player request from the sliced cache: asks the slice dispatch how many bytes at the
 * current position are cached (starting their download when they are not), copies them from the
 * cache file to the player's socket, and waits while a slice is still downloading. The flow
 * callback hears onStart when the range is served and onEnd when the download failed.
 */
class FileSliceReadTask(
    val socketWriter: CacheStorage,
    private val streamOperation: FileStreamOperation,
    downloadDispatch: FileDownloadDispatch,
    private val sliceDispatch: SliceDispatch,
    val videoUrl: PlayUrlHolder,
    val sourceUrlFileName: String,
    val fileSize: Long,
    val rangeStart: Long,
    val rangeEnd: Long,
    private val bridge: Bridge?,
    private val callback: FlowCallback
) : Runnable {

    /** Failed downloads of this task's slices; FileSliceImpl starts no more after three. */
    @Volatile
    var failureCount = 0

    @Volatile
    private var downloadError: Exception? = null

    private val lock = Object()

    /** Told by the slice dispatch that a download of this task's slice failed. */
    fun notifyDownloadError(canRetry: Boolean, e: Exception) {
        // Counted for every failure, retryable or not.
        failureCount++
        if (!canRetry) {
            // Only a failure that can't be retried ends the read loop.
            downloadError = e
        }
        // Wakes a loop waiting on a slice so it rechecks downloadError at once.
        synchronized(lock) { lock.notifyAll() }
    }

    override fun run() {
        // rangeEnd of 0 or less means the rest of the file. Example: size 1,000 and rangeEnd 600
        // stop at 600; rangeEnd 0 stops at 1,000.
        val end = if (rangeEnd > 0) min(rangeEnd, fileSize) else fileSize
        var position = rangeStart
        var error: Exception? = null
        try {
            while (position < end) {
                downloadError?.let { error = it }
                if (error != null) break
                // At most 8,192 bytes per step. A positive result is cached bytes, -2 still
                // downloading, -1 stop, anything else failure.
                val length = sliceDispatch.writeSlice(this, position, 8192, end)
                when {
                    length > 0 -> {
                        val read = streamOperation.readInto(socketWriter, position, length)
                        // A negative read ends the loop without an error, so it counts as served.
                        if (read < 0) break
                        position += read
                    }
                    // The slice's data is still on its way.
                    length == -2 -> synchronized(lock) { lock.wait(20) }
                    // Ends without an error, so onStart is still called.
                    length == -1 -> break
                    else -> {
                        // The loop breaks on this error at its next check.
                        error = downloadError ?: Exception("slice download failed at $position")
                    }
                }
            }
        } catch (e: Exception) {
            error = e
        } finally {
            // Always detached, even after an exception.
            sliceDispatch.detachSliceReadTask(this)
        }
        Logger2.logInfo("FileSliceReadTask done $rangeStart-$position/$fileSize error=$error")
        val failure = error
        if (failure == null) {
            callback.onStart()
        } else {
            // The URL holder hears of the failure only through a CacheBridge with a dispatched
            // URL.
            if (bridge is CacheBridge && videoUrl.dispatchedUrl != null) {
                videoUrl.notifyError(bridge, failure)
            }
            callback.onEnd()
        }
    }
}
