/*
 * Appends the seconds string unchanged to the caller's builder, with no unit or separator.
 */
package com.renvozo.dacommon.ext

class ToMsAppender(private val builder: StringBuilder) : (String) -> Unit {
    override fun invoke(seconds: String) {
        builder.append(seconds)
    }
}
