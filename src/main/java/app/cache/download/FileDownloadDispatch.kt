package app.cache.download

import android.content.Context
import cache.callback.DownloadTaskHandler
import cache.callback.FileStreamOperation
import cache.callback.StateMonitor
import cache.state.HttpResponseCache
import com.renvozo.lib.videocache3.cache.FileSliceCachePool
import com.renvozo.lib.videocache3.chain.Chain
import com.renvozo.lib.videocache3.slice.FileSliceImpl
import com.renvozo.lib.videocache3.util.GlobalThreadUtils
import lib.media.video.cache.task.FileRequest

/**
 * Runs the slice downloads of one cache file: each submitted request downloads on the shared
 * executor into the file through fileSlice, until it is removed, cancelled or the dispatch is
 * closed.
 */
class FileDownloadDispatch(
    context: Context,
    cachePool: FileSliceCachePool,
    streamOperation: FileStreamOperation,
    chain: Chain
) : DownloadTaskHandler, StateMonitor {

    /**
     * The slice implementation uses this dispatch as both its task handler and its state monitor.
     */
    val fileSlice = FileSliceImpl(cachePool, this, streamOperation, chain)

    /**
     * Guarded by its own monitor, since submit, remove and close can run on different threads.
     */
    private val requests = LinkedHashSet<FileRequest>()

    /** The response of the length request, which the first slice download may take over. */
    private var responseCache: HttpResponseCache? = null

    @Volatile
    private var shutdown = false

    fun setSliceCallback(cache: HttpResponseCache?) {
        responseCache = cache
        // A new callback clears the shutdown of a forced close, so downloads can start again.
        shutdown = false
    }

    override fun submit(task: FileRequest) {
        synchronized(requests) { requests.add(task) }
        // The task keeps the response cache current at submit time. The request is added before
        // execution, so close can cancel it.
        GlobalThreadUtils.getExecutorService().execute(FileSliceDownloadTask(fileSlice, task, this, responseCache))
    }

    override fun remove(task: FileRequest) {
        // The flag is set before removal, so a running download sees it either way.
        task.cancelled = true
        synchronized(requests) { requests.remove(task) }
    }

    /** Cancels the running downloads; a forced close also stops any that are still starting. */
    fun close(force: Boolean) {
        synchronized(requests) {
            requests.forEach { it.cancelled = true }
            requests.clear()
        }
        responseCache?.close()
        responseCache = null
        // A plain close only cancels current requests; later submits still run.
        if (force) {
            shutdown = true
        }
    }

    override fun isShutdown() = shutdown
}
