/*
 * Base for web-view scripts. It requests its parameters as a DataModel and hands subclasses an
 * action name plus a flat string map. execute starts the request through DataCallback and returns
 * true at once. The callback drops a null model or an empty type, flattens map data, and calls
 * handleAction only while the activity is not finishing. Exceptions from handleAction are logged,
 * not rethrown.
 */
package com.renvozo.dacommon.mvvm.view.webcommand

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import app.webh5.module.GsonHolder2
import app.webview.script.BaseScript2
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard
import com.blankj.utilcode.util.LogUtils as Logger2

abstract class BaseScript(activity:Activity?,view: CommonWebView?, uri: Uri?):BaseScript2(activity,view,uri) {
    class DataModel :UnProguard{
        var type: String? = ""
        var data:Any? = null
    }

    override fun execute(): Boolean {
        requestParams(DataCallback(DataModel::class.java))
        return true
    }

    override fun isNeedProcessInterval(): Boolean = true

    inner class DataCallback(c: Class<DataModel>) : ParamRequest<DataModel>(c) {

        override fun handleModel(unProguard: DataModel?) {
            val model = unProguard as DataModel?
            if (model != null) {
                if (TextUtils.isEmpty(model.type)) return
                // LinkedHashMap keeps the payload's key order. For example,
                // {"id":"7","tags":["x"]} becomes id to 7 and tags to the Gson text ["x"].
                val map = LinkedHashMap<String, String>()
                // Data that is not a Map, such as a list or a bare string, is skipped, and
                // handleAction then gets an empty map.
                model.data?.let {
                    if (it is Map<*, *>) {
                        (it as Map<String, *>).entries.forEach {
                            if (it.value is String) {
                                map[it.key] = it.value as String
                            } else {
                                map[it.key] = GsonHolder2.getGson().toJson(it.value)
                            }
                        }
                    }
                }
                val action = model.type ?: ""
                if (TextUtils.isEmpty(action)) {
                    Logger2.d("未获取到 type")
                    return
                }

                Logger2.d("webview, action: $action, params: $map")
                try {
                    // A null activity makes this comparison false, so the action is skipped rather
                    // than run without an activity.
                    if (activity?.isFinishing == false) {
                        handleAction(action, map)
                    }
                } catch (e: Exception) {
                    Logger2.d(e.stackTrace)
                }
            }
        }
    }

    abstract fun handleAction(action: String, params: Map<String, String>)
}
