/*
 * Finishes the fragment's host activity on click, but ignores a click that arrives within 1000 ms
 * of the last accepted click on the same view. The time of the last accepted click is kept as a
 * Long tag on targetView.
 */
package app.base.ui;

import android.view.View;

import com.renvozo.dreamavatar.R;

public final class ActivityFinishClickListener implements View.OnClickListener {

    public final View targetView;
    public final BaseFragment fragment;

    public ActivityFinishClickListener(View targetView, int delayMilliSeconds, BaseFragment fragment) {
        this.targetView = targetView;
        this.fragment = fragment;
    }


    @Override
    public final void onClick(View it) {
        Object tag = this.targetView.getTag(R.id.da_tag_id_view_clicked_current_time);
        // If the tag is missing or is not a Long, the click always goes through.
        if ((tag instanceof Long) && (System.currentTimeMillis() - ((Number) tag).longValue()) < 1000) {
            return;
        }
        // 记录本次点击时间，用于过滤1秒内的重复点击
        this.targetView.setTag(R.id.da_tag_id_view_clicked_current_time, System.currentTimeMillis());
        fragment.requireActivity().finish();
    }
}
