/*
 * Handles taps on the function description item by opening the studio guides web page through
 * DeepLinkRouter. The time of the last accepted tap is stored as a tag on the target view. Any tap
 * within 1000 ms of that time is dropped, and the tag changes only when a tap goes through.
 */
package com.renvozo.dreamavatar.ui.setting.view;

import android.net.Uri;
import android.view.View;

import com.renvozo.dreamavatar.R;

import core.app.env.config.HostConfig;
import app.router.DeepLinkRouter;

public final class GuideClickListener implements View.OnClickListener
{
    public final View targetView;
    public final AboutActivity activity;

    public GuideClickListener(View targetView, int interval, AboutActivity activity) {
        this.targetView = targetView;
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        final View target = this.targetView;
        final int tagKey = R.id.da_tag_id_view_clicked_current_time;
        final Object tag = target.getTag(tagKey);
        // Ignore clicks that come within one second of the previous one
        if (tag instanceof Long) {
            // For example, a stored tag of 5000 and a current time of 5600 give 600, which is
            // under 1000, so the tap is ignored.
            final long elapsed = System.currentTimeMillis() - (long)tag;
            if (elapsed < 1000) {
                return;
            }
        }
        // The time is stored before routing, so the next tap within 1000 ms is blocked.
        this.targetView.setTag(tagKey, System.currentTimeMillis());
        final String url = HostConfig.h5Host + "/studio/guides";
        // The deep link targets the H5 handler with showNativeNavBar=1, lightPage=1 and
        // loadingStyle=light, and carries the guides address in the url parameter.
        final String scheme = new StringBuffer().append("dreamavatar://H5?").append("showNativeNavBar=").append("1")
                .append("&url=").append(url).append("&lightPage=").append("1").append("&loadingStyle=").append("light")
                .toString();
        DeepLinkRouter.INSTANCE.route(this.activity, Uri.parse(scheme));
    }
}
