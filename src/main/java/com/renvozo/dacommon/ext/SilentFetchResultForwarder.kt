package com.renvozo.dacommon.ext

import com.renvozo.dacore.net.WrapResponse

/** 静默请求的响应回调转发器, 把 [WrapResponse] 的 data 转给调用方持有的回调 */
class SilentFetchResultForwarder(private val result: (Any?) -> Unit) :
    (WrapResponse<*>) -> Unit {
    /**
     * Only the data field is passed on; the rest of the WrapResponse is dropped.
     */
    override fun invoke(it: WrapResponse<*>) {
        result(it.data)
    }
}
