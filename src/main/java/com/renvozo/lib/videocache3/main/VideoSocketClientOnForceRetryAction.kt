package com.renvozo.lib.videocache3.main

import app.video.socket.SocketFlowTask
import app.video.socket.VideoSocketClient

private class VideoSocketClientOnForceRetryAction(val socketFlowTask: SocketFlowTask) : (VideoSocketClient) -> Unit {
    override fun invoke(it: VideoSocketClient) {
        // Undoes the count taken by the failed attempt, so the retry through processRequest does
        // not count the same request twice.
        socketFlowTask.client.requestCount.decrementAndGet()
        socketFlowTask.client.processRequest(socketFlowTask.cacheStorage, socketFlowTask.flowTask)
    }
}
