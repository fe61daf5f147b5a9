package com.renvozo.dacommon.entity

import androidx.annotation.Keep
import java.util.ArrayList

/**
 * [DaDragListEntity] 传输对象
 */
@Keep
data class DaDragListEntity(
    val list: ArrayList<DaDragAvatarEntity>,
)
