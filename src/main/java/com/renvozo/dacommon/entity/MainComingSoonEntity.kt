/*
 * Pairs an image string with a title; both fields are var, so instances can change.
 */
package com.renvozo.dacommon.entity

import androidx.annotation.Keep

@Keep
data class MainComingSoonEntity(
    var img: String,
    var title: String,
)
