package account.ui.login.dialog;

import android.text.TextUtils;
import android.view.View;

import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.open.MobileOperator;
import account.analytics.access.AccountAccessPage;
import account.analytics.access.AccountStatistics;

/**
 * PolicyDialogFragment 同意按钮的点击事件
 */
final class RuleAgreeClickListener implements View.OnClickListener {
    private final PolicyDialogFragment dialog;

    RuleAgreeClickListener(final PolicyDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        // The onAgree callback runs before the click is logged and before agreeResult is set.
        // Observers of agreeResult therefore see the agreement after it has been applied.
        AccountSdkRuleViewModel viewModel = dialog.viewModel;
        if (viewModel != null) {
            viewModel.onAgree.invoke();
            AccountAccessPage accessPage = new AccountAccessPage(viewModel.sceneType, viewModel.getScreenName());
            accessPage.agree = Boolean.FALSE;
            accessPage.currentAlert = ScreenName.PRIVACY;
            accessPage.setClickItem("agree");
            MobileOperator mobileOperator = viewModel.mobileOperator;
            accessPage.carrierName = mobileOperator == null ? null : mobileOperator.getOperatorName();
            accessPage.scenesEnter = viewModel.sourceTag;
            AccountStatistics.logAccessClick(accessPage);
            // Publishes TRUE to whoever observes the agreement result.
            viewModel.agreeResult.setValue(Boolean.TRUE);
            // The page event is sent only when both loginType and agreeClientKey are non-empty.
            // Either one missing skips it silently.
            if (!TextUtils.isEmpty(viewModel.loginType) && !TextUtils.isEmpty(viewModel.agreeClientKey)) {
                account.net.interceptor.AccountStatistics.reportPageEvent(viewModel.sceneType, viewModel.loginType, "2", viewModel.agreeClientKey);
            }
        }
        // Cleared before dismiss() so onDestroy does not log an extra back-key click.
        dialog.reportBackKey = false;
        dialog.dismiss();
    }
}
