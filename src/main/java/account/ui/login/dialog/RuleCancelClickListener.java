/*
 * Handles the cancel tap on the policy dialog. With a view model present, it logs a cancel click
 * with scene, screen, operator and source tag. It neither runs the login block nor touches
 * policyAccepted. Whether or not there is a view model, it clears reportBackKey and dismisses.
 */
package account.ui.login.dialog;

import android.view.View;

import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.open.MobileOperator;
import account.analytics.access.AccountAccessPage;
import account.analytics.access.AccountStatistics;

/**
 * PolicyDialogFragment 取消按钮的点击事件
 */
final class RuleCancelClickListener implements View.OnClickListener {
    private final PolicyDialogFragment dialog;

    RuleCancelClickListener(final PolicyDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        AccountSdkRuleViewModel viewModel = dialog.viewModel;
        if (viewModel != null) {
            AccountAccessPage accessPage = new AccountAccessPage(viewModel.getSceneType(), viewModel.getScreenName());
            accessPage.isAgree = Boolean.FALSE;
            accessPage.currentAlert = ScreenName.PRIVACY;
            accessPage.setElementName("cancel");
            MobileOperator mobileOperator = viewModel.getMobileOperator();
            accessPage.carrierName = mobileOperator == null ? null : mobileOperator.getOperatorName();
            accessPage.scenesEnter = viewModel.getSourceTag();
            AccountStatistics.logAccessClick(accessPage);
        }
        // Without this, onDestroy would log the same close a second time as a key_back click.
        dialog.reportBackKey = false;
        dialog.dismiss();
    }
}
