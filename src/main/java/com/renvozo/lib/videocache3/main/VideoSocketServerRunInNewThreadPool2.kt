package com.renvozo.lib.videocache3.main

import app.video.socket.VideoSocketClient
import proxy.flow.CacheStorage
import proxy.flow.FlowTask

private class VideoSocketServerRunInNewThreadPool2(
    private val dataWriter: CacheStorage?,
    private val task: FlowTask,
) : (VideoSocketClient) -> Unit {
    /**
     * Passes the stored writer and task to the client's processRequest; a null writer makes invoke
     * throw NullPointerException.
     */
    override fun invoke(socketClient: VideoSocketClient) = socketClient.processRequest(dataWriter!!, task)
}
