/*
 * Dialog callback that closes the dialog, reports a page event for the scene and reopens the bind
 * page through the quick-bind view model.
 */
package app.account.ui.adapter;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.viewmodel.AccountQuickBindViewModel;
import com.renvozo.library.account.common.enums.SceneType;

import account.net.interceptor.AccountStatistics;
import account.ui.FixedWidthDialog;

public final class QuickBindDialogListener implements FixedWidthDialog.DialogCallback {

    public final SceneType sceneType;
    public final AccountQuickBindViewModel viewModel;
    public final BaseAccountSdkActivity activity;

    public QuickBindDialogListener(SceneType sceneType, AccountQuickBindViewModel viewModel, BaseAccountSdkActivity activity) {
        this.sceneType = sceneType;
        this.viewModel = viewModel;
        this.activity = activity;
    }

    @Override
    public final void onAction(FixedWidthDialog dialog) {
        dialog.dismiss();
        // Reported after dismissal and before navigation. The false flag to openBindPage, together
        // with the event tag, is what sets this listener apart from the one that passes true.
        AccountStatistics.reportPageEvent(sceneType, "13", "2", "C13A2L2S1");
        //重新进入绑定页面
        viewModel.openBindPage(activity, false);
    }
}
