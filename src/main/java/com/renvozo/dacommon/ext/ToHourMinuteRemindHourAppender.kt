/*
 * Changes the caller's builder in place; the value is appended unchanged, before the unit.
 */
package com.renvozo.dacommon.ext

/** 追加小时数及"小时"单位 */
class ToHourMinuteRemindHourAppender(private val builder: StringBuilder) : (String) -> Unit {
    override fun invoke(value: String) {
        builder.append(value)
        builder.append("小时")
    }
}
