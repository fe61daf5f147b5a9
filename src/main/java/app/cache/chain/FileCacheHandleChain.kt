/*
 * Serves a video request from local slice storage: process looks up the stored length for the
 * rewritten URL, opens the cache folder and slice index under cacheDir, works out the byte range
 * and runs a FileSliceReadTask on a shared executor. That task and the dispatcher reach back
 * through readInto, which copies stored bytes to the outgoing CacheStorage, and writeChunk, which
 * stores incoming bytes; both stop once the chain is interrupted.
 */
package app.cache.chain

import android.content.Context
import app.cache.bridge.CacheBridge
import app.cache.download.FileDownloadDispatch
import app.cache.download.FileSliceReadTask
import cache.callback.FileStreamOperation
import app.video.socket.FileNameGenerator
import app.video.socket.Logger2
import com.renvozo.lib.videocache3.cache.FileStoragePool
import com.renvozo.lib.videocache3.chain.Chain
import com.renvozo.lib.videocache3.util.GlobalThreadUtils
import java.io.File
import proxy.collect.TimeoutMonitor
import proxy.flow.CacheStorage
import proxy.flow.FlowCallback

class FileCacheHandleChain(context: Context, lifecycle: ChainCallback, private val cacheDir: String, private val fileStoragePool: FileStoragePool, fileNameGenerator: FileNameGenerator) : Chain(context, lifecycle, fileNameGenerator), FileStreamOperation {

    private val dispatcher = FileDownloadDispatch(context, fileStoragePool.sliceCachePool, this, this)

    /**
     * One 8192-byte buffer per thread, so readInto calls on different threads never share a
     * buffer.
     */
    private val bufferHolder = ByteBufferThreadLocal()

    override fun getChainName(): String = "FileCacheHandleChain"

    /**
     * Returns -1 when interrupted, else the count from storage.read; only a positive count is
     * copied to cacheStorage, whose position then moves past it, e.g. offset 4096 with 1000 read
     * seeks to 5096.
     */
    override fun readInto(cacheStorage: CacheStorage?, offset: Long, length: Int): Int {
        if (isInterrupted()) return -1
        val byteArray = bufferHolder.get() ?: throw NullPointerException()
        val readLength = fileStoragePool.storage.read(offset, byteArray, length)
        if (readLength > 0) {
            cacheStorage?.write(byteArray, offset, readLength)
            cacheStorage?.seek(offset + readLength)
        }
        return readLength
    }

    override fun writeChunk(offset: Long, bytes: ByteArray, length: Int): Boolean {
        if (length <= 0 || isInterrupted()) return false
        return fileStoragePool.storage.write(offset, bytes, length)
    }

    override fun interrupt(reason: Int) {
        // Only reason -1 closes the dispatcher (with true) first; other reasons go straight to the
        // base interrupt.
        if (reason == -1) {
            dispatcher.close(true)
        }
        super.interrupt(reason)
    }

    override fun process(params: ChainParams, socketDataWriter: CacheStorage, callback: FlowCallback) {
        val realUrl = params.videoUrl.realPlayUrl ?: throw NullPointerException()
        val flowTask = params.flowTask
        lifecycle.onStart(this)
        if (isInterrupted()) {
            lifecycle.onFinish(this)
            callback.onStart()
            return
        }
        val realUrlFilePath = flowTask.sourceUrlFileName
        val baseInfo = params
            .videoInfoCache.get(
                context,
                fileNameGenerator.rewriteUrl(realUrl)
            )
        // Without stored info the file length is unknown, so the error goes out through the first
        // bridge and the callback is ended.
        if (baseInfo == null) {
            val bridge = getBridge(0) as CacheBridge
            params.videoUrl.notifyError(bridge, Exception("fileCache handle error, baseInfo null"))
            lifecycle.onFinish(this)
            callback.onEnd()
            return
        }
        TimeoutMonitor.scheduleTimeout(socketDataWriter, "socket")
        val fileLength = baseInfo.length
        val file = File(cacheDir, baseInfo.realUrlName)
        if (!file.exists()) {
            file.mkdirs()
            file.mkdir()
        }
        fileStoragePool.sliceCachePool.loadSlice(realUrlFilePath, file.path, fileLength.toLong(), fileStoragePool.storage)
        fileStoragePool.storage.open(context, file, fileLength.toLong())
        val hasRange = flowTask.httpRequest.partial
        val range = flowTask.httpRequest
        val start = range.rangeOffset
        // end is exclusive: with no range, or a range limit of 0 or less, it is the file length,
        // so a 1000-byte file read from offset 0 logs Range=0-999/1000.
        val end = if (hasRange && range.rangeLimit > 0) range.rangeLimit else fileLength.toLong()
        Logger2.logInfo("cacheFlow FileCacheHandleChain process.Range=$start-${end - 1}/$fileLength")
        dispatcher.close(false)
        dispatcher.setSliceCallback(params.httpResponseCache)
        Logger2.logInfo("FileDownloadDispatch newCall Range:(${params.videoUrl.realPlayUrl} $start - $end / $fileLength)")
        val task =
            FileSliceReadTask(
                socketDataWriter,
                this,
                dispatcher,
                dispatcher.fileSlice,
                params.videoUrl,
                realUrlFilePath,
                fileLength.toLong(),
                start,
                end,
                getBridge(0),
                callback
            )
        // The read runs on the shared executor, so process finishes the lifecycle and returns
        // without waiting for the data.
        GlobalThreadUtils.getExecutorService().execute(task)
        lifecycle.onFinish(this)
    }

    private class ByteBufferThreadLocal : ThreadLocal<ByteArray>() {
        override fun initialValue(): ByteArray {
            return ByteArray(8192)
        }
    }
}
