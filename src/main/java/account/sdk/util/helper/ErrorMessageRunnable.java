package account.sdk.util.helper;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows a request's error message as a toast, on the UI thread it is posted to.
 */
public final class ErrorMessageRunnable implements Runnable {
    private final Activity activity;
    private final String message;

    public ErrorMessageRunnable(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        // Toast.makeText needs a Looper thread, which is why this runs on the UI thread.
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
