/*
 * Applies a delivered dispatch config. It stores the config globally and reads the QingCDN switch
 * only on the first delivery. It then copies option into the sequence counter, records the time
 * elapsed since ss, and sets monitoring from log_collect_enable.
 */
package com.renvozo.lib.videocache3.dispatch

import com.renvozo.lib.videocache3.bean.DispatchCdnBean
import app.cache.config2.RetryConfig
import app.cache.config2.SequenceCounter
import app.cache.config3.VideoCacheConfig

class DispatchOnlineConfigInit1(val config: RetryConfig, val ss: Long, ) : (DispatchCdnBean?) -> Unit {

    override fun invoke(bean: DispatchCdnBean?) {

        // This is computed before the assignment, so a null delivery leaves the next call still
        // counted as the first.
        val first = VideoCacheConfig.dispatchCdnBean == null
        VideoCacheConfig.dispatchCdnBean = bean
        if (first) {
            // 首次下发时只读取QingCDN开关，不做其他初始化
            VideoCacheConfig.isQingCDNEnabled()
        }
        bean?.run {
            SequenceCounter.sequence = option
            VideoCacheConfig.monitorFlag = (System.currentTimeMillis() - ss).toInt()
        }
        // 日志收集配置
        val logCollect = VideoCacheConfig.dispatchCdnBean?.log_collect_enable ?: 0
        // A value of 1 configures the monitor with 5 and 150, and 2 with -1 and 1000. Other
        // non-zero values change nothing.
        if (logCollect != 0) {
            if (logCollect == 1){
                VideoCacheConfig.configMonitor(5, 150)
            }
            if (logCollect == 2){
                VideoCacheConfig.configMonitor(-1, 1000)
            }

        }

    }
}
