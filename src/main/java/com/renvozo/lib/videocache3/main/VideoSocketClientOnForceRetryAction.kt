/*
 * On a forced retry, lowers the writer's request count by one, then has that writer process the
 * same socket and task again.
 */
package com.renvozo.lib.videocache3.main

import app.video.socket.SocketFlowTask
import app.video.socket.VideoSocketClient

internal class VideoSocketClientOnForceRetryAction(val socketFlowTask: SocketFlowTask) : (VideoSocketClient) -> Unit {
    override fun invoke(it: VideoSocketClient) {
        socketFlowTask.writer.requestCount.decrementAndGet()
        socketFlowTask.writer.processRequest(socketFlowTask.socket, socketFlowTask.task)
    }
}
