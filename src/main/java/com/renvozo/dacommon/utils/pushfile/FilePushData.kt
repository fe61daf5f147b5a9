/*
 * Upload outcome: a success flag, a status code, and either the file URL or an error message.
 */
package com.renvozo.dacommon.utils.pushfile

import androidx.annotation.Keep

@Keep
data class FilePushData(
    val isSucceed: Boolean,
    val code: Int,
    val url: String
) {
    override fun toString(): String = "FilePushData(isSucceed=$isSucceed, code=$code, url='$url')"
}
