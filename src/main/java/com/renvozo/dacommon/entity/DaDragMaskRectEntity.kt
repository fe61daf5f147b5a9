package com.renvozo.dacommon.entity

import androidx.annotation.Keep

/**
 * [DaDragMaskRectEntity] 传输对象
 */
@Keep
data class DaDragMaskRectEntity(
    val height: Float,
    val score: Float,
    val width: Float,
    val x: Float,
    val y: Float,
)
