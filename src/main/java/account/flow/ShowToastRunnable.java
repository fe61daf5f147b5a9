/*
 * Shows the message as a toast centred on the screen for the given duration, built on the
 * application context. Any error while making or showing the toast is logged rather than thrown.
 */
package account.flow;

import android.view.Gravity;
import android.widget.Toast;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.Objects;

public final class ShowToastRunnable implements Runnable {
    public final BaseAccountSdkActivity activity;
    public final String message;
    public final int duration;

    @Override
    public final void run() {
        // A null activity throws here, outside the try block, so that failure reaches the caller
        // instead of the log.
        Objects.requireNonNull(activity);
        try {
            Toast toast = Toast.makeText(activity.getApplicationContext(), message, duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Throwable e) {
            AccountSdkLog.logErrorWithThrowable(e.toString(), e);
        }
    }

    public ShowToastRunnable(BaseAccountSdkActivity activity, String message, int duration) {
        this.activity = activity;
        this.message = message;
        this.duration = duration;
    }
}
