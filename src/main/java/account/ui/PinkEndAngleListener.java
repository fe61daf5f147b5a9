/*
 * Copies each animated value into the loading view's pinkEndAngle field. The animator must produce
 * Float values, and no invalidate happens here, so the new angle shows on the next draw.
 */
package account.ui;

import android.animation.ValueAnimator;

import com.renvozo.library.account.widget.AccountSdkLoadingView;

public class PinkEndAngleListener implements ValueAnimator.AnimatorUpdateListener {
    public final AccountSdkLoadingView loadingView;

    public PinkEndAngleListener(AccountSdkLoadingView accountSdkLoadingView) {
        this.loadingView = accountSdkLoadingView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.loadingView.pinkEndAngle = ((Float) valueAnimator.getAnimatedValue()).floatValue();
    }
}
