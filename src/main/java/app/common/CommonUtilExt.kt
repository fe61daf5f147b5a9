@file:JvmName("CommonUtilExt")

package app.common

import android.view.View

/** Receiver forms of the CommonUtilKt helpers, for Kotlin callers. */
fun String.trackEvent() = CommonUtilKt.trackEvent(this)

/**
 * Same behaviour as CommonUtilKt.hide; only the call form differs.
 */
fun View.hide() = CommonUtilKt.hide(this)

fun View.show() = CommonUtilKt.show(this)
