/*
 * Carries a video's dispatch result as optional JSON, with the network type and the dispatch path
 * that produced it.
 */
package com.danikula.videocache.lib3.db

import androidx.annotation.Keep

@Keep
data class DispatchResultEntity(val id: String, var json: String?, val networkType: Int) {
    companion object {
        const val FROM_PRE_DISPATCH = 1
        const val FROM_REAL_DISPATCH = 2
    }

    /**
     * Declared outside the constructor, so equals and copy ignore it; the default 0 matches
     * neither FROM_ constant.
     */
    var dispatchFrom = 0

    override fun toString(): String {
        return buildString {
            append("id:").append(id).append(",")
            append("bean_json:").append(json)
        }
    }
}
