package com.renvozo.dacommon.entity

import androidx.annotation.Keep

/**
 * [DaDragAvatarThumbEntity] 传输对象
 */
@Keep
data class DaDragAvatarThumbEntity(
    var url: String
)
