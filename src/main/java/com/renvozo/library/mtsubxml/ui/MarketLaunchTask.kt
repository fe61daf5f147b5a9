/*
 * Opens an app-store details page when the redeem confirmation fires, and picks the target package
 * from the integer type given at construction. Type 1 and type 2 each map to a fixed market URI. A
 * launch failure is only logged and never reaches the caller.
 */
package com.renvozo.library.mtsubxml.ui

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import app.log.Logger2
import app.vip.text.RedeemDialogs

class MarketLaunchTask(private val activity: FragmentActivity, fragment: VipSubDialogFragment, private val type: Int) : RedeemDialogs.RedeemConfirmCallback{
    override fun onConfirm() {
        var uri: Uri? = null
            // Only types 1 and 2 set a URI. Any other type leaves uri null and still builds the
            // view intent.
            when(type) {
                1-> {
                    uri = Uri.parse("market://details?id=com.eg.android.AlipayGphone")
                }
                2 -> {
                    uri = Uri.parse("market://details?id=com.tencent.mm")
                }
            }
        // Any exception from startActivity, such as no app being able to handle the market scheme,
        // is logged with its message and swallowed.
        try {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // NEW_TASK lets the store open in its own task, apart from the caller's back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        } catch (e: Exception) {
            Logger2.debug("", e.message)
        }

    }

}
