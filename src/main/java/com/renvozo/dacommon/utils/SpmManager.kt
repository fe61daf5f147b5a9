/*
 * Records page-view analytics as a chain of pages. startPage and startPageById add a TrackSPM to
 * the shared sTrackList and report a page start to PageTracker. stopTrackPage reports the stop
 * with the stay duration and can drop the entry. createTrackSpm reads the entries just before the
 * new one to fill preSpm and dPreSpm, so list order is page start order, and addTrackParams builds
 * the shared parameter map for both events.
 */
package com.renvozo.dacommon.utils

import android.text.TextUtils
import com.app.common.runCatching
import app.albedor.PageTracker
import com.app.core.Global
import app.sdk.core.ServiceLocator
import app.core.env.config.EnvConfig
import app.storage3.SharedPrefs
import com.renvozo.dacommon.entity.SpmItem
import com.renvozo.dacommon.entity.TrackSPM
import com.renvozo.dacore.lotus.CoreToAppLotusApi
import java.util.Collections
import com.blankj.utilcode.util.LogUtils

object SpmManager {

    /**
     * Shared across threads; addToTrackList keeps each entry at most once, and removal takes the
     * matching entry nearest the end.
     */
    val sTrackList = Collections.synchronizedList(ArrayList<TrackSPM>())

    fun stopTrackPage(spmTrack: TrackSPM?, props: HashMap<String, String>?, remove: Boolean = false) {
        spmTrack?.curSpm?.run {
            val infos = HashMap<String, String>()
            infos["using_duration"] = spmTrack.pageStayDuration().toString()
            addTrackParams(spmTrack, infos, null)
            try {
                // Returning here leaves stopTrackPage entirely, so an entry without a page is
                // neither reported nor removed.
                val pageId = spmTrack.curSpm?.page ?: return
                if (EnvConfig.env != 3) {
                    LogUtils.i("TrackPage Stop: pageId = $pageId, params = $infos")
                }
                PageTracker.trackPageStop(pageId, infos)
            } catch (e: Exception) {
                LogUtils.e(e)
            }
            if (remove) removeTrackSpm(spmTrack)
        }
    }

    @Synchronized
    fun removeTrackSpm(spm: TrackSPM?) {
        if (spm == null || TextUtils.isEmpty("${spm.curSpm}")) return
        if (EnvConfig.env != 3) {
            LogUtils.d("TrackPage remove: trackSpm = ${spm.curSpm}")
        }

        if (sTrackList.isNotEmpty() && sTrackList.contains(spm)) {
            // Scans from the end and stops at the first match, so only the most recently added
            // equal entry is removed.
            run loop@{
                (sTrackList.size - 1 downTo 0)
                        .forEach {
                            if (spm == sTrackList[it]) {
                                sTrackList.remove(sTrackList[it])
                                return@loop
                            }
                        }
            }
        }

        if (EnvConfig.env != 3) {
            LogUtils.i("trackPageRemove: cur = ${spm.curSpm}")
        }
    }

    /**
     * 页面启动 开始埋点
     */
    @Synchronized
    fun startPage(spm: TrackSPM?, props: HashMap<String, String>?): TrackSPM? {
        // The spm is returned even when reporting throws, so callers still get the object to hand
        // to stopTrackPage later.
        try {
            if (spm == null || spm.curSpm == null) return null
            spm.reset()
            val pageId = spm.curSpm?.page ?: return null
            addToTrackList(spm)
            val infos = HashMap<String, String>()
            addTrackParams(spm, infos, props)
            if (EnvConfig.env != 3) {
                LogUtils.d("TrackPage Start : pageId = $pageId, params = $infos")
            }
            PageTracker.trackPageStart(pageId, infos)
        } catch (e: Exception) {
            LogUtils.e(e)
        }

        return spm
    }

    fun addToTrackList(spm: TrackSPM) {
        if (sTrackList.isEmpty()) {
            sTrackList.add(spm)
            return
        }

        // An entry equal to the last or any earlier one is not added again, so a restarted page
        // keeps its original position.
        if (spm != sTrackList.last() && !sTrackList.contains(spm)) {
            sTrackList.add(spm)
        }
    }

    fun addTrackParams(spm: TrackSPM, infos: HashMap<String, String>, props: HashMap<String, String>?) {
        // Caller props are copied first, so the keys written below override any prop with the same
        // name.
        props?.let {
            if (!it.isEmpty()) {
                for ((k, v) in it) {
                    infos[k] = v
                }
            }
        }
        // Inside runCatching, a failure here, such as a null curSpm, skips page_id and gid, but
        // cur_spm and the pre keys are still set.
        runCatching {
            infos["page_id"] = spm.curSpm!!.page
            // The gid is looked up in this order: Global.GID, then the saved preference, then
            // fetchGid. A non-empty result is saved back to both places so later calls skip the
            // lookup.
            if (TextUtils.isEmpty(Global.GID)) {
                var gnum = SharedPrefs.instance.getString("SHARED_KEY_DEVICE_GNUM", "")
                if (TextUtils.isEmpty(gnum)) {
                    gnum = ServiceLocator.getService(CoreToAppLotusApi::class.java).fetchGid()
                }

                if (!TextUtils.isEmpty(gnum)) {
                    SharedPrefs.instance.putString("SHARED_KEY_DEVICE_GNUM", gnum)
                    Global.GID = gnum
                }
                ServiceLocator.logInfo("gnum = $gnum")
            }
            infos["gid"] = Global.GID
        }
        infos["cur_spm"] = "${spm.curSpm}"
        infos["pre_spm"] = spm.preSpm?.let {
            "${spm.preSpm}"
        } ?: run { "0.0.0.0" }

        infos["dpre_spm"] = spm.dPreSpm?.let {
            "${spm.dPreSpm}"
        } ?: run { "0.0.0.0" }
    }

    @Synchronized
    fun startPageById(id: String?, props: HashMap<String, String>?): TrackSPM? {
        if (TextUtils.isEmpty(id)) return null
        // createTrackSpm already appends the entry, and startPage's own add then skips it as a
        // duplicate.
        val statSPMNew = createTrackSpm(id)
        return startPage(statSPMNew, null)
    }

    fun createTrackSpm(id: String?): TrackSPM? {
        var spm: TrackSPM? = null
        try {
            spm = TrackSPM()
            if (TextUtils.isEmpty(id)) return null
            spm.curSpm = SpmItem(id!!)
            addToTrackList(spm)

            if (sTrackList.size == 1) return spm

            // Example: with [A, B] already listed, adding C gives size 3, so preSpm copies B's
            // curSpm and dPreSpm copies A's.
            val current: Int = sTrackList.size
            if (current > 1) {
                val previous = sTrackList[current - 2]
                previous?.curSpm?.let {
                    spm.preSpm = it.clone() as SpmItem
                }
            }

            if (current > 2) {
                val beforePrevious = sTrackList[current - 3]
                beforePrevious?.curSpm?.let {
                    spm.dPreSpm = it.clone() as SpmItem
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return spm
    }
}
