/*
 * Block read, write and flush operations on a RandomAccessFile at a given cache position, with the
 * file length and buffer slice passed per call.
 */
package app.cache.io;

import java.io.IOException;
import java.io.RandomAccessFile;

public interface RandomAccessIo {
    // 在本地read缓存
    int readBlock(RandomAccessFile randomAccessFile, long cachePos,
                  long fileLen, int maxReadSize, byte[] readBuffer, int offset);

    // 写到本地对应位置
    void writeBlock(RandomAccessFile randomAccessFile, long cachePos,
                    long fileLen, int maxReadSize, byte[] readBuffer, int offset);

    // 强制刷新
    void flush(RandomAccessFile randomAccessFile) throws IOException;
}
