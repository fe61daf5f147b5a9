package lib.vip.sub.xml.util

import app.data.model.VipInfoByEntranceData
import app.vip.text.VipPeriodStrings

/** The VIP status line of the subscription sheet (server tips, expiry, or a login prompt). */
object VipInfoTextHelper {
    /**
     * Null info is passed through as is. VipPeriodStrings picks the text for it.
     */
    fun getVipInfoText(vipInfo: VipInfoByEntranceData?): String = VipPeriodStrings.getVipStatusText(vipInfo)
}
