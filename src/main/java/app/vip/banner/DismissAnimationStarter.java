/*
 * Runs when a redeem confirmation is accepted. It first tells the presenter's VIP window callback,
 * if one exists, to show its pay dialog for the chosen product. It then plays a 300 ms animation
 * on the dialog card and its mask background, and an animator listener that receives the fragment
 * handles dismissal. The animation is skipped when either cached view is missing.
 */
package app.vip.banner;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.mtsubxml.ui.MDSubDialogFragment;

import app.data.model.PayResultData;
import app.data.model.ProductListData;
import app.support.util.SubscribeView;
import app.vip.text.RedeemDialogs;
import kotlin.jvm.internal.Intrinsics;

public final class DismissAnimationStarter implements RedeemDialogs.RedeemConfirmCallback {

	public final MDSubDialogFragment fragment;
	public final ProductListData.ProductItem dialogRequest;

	public DismissAnimationStarter(MDSubDialogFragment fragment, 
			ProductListData.ProductItem dialogRequest) {
		this.fragment = fragment;
		this.dialogRequest = dialogRequest;
	}

	@Override
	public void onConfirm() {
		SubscribeView iPaymentEventListener = fragment.presenter.getVipWindowCallback();
		if (iPaymentEventListener != null) {
			PayResultData requestBean = new PayResultData(true, 
					true);
			iPaymentEventListener.showPayDialog(requestBean, dialogRequest);
		}
		FrameLayout frameLayout = (FrameLayout)fragment.findCachedView(
				R.id.mtsub_vip__v_sub_background);
		if (frameLayout != null) {
			LinearLayoutCompat linearLayout = (LinearLayoutCompat)fragment.findCachedView(
					R.id.mtsub_vip__cl_vip_sub_dialog_card);
			if (linearLayout != null) {
				MDSubDialogFragment fragment = this.fragment;
				Intrinsics.checkNotNullParameter(frameLayout, "maskBackground");
				Intrinsics.checkNotNullParameter(linearLayout, "dialogCard");
				Intrinsics.checkNotNullParameter(fragment, "fragment");
				// The card height is read once, before the animation starts, and passed to the
				// update listener. The listener therefore works from the height at confirmation
				// time, for example 600 px, even if layout changes later.
				float dialogHeight = linearLayout.getHeight();
				// The animated value runs from 1.0 down to 0.0, and each frame's value goes to the
				// update listener together with the mask, the card and the height.
				ValueAnimator dialogCardAnimator = ObjectAnimator.ofFloat(1.0f, 0.0f);
				dialogCardAnimator.addUpdateListener(
						new FadeInUpdateListener(frameLayout,linearLayout,dialogHeight));
				// Dismissing the fragment is left to this listener, which follows the animator's
				// lifecycle rather than running right away.
				dialogCardAnimator.addListener(
						new DismissAnimatorListener(fragment));
				dialogCardAnimator.setDuration(300L).start();
			}
		}
	}
}
