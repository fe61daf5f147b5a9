/*
 * Animator listener that copies each frame's Float value into the loading view's cyanStartAngle;
 * the animator must produce Float values or the cast fails.
 */
package account.ui;

import android.animation.ValueAnimator;

import com.renvozo.library.account.widget.AccountSdkLoadingView;

public class LoadingAlphaUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final AccountSdkLoadingView loadingView;

    public LoadingAlphaUpdater(AccountSdkLoadingView loadingView) {
        this.loadingView = loadingView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float v = (float) animation.getAnimatedValue();
        loadingView.cyanStartAngle = v;
    }
}
