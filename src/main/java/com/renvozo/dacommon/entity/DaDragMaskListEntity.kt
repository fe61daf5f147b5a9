package com.renvozo.dacommon.entity

import androidx.annotation.Keep
import java.util.ArrayList

/**
 * [DaDragMaskListEntity] 传输对象
 */
@Keep
data class DaDragMaskListEntity(
    val mask_list: ArrayList<DaDragMaskDetailsEntity>,
    val progress: Int,
)
