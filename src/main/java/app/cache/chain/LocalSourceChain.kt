/*
 * Streams a bundled asset or raw resource into a CacheStorage on a background thread, picking the
 * source from the URL prefix in openStream. process checks for interruption, returns without
 * scheduling anything for preload tasks, and otherwise queues a copy job on the shared executor.
 * It then reports finish to the lifecycle and hands the same params to the next chain at once,
 * without waiting for the copy. The job resumes from the furthest known position, writes the
 * response header only if the storage is not yet valid, then always closes the storage and calls
 * callback.onStart, whether or not the copy succeeded.
 */
package app.cache.chain

import android.content.Context
import com.renvozo.lib.videocache3.bean.LastVideoInfoBean
import com.renvozo.lib.videocache3.chain.Chain
import com.renvozo.lib.videocache3.util.GlobalThreadUtils
import app.video.socket.FileNameGenerator
import app.video.socket.Logger2
import app.cache.response.writeResponseHeader
import proxy.flow.CacheStorage
import proxy.flow.FlowCallback
import java.io.InputStream

/**
 * 类说明：处理assets及raw资源中的本地文件
 */
class LocalSourceChain(
    context: Context,
    lifecycle: ChainCallback,
    fileNameGenerator: FileNameGenerator,
) : Chain(context, lifecycle, fileNameGenerator) {

    override fun process(
        params: Chain.ChainParams,
        socketDataWriter: CacheStorage,
        callback: FlowCallback
    ) {
        lifecycle.onStart(this)
        if (isInterrupted()) {
            lifecycle.onFinish(this)
            callback.onStart()
            return
        }

        if (params.flowTask.hasPreLoadConfig()) {
            Logger2.logInfo("LocalSourceFlow does not support preload")
            return
        }

        val task = Runnable {
            val task = params.flowTask
            val url = task.sourceUrl
            // Resumes from the larger of the bytes already stored and the requested offset; for
            // example, with length 4096 and rangeOffset 1000 copying starts at 4096.
            var index: Long =
                if (socketDataWriter.length > task.httpRequest.rangeOffset) socketDataWriter.length else task.httpRequest.rangeOffset
            Logger2.logInfo("localSource request slice load start $index $url")
            var inputStream: InputStream? = null
            try {
                inputStream = openStream(url)

                // A null stream (unknown prefix) or one reporting zero bytes leaves nothing to
                // serve, so the job skips straight to closing.
                if (null == inputStream || inputStream.available() <= 0) {
                    Logger2.logInfo("localSource not available")
                } else {
                    // available() is read before skip, so it stands for the whole resource size
                    // and the loop compares the absolute index against it.
                    val available = inputStream.available()
                    Logger2.logInfo("localSource available = $available")
                    inputStream.skip(index)
                    // The header is sent only once, for storage that has not yet been made valid
                    // by an earlier write.
                    if (!socketDataWriter.isValid) {
                        writeResponseHeader(
                            socketDataWriter,
                            task,
                            LastVideoInfoBean(task.sourceUrlFileName, available, "*/*", task.sourceUrlFileName)
                        )
                    }
                    val tmp = ByteArray(8 * 1024)
                    var read = 0
                    // Stops when the index reaches the resource size or read returns -1 at end of
                    // stream.
                    while (index < available && inputStream.read(tmp).also { read = it } >= 0) {
                        var written = false
                        try {
                            socketDataWriter.write(tmp, index, read)
                            socketDataWriter.seek(index + read)
                            written = true
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // A failed write ends the copy, leaving index at the last position that
                        // was stored.
                        if (written) {
                            index += read.toLong()
                        } else {
                            break
                        }
                    }
                    Logger2.logInfo("localSource read complete writeIndex=$index")
                }
            } catch (e: Exception) {
                Logger2.logErrorWith("localSource request", e)
            } finally {
                try {
                    inputStream?.close()
                } catch (ignore: Exception) {
                }
            }

            socketDataWriter.close()
            callback.onStart()

        }

        // The job runs concurrently, so the lifecycle finish and the next chain below proceed
        // before any data is copied.
        GlobalThreadUtils.getExecutorService().execute(task)
        lifecycle.onFinish(this)
        next?.process(params, socketDataWriter, callback)
    }

    fun openStream(url: String): InputStream? {
        if (url.startsWith("Local://asset/")) {
            val assetsFileUrl = url.substring("Local://asset/".length)
            return context.assets.open(assetsFileUrl)
        } else if (url.startsWith("Local://raw/")) {
            val rawFileId = url.substring("Local://raw/".length)
            return context.resources.openRawResource(rawFileId.toInt())
        }
        return null
    }

    override fun getChainName(): String {
        return "LocalSourceHandleChain"
    }
}
