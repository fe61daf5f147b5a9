/*
 * Handles a web page's request for a VIP-related dialog, chosen by Model.type. The window config
 * is found the same way as in the other scripts: by scene plus appId, falling back to the default
 * key. "Renew" shows a themed CommonAlertDialog. "AccountError" fetches VIP info through
 * VipSubApiHelper, with a VipSubDialogCallback that receives the result. The remaining types do
 * nothing.
 */
package com.renvozo.library.mtsubxml.h5.script

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import app.vip.banner.VipSubDialogCallback
import app.vip.store.WindowConfigCache
import app.webview.protocol.action.HandlerMeta
import app.webview.protocol.action.ScriptResponse
import app.webview.script.BaseScript2
import com.renvozo.library.mtsubxml.api.VipSubApiHelper
import com.renvozo.library.mtsubxml.widget.CommonAlertDialog
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard

class MTSubShowVipDialogScript(activity: Activity, webView: CommonWebView, protocolUri: Uri) :
    BaseScript2(activity, webView, protocolUri) {

    /**
     * These type values are matched exactly and case-sensitively against Model.type.
     */
    private val agreementType = "Agreement"
    private val renewType = "Renew"
    private val exchangeType = "Exchange"
    private val successType = "Success"
    private val accountErrorType = "AccountError"

    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    override fun execute(): Boolean {
        requestParams(
            true,
            VipDialogHandler(Model::class.java)
        )
        return true
    }

    inner class VipDialogHandler(classOfT: Class<Model>) : ParamRequest<Model>(classOfT) {
        override fun handleModel(paramModel: Model) {
            var subWindowConfig =
                WindowConfigCache.windowConfigs[(paramModel.scene + paramModel.appId)]
            if (subWindowConfig == null) {
                subWindowConfig = WindowConfigCache.windowConfigs["mtsub_default_config_key"]
            }
            if (subWindowConfig != null) {
                // Agreement, Exchange, Success and any unknown type fall through without action,
                // but they still reach the reply below.
                when (paramModel.type) {
                    agreementType -> {
                    }
                    renewType -> {
                        CommonAlertDialog.Builder(activity)
                            .create(subWindowConfig.themePath)
                            .show()

                    }
                    exchangeType -> {
                    }
                    successType -> {
                    }
                    accountErrorType -> {
                        // Throws ClassCastException if the hosting activity is not a
                        // FragmentActivity.
                        val fragmentActivity = activity as FragmentActivity
                        VipSubApiHelper.getVipInfo(
                            subWindowConfig.appId,
                            subWindowConfig.vipGroupId,
                            VipSubDialogCallback(subWindowConfig.themePath, fragmentActivity),
                            ""
                        )
                    }
                    else -> {

                    }
                }
                // A reply echoing the parsed model is sent to the page for every type once a
                // config is found. When no config exists, the page gets no reply.
                this@MTSubShowVipDialogScript.evaluateJavascript(
                    ScriptResponse(
                        handlerCode,
                        HandlerMeta(0, null, paramModel, null, null, 27)
                    )
                )
            }
        }
    }

    /**
     * Fields default to empty strings. An empty type matches no branch and only triggers the
     * reply.
     */
    class Model : UnProguard {
        var type = ""
        var scene = ""
        var appId = ""
    }
}
