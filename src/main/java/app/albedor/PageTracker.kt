package app.albedor

import account.sdk.util.AccountSdkUtils
import analytics.core.BaseAnalytics
import analytics.core.sdk.event.model.Event.AnalyticsParam
import account.internal.TaskExecutor
import app.analytics.wifi.PageCollector
import common.utils.LogUtil

object PageTracker {
    /**
     * 页面开始追踪
     *
     * @param pageId 页面 ID
     * @param params 页面参数
     */
    @JvmStatic
    fun trackPageStart(pageId: String, params: MutableMap<String, String>) {
        // The log runs before the empty check, so rejected calls still leave a trace with their
        // params.
        LogUtil.log("pageStartTrackEvent pageId = $pageId, params = $params")

        // An empty page ID is dropped silently; nothing is collected or queued.
        if (pageId.isEmpty()) return

        val analyticsParamList = mutableListOf<AnalyticsParam>()
        for ((key, value) in params) {
            analyticsParamList.add(AnalyticsParam(key, value))
        }
        // Copied into an array so it can be spread as varargs; an empty map gives an empty array.
        val paramArray = analyticsParamList.toTypedArray()

        // When the agent is not ready the call is dropped, not queued for later.
        AccountSdkUtils.checkAgentReady("trackPageStart").takeIf { it }?.let {
            val pageCollector = (AccountSdkUtils.getAgent() as BaseAnalytics).core.pageCollector
            if (pageCollector != null) {
                // The event is handed to TaskExecutor rather than run on the caller's thread.
                TaskExecutor.execute((pageCollector as PageCollector).PageStart(pageId, *paramArray))
            }
        }
    }

    /**
     * 页面结束追踪
     *
     * @param pageId 页面 ID
     * @param params 页面参数
     */
    @JvmStatic
    fun trackPageStop(pageId: String, params: MutableMap<String, String>) {
        LogUtil.log("pageStopTrackEvent pageId = $pageId, params = $params")

        // Same rule as trackPageStart: an empty page ID records no stop event.
        if (pageId.isEmpty()) return

        val analyticsParamList = mutableListOf<AnalyticsParam>()
        for ((key, value) in params) {
            analyticsParamList.add(AnalyticsParam(key, value))
        }
        val paramArray = analyticsParamList.toTypedArray()

        // A stop sent before the agent is ready is lost, so its start may have no matching stop.
        AccountSdkUtils.checkAgentReady("trackPageStop").takeIf { it }?.let {
            val pageCollector = (AccountSdkUtils.getAgent() as BaseAnalytics).core.pageCollector
            if (pageCollector != null) {
                TaskExecutor.execute((pageCollector as PageCollector).PageStop(pageId, *paramArray))
            }
        }
    }
}
