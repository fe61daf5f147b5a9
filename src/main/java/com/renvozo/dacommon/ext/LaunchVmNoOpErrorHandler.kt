/*
 * Default onError for launchVmRequest; it ignores every throwable it receives.
 */
package com.renvozo.dacommon.ext

/**
 * VM 内启动协程的可选错误回调的**空实现**。
 */
object LaunchVmNoOpErrorHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {}
}
