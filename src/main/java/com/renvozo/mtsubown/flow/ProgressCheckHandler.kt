package com.renvozo.mtsubown.flow

import com.renvozo.library.mtsub.MTSub
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.data.model.ErrorData
import app.data.model.ProgressCheckData
import app.data.model.ProgressCheckReqData
import lib.common.task.request.ProgressRequest

class ProgressCheckHandler {

    /**
     * Waits request.delay, then queries progress once; there is no retry here.
     */
    fun process(request: ProgressRequest) {
        GlobalScope.launch {
            //当前任务轮询结果
            delay(request.delay)
            MTSub.progressCheck(
                ProgressCheckReqData(
                    request.transactionType,
                    request.transactionId.toString()
                ), object : MTSub.RequestCallback<ProgressCheckData> {
                    // The request is completed before the callback fires, and the callback is
                    // nulled so it is never invoked twice.
                    override fun onSuccess(requestBody: ProgressCheckData) {
                        //查询任务连接是否有订阅流程
                        request.chain?.subFlows?.first()
                        //完成当前任务并通知
                        request.complete()
                        request.callback?.onSuccess(requestBody)
                        request.callback = null
                    }

                    // Always false, so the result is never dropped as cancelled.
                    override fun isCancelled(): Boolean {
                        return false
                    }

                    // Failure leaves request.callback untouched.
                    override fun onFailure(error: ErrorData) {
                        request.fail(error)
                    }

                })
        }
    }
}
