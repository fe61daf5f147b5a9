/*
 * Default result callback for fetchSilentForever; it discards the value, including null.
 */
package com.renvozo.dacommon.ext

/** 静默请求结果回调的空实现 */
object SilentFetchDoneNoOp : (Any?) -> Unit {
    override fun invoke(value: Any?) {}
}
