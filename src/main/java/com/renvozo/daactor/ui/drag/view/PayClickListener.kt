/*
 * Pay-button handler that uses the same one-second repeat-tap guard as the other buttons. It
 * requests product info when a digital human is selected, and otherwise shows a toast asking the
 * user to choose one first.
 */
package com.renvozo.daactor.ui.drag.view

import android.view.View
import app.albedor.ToastUtils
import com.renvozo.account.util.CommonUtils
import com.renvozo.dreamavatar.R

class PayClickListener(private val targetView: View, clickInterval: Int, private val activity: DaDragAvatarActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val tag = targetView.getTag(R.id.da_tag_id_view_clicked_current_time)
        if (tag is Long && System.currentTimeMillis().minus(tag) < 1000) return
        CommonUtils.setTagWithTime(targetView, R.id.da_tag_id_view_clicked_current_time, v, "it")
        if (activity.selectedIndex == -1) {
            ToastUtils.showToast("未选择数字人，请选择后生成")
        } else {
            activity.viewModel.requireProductInfo()
        }
    }
}
