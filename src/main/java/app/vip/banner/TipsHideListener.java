/*
 * Hides the protocol agreement tips row once an animation ends by setting the cached view to gone.
 * If the fragment has no cached view for that id, nothing happens, so running it twice or before
 * layout does no harm.
 */
package app.vip.banner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.LinearLayout;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.mtsubxml.ui.MDSubDialogFragment;

import com.renvozo.account.util.CommonUtils;

public final class TipsHideListener extends AnimatorListenerAdapter {
	public final MDSubDialogFragment fragment;

	public TipsHideListener(MDSubDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationEnd(Animator animator) {
		LinearLayout linearLayout = (LinearLayout)fragment.findCachedView(
				R.id.mtsub_vip__ll_vip_sub_protocol_agreement_tips);
		if (linearLayout != null) {
			CommonUtils.setViewGone(linearLayout);
		}
	}
}
