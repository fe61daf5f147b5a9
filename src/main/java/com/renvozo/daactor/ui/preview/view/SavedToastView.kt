/*
 * Inflates the saved-toast layout into a transparent FrameLayout that starts hidden. It exposes a
 * main-thread Handler, which the activity clears on destroy, and a dismiss callback that the
 * activity sets to restart playback.
 */
package com.renvozo.daactor.ui.preview.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.common.CommonUtilKt.getColorRes
import app.common.CommonUtilKt.hide
import com.renvozo.dreamavatar.R

class SavedToastView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Defaults to a no-op, so calling it before setOnDismissListener does nothing.
     */
    @JvmField
    var dismissListener: () -> Unit = {}

    init {
        LayoutInflater.from(context).inflate(R.layout.view_saved_toast, this)
        setBackgroundColor(getColorRes(R.color.da_color_transparent))
        hide(this)
    }

    fun setOnDismissListener(listener: () -> Unit) {
        dismissListener = listener
    }

}
