package com.renvozo.dacommon.mvvm.view

import app.base.ui.BaseActivity

/** The title bar's back icon closes the screen. */
class BaseActivityInitBaseListener3(private val activity: BaseActivity<*>) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
