/*
 * Handles the back control on the platform login screen. It reports a page event, logs a back
 * click with the agreement flag, then finishes the activity.
 */
package account.login.listeners;

import android.view.View;

import com.renvozo.library.account.activity.login.AccountSdkPlatformLoginActivity;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.common.enums.SceneType;
import account.analytics.access.AccountStatistics;

/**
 * 平台登录页
 * 返回
 */
public final class PlatformLoginBackClickListener implements View.OnClickListener {
    public final AccountSdkPlatformLoginActivity activity;

    public PlatformLoginBackClickListener(AccountSdkPlatformLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The event is reported before the click log, the reverse of the email registration back
        // handler; neither call depends on the other's result.
        account.net.interceptor.AccountStatistics.reportPageEvent(SceneType.FULL_SCREEN, "2", "2", "C2A2L8");
        AccountStatistics.logFullClickWithDefaults(ScreenName.PLATFORM, "back", activity.getRuleViewModel().isPolicyAccepted(), null, null, null, 56);
        activity.finish();
    }
}
