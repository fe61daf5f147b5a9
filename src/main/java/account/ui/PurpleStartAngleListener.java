/*
 * Copies each animated value into the loading view's purpleStartAngle field. The animator must
 * produce Float values, and no invalidate happens here, so the new angle shows on the next draw.
 */
package account.ui;

import android.animation.ValueAnimator;

import com.renvozo.library.account.widget.AccountSdkLoadingView;

public class PurpleStartAngleListener implements ValueAnimator.AnimatorUpdateListener {
    public final AccountSdkLoadingView loadingView;

    public PurpleStartAngleListener(AccountSdkLoadingView accountSdkLoadingView) {
        this.loadingView = accountSdkLoadingView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.loadingView.purpleStartAngle = ((Float) valueAnimator.getAnimatedValue()).floatValue();
    }
}
