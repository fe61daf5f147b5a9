/*
 * Writes into the caller-owned builder, so the order of calls sets the order of segments.
 */
package com.renvozo.dacommon.ext

/** 追加分钟数及"分钟"单位 */
class ToHourMinuteMinuteAppender(private val builder: StringBuilder) : (String) -> Unit {
    override fun invoke(value: String) {
        builder.append(value)
        builder.append("分钟")
    }
}
