/*
 * On a tap, asks the phone-input screen's view model to request a verification code. It passes the
 * activity, the screen's verify-phone data bean, null and 18.
 */
package account.flow;

import android.view.View;

import com.renvozo.library.account.activity.AccountSdkInputPhoneActivity;
import com.renvozo.library.account.activity.viewmodel.AccountSdkInputPhoneViewModel;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;

import kotlin.jvm.internal.Intrinsics;

public final class InputPhoneNextClickListener implements View.OnClickListener {
    public final AccountSdkInputPhoneActivity activity;

    @Override
    public final void onClick(View v) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        AccountSdkInputPhoneViewModel viewModel = activity.getViewModel();
        AccountSdkVerifyPhoneDataBean bean = activity.accountSdkVerifyPhoneDataBean;
        // An unset bean throws an uninitialized-property exception, so no code request is made
        // until the screen has received its bean.
        if (bean == null) {
            Intrinsics.throwUninitializedPropertyAccessException("accountSdkVerifyPhoneDataBean");
            throw null;
        }
        viewModel.requestVerifyCode(activity, bean, null, 18);
    }

    public InputPhoneNextClickListener(AccountSdkInputPhoneActivity activity) {
        this.activity = activity;
    }
}
