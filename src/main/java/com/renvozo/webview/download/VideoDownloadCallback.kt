/*
 * Wraps a download callback so the URL's entry leaves the manager's pending map before the wrapped
 * block receives the result.
 */
package com.renvozo.webview.download

class VideoDownloadCallback(
    private val manager: MTWebViewDownloadManager,
    private val block: Function3<Int, String, String, Unit>,
    private val url: String
) : (Int, String, String) -> Unit {

    override fun invoke(code: Int, message: String, filePath: String) {
        synchronized(manager) {
            manager.pendingDownloads.remove(url)
        }
        block.invoke(code, message, filePath)
    }

}
