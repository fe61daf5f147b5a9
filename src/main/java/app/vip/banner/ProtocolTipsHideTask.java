/*
 * Runnable that fades out the protocol agreement tips on a VipSubFragment. It acts only when
 * CommonUtils.isFragmentAlive accepts the fragment and the tips layout is VISIBLE. It then
 * animates the layout's alpha to 0 over 200 ms with a ProtocolTipsHideListener attached.
 */
package app.vip.banner;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.LinearLayout;

import com.renvozo.dreamavatar.R;

import com.renvozo.account.util.CommonUtils;

/**
 * Fades out the protocol agreement tips when they are visible
 */
public final class ProtocolTipsHideTask implements Runnable {

    public final VipSubFragment fragment;

    @Override
    public final void run() {
        VipSubFragment fragment = this.fragment;
        // A fragment that isn't alive when the task runs, for example one run after a delay, is
        // left alone.
        if (CommonUtils.isFragmentAlive(fragment)) {
            LinearLayout tips = (LinearLayout) fragment.findCachedView(R.id.mtsub_vip__ll_vip_sub_protocol_agreement_tips);
            // Tips that are already hidden or gone are not animated again.
            if (tips.getVisibility() == View.VISIBLE) {
                LinearLayout tipsLayout = (LinearLayout) fragment.findCachedView(R.id.mtsub_vip__ll_vip_sub_protocol_agreement_tips);
                if (tipsLayout != null) {
                    ViewPropertyAnimator animator = tipsLayout.animate();
                    if (animator != null) {
                        ViewPropertyAnimator fadeAnimator = animator.alpha(0.0F);
                        if (fadeAnimator != null) {
                            // Any follow-up after the fade, such as hiding the view, is up to
                            // ProtocolTipsHideListener; this task only sets alpha.
                            ViewPropertyAnimator listenedAnimator = fadeAnimator.setListener(new ProtocolTipsHideListener(fragment));
                            if (listenedAnimator != null) {
                                // The null check on each builder step lets the chain stop quietly
                                // if any step returns null.
                                ViewPropertyAnimator timedAnimator = listenedAnimator.setDuration(200L);
                                if (timedAnimator != null) {
                                    timedAnimator.start();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public ProtocolTipsHideTask(VipSubFragment fragment, int[] positions) {
        this.fragment = fragment;
    }
}
