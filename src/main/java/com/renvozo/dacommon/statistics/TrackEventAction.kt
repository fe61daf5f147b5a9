/*
 * Reports one analytics event as a deferred task. It reads the newest page trail from SpmManager,
 * adds its current, previous and earlier page names to the event's parameters, and posts the event
 * as a local broadcast on the application context.
 */
package com.renvozo.dacommon.statistics

import android.text.TextUtils
import com.renvozo.dacommon.entity.TrackSPM
import com.renvozo.dacommon.utils.SpmManager
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.support.context.AppContext2
import com.blankj.utilcode.util.LogUtils

internal class TrackEventAction(private val eventId: String, private val params: HashMap<String, String>, private val eventSource: Int) : (() -> Unit) {

    override fun invoke() {
        // An event without an id is dropped before anything is read or sent.
        if (TextUtils.isEmpty(eventId)) {
            return
        }

        // This is a reference, not a copy, so the three spm keys below are written into the
        // caller's map itself.
        var assembleParams = params
        var spm: TrackSPM? = null
        // The shared track list is read under a lock on SpmManager, so only its newest entry is
        // taken while other writers are held off.
        synchronized(SpmManager) {
            spm = if (SpmManager.sTrackList.isEmpty()) null else SpmManager.sTrackList.last()
        }

        spm?.let {
            // A missing page is sent as an empty string, so all three keys are present whenever a
            // trail exists.
            assembleParams["cur_spm"] = it.curSpm?.page ?: ""
            assembleParams["pre_spm"] = it.preSpm?.page ?: ""
            assembleParams["dpre_spm"] = it.dPreSpm?.page ?: ""
        }

        // The broadcast carries this separate HashMap, not the caller's map.
        val matrixParams = HashMap<String, String>()
        assembleParams.forEach {
            matrixParams[it.key] = it.value
        }

        // An event with no params is still reported, just with an empty parameter list. The
        // event goes to the analytics SDK through its event-post broadcast, as type 1 with the
        // caller's source.
        val intent = Intent("com.renvozo.library.analytics.ACTION_EVENT_POST")
        intent.putExtra("KEY_LOG_EVENT_SOURCE", eventSource)
        intent.putExtra("KEY_LOG_EVENT_TYPE", 1)
        intent.putExtra("KEY_LOG_EVENT_ID", eventId)
        intent.putExtra("KEY_LOG_EVENT_PARAMS", matrixParams)
        LocalBroadcastManager.getInstance(AppContext2.application).sendBroadcast(intent)

        LogUtils.d("da_track_event: eventId: $eventId, params: $matrixParams")
    }
}
