/*
 * Runnable that gives ToastUtils the application context derived from the given one, so nothing
 * activity-scoped is kept.
 */
package account.session;

import android.content.Context;

import app.toast.ToastUtils;

public class SdkInitTask implements Runnable {
    public final Context context;

    public SdkInitTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        ToastUtils.rememberContext(context.getApplicationContext());
    }
}
