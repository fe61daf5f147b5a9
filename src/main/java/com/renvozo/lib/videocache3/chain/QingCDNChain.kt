/*
 * Acts as one link in a processing chain: it reports start to the lifecycle and returns early when
 * interrupted; otherwise it logs the play URL and its host and passes the same params, storage and
 * callback to the next link.
 */
package com.renvozo.lib.videocache3.chain

import android.content.Context
import android.net.Uri
import app.cache.chain.ChainCallback
import app.video.socket.FileNameGenerator
import app.video.socket.Logger2
import proxy.flow.CacheStorage
import proxy.flow.FlowCallback
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class QingCDNChain(
    context: Context,
    lifecycle: ChainCallback,
    fileNameGenerator: FileNameGenerator,
) : Chain(context, lifecycle, fileNameGenerator) {

    companion object {
        val qingCdnThread by lazy {
            // Three fixed threads share an unbounded queue, and core threads may end after 10 ms
            // of idleness.
            ThreadPoolExecutor(3, 3, 10, TimeUnit.MILLISECONDS, LinkedBlockingQueue()).also {
                it.allowCoreThreadTimeOut(true)
            }
        }
    }


    override fun process(params: ChainParams, socketDataWriter: CacheStorage, callback: FlowCallback) {
        val url = params.videoUrl.realPlayUrl!!
        lifecycle.onStart(this)
        // When interrupted, the next link is skipped and only callback.onStart is signalled.
        if (isInterrupted()) {
            lifecycle.onFinish(this)
            callback.onStart()
            return
        }
        val uri = Uri.parse(url)

        Logger2.logInfo("QingCDNChain: url is:$url and host is:${uri.host} and qingCdnHost:false ")

        lifecycle.onFinish(this)
        next?.process(params, socketDataWriter, callback)
    }

    override fun getChainName(): String {
        return "QingCDNChain"
    }
}
