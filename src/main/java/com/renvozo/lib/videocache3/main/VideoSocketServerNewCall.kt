/*
 * Logs at debug level the support request and the proxy URL passed in, as "newCall <request>  and
 * proxyUrl=<url>", and does nothing else.
 */
package com.renvozo.lib.videocache3.main

import app.log.core.android.Logger
import app.video.socket.VideoResolutionSupport

private class VideoSocketServerNewCall(private val request: VideoResolutionSupport) : (String) -> Unit {
    override fun invoke(proxyUrl: String) {
        Logger.debug(with(StringBuilder()) {
            append("newCall ")
            append(request)
            append("  and proxyUrl=")
            append(proxyUrl)
        }.toString())
    }
}
