/*
 * Handles actions from the top area of a subscription web page, chosen by Model.type, using the
 * window config found by scene plus appId or the default key. Recover and Exchange start
 * asynchronous work through VipSubApiHelper, a login flow or the redeem-code page, and send no
 * reply from here. ContactUs, MembershipAgreement and PrivacyPolicy call the config's
 * vipWindowCallback and then reply to the page with an empty JSON object. The loading, toast and
 * redeem helpers are public, and TopScriptCallback and LoginCallback receive this script, so they
 * can reach them.
 */
package com.renvozo.library.mtsubxml.h5.script

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import account.session.AccountSession
import app.config.AppConfig
import app.vip.banner.LoadingDialogFragment
import app.vip.store.WindowConfigCache
import app.subscribe.web.protocol.LoginCallback
import app.subscribe.web.protocol.TopScriptCallback
import app.webview.protocol.action.HandlerMeta
import app.webview.protocol.action.ScriptResponse
import app.webview.script.BaseScript2
import com.renvozo.library.mtsubxml.MTSubWindowConfig
import com.renvozo.library.mtsubxml.ui.VipSubRedeemCodeActivity
import com.renvozo.library.mtsubxml.ui.VipSubToastDialog
import com.renvozo.library.mtsubxml.api.VipSubApiHelper
import com.renvozo.library.mtsubxml.util.AccountsBaseUtil
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard
import org.json.JSONObject

class MTSubTopScript(activity: Activity, webView: CommonWebView, protocolUri: Uri) :
    BaseScript2(activity, webView, protocolUri) {
    private val recoverType = "Recover"
    private val exchangeType = "Exchange"
    private val contactUsType = "ContactUs"
    private val membershipAgreementType = "MembershipAgreement"
    private val privacyPolicyType = "PrivacyPolicy"

    /**
     * A non-null value means a loading dialog is currently shown. This keeps at most one loading
     * dialog at a time.
     */
    private var loadingDialog: LoadingDialogFragment? = null
    private var toastDialog: VipSubToastDialog? = null

    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    override fun execute(): Boolean {
        requestParams(
            true,
            TopActionHandler(Model::class.java)
        )
        return true
    }

    class Model : UnProguard {
        var type = ""
        var appId = ""
        var scene = ""
    }

    fun showLoadingDialog(mtSubWindowConfig: MTSubWindowConfig) {
        // A repeated call while the dialog is shown returns early, so dialogs are not stacked.
        if (loadingDialog != null) {
            return
        }

        // The theme is passed through fragment arguments under "key_theme". The dialog is not
        // cancelable, so only dismissLoadingDialog closes it.
        loadingDialog = LoadingDialogFragment()
            .apply { arguments = Bundle().apply { putInt("key_theme", mtSubWindowConfig.themePath) } }
            .apply { isCancelable = false }
        val fragmentActivity = activity as FragmentActivity
        loadingDialog?.show(fragmentActivity.supportFragmentManager, "VipSubLoadingDialog")
    }

    fun dismissLoadingDialog() {
        // Does nothing when no dialog is shown. Clearing the field lets the next showLoadingDialog
        // create a fresh dialog.
        loadingDialog?.dismissFromTimer()
        loadingDialog = null
    }

    fun showToast(resId: Int, mtSubWindowConfig: MTSubWindowConfig) {
        // If appContext is null, the chain yields null and toString() turns it into the text
        // "null". Each call replaces the previous toastDialog reference.
        toastDialog = VipSubToastDialog(
            mtSubWindowConfig.themePath, AppConfig.appContext?.resources?.getString(resId).toString()
        )
        toastDialog?.show(
            (activity as FragmentActivity).supportFragmentManager,
            "VipSubLoadingDialog"
        )
    }

    /**
     * The config's appId, theme, success image, callback and activityId are passed straight to the
     * redeem-code page.
     */
    fun openRedeemCodePage(mtSubWindowConfig: MTSubWindowConfig) {
        VipSubRedeemCodeActivity.start(
            activity as FragmentActivity,
            mtSubWindowConfig.appId,
            mtSubWindowConfig.themePath,
            mtSubWindowConfig.useRedeemCodeSuccessImage,
            mtSubWindowConfig.vipWindowCallback,
            mtSubWindowConfig.activityId
        )
    }

    inner class TopActionHandler(classOfT: Class<Model>) : ParamRequest<Model>(classOfT) {
        override fun handleModel(paramModel: Model) {
            var subWindowConfig =
                WindowConfigCache.windowConfigs[(paramModel.scene + paramModel.appId)]
            if (subWindowConfig == null) {
                subWindowConfig = WindowConfigCache.windowConfigs["mtsub_default_config_key"]
            }
            if (subWindowConfig != null) {
                when (paramModel.type) {
                    recoverType -> {
                        // Recover only acts when debugEnabled is true. Otherwise nothing happens
                        // and the page gets no reply.
                        if (AppConfig.debugEnabled) {
                            VipSubApiHelper.checkGIDRightTransfer(
                                subWindowConfig.appId,
                                TopScriptCallback(this@MTSubTopScript, subWindowConfig, paramModel)
                            )
                        }
                    }
                    exchangeType -> {
                        // Exchange only acts when debugEnabled is false.
                        if (!AppConfig.debugEnabled) {
                            // A user who is not logged in goes through login first, with a
                            // LoginCallback that holds this script and the config. A logged-in
                            // user gets the redeem-code page directly.
                            if (!AccountSession.isLoggedIn()) {
                                AccountsBaseUtil.instance.startAccountLogin(
                                    activity as FragmentActivity,
                                    LoginCallback(this@MTSubTopScript, subWindowConfig)
                                )
                            } else {
                                openRedeemCodePage(subWindowConfig)
                            }
                        }
                    }
                    contactUsType -> {
                        // If vipWindowCallback is null the call is skipped, but the reply below is
                        // still sent.
                        subWindowConfig.vipWindowCallback?.closeActivity(activity);
                        // These three branches reply with an empty JSONObject as the result
                        // payload. HandlerMeta carries the parsed model back to the page.
                        this@MTSubTopScript.evaluateJavascript(
                            ScriptResponse(
                                handlerCode,
                                HandlerMeta(0, null, paramModel, null, null, 27),
                                JSONObject()
                            )
                        )
                    }
                    membershipAgreementType -> {
                        // Request code 0 is passed with the hosting activity.
                        subWindowConfig.vipWindowCallback?.startActivityForResult(
                            activity,
                            0
                        );
                        this@MTSubTopScript.evaluateJavascript(
                            ScriptResponse(
                                handlerCode,
                                HandlerMeta(0, null, paramModel, null, null, 27),
                                JSONObject()
                            )
                        )
                    }
                    privacyPolicyType -> {
                        // The hosting activity is passed to bindActivity before the page gets its
                        // reply.
                        subWindowConfig.vipWindowCallback?.bindActivity(activity);
                        this@MTSubTopScript.evaluateJavascript(
                            ScriptResponse(
                                handlerCode,
                                HandlerMeta(0, null, paramModel, null, null, 27),
                                JSONObject()
                            )
                        )
                    }
                    else -> {

                    }
                }
            }
        }
    }
}
