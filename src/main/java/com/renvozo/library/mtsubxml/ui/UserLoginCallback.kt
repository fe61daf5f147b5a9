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

            if (fragment.vipWindowCallback != null) {

                fragment.apply {
                    this.presenter?.apply {
                        VipSubApiHelper
                            .getVipInfo(
                                this.gid, this.pageSource,
                                ResumePayCallback(this, true), this.regionCode
                            )
                    }
                    this.presenter!!.apply {
                        VipSubApiHelper
                            .getEntranceProductsGroup(this.gid, this.regionCode, this.pageSource,
                                AppConfig.isDebugEnv, ProductListCallback(this))
                    }
                }
            }
        }
    }

}
