/*
 * Copies each animated value into the loading view's cyanEndAngle2 field. The animator must
 * produce Float values, and no invalidate happens here, so the new angle shows on the next draw.
 */
package account.ui;

import android.animation.ValueAnimator;

import com.renvozo.library.account.widget.AccountSdkLoadingView;

public class CyanEndAngle2Listener implements ValueAnimator.AnimatorUpdateListener {
    public final AccountSdkLoadingView loadingView;

    public CyanEndAngle2Listener(AccountSdkLoadingView accountSdkLoadingView) {
        this.loadingView = accountSdkLoadingView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.loadingView.cyanEndAngle2 = ((Float) valueAnimator.getAnimatedValue()).floatValue();
    }
}
