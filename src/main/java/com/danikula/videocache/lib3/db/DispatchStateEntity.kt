/*
 * Records a video's dispatch outcome: an id, a state code taken from the constants below, and an
 * error log text.
 */
package com.danikula.videocache.lib3.db

import androidx.annotation.Keep

@Keep
data class DispatchStateEntity(val id: String, val state: Int, val errorLog: String) {
    companion object {
        /**
         * The codes skip 1, so 0 means no outcome recorded yet and 2 is success.
         */
        const val STATE_UNKNOWN = 0
        const val STATE_OK = 2

        const val STATE_USE_SOURCE_URL = 3
        const val STATE_REDISPATCH_USE_SOURCE_URL = 4

        const val STATE_NO_NETWORK = 5 // 无网络

        const val STATE_NO_PREFIX = 6 // prefix为空
        const val STATE_URL_PREFIX_INDEX_ERROR = 7 // index error
        const val STATE_NO_BACK_URL_INDEX_ERROR = 8
    }

    override fun toString(): String {
        return "DispatchStateEntity(id=$id, state=$state, errorLog=$errorLog)"
    }
}
