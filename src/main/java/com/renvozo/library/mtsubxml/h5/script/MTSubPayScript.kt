/*
 * Runs a subscription purchase requested by an H5 page and reports each outcome back to the page
 * as a WebViewResult. execute registers payDialogCallback with GlobalPayCallbacks, reads a Model
 * from the page and hands it to checkAndStartPay. checkAndStartPay checks the window config, login
 * and product data, then calls startPay, either directly or from a promotion notice. startPay
 * places the order through VipSubApiHelper; its onError and onSuccess report to the page,
 * unregister payDialogCallback and show toasts or dialogs themed by the MTSubWindowConfig.
 * payDialogCallback shows and dismisses a single loading dialog kept in PayConfigHolder.
 */
package com.renvozo.library.mtsubxml.h5.script

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.config.AppConfig
import app.data.model.ErrorData
import app.data.model.ProductListData
import app.data.model.ProgressCheckData
import app.data.model.ProgressCheckDataForH5
import app.log.Analytics
import app.log.core.android.Logger
import app.subscribe.web.protocol.DismissClickListener
import app.subscribe.web.protocol.NoOpClickListener
import app.subscribe.web.protocol.PayCallback
import app.subscribe.web.protocol.PayDialogClickListener
import com.renvozo.account.util.CommonUtils
import app.vip.banner.LoadingDialogFragment
import app.vip.store.WindowConfigCache
import app.vip.text.CallbackClickListener
import app.vip.text.GlobalPayCallbacks
import app.vip.text.PayConfigHolder
import app.webview.protocol.action.HandlerMeta
import app.webview.protocol.action.WebViewResult
import app.webview.script.BaseScript2
import account.session.AccountSession
import com.renvozo.dreamavatar.R
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.core.config.MTSubConstants
import com.renvozo.library.mtsubxml.MTSubWindowConfig
import com.renvozo.library.mtsubxml.api.VipSubApiHelper
import com.renvozo.library.mtsubxml.ui.VipSubToastDialog
import com.renvozo.library.mtsubxml.widget.CommonAlertDialog2
import com.renvozo.library.mtsubxml.widget.CommonAlertDialog3
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard
import org.json.JSONException
import org.json.JSONObject
import subscribe.banner.BannerContract
import subscribe.banner.format.PaymentTextUtils
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * Each instance handles one pay request from the page, and every result goes back through
 * evaluateJavascript with this script's handlerCode.
 */
class MTSubPayScript(activity: Activity, view: CommonWebView, uri: Uri) : BaseScript2(activity, view, uri) {

    /**
     * Holds the most recent toast shown by showToast; each new toast replaces the reference.
     */
    var toastDialog: VipSubToastDialog? = null
    val logTag = "MTSubPayScript"
    /**
     * scene and appId are copied from the Model in execute before checkAndStartPay runs, because
     * payDialogCallback.onShow has no Model and rebuilds the window config key from these two
     * fields.
     */
    var scene: String = ""
    var appId: String = ""

    companion object {
        @JvmStatic
        fun checkAndStartPay(script: MTSubPayScript, model: Model) {
            // The key is scene and appId joined with no separator, so scene "s1" with appId "a2"
            // looks up "s1a2". If that key has no entry, the shared default entry is used.
            val windowConfig = WindowConfigCache.windowConfigs[model.scene + model.appId]
                ?: WindowConfigCache.windowConfigs["mtsub_default_config_key"]
            if (windowConfig == null) GlobalPayCallbacks.instance.unregister(script.payDialogCallback)

            if (windowConfig != null) {
                // Debug builds skip the login check; startPay also swaps the uid in debug builds,
                // so an order can be placed without an account.
                if (!AppConfig.debugEnabled && !AccountSession.isLoggedIn()) {
                    GlobalPayCallbacks.instance.unregister(script.payDialogCallback)
                    val metaData = HandlerMeta(401002, "Not Login", model)
                    script.evaluateJavascript(WebViewResult(script.handlerCode, metaData))
                } else {
                    val subPrdData = model.productData
                    if (subPrdData == null) {
                        GlobalPayCallbacks.instance.unregister(script.payDialogCallback)
                        val metaData = HandlerMeta(500, "param invalid", model)
                        script.evaluateJavascript(WebViewResult(script.handlerCode, metaData))
                    } else {
                        if (subPrdData.promotionAuthority != null) {
                            val payCallback = PayCallback(script, model, windowConfig)
                            // Non-null here because the branch above has just checked
                            // promotionAuthority.
                            val promotionAuthority = subPrdData.promotionAuthority!!
                            val builder = CommonAlertDialog3.Builder(script.activity)
                            builder.cancelable = false
                            builder.canceledOnTouchOutside = false
                            builder.title = promotionAuthority.mainTipText
                            builder.useAlternateLayout = false
                            builder.message = promotionAuthority.secondTipText
                            builder.textSize = 14
                            builder.positiveText = promotionAuthority.buttonText
                            builder.listener = CallbackClickListener(payCallback)
                            // The promotion texts fill the title, message and button, and the
                            // dialog uses the same theme as every other dialog in this flow.
                            builder.create(windowConfig.themePath).show()
                        } else {
                            script.startPay(model, windowConfig)
                        }
                    }
                }
            }
        }
    }

    /**
     * Registered with GlobalPayCallbacks in execute and unregistered once a result is final, so
     * the show and dismiss callbacks reach this script only while its payment is active.
     */
    val payDialogCallback = object : MTSub.PayDialogCallback {

        override fun onShow(context: Context) {
            Logger.d(logTag, "showPayDialog")
            // Throws ClassCastException if the hosting activity is not a FragmentActivity, because
            // the dialog needs its supportFragmentManager.
            val fragmentActivity = activity as FragmentActivity

            val windowConfig = WindowConfigCache.windowConfigs[scene + appId]
                ?: WindowConfigCache.windowConfigs["mtsub_default_config_key"]
            // If neither the scene key nor the default key has a config, no loading dialog is
            // shown.
            windowConfig?.also { config ->
                val themePath = config.themePath
                // The holder allows only one loading dialog at a time: a second onShow before
                // onDismiss does nothing, because the holder is still set.
                if (PayConfigHolder.config == null) {
                    val loadingDialog = LoadingDialogFragment()
                    val arguments = Bundle()
                    // The theme is passed through the fragment arguments under "key_theme" so the
                    // dialog can read it when it is created.
                    arguments.putInt("key_theme", themePath)
                    loadingDialog.arguments = arguments
                    loadingDialog.isCancelable = false
                    PayConfigHolder.config = loadingDialog
                    val supportFragmentManager = fragmentActivity.supportFragmentManager
                    loadingDialog.show(supportFragmentManager, "VipSubLoadingDialog")
                }
            }
        }

        // Dismisses the held dialog, if any, and always clears the holder so the next onShow can
        // create a new one.
        override fun onDismiss(context: Context) {
            Logger.d(logTag, "dismissPayDialog")
            val loadingDialog = PayConfigHolder.config
            if (loadingDialog != null) {
                loadingDialog.dismissFromTimer()
            }
            PayConfigHolder.config = null
        }

    }

    /**
     * Does nothing if productData is null; checkAndStartPay has already screened that case. The
     * order is created asynchronously, and the anonymous BannerContract receives the outcome.
     */
    fun startPay(model: Model, windowConfig: MTSubWindowConfig) {
        val subPrdData = model.productData
        subPrdData?.also { product ->
            val trackParams = HashMap<String, String>(4 + model.trackParams.size)
            trackParams["sub_period"] = PaymentTextUtils.getSubPeriod(product).toString()
            trackParams["product_type"] = PaymentTextUtils.getProductType(product).toString()
            trackParams["product_id"] = product.productId
            trackParams.putAll(model.trackParams)

            val fragmentActivity = activity as FragmentActivity
            // Debug builds pass AppConfig.appId as the uid, matching the login check that
            // checkAndStartPay skips in debug builds; other builds pass the signed-in account's
            // uid.
            val uid = if (AppConfig.debugEnabled) {
                AppConfig.appId
            } else {
                AccountSession.getUid()
            }

            // transferData is a JSON object whose values are passed on as strings
            val transferParams: ConcurrentHashMap<String, String>? = try {
                // Every value is turned into text: {"a":1,"b":{"c":2}} becomes a="1" and
                // b="{\"c\":2}". A transferData that fails to parse is logged, and the order is
                // placed with null transfer parameters rather than being aborted.
                val jsonObject = JSONObject(model.transferData)
                val keys = jsonObject.keys()
                val params = ConcurrentHashMap<String, String>()
                while (keys.hasNext()) {
                    val key = keys.next()
                    params[key] = jsonObject.get(key).toString()
                }
                params
            } catch (e: JSONException) {
                e.printStackTrace()
                null
            }

            // The pay channel argument is chosen from model.payChannel: an empty string gives
            // null, "weixin" gives WECHAT, and any other non-empty value gives ALI. The same
            // trackParams map built above goes with the order.
            VipSubApiHelper.createSubProductOrder(fragmentActivity, product, uid,
                transferParams, object : BannerContract<Any?> {
                    // Only onError and onSuccess act on the result; the flag methods return a
                    // constant true and the lifecycle hooks are empty.
                    override fun hasMore(): Boolean {
                        return true
                    }

                    override fun isLoading(): Boolean {
                        return true
                    }

                    override fun onError(error: ErrorData) {
                        // Wrapped in a try so that a failing analytics call cannot prevent the
                        // page from receiving its result.
                        try {
                            Analytics.logEventWithDefaults(Analytics.INSTANCE, "vip_halfwindow_pay_failed", 0, "", "", 0, "", 0, product.productType, 0, product.productId, "", model.trackParams, 0x57E)
                        } catch (e: Throwable) {
                            Logger.e(6, logTag, e, e.message)
                        }

                        // For non-network errors the page first receives the error's own numeric
                        // code and message. If errorCode is not a valid integer, the fixed
                        // fallback code is sent instead.
                        if (!CommonUtils.isNetworkErrorCode(error)) {
                            val code: Int = try {
                                error.errorCode.toInt()
                            } catch (e: Throwable) {
                                Logger.e(6, logTag, e, e.message)
                                "30000".toInt()
                            }
                            val metaData = HandlerMeta(
                                code,
                                error.message, model
                            )
                            evaluateJavascript(WebViewResult(handlerCode, metaData))
                        }
                        // In every case the callback is unregistered and a 403 "Pay Cancelled"
                        // result follows, so after a non-network error the page receives two
                        // results.
                        GlobalPayCallbacks.instance.unregister(payDialogCallback)
                        val cancelMetaData = HandlerMeta(403, "Pay Cancelled", model)
                        evaluateJavascript(WebViewResult(handlerCode, cancelMetaData))

                        // The first matching branch wins, so the order matters: specific error
                        // codes come first, the PRE environment branch shows the raw message and
                        // code only when no specific code matched, and the generic network toast
                        // is the last resort. Error 20003 returns after the results above without
                        // any UI.
                        when {
                            CommonUtils.isErrorCode20003(error) -> return
                            CommonUtils.isErrorCodeGroupD(error) -> showErrorToast(R.string.mtsub_vip__dialog_vip_sub_promotion_already, windowConfig)
                            CommonUtils.isErrorCodeMatch(error, "30009") -> showErrorToast(R.string.mtsub_vip__dialog_vip_sub_suspended_error, windowConfig)
                            CommonUtils.isErrorCodeGroupC(error) -> showErrorToast(R.string.mtsub_vip__dialog_vip_sub_already_owned, windowConfig)
                            // Group E errors open the store page for payType 2 and error 50 opens
                            // payType 1; see showGoToStoreDialog.
                            CommonUtils.isErrorCodeGroupE(error) -> showGoToStoreDialog(2, windowConfig)
                            CommonUtils.isErrorCode50(error) -> showGoToStoreDialog(1, windowConfig)
                            // Sends one more 403 "Pay Cancelled" result instead of showing any UI.
                            CommonUtils.isNetworkErrorCode(error) -> {
                                val metaData = HandlerMeta(403, "Pay Cancelled", model)
                                evaluateJavascript(WebViewResult(handlerCode, metaData))
                            }
                            CommonUtils.isErrorCode20017(error) || CommonUtils.isErrorCodeGroupB(error) -> showErrorToast(R.string.mtsub_vip__dialog_vip_sub_google_play_common_failed, windowConfig)
                            CommonUtils.isErrorCodeMTSub0001(error) -> showErrorToast(R.string.mtsub_vip__vip_sub_network_error, windowConfig)
                            CommonUtils.isErrorCodeGroupA(error) -> showErrorToast(R.string.mtsub_vip__dialog_vip_sub_google_play_rebuy_fail, windowConfig)

                            CommonUtils.isErrorCode30907(error) || CommonUtils.isErrorCodeB0203(error) -> showToast(error.message, windowConfig)

                            AppConfig.apiEnvironment == MTSubAppOptions.ApiEnvironment.PRE -> {
                                val errMsg = "errorMsg:${error.message},errorCode:${error.errorCode}"
                                showToast(errMsg, windowConfig)
                            }

                            // A finished but failed payment gets a dialog whose retry button
                            // passes this script, the model and the config to
                            // PayDialogClickListener; the cancel button only dismisses the dialog.
                            error.isPayFinish -> {
                                val builder = CommonAlertDialog2.Builder(activity)
                                builder.cancelable = false
                                builder.canceledOnTouchOutside = false
                                builder.setTitle(R.string.mtsub_vip__dialog_vip_sub_payment_failed_message)
                                builder.setNegativeButton(R.string.mtsub_vip__dialog_vip_sub_payment_failed_cancel, DismissClickListener.INSTANCE)
                                builder.setPositiveButton(R.string.mtsub_vip__dialog_vip_sub_payment_failed_retry, PayDialogClickListener(this@MTSubPayScript, model, windowConfig))
                                builder.create(windowConfig.themePath).show()
                            }
                            else -> {
                                showErrorToast(R.string.mtsub_vip__vip_sub_network_error, windowConfig)
                            }
                        }
                    }

                    override fun isVisible(): Boolean {
                        return true
                    }

                    override fun isEnabled(): Boolean {
                        return true
                    }

                    override fun onStart() {
                    }

                    override fun onStop() {
                    }

                    override fun onSuccess(data: Any?) {
                        // The order call is expected to deliver a ProgressCheckData; any other
                        // type throws here before the page is told anything.
                        val progressCheckData = data as ProgressCheckData
                        try {
                            Analytics.logEventWithDefaults(Analytics.INSTANCE, "vip_halfwindow_pay_success", 0, "", "", 0, "", 0, product.productType, 0, product.productId, "", model.trackParams, 0x57E)
                        } catch (e: Throwable) {
                            Logger.e(6, logTag, e, e.message)
                        }

                        // With creditType "BeautyCoin" no success dialog is shown, but the page
                        // still receives the success result below.
                        if (TextUtils.equals(model.creditType, "BeautyCoin")) {
                            Logger.d(logTag, "md don't show success dialog")
                        } else {
                            val activity = activity
                            var successTitle: String = AppConfig.appContext?.resources?.getString(R.string.mtsub_vip__dialog_vip_sub_payment_success_title).toString()
                            var successMessage: String = AppConfig.appContext?.resources?.getString(R.string.mtsub_vip__dialog_vip_sub_payment_success_message).toString()
                            val subPrdData = model.productData
                            // When getProductType returns 4, fixed texts replace the resource
                            // title and message.
                            if (subPrdData != null && PaymentTextUtils.getProductType(subPrdData) == 4) {
                                successTitle = "购买成功"
                                successMessage = "即刻享受权益"
                            }

                            val mBuilder = CommonAlertDialog2.Builder(activity)
                            mBuilder.cancelable = false // 按返回键时不取消对话框
                            mBuilder.canceledOnTouchOutside = false // 点击屏幕其它位置时	不取消对话框
                            mBuilder.title = successTitle
                            mBuilder.message = successMessage
                            mBuilder.messageTextSize = 14

                            // The success dialog takes its image from the window config's
                            // alertBackgroundImage.
                            mBuilder.imageResId = windowConfig.alertBackgroundImage
                            mBuilder.setPositiveButton(R.string.mtsub_vip__dialog_vip_sub_payment_success_confirm, NoOpClickListener.INSTANCE)
                            mBuilder.create(windowConfig.themePath).show()
                        }

                        // Unregistered before the result is sent. Code 0 with no message is the
                        // only result in this flow that carries transaction data, and
                        // transactionId is passed as a string.
                        GlobalPayCallbacks.instance.unregister(payDialogCallback)
                        val metaData = HandlerMeta(0, null, model, null, null, 27)
                        evaluateJavascript(
                            WebViewResult(
                                handlerCode, metaData, ProgressCheckDataForH5(progressCheckData.transactionType,
                                    "${progressCheckData.transactionId}",
                                    progressCheckData.transactionStatus,
                                    progressCheckData.deliveryStatus,
                                    progressCheckData.payStatus)))
                    }
                }, windowConfig.appId, windowConfig.payCheckDelayTime,
                when (model.payChannel) {
                    "" -> null
                    "weixin" -> MTSubConstants.OwnPayPlatform.WECHAT
                    else -> MTSubConstants.OwnPayPlatform.ALI
                }, trackParams)

        }
    }

    /**
     * Shows a non-cancelable prompt whose confirm button opens a store listing: payType 1 and 2
     * each pick a fixed listing, and any other value leaves the URI null.
     */
    fun showGoToStoreDialog(payType: Int, windowConfig: MTSubWindowConfig) {
        val builder = CommonAlertDialog2.Builder(activity)
        builder.cancelable = false // 按返回键时不取消对话框
        builder.canceledOnTouchOutside = false // 点击屏幕其它位置时	不取消对话框
        builder.setTitle(R.string.mtsub_vip__share_uninstalled)
        builder.setNegativeButton(R.string.mtsub_vip__dialog_vip_sub_payment_failed_cancel, EmptyClickListener)
        builder.setPositiveButton(R.string.mtsub_vip__share_uninstalled_togo, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                val activity = activity
                val uri: Uri? = when (payType) {
                    1 -> Uri.parse("market://details?id=com.eg.android.AlipayGphone")
                    2 -> Uri.parse("market://details?id=com.tencent.mm")
                    else -> null
                }
                // Any failure to start the viewer, including a missing store app, is caught and
                // only logged.
                try {
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    // NEW_TASK lets the store open as a separate task from the web view's
                    // activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    Logger.d("go2AppStore", e.message)
                }
            }
        })
        builder.create(windowConfig.themePath).show()
        // The SDK's pay dialog is closed after the prompt is shown, leaving only this prompt on
        // screen.
        MTSub.closePayDialog()
    }

    /**
     * Resolves the text from the application context, not the activity, and then shows it with
     * showToast.
     */
    fun showErrorToast(id: Int, windowConfig: MTSubWindowConfig) {
        showToast(AppConfig.appContext?.resources?.getString(id).toString(), windowConfig)
    }

    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    /**
     * The loading callback and payDialogCallback are registered before the parameters are
     * requested, so they are in place before any pay dialog can appear. The handler stores scene
     * and appId before starting the flow because onShow reads them. Returning true reports the
     * call as handled while the work continues asynchronously.
     */
    override fun execute(): Boolean {
        MTSub.setCustomLoadingCallback(GlobalPayCallbacks.globalCallback)
        GlobalPayCallbacks.instance.register(payDialogCallback)
        requestParams(true,
            object : BaseScript2.ParamRequest<Model>(Model::class.java) {
                override fun handleModel(model: Model) {
                    scene = model.scene
                    appId = model.appId
                    checkAndStartPay(this@MTSubPayScript, model)
                }
            })
        return true
    }

    /**
     * The fragment tag is the same one the loading dialog uses, and the hosting activity must be a
     * FragmentActivity.
     */
    fun showToast(message: String, windowConfig: MTSubWindowConfig) {
        toastDialog = VipSubToastDialog(windowConfig.themePath, message)
        val fragmentActivity = activity as FragmentActivity
        toastDialog?.show(fragmentActivity.supportFragmentManager, "VipSubLoadingDialog")
    }

    /**
     * Built by requestParams from the page's parameters. A null productData is rejected with code
     * 500, a non-empty payChannel selects the pay platform, and creditType "BeautyCoin" suppresses
     * the success dialog.
     */
    class Model : UnProguard {
        var productData: ProductListData.ProductItem? = null
        var transferData: String = ""
        var creditType: String = ""
        var payChannel: String = ""
        /**
         * Merged into both the order's tracking map and the analytics events sent from onError and
         * onSuccess.
         */
        var trackParams: HashMap<String, String> = HashMap(0)
        var appId: String = ""
        var scene: String = ""
    }
}
