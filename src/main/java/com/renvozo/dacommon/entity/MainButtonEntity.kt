/*
 * Immutable value holding an image string, a title and a click string.
 */
package com.renvozo.dacommon.entity

import androidx.annotation.Keep

@Keep
data class MainButtonEntity(
    val img: String,
    val title: String,
    val click: String
)
