/*
 * Animator listener that hides the protocol-agreement tips layout when the tips animation ends. It
 * finds the layout through the host fragment's view cache and skips hiding if the view is absent.
 */
package app.vip.banner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.LinearLayout;

import com.renvozo.account.util.CommonUtils;
import com.renvozo.dreamavatar.R;

/**
 * 协议提示动画结束后隐藏提示
 */
public final class ProtocolTipsListener extends AnimatorListenerAdapter {

    public final VipSubFragment host;

    public ProtocolTipsListener(VipSubFragment host) {
        this.host = host;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        LinearLayout protocolTips = (LinearLayout) host.findCachedView(R.id.mtsub_vip__ll_vip_sub_protocol_agreement_tips);
        if (protocolTips != null) {
            CommonUtils.setViewGone(protocolTips);
        }
    }

}
