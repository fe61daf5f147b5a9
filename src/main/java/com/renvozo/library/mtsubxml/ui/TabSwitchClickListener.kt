/*
 * Handles a click on one of two tabs in the VIP dialog. It marks the tab as selected, swaps the
 * backgrounds, and switches the fragment's pay type and product list to
 * pageInfo.productList[index]. It then logs an analytics event whose click_type is the index plus
 * one, merged with the window's custom parameters.
 */
package com.renvozo.library.mtsubxml.ui

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.data.model.ProductListData
import app.log.Analytics
import com.renvozo.dreamavatar.R

class TabSwitchClickListener(private val index: Int, private val fragment: VipSubDialogFragment, private val tabView: TextView, private val otherTab: TextView, private val card: ConstraintLayout) : View.OnClickListener{

    override fun onClick(view: View) {
        // Index 0 uses productList[0], the first-segment background and card2, and sends
        // click_type "1". Index 1 uses productList[1], the last-segment background and card3, and
        // sends "2". Any other index throws. Index 1 needs productList to hold at least two
        // entries.
        when (index) {
            0 -> {
                tabView.isSelected = true
                otherTab.isSelected = false
                tabView.setBackgroundResource(R.drawable.mtsub_vip__bg_segmented_control_first)
                // Resource id 0 clears the other tab's background.
                otherTab.setBackgroundResource(0)
                card.setBackgroundResource(R.drawable.mtsub_vip__bg_vip_sub_dialog_card2)
                fragment.apply {
                    // The presenter must not be null. The pay type is set first, then the info
                    // text is refreshed, and then the adapter gets a new list built from that
                    // entry's products.
                    this.selectedPayType = this.presenter!!.pageInfo.productList[0].showRights
                    this.updateVipInfoText()
                    this.presenter!!.setProductListData(ProductListData(this.presenter!!.pageInfo.productList[0].products))
                }
                val windowConfig = fragment.windowConfig
                val eventArgs: HashMap<String?, String?> = HashMap()
                eventArgs["click_type"] = "1"
                // The custom parameters are added after click_type, so a custom key named
                // click_type would replace it.
                eventArgs.putAll(windowConfig.pointArgs.customParams)
                Analytics.INSTANCE.logEvent("vip_halfwindow_recharge_type_click", -1, "", "", -1, "", -1, -1, -1, "", "", eventArgs)
            }
            1 -> {
                tabView.isSelected = true
                otherTab.isSelected = false
                tabView.setBackgroundResource(R.drawable.mtsub_vip__bg_segmented_control_last)
                otherTab.setBackgroundResource(0)
                card.setBackgroundResource(R.drawable.mtsub_vip__bg_vip_sub_dialog_card3)
                fragment.apply {
                    this.selectedPayType = this.presenter!!.pageInfo.productList[1].showRights
                    this.updateVipInfoText()
                    this.presenter!!.setProductListData(ProductListData(this.presenter!!.pageInfo.productList[1].products))
                }
                val windowConfig = fragment.windowConfig
                val eventArgs: HashMap<String?, String?> = HashMap()
                eventArgs["click_type"] = "2"
                eventArgs.putAll(windowConfig.pointArgs.customParams)
                Analytics.INSTANCE.logEvent("vip_halfwindow_recharge_type_click", -1, "", "", -1, "", -1, -1, -1, "", "", eventArgs)
            }
            else -> throw NullPointerException()
        }
    }


}
