package com.renvozo.dacommon.entity

import androidx.annotation.Keep

/**
 * [DaDragMaskDetailsEntity] 传输对象
 */
@Keep
data class DaDragMaskDetailsEntity(
    val mask_url: String,
    val mask_rect: DaDragMaskRectEntity,
    val mask_label: Int,
)
