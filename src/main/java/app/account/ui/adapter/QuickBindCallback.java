/*
 * Three-button dialog listener for quick phone binding that keeps the dialog, view model,
 * activity, operator and access parameters it needs. The first button retries the bind through the
 * view model. The third dismisses the dialog and opens the bind page, and the second does nothing.
 */
package app.account.ui.adapter;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.viewmodel.AccountQuickBindViewModel;
import com.renvozo.library.account.open.MobileOperator;

import account.quicklogin.AccessParams;
import account.ui.AccountLoginDialog;
import account.ui.FixedWidthDialog;

public final class QuickBindCallback implements AccountLoginDialog.DialogButtonListener {

    public final FixedWidthDialog dialog;
    public final AccountQuickBindViewModel viewModel;
    public final BaseAccountSdkActivity activity;
    public final MobileOperator mobileOperator;
    public final AccessParams quickToken;

    public QuickBindCallback(FixedWidthDialog dialog, AccountQuickBindViewModel viewModel, BaseAccountSdkActivity activity, MobileOperator mobileOperator, AccessParams quickToken) {
        this.dialog = dialog;
        this.viewModel = viewModel;
        this.activity = activity;
        this.mobileOperator = mobileOperator;
        this.quickToken = quickToken;
    }

    /**
     * Passes the same dialog on to the view model. The last argument is true here, while the
     * direct-bind token listener passes false.
     */
    @Override
    public void onFirstButtonClick() {
        // 重新发送一键绑定请求
        viewModel.assocPhone(activity, dialog, mobileOperator, quickToken, true);
    }

    @Override
    public void onThirdButtonClick() {
        // dialog may be null, so it is dismissed only when present, and the bind page opens in
        // both cases.
        if (dialog != null) {
            dialog.dismiss();
        }
        // 进入绑定页面，第二个参数取默认值（掩码 2）
        viewModel.openBindPage(activity, true);
    }

    @Override
    public void onSecondButtonClick() {
    }
}
