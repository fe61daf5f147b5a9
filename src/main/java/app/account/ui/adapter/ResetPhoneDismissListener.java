/*
 * Dialog action that dismisses the dialog and reports a page event. It then empties the phone
 * number in the verify data the view model holds and posts 2 to the timer state.
 */
package app.account.ui.adapter;

import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsBindViewModel;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;
import com.renvozo.library.account.common.enums.SceneType;

import account.net.interceptor.AccountStatistics;
import account.ui.FixedWidthDialog;

import kotlin.jvm.internal.Intrinsics;

public final class ResetPhoneDismissListener implements FixedWidthDialog.DialogCallback {

    public final SceneType sceneType;
    public final AccountSdkSmsBindViewModel viewModel;

    public ResetPhoneDismissListener(SceneType sceneType, AccountSdkSmsBindViewModel viewModel) {
        this.sceneType = sceneType;
        this.viewModel = viewModel;
    }

    @Override public final void onAction(FixedWidthDialog dialog) {
        Intrinsics.checkNotNullParameter(sceneType, "$sceneType");
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        dialog.dismiss();
        AccountStatistics.reportPageEvent(sceneType, "12", "2", "C12A2L3S1");
        // The bean is changed in place rather than replaced through verifyDataLive.
        AccountSdkVerifyPhoneDataBean bean = viewModel.verifyDataLive.getValue();
        if (bean != null) {
            bean.setPhoneNum("");
        }
        // When verifyDataLive holds no value, the clearing is skipped, but 2 is still posted.
        viewModel.timerState.postValue(2);
    }
}
