/*
 * Handles the back button on the phone-and-password login screen. It logs a back click under the
 * password screen name, reports a full-screen page event with its own codes, then finishes the
 * activity.
 */
package account.login.listeners;

import android.view.View;

import com.renvozo.library.account.activity.login.AccountSdkLoginPhoneActivity;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.common.enums.SceneType;

import account.analytics.access.AccountStatistics;

public final class PhoneBackClickListener implements View.OnClickListener {
    public final AccountSdkLoginPhoneActivity activity;

    public PhoneBackClickListener(AccountSdkLoginPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The screen name here is PASSWORD, the same one this screen's help listener logs under.
        AccountStatistics.logFullClickWithDefaults(ScreenName.PASSWORD, "back", activity.getRuleViewModel().isPolicyAccepted(), null, null, null, 56);
        account.net.interceptor.AccountStatistics.reportPageEvent(SceneType.FULL_SCREEN, "3", "2", "C3A2L1S4");
        activity.finish();
    }
}
