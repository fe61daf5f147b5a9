/*
 * Runs after a login attempt, and does nothing when it fails. On success it shows the check box
 * for the held product and calls the dialog's back handler. If a window callback is present, it
 * then asks VipSubApiHelper for the VIP info and the entrance product group, passing callbacks
 * bound to the presenter.
 */
package com.renvozo.library.mtsubxml.ui

import androidx.fragment.app.FragmentActivity
import app.data.model.ProductListData
import app.config.AppConfig
import app.vip.banner.ProductListCallback
import app.vip.banner.ResumePayCallback
import com.renvozo.library.mtsubxml.api.VipSubApiHelper

class UserLoginCallback(private val item: ProductListData.ProductItem,private val fragment: VipSubDialogFragment, private val activity: FragmentActivity) : (Boolean) -> Unit {

    override fun invoke(success: Boolean) {
        if (success) {
            fragment.apply {
                this.vipWindowCallback?.showCheckBox(item)
                this.dialogCallback?.onBack()
            }

            // The window callback is read again after onBack, and the reload happens only while it
            // is non-null.
            if (fragment.vipWindowCallback != null) {

                fragment.apply {
                    this.presenter?.apply {
                        // ResumePayCallback receives the presenter and true. The request uses the
                        // presenter's appId, vipGroupId and bizCode.
                        VipSubApiHelper
                            .getVipInfo(
                                this.appId, this.vipGroupId,
                                ResumePayCallback(this, true), this.bizCode
                            )
                    }
                    this.presenter!!.apply {
                        // The product-group request also passes the global debug flag.
                        VipSubApiHelper
                            .getEntranceProductsGroup(this.appId, this.bizCode, this.vipGroupId,
                                AppConfig.debugEnabled, ProductListCallback(this))
                    }
                }
            }
        }
    }

}
