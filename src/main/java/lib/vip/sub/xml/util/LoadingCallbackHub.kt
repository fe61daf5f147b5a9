package lib.vip.sub.xml.util

import android.content.Context
import com.renvozo.library.mtsub.MTSub
import java.util.concurrent.CopyOnWriteArrayList

/**
 * MTSub takes one loading callback; each open subscription dialog registers its own listener here
 * and the hub hands every show/dismiss on to all of them.
 */
object LoadingCallbackHub {

    /**
     * Copy-on-write means a listener that unregisters during a forwarded call does not break the
     * loop.
     */
    private val listeners = CopyOnWriteArrayList<MTSub.PayDialogCallback>()

    val loadingCallback: MTSub.PayDialogCallback = object : MTSub.PayDialogCallback {
        override fun onShow(context: Context) {
            listeners.forEach { it.onShow(context) }
        }

        override fun onDismiss(context: Context) {
            listeners.forEach { it.onDismiss(context) }
        }
    }

    fun register(listener: MTSub.PayDialogCallback) {
        // Registering the same listener twice is ignored, or it would get each event twice.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun unregister(listener: MTSub.PayDialogCallback) {
        listeners.remove(listener)
    }
}
