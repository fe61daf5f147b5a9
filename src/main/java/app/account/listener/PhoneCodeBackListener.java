/*
 * Closes the mobile phone code activity on click, but skips the close when ClickUtils reports a
 * fast click.
 */
package app.account.listener;

import android.view.View;

import app.vip.text.ClickUtils;
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity;

public final class PhoneCodeBackListener implements View.OnClickListener {
    public final AccountSdkMobilePhoneCodeActivity activity;

    public PhoneCodeBackListener(AccountSdkMobilePhoneCodeActivity accountSdkMobilePhoneCodeActivity) {
        this.activity = accountSdkMobilePhoneCodeActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The activity finishes only when isFastClick() returns false; otherwise the click does
        // nothing.
        if (!ClickUtils.isFastClick()) {
            this.activity.finish();
        }
    }
}
