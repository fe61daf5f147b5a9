/*
 * Links a page-tracking record, trackSpm, to the fragment's lifecycle through SpmManager.
 * ensureTracking starts the record by id the first time and restarts the existing one after that.
 * H0 and setHiddenState stop it, and s0 destroys it. I0 builds the views and then sets fixed
 * defaults on refreshLayout.
 */
package com.renvozo.dacommon.mvvm.view

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.base.ui.BaseFragment
import com.app.common.runCatching
import com.renvozo.dacommon.entity.TrackSPM
import com.renvozo.dacommon.mvvm.viewmodel.CommonVM
import com.renvozo.dacommon.utils.SpmManager
import l.o.a.a.g.a

abstract class CommonBaseFragment<VM : CommonVM> : BaseFragment<VM>() {
    /**
     * Stays null until ensureTracking first starts a page by id. After that, the same record is
     * restarted rather than created again.
     */
    var trackSpm: TrackSPM? = null


    override fun H0() {
        super.H0()
        if (hidden) {
            SpmManager.instance.stopTrackPage(trackSpm)
        }

    }

    override fun I0(view: View, savedInstanceState: Bundle?) {
        initViews()
        // 刷新控件的默認配置
        refreshLayout?.apply {
            S = false
            Q = false
            U = true
            M = true
            g0 = true
            N = true
            h0 = true
            W = false
            B0?.apply {
                (this as a).n.c = false
            }
            b0 = true
            O = true
        }
        viewModel
    }

    override fun setHiddenState(hidden: Boolean) {
        this.hidden = hidden
        if (hidden) {
            ensureTracking()
        } else {
            SpmManager.instance.stopTrackPage(trackSpm, isHidden = true)
        }
    }

    override fun t0() {
        viewModel
        super.t0()
    }

    override fun G0() {
        super.G0()
        ensureTracking()
    }

    fun ensureTracking() {
        val idSpm = ""
        if (TextUtils.isEmpty(idSpm)) return
        if (trackSpm == null) {
            trackSpm = SpmManager.instance.startPageById(idSpm, null)
        } else {
            // The restart of an existing record is wrapped in runCatching, so a failure there does
            // not reach the lifecycle callback.
            runCatching { SpmManager.instance.startPage(trackSpm, null) }
        }
    }

    override fun s0() {
        // The record is destroyed before super.s0() runs, while trackSpm still refers to it.
        SpmManager.instance.destroyPage(trackSpm)
        super.s0()
    }

}
