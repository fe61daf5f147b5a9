/*
 * Replaces the shared toast in AppUtils with a new empty Toast of long duration, built from the
 * given context on whatever thread runs it.
 */
package pay.sdk.support;

import android.content.Context;
import android.widget.Toast;

import pay.AppUtils;

public class ToastRunnable implements Runnable {

    public final Context context;

    public ToastRunnable(final Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        AppUtils.toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
    }
}
