/*
 * Dialog action that confirms a phone binding. It reports a page event and asks the view model to
 * link the verified phone using the SMS code. The dialog is passed along to that request rather
 * than dismissed.
 */
package app.account.ui.adapter;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsBindViewModel;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;
import com.renvozo.library.account.common.enums.SceneType;

import account.net.interceptor.AccountStatistics;
import account.ui.FixedWidthDialog;

import kotlin.jvm.internal.Intrinsics;

public final class SmsBindConfirmListener implements FixedWidthDialog.DialogCallback {

    public final SceneType sceneType;
    public final AccountSdkSmsBindViewModel viewModel;
    public final BaseAccountSdkActivity activity;
    public final AccountSdkVerifyPhoneDataBean verifyPhoneData;
    public final String verifyCode;

    public SmsBindConfirmListener(SceneType sceneType, AccountSdkSmsBindViewModel viewModel,
            BaseAccountSdkActivity activity, AccountSdkVerifyPhoneDataBean verifyPhoneData,
            String verifyCode) {
        this.sceneType = sceneType;
        this.viewModel = viewModel;
        this.activity = activity;
        this.verifyPhoneData = verifyPhoneData;
        this.verifyCode = verifyCode;
    }

    @Override public final void onAction(FixedWidthDialog dialog) {
        // All five captured values are checked before anything is reported, so a null in any of
        // them throws and no event is sent.
        Intrinsics.checkNotNullParameter(sceneType, "$sceneType");
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        Intrinsics.checkNotNullParameter(activity, "$activity");
        Intrinsics.checkNotNullParameter(verifyPhoneData, "$accountSdkVerifyPhoneDataBean");
        Intrinsics.checkNotNullParameter(verifyCode, "$verifyCode");
        AccountStatistics.reportPageEvent(sceneType, "12", "2", "C12A2L4S2");
        // This action, unlike the other dialog actions here, does not dismiss the dialog; it hands
        // the dialog to requestAssocPhone. The final false is passed unchanged.
        viewModel.requestAssocPhone(activity, dialog, verifyPhoneData, verifyCode, false);
    }
}
