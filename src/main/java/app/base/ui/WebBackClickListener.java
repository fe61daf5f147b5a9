/*
 * Calls onBackPressed on a BaseWebActivity, so the web view goes back a page when it can and the
 * activity closes otherwise. Clicks within 1000 ms of the last accepted click on the same view are
 * dropped, using a Long time tag on that view.
 */
package app.base.ui;

import android.view.View;

import com.renvozo.dreamavatar.R;

public final class WebBackClickListener implements View.OnClickListener {

    public final View $this_clickWithTrigger;
    public final BaseWebActivity activity;

    public WebBackClickListener(View $this_clickWithTrigger, int delayMilliSeconds, BaseWebActivity activity) {
        this.$this_clickWithTrigger = $this_clickWithTrigger;
        this.activity = activity;
    }


    @Override
    public final void onClick(View it) {
        Object tag = this.$this_clickWithTrigger.getTag(R.id.da_tag_id_view_clicked_current_time);
        // A missing tag or one that is not a Long lets the click through.
        if ((tag instanceof Long) && (System.currentTimeMillis() - ((Number) tag).longValue()) < 1000) {
            return;
        }
        // 记录本次点击时间，用于过滤1秒内的重复点击
        this.$this_clickWithTrigger.setTag(R.id.da_tag_id_view_clicked_current_time, System.currentTimeMillis());
        activity.onBackPressed();
    }
}
