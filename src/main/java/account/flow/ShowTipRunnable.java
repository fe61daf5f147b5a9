/*
 * Shows the stored message as a short toast through the toast helper's main-thread method, passing
 * false as its first flag.
 */
package account.flow;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;

import app.toast.ToastUtils;

public final class ShowTipRunnable implements Runnable {
    public final BaseAccountSdkActivity activity;
    public final String message;

    @Override
    public final void run() {
        ToastUtils.showToastOnMainThread(false, message, android.widget.Toast.LENGTH_SHORT);
    }

    public ShowTipRunnable(BaseAccountSdkActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }
}
