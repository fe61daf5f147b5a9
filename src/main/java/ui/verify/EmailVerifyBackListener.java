/*
 * Click listener for the email verify screen's back control. It logs two statistics events, one
 * through each statistics helper, and then finishes the activity.
 */
package ui.verify;

import android.view.View;

import com.renvozo.library.account.activity.verify.AccountSdkVerifyEmailActivity;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.common.enums.SceneType;

import account.net.interceptor.AccountStatistics;

/**
 * 后退按钮的点击事件
 *
 */
public final class EmailVerifyBackListener implements View.OnClickListener {

    public final AccountSdkVerifyEmailActivity activity;

    public EmailVerifyBackListener(AccountSdkVerifyEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Both events are sent before finish, so they are recorded while the activity closes.
        account.analytics.access.AccountStatistics.logFullClickWithDefaults(ScreenName.EMAIL_VERIFY, "back", null, null,
                null, null, 60);
        AccountStatistics.reportPageEvent(SceneType.FULL_SCREEN, "8", "2", "C8A2L2S4");
        activity.finish();
    }
}
