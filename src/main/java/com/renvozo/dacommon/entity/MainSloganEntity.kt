/*
 * Wraps one image string in an immutable data class.
 */
package com.renvozo.dacommon.entity

import androidx.annotation.Keep

@Keep
data class MainSloganEntity(
    val img: String,
)
