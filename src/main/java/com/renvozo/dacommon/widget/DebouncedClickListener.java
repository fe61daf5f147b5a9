/*
 * Click listener that drops repeat clicks. It reads the last accepted click time from a tag on the
 * target view, and runs the action only when that time is absent or at least 1000 ms old.
 */
package com.renvozo.dacommon.widget;

import android.view.View;

import com.renvozo.account.util.CommonUtils;

import com.renvozo.dreamavatar.R;

import kotlin.jvm.functions.Function1;

final public class DebouncedClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View it) {
        Object lastClickTag = this.targetView.getTag(R.id.da_tag_id_view_clicked_current_time);
        // Treats a missing or non-Long tag as if no click was ever accepted.
        if (!(lastClickTag instanceof Long)) {
            lastClickTag = null;
        }

        long lastClickTime = lastClickTag != null ? ((Number) lastClickTag).longValue() : 0;
        long now = System.currentTimeMillis();
        // Passes the first click (time 0) or one at least 1000 ms later. For example, with the
        // last click at 5000, a click at 5600 is dropped and one at 6000 runs.
        if (lastClickTime == 0 || now - lastClickTime >= 1000) {
            CommonUtils.setTagWithTime(this.targetView, R.id.da_tag_id_view_clicked_current_time, it, "it");
            // The action receives the DefaultView, not the clicked view.
            this.action.invoke(this.defaultView);
        }

    }

    public DebouncedClickListener(View targetView, int delayMillis, Function1 action, DefaultView dv) {
        this.targetView = targetView;
        this.action = action;
        this.defaultView = dv;
    }

    public final View targetView;
    public final Function1 action;
    public final DefaultView defaultView;
}
