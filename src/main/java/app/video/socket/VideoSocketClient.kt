/*
 * Serves proxied video requests for one video key by passing each request's writer through a
 * shared blocking or non-blocking cache flow. processRequest counts the request, gets a
 * FlowCallback for the writer and dispatches to the blocking flow. If a socket writer throws an
 * IOException, it tries the non-blocking flow once. dispatchFlow registers socket writers in
 * socketDataWriters, and a SocketDataWriter writes only while its socket is registered. When the
 * request count drops to zero, shutdown closes both flows and every registered socket.
 */
package app.video.socket

import android.content.Context
import android.util.Log
import app.cache.config2.CacheDirectory
import app.video.socket.Logger2.logDebug
import app.video.socket.Logger2.logErrorWith
import app.video.socket.Logger2.logException
import app.video.socket.Logger2.logInfo
import proxy.flow.BaseCacheFlow
import proxy.flow.CacheStorage
import proxy.flow.FlowCallback
import proxy.flow.FlowTask
import proxy.flow.FlowWriterFactory
import proxy.trace.TraceHelper
import com.renvozo.lib.videocache3.chain.ChainInterruptException
import com.renvozo.lib.videocache3.statistic.StatisticManager
import java.io.BufferedOutputStream
import java.io.IOException
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.min

internal class VideoSocketClient(
    val context: Context,
    val config: CacheDirectory,
    val videoKey: String,
    val clientId: String,
    val callback: SocketCallback
) {

    private var statistic: TraceHelper? = null

    /**
     * Streams flow output to one client socket. Writers compare and hash by socket, so two writers
     * on the same socket act as one key in flowCallbacks.
     */
    @Suppress("LocalVariableName")
    inner class SocketDataWriter(val socket: Socket, val client: VideoSocketClient) : BaseSocketWriter() {

        /**
         * Created on the first non-empty write and then reused. Bytes stay buffered until the
         * buffer fills or flushOutput runs.
         */
        private var outputStream: BufferedOutputStream? = null

        /**
         * Returns without writing for null data, a closed socket or a dataSize of zero or less.
         * Only the first dataSize bytes of data are sent.
         */
        override fun write(data: ByteArray?, rangePosition: Long, dataSize: Int) {
            if (data == null) {
                return
            }
            try {
                if (socket.isClosed) {
                    return
                }
                if (dataSize > 0) {
                    if (outputStream == null) {
                        outputStream = BufferedOutputStream(socket.getOutputStream())
                    }
                    val o = outputStream ?: return
                    // Starts true so that a socket already removed from socketDataWriters leaves
                    // the write skipped.
                    var isSocketClosed: Boolean = true
                    // 仅当 socket 仍登记在 client 中时，才按其关闭状态决定是否写入
                    synchronized(client.socketDataWriters) {
                        client.socketDataWriters[socket] ?: return@synchronized
                        isSocketClosed = socket.isClosed
                    }
                    if (isSocketClosed) {
                        return
                    }
                    o.write(data, 0, dataSize)
                }
            } catch (e: Exception) {
                // Deregisters without flushing, then rethrows so processRequest sees the
                // IOException and can retry on the non-blocking flow.
                logErrorWith("Debug::dataWriter=$this , socket:$socket write exception:$e ,rangePosition=$rangePosition,dataSize=$dataSize", e)
                removeAndClose(false)
                throw e
            }
        }

        /**
         * Flushes only when asked and only while the socket is open, and swallows errors from
         * closing. The finally block always removes this writer from both client maps, even if the
         * socket was already closed.
         */
        fun removeAndClose(flush: Boolean) {
            try {
                if (!socket.isClosed) {
                    if (flush) {
                        flushOutput()
                    }
                    socket.close()
                }
            } catch (e: Exception) {
            } finally {
                synchronized(client.socketDataWriters) {
                    client.socketDataWriters.remove(socket)
                }
                synchronized(client.flowCallbacks) {
                    client.flowCallbacks.remove(this)
                }
                logInfo("Debug::dataWriter=$this remove socket:$socket ,size=${client.socketDataWriters.size},flush=$flush")
            }
        }

        public override fun close() {
            removeAndClose(true)
        }

        override fun equals(other: Any?): Boolean {
            return if (other is SocketDataWriter) socket == other.socket else {
                super.equals(other)
            }
        }

        override fun hashCode(): Int {
            return socket.hashCode()
        }

        /**
         * A failed flush closes with flush set to false, so it cannot loop back into flushOutput.
         */
        fun flushOutput() {
            try {
                logDebug("Debug::dataWriter=$this , socket:$socket call flush() out=$outputStream")
                outputStream?.flush()
            } catch (e: Exception) {
                removeAndClose(false)
            }
        }
    }

    open inner class DefaultSocketWriter : BaseSocketWriter()

    private val handleClientSocketThread by lazy { Executors.newCachedThreadPool() as ThreadPoolExecutor }
    /**
     * Maps each socket to its writer. dispatchFlow fills it, and removeAndClose and shutdown empty
     * it.
     */
    val socketDataWriters by lazy { ConcurrentHashMap<Socket, CacheStorage>() }
    val flowCallbacks by lazy { ConcurrentHashMap<CacheStorage, FlowCallback>() }
    /**
     * dispatchFlow builds each flow on first need. shutdown closes them but leaves these fields
     * set.
     */
    private var nonBlockingWriter: BaseCacheFlow? = null
    private var blockingWriter: BaseCacheFlow? = null

    fun runOnHandleThread(block: VideoSocketClient.() -> Unit) {
        handleClientSocketThread.execute {
            block.invoke(this)
        }
    }

    val requestCount = AtomicInteger(0)

    /**
     * With two requests open, the count goes from 2 to 1 and nothing happens. It then goes from 1
     * to 0, and shutdown runs without notifying callback.
     */
    fun onRequestFinished() {
        requestCount.decrementAndGet()
        val count = requestCount.get()
        logInfo("handleFlowCallback requestCount=$count ")
        if (count == 0) {
            shutdown(false)
        }
    }

    fun processRequest(socketDataWriter: CacheStorage, task: FlowTask) {
        logInfo("SocketClient $this:${socketDataWriter.hashCode()} is processing ! current thread = ${Thread.currentThread().name}#${Thread.currentThread().id}")
        requestCount.getAndIncrement()
        // The callback is built from the first task seen for this writer, so its preload flag and
        // task stay fixed for later requests on the same writer.
        val flowCallback = synchronized(flowCallbacks) {
            flowCallbacks[socketDataWriter] ?: SocketFlowTask(this, socketDataWriter, task.hasPreLoadConfig(), task).also {
                flowCallbacks[socketDataWriter] = it
            }
        }
        try {
            dispatchFlow(socketDataWriter, task, flowCallback, true)
        } catch (e: Throwable) {
            // An IOException from a socket writer gets one retry through the non-blocking flow. In
            // this branch the request count is decremented and the writer closed only if the retry
            // fails.
            if (e is IOException && socketDataWriter is SocketDataWriter) {
                logDebug("nocache flow retry start")
                try {
                    dispatchFlow(socketDataWriter, task, flowCallback, false)
                } catch (e: Exception) {
                    logException(e)
                    onRequestFinished()
                    socketDataWriter.close()
                }
            } else {
                onRequestFinished()
                socketDataWriter.close()
            }
            // Runs whether or not the retry succeeded. The trace is logged, and its first 350
            // characters are stored on the statistic for the source url: a 1000-character trace is
            // cut to 350, and a 200-character one is kept whole.
            logException(e)
            val socketError = StatisticManager.getStatistic(task.sourceUrl)
            val msg = Log.getStackTraceString(e)
            socketError?.fileException = msg.substring(0, min(msg.length, 350))
        }
    }


    @Throws(ChainInterruptException::class)
    private fun dispatchFlow(
        writer: CacheStorage,
        task: FlowTask,
        flowCallback: FlowCallback,
        isBlocking: Boolean
    ) {
        // Each flow is created once, so the dispatch and fragmentCacheEnable of the first task in
        // that mode stick. fragmentCacheEnable defaults to true when proxyUrlParams is null.
        if (isBlocking && blockingWriter == null) {
            blockingWriter = FlowWriterFactory.createFlow(
                context,
                config,
                videoKey,
                task.dispatch,
                true,
                task.proxyUrlParams?.fragmentCacheEnable ?: true
            )
        }
        if (!isBlocking && nonBlockingWriter == null) {
            nonBlockingWriter = FlowWriterFactory.createFlow(
                context,
                config,
                videoKey,
                task.dispatch,
                false,
                task.proxyUrlParams?.fragmentCacheEnable ?: true
            )
        }
        val writerCache = if (isBlocking) blockingWriter else nonBlockingWriter
        val socket = (writer as? SocketDataWriter)?.socket
        // Only tasks without preload config register their socket, and that registration is what
        // lets SocketDataWriter.write pass its check. Writers that are not socket writers register
        // nothing.
        if (!task.hasPreLoadConfig()) {
            synchronized(socketDataWriters) {
                if (socket != null) {
                    socketDataWriters[socket] = writer
                }
                logInfo("Debug::socket=$socket ,dataWriter=$writer,size=${socketDataWriters.size}")
            }
            val url = task.sourceUrl
            this@VideoSocketClient.statistic?.let {
                StatisticManager.getStatistic(url)
            }
        }
        // processTask runs under the flow's lock, so requests sharing a flow run one after
        // another, and shutdown waits for a running task before closing that flow.
        writerCache?.also { flow ->
            synchronized(flow) {
                flow.processTask(task, writer, flowCallback)
            }
        }
    }

    /**
     * Closes both flows under their locks, closes every registered socket while ignoring errors,
     * and empties both maps. The callback hears of it only when notifyCallback is true, which it
     * is not when called from onRequestFinished.
     */
    fun shutdown(notifyCallback: Boolean) {
        logInfo("Debug::VideoSocketClient shutdown().socketDataWriters size=${socketDataWriters.size}")
        blockingWriter?.also {
            synchronized(it){
                it.closeFlow()
            }
        }
        nonBlockingWriter?.also {
            synchronized(it){
                it.closeFlow()
            }
        }
        synchronized(socketDataWriters) {
            for (entry in socketDataWriters) {
                try {
                    if (!entry.key.isClosed) {
                        entry.key.close()
                    }
                } catch (e: Throwable) {
                }
            }
            socketDataWriters.clear()
        }
        synchronized(flowCallbacks) {
            flowCallbacks.clear()
        }
        if (notifyCallback) {
            callback.onShutdown(this.clientId)
        }
    }

}
