/*
 * No-op (File) -> Unit callback that ignores the downloaded file.
 */
package com.renvozo.dacommon.utils.pushfile

import java.io.File

/**
 * @param it 返回下载的文件
 */
internal object EmptyFileCallback : (File) -> Unit {
    override fun invoke(it: File) {}
}
