/*
 * Submit-button handler that, behind the one-second repeat-tap guard, takes one of two paths
 * depending on the activity's isCreateVideo flag: fetching product info while a loading dialog
 * shows, or submitting the mask info directly.
 */
package com.renvozo.daactor.ui.drag.view

import android.view.View
import app.common.CommonUtilKt.trackEventWithParam
import app.albedor.ToastUtils
import com.renvozo.account.util.CommonUtils
import com.renvozo.dreamavatar.R

class SubmitClickListener (private val targetView: View, clickInterval: Int, private val activity: DaDragAvatarActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val tag = targetView.getTag(R.id.da_tag_id_view_clicked_current_time)
        if (tag is Long && System.currentTimeMillis().minus(tag) < 1000) return
        CommonUtils.setTagWithTime(targetView, R.id.da_tag_id_view_clicked_current_time, v, "it")
        // With nothing selected, only a toast appears and no event is logged.
        if (activity.selectedIndex == -1) {
            ToastUtils.showToast("未选择数字人，请选择后生成")
        } else {
            if (activity.isCreateVideo) {
                activity.loadingDialog?.show()
                activity.viewModel.requireProductInfo()
            } else {
                activity.viewModel.submitMaskInfo()
            }
            // The click is logged on both paths; selectedIndex must fall within viewModel.items or
            // this lookup throws.
            trackEventWithParam("wonder_profilepage_createviedo_click", "digitalhuman_id", activity.viewModel.items[activity.selectedIndex].toString())
        }
    }
}
