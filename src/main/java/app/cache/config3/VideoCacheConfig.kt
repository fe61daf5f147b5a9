package app.cache.config3

import com.renvozo.lib.videocache3.bean.DispatchCdnBean
import proxy.collect.LogBuffer
import proxy.collect.TraceCollector

/**
 * The video cache's online configuration, as the dispatch server last sent it.
 */
object VideoCacheConfig {

    /**
     * Null until the first configuration arrives, making isQingCDNEnabled false; only
     * baishan_pcdn_enable equal to 1 turns it on.
     */
    @JvmField
    var dispatchCdnBean: DispatchCdnBean? = null

    /** Milliseconds from the start of the configuration request to its answer. */
    @JvmField
    var monitorFlag: Int = 0

    /** QingCDN is on when the configuration has PCDN hosts switched on. */
    @JvmStatic
    fun isQingCDNEnabled(): Boolean = dispatchCdnBean?.baishan_pcdn_enable == 1

    /** Turns trace collecting on at the given level, keeping at most maxSize log lines. */
    @JvmStatic
    fun configMonitor(level: Int, maxSize: Int) {
        // Both values are global and apply until the next call.
        TraceCollector.collectLevel = level
        LogBuffer.maxSize = maxSize
    }
}
