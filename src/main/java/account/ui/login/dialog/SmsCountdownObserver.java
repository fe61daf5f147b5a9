/*
 * Applies the same countdown rendering as CountdownObserver to a NewAccountSdkSmsVerifyFragment,
 * but writes into the binding's error hint text and toggles that text's clickability.
 */
package account.ui.login.dialog;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsVerifyFragment;
import account.databinding.AccountVerifyCodeBinding;

import androidx.lifecycle.Observer;

/**
 * NewAccountSdkSmsVerifyFragment 中"重新获取验证码"倒计时更新
 */
public final class SmsCountdownObserver implements Observer {
    private final NewAccountSdkSmsVerifyFragment fragment;

    public SmsCountdownObserver(final NewAccountSdkSmsVerifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(final Object o) {
        Long millisUntilFinished = (Long) o;
        // Integer division truncates, so 1999 ms shows 1 second and 0 ms still shows 0 with the
        // hint unclickable; resend becomes clickable only once a negative value arrives.
        if (millisUntilFinished >= 0L) {
            ((AccountVerifyCodeBinding) fragment.getBinding()).errorHintText
                    .setText(fragment.getResources()
                    .getString(R.string.accountsdk_count_down_seconds, Long.valueOf(millisUntilFinished.longValue() / 1000)));
            ((AccountVerifyCodeBinding) fragment.getBinding()).errorHintText.setClickable(false);
        } else {
            ((AccountVerifyCodeBinding) fragment.getBinding()).errorHintText
                    .setText(fragment.getResources().getString(R.string.accountsdk_login_request_again));
            ((AccountVerifyCodeBinding) fragment.getBinding()).errorHintText.setClickable(true);
        }
    }
}
