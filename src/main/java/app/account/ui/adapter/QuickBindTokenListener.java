/*
 * Dialog callback for direct binding with the operator's quick-login access parameters. It reports
 * a page event, then hands the dialog, operator and parameters to the view model's assocPhone with
 * the flag false.
 */
package app.account.ui.adapter;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.viewmodel.AccountQuickBindViewModel;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.MobileOperator;

import account.net.interceptor.AccountStatistics;
import account.quicklogin.AccessParams;
import account.ui.FixedWidthDialog;

public final class QuickBindTokenListener implements FixedWidthDialog.DialogCallback {

    public final SceneType sceneType;
    public final AccountQuickBindViewModel viewModel;
    public final BaseAccountSdkActivity activity;
    public final MobileOperator mobileOperator;
    public final AccessParams quickToken;

    public QuickBindTokenListener(SceneType sceneType, AccountQuickBindViewModel viewModel, BaseAccountSdkActivity activity, MobileOperator mobileOperator, AccessParams quickToken) {
        this.sceneType = sceneType;
        this.viewModel = viewModel;
        this.activity = activity;
        this.mobileOperator = mobileOperator;
        this.quickToken = quickToken;
    }

    @Override
    public final void onAction(FixedWidthDialog dialog) {
        // Unlike the other dialog callbacks, this one does not dismiss the dialog. The dialog is
        // passed on to assocPhone together with the bind inputs.
        AccountStatistics.reportPageEvent(sceneType, "13", "2", "C13A2L3S2");
        // 使用手机号码直接绑定
        viewModel.assocPhone(activity, dialog, mobileOperator, quickToken, false);
    }
}
