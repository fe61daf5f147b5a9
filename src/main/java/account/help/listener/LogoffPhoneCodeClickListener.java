/*
 * Starts AccountSdkMobilePhoneCodeActivity for a result when tapped. The answer comes back to the
 * logoff activity's onActivityResult with request code 1000, which that handler must match.
 */
package account.help.listener;

import android.content.Intent;
import android.view.View;

import com.renvozo.library.account.activity.help.AccountSdkLogoffResultActivity;
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity;

public final class LogoffPhoneCodeClickListener implements View.OnClickListener {

    public final AccountSdkLogoffResultActivity activity;

    public LogoffPhoneCodeClickListener(AccountSdkLogoffResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AccountSdkLogoffResultActivity activity = this.activity;
        int i = AccountSdkLogoffResultActivity.EMPTY_INT;
        activity.startActivityForResult(new Intent(activity, AccountSdkMobilePhoneCodeActivity.class), 1000);
    }
}
