/*
 * Dialog action that dismisses the dialog and reports a page event. It then clears the phone
 * number in the view model's current verify data and posts 2 to the timer state.
 */
package app.account.ui.adapter;

import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsBindViewModel;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;
import com.renvozo.library.account.common.enums.SceneType;

import account.net.interceptor.AccountStatistics;
import account.ui.FixedWidthDialog;

import kotlin.jvm.internal.Intrinsics;

public final class ResetPhoneAltDismissListener implements FixedWidthDialog.DialogCallback {

    public final SceneType sceneType;
    public final AccountSdkSmsBindViewModel viewModel;

    public ResetPhoneAltDismissListener(SceneType sceneType, AccountSdkSmsBindViewModel viewModel) {
        this.sceneType = sceneType;
        this.viewModel = viewModel;
    }

    @Override public final void onAction(FixedWidthDialog dialog) {
        Intrinsics.checkNotNullParameter(sceneType, "$sceneType");
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        dialog.dismiss();
        AccountStatistics.reportPageEvent(sceneType, "12", "2", "C12A2L4S1");
        // The number is cleared on the held bean itself; no new value is set on verifyDataLive.
        AccountSdkVerifyPhoneDataBean bean = viewModel.verifyDataLive.getValue();
        if (bean != null) {
            bean.setPhoneNum("");
        }
        // This post happens even when no verify data was held and nothing was cleared.
        viewModel.timerState.postValue(2);
    }
}
