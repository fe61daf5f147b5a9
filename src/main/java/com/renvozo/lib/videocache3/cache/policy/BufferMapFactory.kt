/*
 * Supplies a fresh concurrent map, with initial capacity 10, that pairs each RandomAccessFile with
 * its MappedByteBuffer on every call.
 */
package com.renvozo.lib.videocache3.cache.policy

import java.io.RandomAccessFile
import java.nio.MappedByteBuffer
import java.util.concurrent.ConcurrentHashMap

object BufferMapFactory : () -> ConcurrentHashMap<RandomAccessFile, MappedByteBuffer> {
    override fun invoke(): ConcurrentHashMap<RandomAccessFile, MappedByteBuffer> {
        return ConcurrentHashMap(10)
    }
}
