/*
 * Animator listener that copies each frame's Float value into the loading view's cyanEndAngle; the
 * animator must produce Float values or the cast fails.
 */
package account.ui;

import android.animation.ValueAnimator;

import com.renvozo.library.account.widget.AccountSdkLoadingView;

public class LoadingProgressUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final AccountSdkLoadingView loadingView;

    public LoadingProgressUpdater(AccountSdkLoadingView loadingView) {
        this.loadingView = loadingView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float v = (float) animation.getAnimatedValue();
        loadingView.cyanEndAngle = v;
    }
}
