/*
 * Runnable that shows a centered toast with the given message and duration; any error while
 * building or showing it is logged rather than thrown.
 */
package account.login.ui;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

import com.renvozo.library.account.util.AccountSdkLog;

public final class ToastTask
implements Runnable {
    public final Activity activity;
    public final String message;
    public final int duration;

    public ToastTask(Activity activity, String message, int duration) {
        this.activity = activity;
        this.message = message;
        this.duration = duration;
    }

    @Override
    public final void run() {
        try {
            Toast toast = Toast.makeText(this.activity, this.message, this.duration);
            // Gravity.CENTER with zero x and y offsets places the toast in the middle of the
            // screen.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Throwable e) {
            AccountSdkLog.logErrorWithThrowable(e.toString(), e);
        }
    }
}
