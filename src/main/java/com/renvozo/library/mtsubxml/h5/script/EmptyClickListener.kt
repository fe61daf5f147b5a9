/*
 * Implements DialogInterface.OnClickListener as a shared listener that does nothing when clicked.
 */
package com.renvozo.library.mtsubxml.h5.script

import android.content.DialogInterface

object EmptyClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // 什么都不用做
    }
}
