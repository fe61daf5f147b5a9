/*
 * Pairs a record id with an optional JSON string, printed as id and bean_json.
 */
package com.renvozo.lib.videocache3.db

import androidx.annotation.Keep

@Keep
data class DispatchResultEntity(
    val id: String,
    var json: String?
) {
    override fun toString(): String {
        return "id:$id,bean_json:$json"
    }
}
