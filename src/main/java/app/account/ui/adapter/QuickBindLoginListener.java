/*
 * Dialog callback that dismisses the dialog, reports its page event for the scene and reopens the
 * bind page with the flag set to true.
 */
package app.account.ui.adapter;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.viewmodel.AccountQuickBindViewModel;
import com.renvozo.library.account.common.enums.SceneType;

import account.net.interceptor.AccountStatistics;
import account.ui.FixedWidthDialog;

public final class QuickBindLoginListener implements FixedWidthDialog.DialogCallback {

    public final SceneType sceneType;
    public final AccountQuickBindViewModel viewModel;
    public final BaseAccountSdkActivity activity;

    public QuickBindLoginListener(SceneType sceneType, AccountQuickBindViewModel viewModel, BaseAccountSdkActivity activity) {
        this.sceneType = sceneType;
        this.viewModel = viewModel;
        this.activity = activity;
    }

    @Override
    public final void onAction(FixedWidthDialog dialog) {
        dialog.dismiss();
        // Follows the same flow as the listener that passes false; only the event tag and the
        // openBindPage flag differ.
        AccountStatistics.reportPageEvent(sceneType, "13", "2", "C13A2L3S1");
        //重新进入绑定页面
        viewModel.openBindPage(activity, true);
    }
}
