package app.video.socket

import proxy.flow.CacheStorage

/**
 * A CacheStorage that streams to a player's socket: data is written at the range position that
 * the player asked for, so there is nothing to seek, reset or measure. As it stands it drops the
 * data (the writer of a preload, which has no socket).
 */
abstract class BaseSocketWriter : CacheStorage {

    override fun setMode(mode: Int) {}

    override fun reset() {}

    override fun isValid(): Boolean = true

    override fun seek(offset: Long) {}

    /**
     * Nothing is kept, so the length is always zero.
     */
    override fun getLength(): Long = 0

    /**
     * The bytes are dropped here.
     */
    override fun write(buffer: ByteArray?, offset: Long, length: Int) {}

    override fun close() {}
}
