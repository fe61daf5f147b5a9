package com.renvozo.dacommon.statistics

import android.text.TextUtils
import com.renvozo.dacommon.entity.TrackSPM
import com.renvozo.dacommon.utils.SpmManager
import account.sdk.util.AccountSdkUtils
import analytics.core.sdk.event.model.Event.AnalyticsParam
import l.e.a.a.d

internal class TrackEventAction(private val eventId: String, private val params: HashMap<String, String>, private val eventSource: Int) : (() -> Unit) {

    override fun invoke() {
        if (TextUtils.isEmpty(eventId)) {
            return
        }

        // This is the caller's own map rather than a copy, so the spm keys written below also show
        // up in the caller's params.
        var assembleParams = params
        var spm: TrackSPM? = null
        synchronized(SpmManager) {
            // Only the top of the page stack is read, and that read happens under the SpmManager
            // lock. An empty stack adds no spm keys.
            spm = if (SpmManager.sTrackList.isEmpty()) null else SpmManager.sTrackList.last()
        }

        spm?.let {
            assembleParams["cur_spm"] = it.curSpm?.page ?: ""
            assembleParams["pre_spm"] = it.preSpm?.page ?: ""
            assembleParams["dpre_spm"] = it.dPreSpm?.page ?: ""
        }

        val matrixParams = HashMap<String, String>()
        assembleParams.forEach {
            matrixParams[it.key] = it.value
        }

        // An event with no params is still reported, just with an empty parameter list.
        if (matrixParams.isNullOrEmpty()) {
            AccountSdkUtils.trackEvent(1, eventSource, eventId, 0L, 0)
        } else {
            val eventParams = mutableListOf<AnalyticsParam>()
            matrixParams.forEach {
                eventParams.add(AnalyticsParam(it.key, it.value))
            }

            AccountSdkUtils.trackEvent(1, eventSource, eventId, 0L, 0, *(eventParams.toTypedArray()))
        }

        d.a("da_track_event: eventId: $eventId, params: $matrixParams")
    }
}
