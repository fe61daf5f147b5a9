/*
 * Closes the drag-avatar screen and logs a back click, dropping any repeat tap made within one
 * second of the time kept in the button's tag.
 */
package com.renvozo.daactor.ui.drag.view

import android.view.View
import app.common.CommonUtilKt.trackEvent
import com.renvozo.account.util.CommonUtils
import com.renvozo.dreamavatar.R

class BackClickListener (private val targetView: View, clickInterval: Int, private val activity: DaDragAvatarActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val tag = targetView.getTag(R.id.da_tag_id_view_clicked_current_time)
        // A missing or non-Long tag lets the click through.
        if (tag is Long && System.currentTimeMillis().minus(tag) < 1000) return
        CommonUtils.setTagWithTime(targetView, R.id.da_tag_id_view_clicked_current_time, v, "it")
        activity.finish()
        trackEvent("wonder_profilepage_back_click")
    }
}
