/*
 * Exception callback that swallows every exception it is given and does nothing.
 */
package com.renvozo.dacommon.ext

/** tryWith 的异常回调的空实现 */
object TryWithIgnoreException : (Exception) -> Unit {
    override fun invoke(e: Exception) {}
}
