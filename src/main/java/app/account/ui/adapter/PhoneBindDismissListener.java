/*
 * Dialog action that dismisses the dialog, reports a page event and posts 1 to the view model's
 * timer state. The event code depends on whether the phone is already bound.
 */
package app.account.ui.adapter;

import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsBindViewModel;
import com.renvozo.library.account.common.enums.SceneType;

import account.net.interceptor.AccountStatistics;
import account.ui.FixedWidthDialog;

import kotlin.jvm.internal.Intrinsics;

public final class PhoneBindDismissListener implements FixedWidthDialog.DialogCallback {

    public final boolean isPhoneBound;
    public final SceneType sceneType;
    public final AccountSdkSmsBindViewModel viewModel;

    public PhoneBindDismissListener(boolean isPhoneBound, SceneType sceneType,
            AccountSdkSmsBindViewModel viewModel) {
        this.isPhoneBound = isPhoneBound;
        this.sceneType = sceneType;
        this.viewModel = viewModel;
    }

    @Override public final void onAction(FixedWidthDialog dialog) {
        Intrinsics.checkNotNullParameter(sceneType, "$sceneType");
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        dialog.dismiss();
        // The bound flag only chooses between the two event codes; every other step runs the same
        // either way.
        AccountStatistics.reportPageEvent(sceneType, "12", "2",
                isPhoneBound ? "C12A2L4S3" : "C12A2L3S3");
        // This listener posts 1, where the two reset-phone dismiss listeners post 2.
        viewModel.timerState.postValue(1);
    }
}
