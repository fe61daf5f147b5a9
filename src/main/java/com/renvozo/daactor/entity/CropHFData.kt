/*
 * Keep-annotated data holder with one Int, type, that defaults to -1.
 */
package com.renvozo.daactor.entity

import androidx.annotation.Keep

@Keep
data class CropHFData(
    val type: Int = -1
)
