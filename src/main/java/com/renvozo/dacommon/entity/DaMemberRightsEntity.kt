/*
 * Immutable value holding a remaining count, two title strings and a free flag.
 */
package com.renvozo.dacommon.entity

import androidx.annotation.Keep

@Keep
data class DaMemberRightsEntity(
    val num_left: Int,
    val limit_title: String,
    val btn_title: String,
    val free: Boolean
)
