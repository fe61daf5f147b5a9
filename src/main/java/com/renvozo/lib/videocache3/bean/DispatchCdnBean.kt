/*
 * Holds CDN dispatch settings; every field has a default, so omitted values stay zero or null.
 */
package com.renvozo.lib.videocache3.bean

import androidx.annotation.Keep

@Keep
data class DispatchCdnBean(
    val baishan_pcdn_enable: Int = 0,
    val baishan_pcdn_hosts: Map<String, Boolean>? = null,
    val cdn_backup_hosts: Map<String, List<String>>? = null,
    val log_collect_enable: Int = 0,
    val option: Long = 0
)
