package com.renvozo.dacore.net

import androidx.annotation.Keep

/**
 * The server's reply envelope: `code` 0 means success, `msg` tells why otherwise, `data` is the
 * payload.
 */
@Keep
data class WrapResponse<T>(var code: Int, var msg: String, var data: T?) {

    /**
     * Only code 0 counts as success, and data may still be null then.
     */
    val isSuccessful: Boolean
        get() = code == 0
}
