/*
 * Forwards each non-empty string from the observed LiveData to the SmsVerifyFragment view model's
 * showToast, together with the host activity; empty strings are dropped.
 */
package account.ui.login.dialog;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;

import androidx.lifecycle.Observer;

/**
 * SmsVerifyFragment 中收到非空消息时交给 ViewModel 处理
 */
final class SendCodeObserver implements Observer {
    private final SmsVerifyFragment fragment;

    SendCodeObserver(final SmsVerifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(final Object o) {
        String message = (String) o;
        if (message.length() > 0) {
            // The host activity must be a BaseAccountSdkActivity or the cast throws;
            // requireActivity throws if the fragment is detached.
            fragment.mViewModel.showToast((BaseAccountSdkActivity) fragment.requireActivity(), message);
        }
    }
}
