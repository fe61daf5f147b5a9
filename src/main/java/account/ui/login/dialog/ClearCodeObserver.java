/*
 * Clears the verification-code input of a NewAccountSdkSmsVerifyFragment on each change of the
 * observed LiveData, ignoring the emitted value; the fragment's binding must be an
 * AccountVerifyCodeBinding for the cast to succeed.
 */
package account.ui.login.dialog;

import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsVerifyFragment;
import account.databinding.AccountVerifyCodeBinding;

import androidx.lifecycle.Observer;

/**
 * NewAccountSdkSmsVerifyFragment 中清空验证码输入框的监听
 */
public final class ClearCodeObserver implements Observer {
    private final NewAccountSdkSmsVerifyFragment fragment;

    public ClearCodeObserver(final NewAccountSdkSmsVerifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(final Object o) {
        ((AccountVerifyCodeBinding) fragment.getBinding()).verifyCodeView.getEditText().setText("");
    }
}
