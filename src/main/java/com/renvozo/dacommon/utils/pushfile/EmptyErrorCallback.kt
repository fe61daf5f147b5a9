/*
 * No-op failure callback that discards the message it receives.
 */
package com.renvozo.dacommon.utils.pushfile

/**
 * @param it 失败反馈
 */
internal object EmptyErrorCallback : (String) -> Unit {
    override fun invoke(it: String) {}
}
