/*
 * Writes each emitted string into the remaining-time text of a NewAccountSdkSmsVerifyFragment's
 * AccountVerifyCodeBinding; a value that is not a String fails the cast.
 */
package account.ui.login.dialog;

import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsVerifyFragment;
import account.databinding.AccountVerifyCodeBinding;

import androidx.lifecycle.Observer;

/**
 * NewAccountSdkSmsVerifyFragment 中提示文本的更新
 */
public final class SmsCodeObserver implements Observer {
    private final NewAccountSdkSmsVerifyFragment fragment;

    public SmsCodeObserver(final NewAccountSdkSmsVerifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(final Object o) {
        ((AccountVerifyCodeBinding) fragment.getBinding()).remainTimeText.setText((String) o);
    }
}
