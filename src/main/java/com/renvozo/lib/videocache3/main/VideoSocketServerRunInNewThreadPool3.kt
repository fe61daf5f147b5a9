/*
 * Runs the client's request for the stored writer and task, then counts down the latch so a thread
 * waiting on it can continue.
 */
package com.renvozo.lib.videocache3.main

import java.util.concurrent.CountDownLatch
import app.log.core.android.Logger
import app.video.socket.VideoSocketClient
import proxy.flow.CacheStorage
import proxy.flow.FlowTask

private class VideoSocketServerRunInNewThreadPool3(
    private val dataWriter: CacheStorage?,
    private val task: FlowTask,
    private val countDownLatch: CountDownLatch,
) : (VideoSocketClient) -> Unit {
    override fun invoke(socketClient: VideoSocketClient) {
        socketClient.processRequest(dataWriter!!, task)
        // Reached only when processRequest returns normally; if it throws, the latch is not
        // counted down.
        countDownLatch.countDown()
        Logger.info("preload execute complete in thread")
    }
}
