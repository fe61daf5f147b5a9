/*
 * Handles a tap on the login control of the QR-code authorization screen. It hands the activity
 * and a callback built from it to the rule view model's policy check, then logs the click.
 */
package account.login.listeners;

import android.view.View;

import com.renvozo.library.account.activity.login.AccountQrCodeAuthLoginActivity;
import com.renvozo.library.account.activity.login.AccountQrCodeAuthLoginActivity$onCreate$3$1;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.common.enums.SceneType;
import account.analytics.access.AccountAccessPage;
import account.analytics.access.AccountStatistics;

/**
 *
 * 登录按钮
 */
public final class  AuthQrLoginClickListener implements View.OnClickListener{
    public final AccountQrCodeAuthLoginActivity activity;

    public AuthQrLoginClickListener(AccountQrCodeAuthLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.getRuleViewModel().checkPolicy(activity, new AccountQrCodeAuthLoginActivity$onCreate$3$1(activity));
        AccountAccessPage page = new AccountAccessPage(SceneType.FULL_SCREEN, ScreenName.AUTH_LOGIN);
        page.setElementName("login");
        // This is read after checkPolicy returns, so the logged agreement flag shows whatever that
        // call has set by then.
        page.isAgree = activity.getRuleViewModel().isPolicyAccepted();
        page.clientId = activity.getRuleViewModel().getClientKey();
        AccountStatistics.logAccessClick(page);
    }
}
