/*
 * Called on an activity, this finishes it unless its simple class name matches actCls. A match
 * returns true and is finished only when innerSelf is set.
 */
package com.renvozo.dacommon.utils

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity

internal class FinishToActivityAction(val actCls: Class<out Activity>, val innerSelf: Boolean) : (AppCompatActivity) -> Any {

    override fun invoke(act: AppCompatActivity): Any {
        return if (act.javaClass.simpleName == actCls.simpleName) {
            if (innerSelf) {
                act.finish()
            }
            true
        } else {
            // A non-matching activity returns the Unit result of finish(), not false.
            act.finish()
        }
    }
}
