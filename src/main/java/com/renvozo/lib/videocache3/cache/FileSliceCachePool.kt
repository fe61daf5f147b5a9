/*
 * Keeps the list of cached byte ranges (pieces) for one cache file and stores it as JSON in a
 * memory-mapped slices.cache file of fixed size CACHE_SIZE. loadSlice must run first: it maps the
 * file, reads the saved list, keeps it only when the storage confirms it, merges it and marks the
 * pool open. flush and close do nothing until then. While data downloads, updateSlice, insertSlice
 * and checkSlices change the list under the object lock. flush rewrites the whole JSON from the
 * start of the mapping, and close flushes, closes the file and shuts down each piece.
 */
package com.renvozo.lib.videocache3.cache

import app.cache.storage.SliceStorage
import app.video.socket.Logger2
import lib.media.video.cache.task.FileRequest
import com.renvozo.lib.videocache3.statistic.StatisticManager
import java.io.File
import java.io.RandomAccessFile
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.nio.charset.Charset
import java.util.LinkedList

/**
 * 文件分片缓存池，保存了分片状态以及操作句柄
 *
 */
class FileSliceCachePool {

    companion object {
        /**
         * Both the mapped length of slices.cache and the room flush has for the JSON of the piece
         * list.
         */
        const val CACHE_SIZE = 20480//20K
    }

    /**
     * Set true only at the end of loadSlice and cleared by close. Volatile so that reads outside
     * the lock see the latest value.
     */
    @Volatile
    var isOpened = false
    /**分片缓存文件*/
    lateinit var sliceFile: File
    /**分片缓存Piece列表*/
    val slicePieceList = LinkedList<FileSlicePiece>()

    /**
     * Key used to find this file's statistic in StatisticManager.
     */
    var cacheKey: String? = null

    /**
     * Total length of the cached file. It becomes the limit of the last piece when checkSlices
     * merges.
     */
    var cacheSize: Long = 0

    /**
     * Created once by openMappedBuffer; loadSlice reads through it and flush writes through it.
     */
    private var mappedBuffer: MappedByteBuffer? = null
    private var randomAccessFile: RandomAccessFile? = null

    /**
     * 统计命中缓存的操作
     */
    fun statisticUseCache(initState: Int, pieceList: LinkedList<FileSlicePiece>) {
        // The local sum hides the cacheSize property. For pieces 0..100 and 500..700 it is 100 +
        // 200 = 300 cached bytes.
        var cacheSize = 0L
        pieceList.forEach {
            cacheSize += it.end - it.start
        }
        Logger2.logInfo("statisticUseCache $cacheKey $initState $cacheSize")
        cacheKey?.let {
            val statistic = StatisticManager.getStatistic(it)
            statistic?.apply {
                // The passed state is written only when the stored state is neither 0 nor 1, so an
                // earlier 0 or 1 is kept.
                if (this.initState != 0
                    && this.initState != 1
                ) {
                    this.initState = initState
                }
                // A priority of -1 is filled with the file's total length; this@FileSliceCachePool
                // reaches the property instead of the local sum.
                if (priority == -1) {
                    priority = this@FileSliceCachePool.cacheSize.toInt()
                }
            }
            statistic?.apply {
                // startTime is set once, to the count of cached bytes at the first load.
                if (startTime == null) {
                    startTime = cacheSize
                }
            }
        }
    }

    @Synchronized
    fun close() {
        //close only once
        if (isOpened) {
            Logger2.logInfo("cacheFlow close slice pool")
            // Must run before isOpened is cleared, because flush returns at once on a closed pool.
            flush()
            randomAccessFile?.close()
            forEachPiece {
                it.shutdown()
            }
            slicePieceList.clear()
        }
        // Later flush and close calls do nothing, and loadSlice may run again.
        isOpened = false
    }

    /**
     * 使用内存映射打开分片缓存文件
     */
    fun openMappedBuffer() {
        val filePath: String = sliceFile.path
        // Maps only once; later calls keep the existing buffer and file handle.
        if (mappedBuffer == null && filePath.isNotEmpty()) {
            // 指定路径创建文件
            val file = File(filePath)
            // 用于读写 指定文件
            val accessFile = RandomAccessFile(file, "rw")
            // 获取FileChannel
            val fileChannel = accessFile.channel
            // Mapping READ_WRITE past the end of the file extends the file to CACHE_SIZE bytes.
            val buffer =
                fileChannel.map(FileChannel.MapMode.READ_WRITE, 0, CACHE_SIZE.toLong())
            if (!buffer.isLoaded) {
                buffer.load()
            }
            mappedBuffer = buffer
            randomAccessFile = accessFile
        }
    }

    /**
     * 将分片缓存状态持久化到文件[sliceFile]中
     */
    @Synchronized
    fun flush() {
        Logger2.logInfo("fileSlicePool flush call $isOpened")
        //closed
        if (!isOpened) {
            return
        }
        try {
            mappedBuffer?.let {
                // Writing starts at offset 0. The array is zero-padded to CACHE_SIZE, so the tail
                // left by a longer earlier JSON is overwritten; loadSlice trims those NUL bytes.
                it.rewind()
                val cache = GsonFactory.gson.toJson(slicePieceList)
                val byteArray = ByteArray(CACHE_SIZE)
                val bytes = cache.toByteArray(Charset.defaultCharset())
                System.arraycopy(bytes, 0, byteArray, 0, bytes.size)
                it.clear()
                Logger2.logInfo("fileSlicePool flush bufferCache $cache")
                it.put(byteArray)
                // force pushes the mapped bytes out to the file on storage.
                it.force()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 同步遍历piece
     */
    @Synchronized
    fun forEachPiece(each: (FileSlicePiece) -> Unit) {
        // Runs under the pool lock, so the synchronized methods cannot change the list during the
        // walk.
        slicePieceList.forEach(each)
    }

    /**
     * Opens the slice list of one cache file: the pieces saved in dir's slice file, kept only when
     * the storage still holds them; otherwise one empty piece covering the whole file.
     */
    @Synchronized
    fun loadSlice(cacheKey: String, dir: String, length: Long, storage: SliceStorage) {
        if (isOpened) {
            // Loading again has no effect until close resets isOpened.
            return
        }
        this.cacheKey = cacheKey
        cacheSize = length
        sliceFile = File(dir, "slices.cache")
        openMappedBuffer()
        val saved = LinkedList<FileSlicePiece>()
        mappedBuffer?.let {
            val bytes = ByteArray(CACHE_SIZE)
            it.rewind()
            it.get(bytes)
            // Removes the NUL padding that flush writes after the JSON.
            val json = String(bytes, Charset.defaultCharset()).trimEnd('\u0000')
            if (json.isNotEmpty()) {
                try {
                    GsonFactory.gson.fromJson(json, Array<FileSlicePiece>::class.java)?.let { pieces -> saved.addAll(pieces) }
                } catch (e: Exception) {
                    // A parse failure is logged and treated as if nothing had been saved.
                    Logger2.logException(e)
                }
            }
        }
        slicePieceList.clear()
        // Saved pieces are kept only when the storage confirms them. Sorting by start is needed
        // because mergePieces compares only neighbours. Otherwise a single piece for the whole
        // length replaces them.
        if (saved.isNotEmpty() && storage.isComplete(saved, File(dir), length)) {
            saved.sortBy { it.start }
            slicePieceList.addAll(saved)
            mergePieces(length)
        } else {
            slicePieceList.add(FileSlicePiece(0, 0, length))
        }
        isOpened = true
        // The state is 1 whenever the file held pieces, even if the storage rejected them.
        statisticUseCache(if (saved.isEmpty()) 0 else 1, slicePieceList)
    }

    /**
     * Moves the cached end of the piece that request downloads into; false when no live piece
     * belongs to it any more.
     */
    @Synchronized
    fun updateSlice(request: FileRequest, end: Long): Boolean {
        // Takes the first piece bound to an equal request.
        val piece = slicePieceList.firstOrNull { it.fileRequest == request } ?: return false
        if (piece.isDiscard) {
            return false
        }
        // The end only grows; a smaller value leaves the piece as it is.
        if (end > piece.end) {
            piece.end = end
        }
        return true
    }

    /** Puts newPiece right after oldPiece. */
    @Synchronized
    fun insertSlice(oldPiece: FileSlicePiece, newPiece: FileSlicePiece) {
        // If oldPiece is not in the list, indexOf gives -1 and newPiece goes to index 0.
        slicePieceList.add(slicePieceList.indexOf(oldPiece) + 1, newPiece)
    }

    /**
     * Joins pieces whose cached data has reached the next piece; a piece that is joined into
     * another is discarded, so readers bound to it bind again.
     */
    @Synchronized
    fun checkSlices() {
        if (slicePieceList.isEmpty()) {
            return
        }
        // Snapshot taken before merging; pieces that are missing from the list afterwards were
        // absorbed and get discarded.
        val before = ArrayList(slicePieceList)
        mergePieces(cacheSize)
        before.filter { it !in slicePieceList }.forEach { it.discard() }
    }

    /**
     * 合并分片
     */
    fun mergePieces(length: Long) {
        // Needs a non-empty list sorted by start. Example with length 1000: pieces 0..100,
        // 100..250 and 400..500 become 0..250 with limit 400, and 400..500 with limit 1000.
        var currentPiece = slicePieceList[0]
        var nextIndex = 1
        while (nextIndex < slicePieceList.size) {
            val nextPiece = slicePieceList[nextIndex]
            if (nextPiece.start <= currentPiece.end) {
                slicePieceList.removeAt(nextIndex)
                //移除下一个piece，更新end
                currentPiece.end = nextPiece.end
            } else {
                //当前的piece的limit要设置为下一个piece的开始位置
                currentPiece.limit = nextPiece.start
                nextIndex++
                currentPiece = nextPiece
            }
        }
        //将最后一个分片的limit设置为length
        currentPiece.limit = length
    }
}
