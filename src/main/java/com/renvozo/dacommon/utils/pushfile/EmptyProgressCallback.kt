package com.renvozo.dacommon.utils.pushfile

/**
 * 下载进度
 *
 * @param progress 下载进度
 */
internal object EmptyProgressCallback : (Int) -> Unit {
    /**
     * Default no-op when the caller ignores download progress.
     */
    override fun invoke(progress: Int) {}
}
