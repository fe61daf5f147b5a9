package com.renvozo.dacommon.mvvm.view

import app.base.ui.BaseFragment
import com.renvozo.dacommon.widget.DefaultView

/** The default view's button (retry / empty page): the fragment sets up its views again. */
class BaseFragmentInitBaseUi1(private val fragment: BaseFragment<*>) : (DefaultView) -> Unit {
    override fun invoke(view: DefaultView) {
        fragment.initViews()
    }
}
