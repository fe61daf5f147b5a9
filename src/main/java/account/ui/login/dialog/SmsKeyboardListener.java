/*
 * Maps ActionCallback onto the soft keyboard of a NewAccountSdkSmsVerifyFragment: confirm shows it
 * and cancel hides it. Both target the verification-code edit text, reached through the binding
 * cast to AccountVerifyCodeBinding.
 */
package account.ui.login.dialog;

import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsVerifyFragment;
import account.databinding.AccountVerifyCodeBinding;
import account.internal.ActionCallback;

/**
 * NewAccountSdkSmsVerifyFragment 中控制键盘弹起/收起的对象
 */
public final class SmsKeyboardListener implements ActionCallback {
    private final NewAccountSdkSmsVerifyFragment fragment;

    public SmsKeyboardListener(final NewAccountSdkSmsVerifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        fragment.showKeyboard(((AccountVerifyCodeBinding) fragment.getBinding()).verifyCodeView.getEditText());
    }

    @Override
    public void onCancel() {
        fragment.hideKeyboard(((AccountVerifyCodeBinding) fragment.getBinding()).verifyCodeView.getEditText());
    }
}
