/*
 * Observer that forwards each countdown value to the email verify activity's handler as message 0.
 * It first removes any pending one, so only the newest value waits.
 */
package ui.verify;

import android.os.Message;

import androidx.lifecycle.Observer;

import com.renvozo.library.account.activity.verify.AccountSdkVerifyEmailActivity;

public final class CountdownTickObserver implements Observer {

    public final AccountSdkVerifyEmailActivity activity;

    public CountdownTickObserver(AccountSdkVerifyEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object t) {
        Long it = (Long) t;
        activity.getCountdownHandler().removeMessages(0);
        Message message = activity.getCountdownHandler().obtainMessage(0);
        // The Long is narrowed to int for arg1, so values must fit in an int.
        message.arg1 = (int) it.longValue();
        activity.getCountdownHandler().sendMessage(message);
    }
}
