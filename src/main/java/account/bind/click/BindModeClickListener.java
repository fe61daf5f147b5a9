/*
 * Handles a click on the bind page's cancel or ignore control. Unless the current fragment takes
 * the back key first, it closes the keyboard, runs the activity's back handling with false, and
 * then reports a full-screen page event whose code depends on the bind UI mode the listener was
 * built with.
 */
package account.bind.click;

import android.view.KeyEvent;
import android.view.View;

import com.renvozo.library.account.activity.bind.AccountSdkBindActivity;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.common.enums.SceneType;

import account.sdk.util.AccountSdkUtils;
import account.net.interceptor.AccountStatistics;

public final class BindModeClickListener implements View.OnClickListener {
    public final BindUIMode bindMode;
    public final AccountSdkBindActivity activity;

    public BindModeClickListener(AccountSdkBindActivity activity,
                                 BindUIMode bindMode) {
        this.activity = activity;
        this.bindMode = bindMode;
    }

    @Override
    public final void onClick(View v) {
        BindUIMode bindUIMode = bindMode;
        // If the current fragment consumes the back key, the close, back
        // handling and reporting are all skipped.
        if (activity.dispatchFragmentKey(KeyEvent.KEYCODE_BACK, null)) {
            return;
        }

        AccountSdkUtils.closeKeyboard(activity);
        activity.handleBackAction(false);
        // Only these two modes report an event; any other mode, including null, closes the
        // keyboard and goes back without reporting.
        if (bindUIMode == BindUIMode.CANCEL_AND_BIND) {
            AccountStatistics.reportPageEvent(SceneType.FULL_SCREEN, "12", "2", "C12A2L1S3");
        } else if (bindUIMode == BindUIMode.IGNORE_AND_BIND) {
            AccountStatistics.reportPageEvent(SceneType.FULL_SCREEN, "12", "2", "C12A2L1S4");
        }
    }
}
