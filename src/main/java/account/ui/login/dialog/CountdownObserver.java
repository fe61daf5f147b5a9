/*
 * Renders the SmsVerifyFragment's resend label from the remaining milliseconds emitted by a
 * countdown LiveData.
 */
package account.ui.login.dialog;

import com.renvozo.dreamavatar.R;

import androidx.lifecycle.Observer;

/**
 * SmsVerifyFragment 中"重新获取验证码"倒计时更新
 */
final class CountdownObserver implements Observer {
    private final SmsVerifyFragment fragment;

    CountdownObserver(final SmsVerifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(final Object o) {
        Long millisUntilFinished = (Long) o;
        // A value of zero or more shows whole seconds, truncated (59500 / 1000 = 59), with the
        // label unclickable; only a negative value ends the countdown and turns the label into a
        // clickable request-again prompt.
        if (millisUntilFinished >= 0L) {
            fragment.tvLoginTime.setText(fragment.getResources()
                    .getString(R.string.accountsdk_count_down_seconds, Long.valueOf(millisUntilFinished.longValue() / 1000)));
            fragment.tvLoginTime.setClickable(false);
        } else {
            fragment.tvLoginTime.setText(fragment.getResources().getString(R.string.accountsdk_login_request_again));
            fragment.tvLoginTime.setClickable(true);
        }
    }
}
