package com.renvozo.dacommon.entity

import androidx.annotation.Keep

/**
 * [DaDragMaskIdEntity] 传输对象
 */
@Keep
data class DaDragMaskIdEntity(
    val interval: Long,
    val data_id: String //id
)
