/*
 * Adapts a one-argument result callback into a (Context, value) function that ignores the context.
 */
package com.renvozo.daactor.ui.album.config

import android.content.Context

internal class RealOpenSelectorCallback(private val result: (Any?) -> Unit) : (Context, Any?) -> Unit {
    override fun invoke(context: Context, value: Any?) {
        result(value)
    }
}
