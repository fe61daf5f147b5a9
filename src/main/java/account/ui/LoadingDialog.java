/*
 * Small transparent dialog that hosts an AccountSdkLoadingView. show() starts the view's animator
 * set once, shows the window, and then calls applyWindowLayout. applyWindowLayout sets the content
 * view, a 60dp square size with no dim, and a position chosen by
 * AccountRecoveryHelper.appealScene. dismiss() stops the animation before closing the window. Both
 * methods skip calls that would not change the showing state, and they log errors instead of
 * throwing.
 */
package account.ui;

import android.animation.AnimatorSet;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.widget.AccountSdkLoadingView;

import account.login.action.AccountRecoveryHelper;
import app.language.DensityUtils;

public class LoadingDialog extends AlertDialog {
    /**
     * contentView should be set before show(), because applyWindowLayout installs it as the dialog
     * content on each show. loadingView may be null; both show() and dismiss() check for that.
     */
    public View contentView;
    public AccountSdkLoadingView loadingView;

    @Override
    public void dismiss() {
        // The animation is stopped even when the dialog is not showing.
        AccountSdkLoadingView accountSdkLoadingView = this.loadingView;
        if (accountSdkLoadingView != null) {
            accountSdkLoadingView.stopAnimation();
        }
        try {
            if (isShowing()) {
                super.dismiss();
            }
        } catch (Throwable th) {
            AccountSdkLog.logErrorWithThrowable(th.toString(), th);
        }
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        try {
            if (!isShowing()) {
                AccountSdkLoadingView accountSdkLoadingView = this.loadingView;
                // The animating flag keeps the animator set from being started a second time if
                // show() runs again after an earlier start.
                if (accountSdkLoadingView != null && !accountSdkLoadingView.animating) {
                    accountSdkLoadingView.animating = true;
                    accountSdkLoadingView.invalidate();
                    AnimatorSet animatorSet = accountSdkLoadingView.animatorSet;
                    if (animatorSet != null) {
                        animatorSet.start();
                    }
                }
                super.show();
                // Runs after super.show() on every fresh show, so the content view, size and
                // position are reset each time the dialog appears.
                applyWindowLayout(this);
            }
        } catch (Throwable th) {
            AccountSdkLog.logErrorWithThrowable(th.toString(), th);
        }
    }

    public static void applyWindowLayout(LoadingDialog loadingDialog) {
        loadingDialog.setContentView(loadingDialog.contentView);
        WindowManager.LayoutParams attributes = loadingDialog.getWindow().getAttributes();
        attributes.dimAmount = 0.0f;
        attributes.width = DensityUtils.dp2px(60.0f);
        attributes.height = DensityUtils.dp2px(60.0f);
        // The value 0 keeps the dialog centered; any other value uses the bottom.
        if (AccountRecoveryHelper.appealScene == 0) {
            loadingDialog.getWindow().setAttributes(attributes);
            loadingDialog.getWindow().setGravity(Gravity.CENTER);
            return;
        }
        // For a non-zero scene the dialog sits at the bottom. Because gravity is BOTTOM, the y
        // value of 400 lifts it up from the bottom edge.
        attributes.y = 400;
        loadingDialog.getWindow().setAttributes(attributes);
        loadingDialog.getWindow().setGravity(Gravity.BOTTOM);
    }
}
