package lib.media.video.cache.task

import app.cache.config.PlayUrlHolder
import app.cache.download.FileSliceReadTask

/**
 * One ranged download of a cache file: bytes [rangeBegin, rangeEnd) of url, written to the slice
 * until progress (the slice's current limit) is reached or the request is cancelled.
 */
class FileRequest(
    @JvmField @Volatile var url: String,
    val videoUrl: PlayUrlHolder,
    val sourceUrlFileName: String,
    val rangeBegin: Long,
    val rangeEnd: Long,
    @JvmField @Volatile var progress: Long,
    val fileSize: Long,
    val fileSliceReadTask: FileSliceReadTask
) {
    /**
     * Volatile, so a cancel set on one thread is seen by the downloading thread at its next check.
     */
    @JvmField
    @Volatile
    var cancelled = false

    /**
     * Gives e.g. "FileRequest(0-1048576/5000000, cancelled=false)"; the url is left out.
     */
    override fun toString() = "FileRequest($rangeBegin-$rangeEnd/$fileSize, cancelled=$cancelled)"
}
