package com.renvozo.dacommon.mvvm.view

import app.base.ui.BaseTrackActivity
import com.renvozo.dacommon.utils.SpmManager

/** Restarts the page track of a screen that comes to the front again. */
class CommonBaseActivityTrackStart1(private val activity: BaseTrackActivity<*>) : () -> Unit {
    override fun invoke() {
        SpmManager.startPage(activity.trackSpm, null)
    }
}
