package lib.common.sub.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.renvozo.library.mtsubxml.widget.RedeemAlertDialog;

/**
 * Listens to the redeem dialog's one-shot Lottie animation and hides the animation view once it
 * has played (or was cancelled), leaving the dialog's text and buttons.
 */
public final class CancelClickListener extends AnimatorListenerAdapter {
    public final RedeemAlertDialog.Builder builder;
    public final LottieAnimationView animationView;

    public CancelClickListener(RedeemAlertDialog.Builder builder, LottieAnimationView animationView) {
        this.builder = builder;
        this.animationView = animationView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // GONE rather than INVISIBLE, so the view no longer takes layout space.
        animationView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // A cancelled animation is hidden too, so a stopped frame is not left on screen.
        animationView.setVisibility(View.GONE);
    }
}
