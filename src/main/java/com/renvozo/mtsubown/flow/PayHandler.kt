/*
 * Runs one payment attempt for a SubscribeRequest: it creates a transaction, then starts either a
 * cashier or a direct WeChat or Alipay payment, and settles the outcome from a PayResultEvent or,
 * when the user returns without one, from a progress check. handle should come first, because
 * every later step reads the request it stores; while that request is null, the request callbacks
 * are skipped. startPay and the PayChannelEvent handler arm one shared lifecycle listener. The
 * flags resultReceived, checkingResume, paused and channelEventHandled coordinate that listener
 * with the EventBus handlers, and AppConfig.region records the chosen channel.
 */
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
import app.subscribe.flow.OrderCallback
import app.subscribe.flow.PayCallback
import app.subscribe.flow.SubscribeRequest
import pay.AppUtils
import pay.PayImmediatelyRequest
import pay.analytics.PayAnalytics
import app.sdk.pay.core.channel.ChannelManager
import app.state.PayState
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

class PayHandler : SubFlow<SubscribeRequest> {
    /**
     * Set in handle and read by every callback. The activity reached through activityRef is where
     * the lifecycle listener gets registered.
     */
    @JvmField
    var request: SubscribeRequest? = null

    /**
     * Set by any PayResultEvent, so a pending resume check stops before it asks the server for
     * progress.
     */
    private var resultReceived = false
    /**
     * True from a resume until its delayed check runs. For Alipay this drops repeated resumes
     * during that 500 ms window.
     */
    private var checkingResume = false
    /**
     * Makes the analytics and listener registration in the PayChannelEvent handler run at most
     * once per instance.
     */
    private var channelEventHandled = false
    /**
     * Set on any activity pause. In the Alipay region, a pause seen before the delayed check lets
     * that check consume the flag and wait for a later resume.
     */
    private var paused = false
    /**
     * Lazy, so every register and unregister call passes the same instance and the unregister call
     * can match it.
     */
    val activityLifecycleCallbacks: Application.ActivityLifecycleCallbacks by lazy {
        object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                // 支付宝渠道下已在检测中时，不再重复启动检测
                if (checkingResume && AppConfig.region == "alipay") return

                // Marked before the coroutine starts, so a second Alipay resume within the delay
                // returns at the guard above.
                checkingResume = true
                CoroutineScopes.scope.launch {
                    // 回到应用后延迟一会儿再做检测
                    delay(500)
                    // Cleared first, so the next resume is accepted even when this check returns
                    // early below.
                    checkingResume = false

                    // Example for Alipay: leaving for the wallet and coming back gives pause then
                    // resume. This check sees paused, resets it and returns, and the listener
                    // stays registered.
                    if (paused && AppConfig.region == "alipay") {
                        paused = false
                        return@launch
                    }

                    // From here on the check is one-shot. The listener is removed before the
                    // result is decided.
                    activity.application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks)

                    // A PayResultEvent already handled the outcome, so no progress check is made.
                    if (resultReceived) return@launch

                    if (EventBus.getDefault().isRegistered(this@PayHandler)) {
                        EventBus.getDefault().unregister(this@PayHandler)
                    }
                    // In the subscription flow the request only cleans up here. Otherwise it shows
                    // loading and asks the server for this order's status, and PayCallback handles
                    // the answer.
                    if (request?.isSubscriptionFlow == true) {
                        // 免密方式拉起支付，直接按支付成功继续执行
                        request?.cleanup()
                    } else {
                        request?.showLoading()
                        MTSub.progressCheck(
                            ProgressCheckReqData(request?.statusCode, request?.requestId.toString()),
                            PayCallback(this@PayHandler)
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

    /**
     * Entry point of the flow. It stores the request and posts transaction creation, with
     * OrderCallback receiving the result for this handler and request.
     */
    override fun handle(data: SubscribeRequest) {
        val payRequest = data
        // Clears the channel left by an earlier attempt, so the Alipay-only checks stay off until
        // a PayChannelEvent sets the region again.
        AppConfig.setRegion("")
        request = payRequest
        CreateTransactionRequest(payRequest.request).doPost(
            OrderCallback(this, payRequest),
            TransactionCreateData::class.java
        )
    }

    fun startPay(activity: FragmentActivity, orderInfo: String, workPayMode: PayMode, ownPayPlatform: OwnPayPlatform?) {
        // With no own platform, the payment goes through the cashier on channel "mtpay", and no
        // lifecycle listener is armed here.
        if (ownPayPlatform == null) {
            AppUtils.initHandler(activity.applicationContext)
            ChannelManager.getInstance().channel = "mtpay"
            CommonUtils.startCashier(activity, orderInfo, false, workPayMode)
        } else {
            // Any non-ALI value maps to WECHAT.
            val payPlatform = if (ownPayPlatform == OwnPayPlatform.ALI) PayPlatform.ALI else PayPlatform.WECHAT
            // The channel is read before the analytics setup and written back after it, so this
            // path leaves ChannelManager's channel as it found it.
            val preChannel = ChannelManager.getInstance().channel
            PayState.status = 1
            // The order info is decoded twice, the second time on the result of the first.
            PayAnalytics.orderInfo = PayAnalytics.decodeUrl(orderInfo)
            PayAnalytics.orderInfo = PayAnalytics.decodeUrl(PayAnalytics.orderInfo)
            PayAnalytics.setPayMode(workPayMode)
            PayAnalytics.setPayPlatform(payPlatform)
            ChannelManager.getInstance().channel = preChannel
            PayAnalytics.trackEvent("mtpay_start_no_cashier", HashMap(8))
            PayAnalytics.trackEvent("mtpay_cashier_info_request_start", HashMap(8))
            val startTime = System.currentTimeMillis()
            // startTime is captured just before the channel request so that PayImmediatelyRequest
            // receives it.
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
            // For WeChat the listener is armed at once. For Alipay it is armed only if the wallet
            // is installed, and only after 4000 ms, with both flags reset so resumes from before
            // that point don't count.
            if (ownPayPlatform == OwnPayPlatform.WECHAT) {
                request?.activityRef?.get()?.application?.registerActivityLifecycleCallbacks(
                    activityLifecycleCallbacks
                )
            } else if (ownPayPlatform == OwnPayPlatform.ALI) {
                val activity = request?.activityRef?.get()
                if (activity != null && DeviceUtils.isAlipayInstalled(activity)) {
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

    /**
     * Builds the analytics parameters for a result. Example: with request null, orderId and
     * order_type are the string "null", because toString on a null receiver gives that.
     */
    private fun trackPayEvent(
        eventTab: String,
        type: Int,
        message: String,
        subType: Int?,
    ) {
        val orderId = request?.requestId.toString()
        val orderType = request?.statusCode.toString()
        val params = HashMap<String, String>()
        params["orderId"] = orderId
        params["order_type"] = orderType
        params["type"] = type.toString()
        params["message"] = message
        // errorCode is sent only when a subType is passed, which happens only for the failure type
        // 21.
        if (subType != null) {
            params["errorCode"] = subType.toString()
        }
        Analytics.INSTANCE.postEvent(eventTab, 3, params)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PayChannelEvent) {
        if (event.platform == PayPlatform.WECHAT) {
            AppConfig.setRegion("wechat")
        } else {
            AppConfig.setRegion("alipay")
        }
        // The region is updated on every event, but the analytics and listener setup below run
        // only once.
        if (channelEventHandled) return

        val request = this.request
        val extras = request?.staticsParams ?: emptyMap()
        // The same extras go into two events. The trailing argument is passed through unchanged.
        Analytics.logEventWithDefaults(Analytics.INSTANCE, "vip_pay_touchoff", 0, "", "", 0, "", 0, 0, 0, "", "", extras, 0x7FE)
        Analytics.logEventWithDefaults(Analytics.INSTANCE, "vip_halfwindow_pay_touchoff", 0, "", "", 0, "", 0, 0, 0, "", "", extras, 0x7FE)

        channelEventHandled = true
        // Branches on the region just set above, so a WECHAT event arms the listener at once.
        if (AppConfig.region == "wechat") {
            request?.activityRef?.get()?.application?.registerActivityLifecycleCallbacks(
                activityLifecycleCallbacks
            )
        } else {
            // SUBSCRIBE on Alipay waits 2000 ms before arming. PAY_SUBSCRIBE arms from a coroutine
            // with no delay. In both cases the flags are reset and the wallet must be installed.
            if (event.payMode == PayMode.SUBSCRIBE) {
                val activity = request?.activityRef?.get()
                if (activity != null && DeviceUtils.isAlipayInstalled(activity)) {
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
                if (activity != null && DeviceUtils.isAlipayInstalled(activity)) {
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
        // Set before dispatch, so a resume check still waiting on its delay returns without a
        // progress check.
        resultReceived = true
        // Types 20, 21 and 22 are success, failure and cancel. Any other value is reported as a
        // failure without errorCode.
        when (event.type) {
            20 -> {
                trackPayEvent("mtsub_pay_success", event.type, event.message ?: "", null)
                // In the subscription flow success only cleans up the request. Outside WeChat this
                // waits 500 ms. Other flows report success with the order id, message and tag.
                if (request?.isSubscriptionFlow == true) {
                    if (AppConfig.region == "wechat") {
                        request?.cleanup()
                    } else {
                        CoroutineScopes.scope.launch {
                            // 非微信渠道延迟一会儿再回调支付成功
                            delay(500)
                            request?.cleanup()
                        }
                    }
                } else {
                    request?.onSubscribeSuccess(
                        PayInfoData(
                            request?.requestId.toString(),
                            event.message,
                            event.tag
                        )
                    )
                }
            }
            21 -> {
                // Failure carries subType as errorCode. Every error path copies isPayFinish into
                // ErrorData.
                trackPayEvent("mtsub_pay_failed", event.type, event.message ?: "", event.subType)
                request?.onSubscribeError(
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
                request?.onSubscribeError(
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
                request?.onSubscribeError(
                    ErrorData(
                        event.type.toString(),
                        event.message
                    ).apply {
                        isPayFinish = event.isPayFinish
                    }
                )
            }
        }
        // The handler stays subscribed for results that don't finish the payment and unsubscribes
        // only on one that does.
        if (EventBus.getDefault().isRegistered(this) && event.isPayFinish) {
            EventBus.getDefault().unregister(this)
        }
    }
}
