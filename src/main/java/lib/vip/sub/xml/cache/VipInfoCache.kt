package lib.vip.sub.xml.cache

import app.data.model.VipInfoByEntranceData

/**
 * The last VIP info the subscription UI received, shown again when a dialog opens before the next
 * request answers.
 */
object VipInfoCache {

    private var vipInfo: VipInfoByEntranceData? = null

    fun get(): VipInfoByEntranceData? = vipInfo

    /**
     * Passing null clears it; get then returns null until the next set.
     */
    fun set(info: VipInfoByEntranceData?) {
        vipInfo = info
    }
}
