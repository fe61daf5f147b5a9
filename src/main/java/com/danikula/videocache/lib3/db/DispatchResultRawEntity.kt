/*
 * Stores a video's raw dispatch data as optional JSON text, keyed by id.
 */
package com.danikula.videocache.lib3.db

import androidx.annotation.Keep

/**
 * 存储每个视频的原始分发数据
 */
@Keep
data class DispatchResultRawEntity(val id: String, var json: String?) {
    /**
     * A null json prints as the text null.
     */
    override fun toString(): String {
        return buildString {
            append("id:").append(id).append(",")
            append("bean_json:").append(json)
        }
    }
}
