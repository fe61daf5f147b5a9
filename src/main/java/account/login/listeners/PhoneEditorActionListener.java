/*
 * Handles keyboard editor actions on the phone login screen. Only the Done action closes the soft
 * keyboard and is reported as handled.
 */
package account.login.listeners;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.renvozo.library.account.activity.login.AccountSdkLoginPhoneActivity;

import account.sdk.util.AccountSdkUtils;

public final class PhoneEditorActionListener implements TextView.OnEditorActionListener {
    public final AccountSdkLoginPhoneActivity activity;

    public PhoneEditorActionListener(AccountSdkLoginPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            AccountSdkUtils.closeKeyboard(activity);
            handled = true;
        } else {
            // Returning false for any other action leaves it unconsumed, so the text view's
            // default handling still runs.
            handled = false;
        }
        return handled;
    }
}
