/*
 * Immutable card with id, integer type, two image strings, two titles and a nested
 * MainButtonEntity.
 */
package com.renvozo.dacommon.entity

import androidx.annotation.Keep

@Keep
data class MainCardsEntity(
    val id: String,
    val type: Int,
    val bg_img: String,
    val img: String,
    val title: String,
    val sub_title: String,
    val btn: MainButtonEntity
)
