/*
 * Coordinates read tasks with the downloaded slices of one cached file. writeSlice binds each
 * FileSliceReadTask to a FileSlicePiece from the pool, splitting a piece when a read lands too far
 * past its downloaded end, and starts a FileRequest when the piece has no active one. Download
 * callbacks flow back in: onSliceData stores bytes and advances the piece, while onSliceDone and
 * onSliceFailed unbind the request from pieces. The methods that change readTaskPieces and
 * attachTaskCount are synchronized on this instance; onSliceData and onSliceRetry are not.
 */
package com.renvozo.lib.videocache3.slice

import com.renvozo.lib.videocache3.cache.FileSliceCachePool
import com.renvozo.lib.videocache3.cache.FileSlicePiece
import com.renvozo.lib.videocache3.chain.Chain
import java.net.HttpURLConnection
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max
import kotlin.math.min
import app.cache.bridge.CacheBridge
import proxy.dispatch.SliceDispatch
import cache.callback.DownloadTaskHandler
import cache.callback.FileStreamOperation
import app.video.socket.Logger2
import app.video.socket.VideoSocketClient
import lib.media.video.cache.task.FileRequest
import app.cache.download.FileSliceReadTask

class FileSliceImpl (
        private val cachePool: FileSliceCachePool,
        private val downloadTask: DownloadTaskHandler,
        private val streamOperation: FileStreamOperation,
        private val chain: Chain
) : SliceDispatch{

    /**
     * 这里保存了 FileSliceReadTask 读取的数据绑定在哪个分块
     * 一个 task 对应一个 FileSlicePiece
     */
    private val readTaskPieces = ConcurrentHashMap<FileSliceReadTask, FileSlicePiece>()

    /**
     * 触发此方法后，该分块任务下在进行中的读取任务都应该终结掉
     */
    @Synchronized
    override fun onSliceFailed(fileRequest: FileRequest, e: Exception, isFatal: Boolean) {
        // Clearing fileRequest on every piece holding this request lets the next writeSlice on
        // those pieces start a fresh download in ensureDownloading.
        fileRequest.fileSliceReadTask.notifyDownloadError(isFatal, e)
        cachePool.forEachPiece {
            if (it.fileRequest == fileRequest) {
                it.fileRequest = null
            }
        }
        downloadTask.remove(fileRequest)
    }

    /**
     * 等待写入并返回即将被写入的数据长度，在数据写入之前会调用到这里
     * @return < 0 的返回值具有特殊含义
     *        -1 abort, task has finished, stop write to buffer.
     *        -2 write later , wait for the request handle is prepare for continue download .
     */
    @Synchronized
    override fun writeSlice(fileSliceReadTask: FileSliceReadTask, position: Long, length: Int, endLimit: Long): Int {
        // read to the end of file, should stop read
        if (position >= fileSliceReadTask.fileSize) {
            // -1 is also returned below when findOrInsertSlicePiece finds no piece containing
            // position.
            return -1
        }
        // 尝试绑定此次读取任务到对应的分块上
        var slicePiece: FileSlicePiece?
        // 寻找已经绑定好的分块
        slicePiece = readTaskPieces[fileSliceReadTask]
        // A discarded piece counts as unbound, so the task is rebound below.
        if (slicePiece?.isDiscard == true) {
            slicePiece = null
        }
        // 已经绑定好的分块，如果没有超过限制可以继续使用
        if (slicePiece != null && position < slicePiece.limit) {
        } else {
            // 此时处于绑定关系已断开，需要绑定新分块的状态（包括第一次读和分块已确定）
            slicePiece = findOrInsertSlicePiece(position) ?: return -1
            Logger2.logDebug("dispatch one slice : ${slicePiece.start} ${slicePiece.end} ${slicePiece.limit}")
            // detachSliceReadTask decrements this count and stops the piece's download when it
            // reaches 0.
            slicePiece.attachTaskCount++ // 附加到一个新的任务
            readTaskPieces[fileSliceReadTask] = slicePiece
        }
        // 加载关联分块的实际数据，如果新分块没有 fileRequest 就要创建一个并开启下载
        // 已经分配过 fileRequest，但是被主动取消的时候也需要获取新的 fileRequest
        val downloadInstant = ensureDownloading(fileSliceReadTask,
                slicePiece, position,
                if (fileSliceReadTask.rangeEnd != -1L) min(endLimit, fileSliceReadTask.rangeEnd) else -1)
        // 选取可写入的数据长度并返回
        val writeLength: Int
        // Only bytes already downloaded into the piece may be written: with end 1000, position 400
        // and length 8192 the result is min(600, 8192) = 600.
        if (slicePiece.end - position > 0) {
            writeLength = min(slicePiece.end - position, length.toLong()).toInt()
        } else {
            // -3 when ensureDownloading refused to start a request after three or more failures,
            // otherwise -2 to wait for the download.
            if (!downloadInstant) {
                writeLength = -3
            } else {
                writeLength = -2
            }
        }
        return writeLength
    }

    /**
     * 写入停止时调用，任务可能已经被取消，也有可能已经超过了区间。
     */
    @Synchronized
    override fun onSliceDone(fileRequest: FileRequest) {
        cachePool.forEachPiece {
            if (it.fileRequest == fileRequest) {
                // 如果现在的 fileRequest 还是已经结束了的的 fileRequest 时就需要移除
                // 否则不予理会
                it.fileRequest = null
            }
        }
        downloadTask.remove(fileRequest)

    }

    /**
     * 把写入缓存的数据作为数据分块写入
     * 不能在块分块更改之前写入数据
     * 不能把其他的 task 的数据写入新的 slice
     * 不能对已经结束了的 task 写入数据
     * 如果本 task 对应的块是需要被抛弃了，就放弃写入
     * @return false 表示切片已经无效
     */
    override fun onSliceData(fileRequest: FileRequest, offset: Long, buffer: ByteArray, length: Int): Boolean {
        // The piece's end is advanced to offset + length only after writeChunk succeeds; false
        // means this request should stop writing.
        if (length <= 0 || !streamOperation.writeChunk(offset, buffer, length)) return false
        return cachePool.updateSlice(fileRequest, offset + length)
    }

    /**
     * 全部切片都执行 retry 不影响其他切片
     * @param httpCode
     * @return ture retry ,false not retry
     */
    override fun onSliceRetry(httpCode: Int, fileRequest: FileRequest): Boolean {
        Logger2.logWarn("handleHttpError:$httpCode")
        var needRetry = false
        // Only HTTP 403 leads to a retry, and only when bridge 0 is a CacheBridge that yields a
        // refreshed URL, which replaces fileRequest.url.
        if (HttpURLConnection.HTTP_FORBIDDEN == httpCode) {
            chain.getBridge(0)?.let{ bridge ->
                if (bridge is CacheBridge) {
                    fileRequest.videoUrl.refreshUrl(bridge)?.let {
                        Logger2.logInfo("refresh new url is:$it")
                        fileRequest.url = it
                        needRetry = true
                    }
                }
            }
        }
        return needRetry
    }

    /**
     * Returns false only when a new request is needed but the read task already has three or more
     * failures.
     */
    private fun ensureDownloading(fileSliceReadTask: FileSliceReadTask, piece: FileSlicePiece, position: Long, endLimit: Long): Boolean {
        // 续期下载
        val streamRequest = piece.fileRequest
        if (streamRequest != null) {
            if (!streamRequest.cancelled) {
                return true
            }
        }
        // 启动新的下载请求, 获取保存数据的位置
        // 2种情况需要重新开始下载
        // 1. 该片段从来没有开始下载过
        // 2. 该片段的下载请求已被取消，需要重新下载一次
        val startRequest = max(piece.end, position)
        // The lead is 512000 bytes unless the writer is DefaultSocketWriter: with end 2,000,000
        // and position 1,000,000, 1,512,000 < 2,000,000 so no request starts; at position
        // 1,600,000 one starts at 2,000,000.
        if ((if (fileSliceReadTask.socketWriter is VideoSocketClient.DefaultSocketWriter) 0L else 512000L) +
            position < startRequest) { // 还有足够的缓存时间
            return true
        }
        val nextLimit = if (endLimit != -1L) min(endLimit, piece.limit) else piece.limit // 等待期待的新的允许读取区域
        // A request spans at most 1572864 bytes, clipped to the piece limit and any range end:
        // from 2,000,000 with limit 5,000,000 it ends at 3,572,864.
        val endRequest = min(startRequest + 1572864L, nextLimit)
        if (endRequest - startRequest > 0) {
            //检查是否能下载，否能下载，直接报错
            fun canStart():Boolean{
                if (fileSliceReadTask.failureCount >= 3) {
                    Logger2.logDebug("cacheFlow downloadRequest error, start=$startRequest , end=$endRequest ,position=$position")
                    return false
                }
                return true
            }
            if (canStart()) {
                Logger2.logDebug("cacheFlow add a new downloadRequest start=$startRequest , end=$endRequest ,position=$position")

                val dataHolder = fileSliceReadTask.videoUrl
                val baseUrl = dataHolder.realPlayUrl!!

                val request = FileRequest(baseUrl, dataHolder, fileSliceReadTask.sourceUrlFileName, startRequest, endRequest, endRequest, fileSliceReadTask.fileSize, fileSliceReadTask)
                // Stored on the piece before submitting so later writeSlice calls return at the
                // not-cancelled check.
                piece.fileRequest = request
                downloadTask.submit(request)
                return true
            }else{
                return false
            }
        }
        return true
    }

    /**
     * Reuses the piece whose [start, limit) contains position if position is less than 512000
     * bytes past its end; otherwise splits that piece at position; null when none contains
     * position.
     */
    private fun findOrInsertSlicePiece(position: Long): FileSlicePiece? {
        var newPiece: FileSlicePiece? = null
        var insertNew = false
        cachePool.forEachPiece {
            if (it.start <= position && position < it.limit) {
                if ((it.end + 512000) > position) {
                    // 还在续期范围内
                    newPiece = it
                    return@forEachPiece
                }
                // 已经有了可以继续使用的分块，但是此分块内的下载任务已经停止
                newPiece = it
                insertNew = true
                return@forEachPiece
            }
        }
        if (insertNew) {
            // Example: start 0, end 100,000, limit 5,000,000 and position 700,000 (past 612,000)
            // become [0, 700,000) plus a new empty piece from 700,000 to 5,000,000.
            val oldPiece = newPiece!!
            newPiece = FileSlicePiece(position, position, oldPiece.limit)
            oldPiece.limit = position
            oldPiece.fileRequest?.progress = position
            Logger2.logDebug("insert new slice $position ${oldPiece.limit}")
            cachePool.insertSlice(oldPiece, newPiece!!)
        }
        return newPiece
    }

    /**
     * 读取任务结束时解除与分块的绑定，分块不再被任何任务使用时停止其下载
     */
    @Synchronized
    override fun detachSliceReadTask(fileSliceReadTask: FileSliceReadTask) {
        cachePool.checkSlices()
        val slicePiece = readTaskPieces[fileSliceReadTask]
        // A binding to a discarded piece is left in readTaskPieces.
        if (slicePiece != null && !slicePiece.isDiscard) {
            if (slicePiece.attachTaskCount > 0) {
                slicePiece.attachTaskCount--
                Logger2.logDebug("detachSliceReadTask attachCount ${slicePiece.attachTaskCount} ${slicePiece.isFrequently}")
                // Pieces marked isFrequently keep downloading with no task attached; clearing
                // fileRequest lets a later reader start a new one.
                if (slicePiece.attachTaskCount == 0 && !slicePiece.isFrequently) {
                    slicePiece.fileRequest?.let { downloadTask.remove(it) }
                    slicePiece.fileRequest = null
                }
            }
            readTaskPieces.remove(fileSliceReadTask)
        }
    }

    override fun onProgress(start: Long, end: Long, total: Long) {}
}
