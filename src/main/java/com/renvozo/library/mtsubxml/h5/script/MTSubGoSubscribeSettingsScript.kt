/*
 * Handles a web-page request to open subscription management. It reads a Model from the request
 * parameters and looks up a window config. It then either reports a result to the page and opens
 * Play Store subscriptions, or starts VipSubMangerActivity with values from the config and reports
 * afterward. When no config is found or the type matches neither constant, no result is sent.
 */
package com.renvozo.library.mtsubxml.h5.script

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsubxml.ui.VipSubMangerActivity
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard
import app.config.AppConfig
import app.vip.store.WindowConfigCache
import app.webview.script.BaseScript2
import app.webview.protocol.action.HandlerMeta
import app.webview.protocol.action.WebViewResult
import org.json.JSONObject

class MTSubGoSubscribeSettingsScript(activity: Activity, webView: CommonWebView, protocolUri: Uri) : BaseScript2(activity, webView, protocolUri) {
    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    /**
     * Compared with Model.type by exact, case-sensitive equality.
     */
    private val insideType = "Inside"
    private val googleType = "Google"

    class Model : UnProguard {
        var type: String = ""
        var appId: String = ""
        var scene: String = ""
    }

    override fun execute(): Boolean {
        requestParams(true, object : ParamRequest<Model>(MTSubGoSubscribeSettingsScript.Model::class.java) {
            override fun handleModel(proguard: Model?) {
                val model = proguard as Model
                // Falls back to the default window config when none is registered for this scene and app
                var config = WindowConfigCache.windowConfigs.get("${model.scene}${model.appId}")
                if (config == null) {
                    config = WindowConfigCache.windowConfigs.get("mtsub_default_config_key")
                }
                // Returning here skips evaluateJavascript, so the page receives no result.
                if (config == null) {
                    return
                }

                // The result is sent before the Play Store is opened, and no config field is used
                // on this path.
                if (model.type == googleType) {
                    evaluateJavascript(WebViewResult(handlerCode, HandlerMeta(0, null, model, null, null, 27), JSONObject()))
                    MTSub.openPlayStoreSubscriptions(activity, "")
                } else if (model.type == insideType) {
                    // This cast requires the host activity to be a FragmentActivity.
                    val fragmentActivity = activity as FragmentActivity
                    val appId = config.appId
                    val themePath = config.themePath
                    val vipManagerImage = config.vipManagerImage
                    val vipGroupId = config.vipGroupId
                    val googleToken = config.googleToken
                    // Only a non-empty token overwrites the process-wide AppConfig.channel, and it
                    // does so before the activity starts.
                    if (googleToken.isNotEmpty()) {
                        AppConfig.channel = googleToken
                    }
                    val intent = Intent(fragmentActivity, VipSubMangerActivity::class.java)
                    // Extra names differ from the config fields: vipManagerImage is sent as
                    // "managerBg" and themePath as "themeId".
                    intent.putExtra("appId", appId)
                    intent.putExtra("managerBg", vipManagerImage)
                    intent.putExtra("themeId", themePath)
                    intent.putExtra("groupId", vipGroupId)
                    fragmentActivity.startActivity(intent)
                    // On this path the result is sent after startActivity, the reverse of the
                    // Google branch.
                    evaluateJavascript(WebViewResult(handlerCode, HandlerMeta(0, null, model, null, null, 27), JSONObject()))
                }
            }
        })
        // Returns true whatever the outcome, since the work happens inside the asynchronous
        // handleModel callback.
        return true
    }
}
