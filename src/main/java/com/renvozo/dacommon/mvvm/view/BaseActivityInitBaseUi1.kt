package com.renvozo.dacommon.mvvm.view

import app.base.ui.BaseActivity
import com.renvozo.dacommon.widget.DefaultView

/** The default view's button (retry / empty page): the screen loads its data again. */
class BaseActivityInitBaseUi1(private val activity: BaseActivity<*>) : (DefaultView) -> Unit {
    override fun invoke(view: DefaultView) {
        activity.onReady()
    }
}
