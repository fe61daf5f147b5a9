package com.renvozo.lib.videocache3.cache.policy

import app.cache.io.RandomAccessIo
import java.io.RandomAccessFile
import java.nio.channels.FileChannel

/**
 * Reads and writes a cache piece through a memory map of its file, one map per open file.
 * The arguments come as FixedPieceStorage passes them: the piece's length, the position in the
 * piece, the offset in the buffer, the buffer and the byte count.
 */
class RafMMapPolicy : RandomAccessIo {

    private val buffers = BufferMapFactory()

    private fun map(raf: RandomAccessFile, fileLen: Long) =
        buffers.getOrPut(raf) { raf.channel.map(FileChannel.MapMode.READ_WRITE, 0, fileLen) }

    override fun readBlock(
        randomAccessFile: RandomAccessFile, cachePos: Long, fileLen: Long,
        maxReadSize: Int, readBuffer: ByteArray, offset: Int
    ): Int {
        // duplicate gives this call its own position over the shared map; cachePos is the piece
        // length and fileLen the position.
        val view = map(randomAccessFile, cachePos).duplicate()
        view.position(fileLen.toInt())
        view.get(readBuffer, maxReadSize, offset)
        // Returns the requested count; get throws rather than reading fewer bytes.
        return offset
    }

    override fun writeBlock(
        randomAccessFile: RandomAccessFile, cachePos: Long, fileLen: Long,
        maxReadSize: Int, readBuffer: ByteArray, offset: Int
    ) {
        val view = map(randomAccessFile, cachePos).duplicate()
        view.position(fileLen.toInt())
        view.put(readBuffer, maxReadSize, offset)
    }

    override fun flush(randomAccessFile: RandomAccessFile) {
        // force writes the map's changes to the file; a file never mapped has nothing to flush.
        buffers[randomAccessFile]?.force()
    }
}
