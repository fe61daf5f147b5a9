/*
 * Top-level wrapper whose only field is a MainHomeEntity.
 */
package com.renvozo.dacommon.entity

import androidx.annotation.Keep

@Keep
data class MainConfigEntity(
    val home: MainHomeEntity
)
