/*
 * Each invocation returns a new, empty LinkedList of RandomAccessFile, so callers never share one
 * queue.
 */
package com.renvozo.lib.videocache3.cache.policy

import java.io.RandomAccessFile
import java.util.LinkedList

object QueueFactory : () -> LinkedList<RandomAccessFile> {
    override fun invoke(): LinkedList<RandomAccessFile> {
        return LinkedList()
    }
}
