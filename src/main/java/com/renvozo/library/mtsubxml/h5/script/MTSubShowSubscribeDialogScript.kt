/*
 * Handles a web page's request to open the subscription window. requestParams parses the page's
 * parameters into Model and passes them to SubscribeDialogHandler. The handler looks up a window
 * config in WindowConfigCache, makes a deep copy, adds the page's tracking parameters to the copy,
 * and opens either VipSubContainerActivity or VipSubDialogFragment with it. When no config is
 * found under either key, the request does nothing.
 */
package com.renvozo.library.mtsubxml.h5.script

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.log.Logger2
import app.vip.store.WindowConfigCache
import app.subscribe.web.protocol.ShowSubscribeDialogCallback
import app.webview.script.BaseScript2
import com.renvozo.library.mtsubxml.MTSubWindowConfig
import com.renvozo.library.mtsubxml.ui.VipSubContainerActivity
import com.renvozo.library.mtsubxml.ui.VipSubDialogFragment
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

class MTSubShowSubscribeDialogScript(activity: Activity, webView: CommonWebView, protocolUri: Uri) :
    BaseScript2(activity, webView, protocolUri) {

    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    /**
     * Parsing is delegated to the base class. The parsed Model arrives in
     * SubscribeDialogHandler.handleModel.
     */
    override fun execute(): Boolean {
        requestParams(
            true,
            SubscribeDialogHandler(Model::class.java)
        )
        return true
    }

    inner class SubscribeDialogHandler(classOfT: Class<Model>) : ParamRequest<Model>(classOfT) {
        override fun handleModel(paramModel: Model) {

            // The key is a plain concatenation, so scene "home" and appId "123" look up "home123".
            // If that key is missing, the shared default key is used instead.
            var subWindowConfig =
                WindowConfigCache.windowConfigs[(paramModel.scene + paramModel.appId)]
            if (subWindowConfig == null) {
                subWindowConfig = WindowConfigCache.windowConfigs["mtsub_default_config_key"]
            }
            if (subWindowConfig != null) {
                // Serialized deep copy, so the cached config is left untouched
                var copyConfig: MTSubWindowConfig
                val bos = ByteArrayOutputStream()
                // Every object reachable from the config must be Serializable, or writeObject
                // throws and nothing is shown.
                ObjectOutputStream(bos).writeObject(subWindowConfig)
                ObjectInputStream(ByteArrayInputStream(bos.toByteArray())).readObject().let {
                    copyConfig = it as MTSubWindowConfig
                }
                // After the copy, the copy points to the same callback object as the cached
                // config.
                copyConfig.vipWindowCallback = subWindowConfig.vipWindowCallback
                // A failure while merging is logged and the dialog is still shown. Keys already
                // present in customParams are overwritten by the page's values.
                try {
                    for ((key, value) in paramModel.trackParams) {
                        copyConfig.pointArgs.customParams[key] = value
                    }
                } catch (t: Throwable) {
                    Logger2.log(Log.ERROR, "MTScript", t, t.message)
                }
                copyConfig.isFillBigDataAll = true
                // Throws ClassCastException if the hosting activity is not a FragmentActivity.
                val fragmentActivity = activity as FragmentActivity
                val scene = paramModel.scene

                ShowSubscribeDialogCallback(this@MTSubShowSubscribeDialogScript, paramModel)
                    .apply {
                        if (scene.isNotEmpty()) {
                            // The copy is stored under scene plus its own appId, which differs
                            // from the requested key when the default config was used.
                            WindowConfigCache.windowConfigs[scene + copyConfig.appId] = copyConfig
                        }
                        if (copyConfig.isShowPayWindowByNewActivity) {
                            // The set is only created when it is null. An existing set is left as
                            // it is, and this copy is not added to it.
                            if (VipSubContainerActivity.windowConfigs == null) {
                                VipSubContainerActivity.windowConfigs = linkedSetOf(copyConfig)
                            }
                            val intent =
                                Intent(fragmentActivity, VipSubContainerActivity::class.java)
                            fragmentActivity.startActivity(intent)
                        } else {
                            val subscribeDialogFragment =
                                VipSubDialogFragment(fragmentActivity, copyConfig, this)
                            subscribeDialogFragment.fetchOrderStatus()
                        }
                    }
            }
        }
    }

    /**
     * Fields default to empty values when the page omits them. trackParams is an empty map by
     * default, so the merge loop is skipped.
     */
    class Model : UnProguard {
        var scene = ""
        var appId = ""
        var entranceBizCode = ""
        var trackParams = HashMap<String, String>(0)
    }
}
