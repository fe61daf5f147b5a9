/*
 * Handles the switch from quick login to phone-number login. It logs a click using the login view
 * model's scene type and screen name and reports an event tagged with the carrier. It then asks
 * the activity to show phone login.
 */
package account.login.listeners;

import android.view.View;

import com.renvozo.library.account.activity.login.AccountSdkLoginActivity;
import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.MobileOperator;
import account.analytics.access.AccountAccessPage;
import account.analytics.access.AccountStatistics;

/**
 *
 * 使用手机号登录
 */
public final class QuickLoginPhoneClickListener implements View.OnClickListener {
    public final AccountSdkLoginActivity activity;
    public final MobileOperator operator;

    public QuickLoginPhoneClickListener(AccountSdkLoginActivity activity,
                                 MobileOperator operator) {
        this.activity = activity;
        this.operator = operator;
    }

    @Override
    public final void onClick(View view) {
        AccountQuickLoginViewModel model = activity.getLoginViewModel();
        // Unlike the other quick-login handlers, the scene and screen come from the view model
        // rather than fixed values, while the event below always uses FULL_SCREEN.
        AccountAccessPage page = new AccountAccessPage(model.sceneType, model.getScreenName2());
        page.setElementName("phone");
        page.isAgree = activity.getRuleViewModel().isPolicyAccepted();
        page.carrierName = MobileOperator.getStaticsOperatorName(operator);
        AccountStatistics.logAccessClick(page);
        account.net.interceptor.AccountStatistics.reportEventWithValue(SceneType.FULL_SCREEN, "10", "2", "C10A2L1S3", MobileOperator.getStaticsOperatorName(operator));
        // The activity is not finished here; the switch is left to switchToPhoneLogin.
        activity.switchToPhoneLogin();
    }
}
