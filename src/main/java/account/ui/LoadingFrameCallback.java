/*
 * Choreographer frame callback whose only action is to invalidate the loading view for that frame.
 * It does not post itself again, so each registration produces one redraw.
 */
package account.ui;

import android.view.Choreographer;

import com.renvozo.library.account.widget.AccountSdkLoadingView;

public final class LoadingFrameCallback implements Choreographer.FrameCallback {
    public final AccountSdkLoadingView loadingView;

    public LoadingFrameCallback(AccountSdkLoadingView accountSdkLoadingView) {
        this.loadingView = accountSdkLoadingView;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        this.loadingView.invalidate();
    }
}
