package lib.vip.sub.xml.util

import app.vip.text.PayConfigHolder
import lib.vip.sub.xml.ui.VipSubLoadingDialog

/**
 * The one loading sheet of the subscription UI. It is the same slot the pay callbacks use
 * (PayConfigHolder.config), so whichever side shows it, the other can close it.
 */
object VipSubLoadingDialogHelper {
    /**
     * Reads and writes go to PayConfigHolder.config. Setting null clears it for the pay callbacks
     * too.
     */
    var loadingDialog: VipSubLoadingDialog?
        get() = PayConfigHolder.config
        set(value) {
            PayConfigHolder.config = value
        }
}
