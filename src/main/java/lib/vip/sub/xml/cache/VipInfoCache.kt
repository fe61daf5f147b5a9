package lib.vip.sub.xml.cache

import app.data.model.VipInfoData

/**
 * The last VIP info the subscription UI received, shown again when a dialog opens before the next
 * request answers.
 */
object VipInfoCache {

    private var vipInfo: VipInfoData? = null

    fun get(): VipInfoData? = vipInfo

    fun set(info: VipInfoData?) {
        vipInfo = info
    }
}
