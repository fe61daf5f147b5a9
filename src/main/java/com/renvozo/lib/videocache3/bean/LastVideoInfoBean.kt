/*
 * Pairs a fixed source URL name with mutable length, optional MIME type and real URL name.
 */
package com.renvozo.lib.videocache3.bean

import androidx.annotation.Keep

@Keep
data class LastVideoInfoBean(
    val sourceUrlName: String,
    var length: Int,
    var mime: String?,
    var realUrlName: String
)
