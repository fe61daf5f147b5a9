package account.login.listeners;

import android.view.KeyEvent;
import android.view.View;

import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity;

/**
 * Back button on the SMS login screen, handled the same way as the hardware back key.
 */
public final class SmsBackClickListener implements View.OnClickListener {
    public final AccountSdkLoginSmsActivity activity;

    public SmsBackClickListener(AccountSdkLoginSmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Treated like the back key; close only if the activity does not handle it
        if (!activity.handleBackKey(KeyEvent.KEYCODE_BACK, null)) {
            activity.finish();
        }
    }
}
