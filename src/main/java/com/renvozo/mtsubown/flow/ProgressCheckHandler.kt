/*
 * After a delay, queries subscription progress once for a request. On success it hides loading,
 * passes the result to the request's callback and then clears that callback. On failure it hands
 * the error to the request's own error handling.
 */
package com.renvozo.mtsubown.flow

import com.renvozo.library.mtsub.MTSub
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.data.model.ErrorData
import app.data.model.ProgressCheckData
import app.data.model.ProgressCheckReqData
import app.subscribe.flow.SubscribeRequest

class ProgressCheckHandler {

    /**
     * Waits request.timeoutMs, then queries progress once; there is no retry here.
     */
    fun process(request: SubscribeRequest) {
        GlobalScope.launch {
            //当前任务轮询结果
            delay(request.timeoutMs.toLong())
            MTSub.progressCheck(
                ProgressCheckReqData(
                    request.statusCode,
                    request.requestId.toString()
                ), object : MTSub.RequestCallback<ProgressCheckData> {
                    override fun onSuccess(requestBody: ProgressCheckData) {
                        //查询任务连接是否有订阅流程
                        request.stepChain?.subFlows?.first()
                        //完成当前任务并通知
                        request.hideLoading()
                        request.subscribeCallback?.onSuccess(requestBody)
                        // Clearing the callback after delivery means a later success for the same
                        // request will not reach the old listener.
                        request.subscribeCallback = null
                    }

                    override fun isCancelled(): Boolean {
                        // Always answers false, so this query never reports itself cancelled.
                        return false
                    }

                    // Failure leaves request.subscribeCallback untouched.
                    override fun onFailure(error: ErrorData) {
                        request.onSubscribeError(error)
                    }

                })
        }
    }
}
