package app.albedor

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.support.context.AppContext2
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

        postPageEvent("page_start", pageId, params)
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

        postPageEvent("page_stop", pageId, params)
    }

    /**
     * Hands the page event to the analytics SDK through its event-post broadcast: the event is
     * named page_start / page_stop, of the page category (4), and carries the page ID with the
     * page's params.
     */
    private fun postPageEvent(name: String, pageId: String, params: MutableMap<String, String>) {
        val eventParams = HashMap<String, String>(params)
        eventParams["page_id"] = pageId
        val intent = Intent("com.renvozo.library.analytics.ACTION_EVENT_POST")
        intent.putExtra("KEY_LOG_EVENT_SOURCE", 1)
        intent.putExtra("KEY_LOG_EVENT_TYPE", 4)
        intent.putExtra("KEY_LOG_EVENT_ID", name)
        intent.putExtra("KEY_LOG_EVENT_PARAMS", eventParams)
        LocalBroadcastManager.getInstance(AppContext2.application).sendBroadcast(intent)
    }
}
