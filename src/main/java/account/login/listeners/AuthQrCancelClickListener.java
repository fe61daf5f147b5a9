/*
 * Handles a tap on the cancel control of the QR-code authorization screen. It asks the activity's
 * auth view model to cancel the scanned code and logs a click with the current policy-agreement
 * flag and client key. It then posts result code 2 under event code 15 on the session-wide
 * dispatcher and closes the screen.
 */
package account.login.listeners;

import android.view.View;

import com.renvozo.library.account.activity.login.AccountQrCodeAuthLoginActivity;
import com.renvozo.library.account.activity.viewmodel.AccountAuthLoginViewModel;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.common.enums.SceneType;
import account.analytics.access.AccountAccessPage;
import account.analytics.access.AccountStatistics;
import account.session.AccountSession;
import app.account.event.AccountLiveEvent;
import account.login.model.AuthLoginResult;

/**
 *
 * 取消登录
 */
public final class  AuthQrCancelClickListener implements View.OnClickListener {
    public final AccountQrCodeAuthLoginActivity activity;

    public AuthQrCancelClickListener(AccountQrCodeAuthLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AccountAuthLoginViewModel model = activity.getAuthLoginViewModel();
        String qrCode = activity.qrCode;
        model.cancelAuth(qrCode);
        AccountAccessPage page = new AccountAccessPage(SceneType.FULL_SCREEN, ScreenName.AUTH_LOGIN);
        page.setElementName("cancel_login");
        page.isAgree = activity.getRuleViewModel().isPolicyAccepted();
        page.clientId = activity.getRuleViewModel().getClientKey();
        AccountStatistics.logAccessClick(page);
        // postValue delivers on the main thread later, so session observers still receive this
        // event after the finish below.
        AccountSession.eventDispatcher.postValue(new AccountLiveEvent(15, new AuthLoginResult(2)));
        activity.finish();
    }
}
