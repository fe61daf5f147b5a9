package com.renvozo.dacommon.entity

import androidx.annotation.Keep

/**
 * [DaDragAvatarEntity] 传输对象
 */
@Keep
data class DaDragAvatarEntity(
    val role_id: String,//角色id
    val thumb: DaDragAvatarThumbEntity,
    val name: String, //角色名称
    val color: String, //角色颜色
)
