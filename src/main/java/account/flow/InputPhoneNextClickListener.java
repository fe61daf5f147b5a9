package account.flow;

import android.view.View;

import com.renvozo.library.account.activity.AccountSdkInputPhoneActivity;
import com.renvozo.library.account.activity.viewmodel.AccountSdkInputPhoneViewModel;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;

import kotlin.jvm.internal.Intrinsics;

/**
 * Starts phone verification with the bean the activity was opened with.
 */
public final class InputPhoneNextClickListener implements View.OnClickListener {
    public final AccountSdkInputPhoneActivity activity;

    @Override
    public final void onClick(View v) {
        AccountSdkInputPhoneActivity activity = this.activity;
        Intrinsics.e(activity, "this$0");
        AccountSdkInputPhoneViewModel viewModel = (AccountSdkInputPhoneViewModel) activity.viewModel$delegate.getValue();
        AccountSdkVerifyPhoneDataBean bean = activity.accountSdkVerifyPhoneDataBean;
        // The bean is filled in later, so a click before that fails with an uninitialized-property
        // error.
        if (bean == null) {
            Intrinsics.n("accountSdkVerifyPhoneDataBean");
            throw null;
        }
        viewModel.verifyPhone(activity, bean, null, 18);
    }

    public InputPhoneNextClickListener(AccountSdkInputPhoneActivity activity) {
        this.activity = activity;
    }
}
