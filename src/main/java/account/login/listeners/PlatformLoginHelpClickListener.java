/*
 * Opens the help center from the platform login screen after logging a help click with the
 * agreement flag, tagging the intent with source marker 7.
 */
package account.login.listeners;

import android.content.Intent;
import android.view.View;

import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity;
import com.renvozo.library.account.activity.login.AccountSdkPlatformLoginActivity;
import com.renvozo.library.account.analytics.ScreenName;
import account.analytics.access.AccountStatistics;

/**
 * 平台登录页
 * 帮助中心通道
 */
public final class PlatformLoginHelpClickListener implements View.OnClickListener {
    public final AccountSdkPlatformLoginActivity activity;

    public PlatformLoginHelpClickListener(AccountSdkPlatformLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AccountStatistics.logFullClickWithDefaults(ScreenName.PLATFORM, "help", activity.getRuleViewModel().isPolicyAccepted(), null, null, null, 56);
        Intent intent = new Intent(activity, AccountSdkHelpCenterActivity.class);
        intent.putExtra("from", 7);
        // The cast selects the String overload of putExtra, so the email extra is present but null
        // rather than missing.
        intent.putExtra("email", (String) null);
        activity.startActivity(intent);
    }
}
