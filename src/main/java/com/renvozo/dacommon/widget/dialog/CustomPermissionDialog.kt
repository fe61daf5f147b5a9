package com.renvozo.dacommon.widget.dialog

import android.app.Activity
import android.app.AlertDialog

/**
 * Tells the user that a permission was denied for good and has to be granted in the system
 * settings; the one button closes it and calls [cancelListener].
 */
class CustomPermissionDialog(
    private val desc: String,
    private val activity: Activity,
    private val cancelText: String
) {
    var cancelListener: (() -> Unit)? = null

    fun show() {
        // Not cancelable, so back or outside taps can't close it; only the button does, and it
        // runs cancelListener if one is set.
        AlertDialog.Builder(activity)
            .setMessage(desc)
            .setCancelable(false)
            .setNegativeButton(cancelText) { _, _ -> cancelListener?.invoke() }
            .show()
    }
}
