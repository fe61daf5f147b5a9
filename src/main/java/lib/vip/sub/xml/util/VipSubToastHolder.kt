package lib.vip.sub.xml.util

import com.renvozo.library.mtsubxml.ui.VipSubToastDialog

/** The toast sheet the subscription dialog shows last, cleared when the dialog is released. */
object VipSubToastHolder {
    /**
     * Only the latest toast is held, because each show overwrites it.
     */
    var toastDialog: VipSubToastDialog? = null
}
