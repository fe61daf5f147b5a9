package com.renvozo.mtsubown.flow

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.core.config.MTSubConstants.OwnPayPlatform
import com.renvozo.pay.IAPConstans.PayMode
import com.renvozo.pay.IAPConstans.PayPlatform
import com.renvozo.pay.event.PayChannelEvent
import com.renvozo.pay.event.PayResultEvent
import com.renvozo.pay.internal.network.request.PayChannelRequest
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import lib.modules.own.flow.KeyboardLayoutHelper
import lib.modules.own.flow.PayRequest
import lib.modules.own.flow.ProgressCheckCallback
import pay.AppUtils
import pay.PayImmediatelyRequest
import pay.analytics.PayAnalytics
import lib.modules.pay.internal.channel.ChannelManager
import lib.modules.pay.internal.channel.PayState
import request.chain.SubFlow
import app.data.model.ErrorData
import app.data.model.PayInfoData
import app.data.model.ProgressCheckReqData
import app.data.model.TransactionCreateData
import app.log.Analytics
import app.config.AppConfig
import app.coroutine.CoroutineScopes
import app.network.request.CreateTransactionRequest
import app.util3.DeviceUtils
import com.renvozo.account.util.CommonUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PayHandler : SubFlow {
    private var request: PayRequest? = null

    private var resultReceived = false
    private var checkingResume = false
    private var channelEventHandled = false
    private var paused = false
    val activityLifecycleCallbacks: Application.ActivityLifecycleCallbacks by lazy {
        object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                // 支付宝渠道下已在检测中时，不再重复启动检测
                if (checkingResume && AppConfig.getRegion() == "alipay") return

                checkingResume = true
                CoroutineScopes.scope.launch {
                    // 回到应用后延迟一会儿再做检测
                    delay(500)
                    checkingResume = false

                    if (paused && AppConfig.getRegion() == "alipay") {
                        paused = false
                        return@launch
                    }

                    activity.application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks)

                    if (resultReceived) return@launch

                    if (EventBus.getDefault().isRegistered(this@PayHandler)) {
                        EventBus.getDefault().unregister(this@PayHandler)
                    }
                    if (request?.autoPay == true) {
                        // 免密方式拉起支付，直接按支付成功继续执行
                        request?.onPaySuccess()
                    } else {
                        request?.onProgressCheck()
                        MTSub.progressCheck(
                            ProgressCheckReqData(request?.orderId, request?.orderType.toString()),
                            ProgressCheckCallback(this@PayHandler)
                        )
                    }
                }
            }

            override fun onActivityPaused(activity: Activity) {
                paused = true
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityStopped(activity: Activity) {
            }
        }
    }

    override fun handle(data: Any?) {
        val payRequest = data as PayRequest
        AppConfig.setRegion("")
        request = payRequest
        CreateTransactionRequest(payRequest.payload).doPost(
            KeyboardLayoutHelper(this, payRequest),
            TransactionCreateData::class.java
        )
    }

    fun startPay(activity: FragmentActivity, orderInfo: String, workPayMode: PayMode, ownPayPlatform: OwnPayPlatform?) {
        if (ownPayPlatform == null) {
            AppUtils.init(activity.applicationContext)
            ChannelManager.getInstance().channel = "mtpay"
            CommonUtils.startCashier(activity, orderInfo, false, workPayMode)
        } else {
            val payPlatform = if (ownPayPlatform == OwnPayPlatform.ALI) PayPlatform.ALI else PayPlatform.WECHAT
            val preChannel = ChannelManager.getInstance().channel
            PayState.setState(1)
            PayAnalytics.setOrderInfo(PayAnalytics.decodeUrl(orderInfo))
            PayAnalytics.setOrderInfo(PayAnalytics.decodeUrl(PayAnalytics.getOrderInfo()))
            PayAnalytics.setPayMode(workPayMode)
            PayAnalytics.setPayPlatform(payPlatform)
            ChannelManager.getInstance().channel = preChannel
            PayAnalytics.trackEvent("mtpay_start_no_cashier", HashMap(8))
            PayAnalytics.trackEvent("mtpay_cashier_info_request_start", HashMap(8))
            val startTime = System.currentTimeMillis()
            PayChannelRequest(orderInfo).postPayChannel(
                activity,
                PayImmediatelyRequest(
                    payPlatform,
                    startTime,
                    activity,
                    orderInfo,
                    workPayMode
                )
            )
            if (ownPayPlatform == OwnPayPlatform.WECHAT) {
                request?.activityRef?.get()?.application?.registerActivityLifecycleCallbacks(
                    activityLifecycleCallbacks
                )
            } else if (ownPayPlatform == OwnPayPlatform.ALI) {
                val activity = request?.activityRef?.get()
                if (DeviceUtils.isAlipayInstalled(activity)) {
                    CoroutineScopes.scope.launch {
                        // 延迟一段时间后再开始监听页面返回
                        delay(4000)
                        checkingResume = false
                        paused = false
                        request?.activityRef?.get()?.application?.registerActivityLifecycleCallbacks(
                            activityLifecycleCallbacks
                        )
                    }
                }
            }
        }
    }

    private fun trackPayEvent(
        eventTab: String,
        type: Int,
        message: String,
        subType: Int?,
    ) {
        val orderId = request?.orderId.toString()
        val orderType = request?.orderType.toString()
        val params = HashMap<String, String>()
        params["orderId"] = orderId
        params["order_type"] = orderType
        params["type"] = type.toString()
        params["message"] = message
        if (subType != null) {
            params["errorCode"] = subType.toString()
        }
        Analytics.postEvent(eventTab, 3, params)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PayChannelEvent) {
        if (event.platform == PayPlatform.WECHAT) {
            AppConfig.setRegion("wechat")
        } else {
            AppConfig.setRegion("alipay")
        }
        if (channelEventHandled) return

        val request = this.request
        val extras = request?.extras ?: emptyMap()
        Analytics.logEvent("vip_pay_touchoff", extras = extras)
        Analytics.logEvent("vip_halfwindow_pay_touchoff", extras = extras)

        channelEventHandled = true
        if (AppConfig.getRegion() == "wechat") {
            request?.activityRef?.get()?.application?.registerActivityLifecycleCallbacks(
                activityLifecycleCallbacks
            )
        } else {
            if (event.payMode == PayMode.SUBSCRIBE) {
                val activity = request?.activityRef?.get()
                if (DeviceUtils.isAlipayInstalled(activity)) {
                    CoroutineScopes.scope.launch {
                        delay(2000)
                        checkingResume = false
                        paused = false
                        this@PayHandler.request?.activityRef?.get()?.application?.registerActivityLifecycleCallbacks(
                            activityLifecycleCallbacks
                        )
                    }
                }
            }

            if (event.payMode == PayMode.PAY_SUBSCRIBE) {
                val activity = request?.activityRef?.get()
                if (DeviceUtils.isAlipayInstalled(activity)) {
                    CoroutineScopes.scope.launch {
                        checkingResume = false
                        paused = false
                        this@PayHandler.request?.activityRef?.get()?.application?.registerActivityLifecycleCallbacks(
                            activityLifecycleCallbacks
                        )
                    }
                }
            }
        }
    }

    /**
     * 支付情况
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PayResultEvent) {
        resultReceived = true
        when (event.type) {
            20 -> {
                trackPayEvent("mtsub_pay_success", event.type, event.message ?: "", null)
                if (request?.autoPay == true) {
                    if (AppConfig.getRegion() == "wechat") {
                        request?.onPaySuccess()
                    } else {
                        CoroutineScopes.scope.launch {
                            // 非微信渠道延迟一会儿再回调支付成功
                            delay(500)
                            request?.onPaySuccess()
                        }
                    }
                } else {
                    request?.onPayInfo(
                        PayInfoData(
                            orderType = request?.orderType.toString(),
                            payOrderId = event.message,
                            payOrderType = event.tag
                        )
                    )
                }
            }
            21 -> {
                trackPayEvent("mtsub_pay_failed", event.type, event.message ?: "", event.subType)
                request?.onPayError(
                    ErrorData(
                        event.type.toString(),
                        event.message
                    ).apply {
                        isPayFinish = event.isPayFinish
                    }
                )
            }
            22 -> {
                trackPayEvent("mtsub_pay_cancel", event.type, event.message ?: "", null)
                request?.onPayError(
                    ErrorData(
                        event.type.toString(),
                        event.message
                    ).apply {
                        isPayFinish = event.isPayFinish
                    }
                )
            }
            else -> {
                trackPayEvent("mtsub_pay_failed", event.type, event.message ?: "", null)
                request?.onPayError(
                    ErrorData(
                        event.type.toString(),
                        event.message
                    ).apply {
                        isPayFinish = event.isPayFinish
                    }
                )
            }
        }
        if (EventBus.getDefault().isRegistered(this) && event.isPayFinish) {
            EventBus.getDefault().unregister(this)
        }
    }
}
