/*
 * Appends the value and then a colon separator to the caller's shared builder.
 */
package com.renvozo.dacommon.ext

class ToMsRemindColonAppender(private val builder: StringBuilder) : (String) -> Unit {
    override fun invoke(value: String) {
        builder.append(value)
        builder.append(":")
    }
}
