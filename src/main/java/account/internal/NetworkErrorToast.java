/*
 * Runnable that shows a short toast with the network error string; the activity is used only to
 * read that string from its resources.
 */
package account.internal;

import android.app.Activity;
import android.widget.Toast;

import com.renvozo.dreamavatar.R;

import app.toast.ToastUtils;

public final class NetworkErrorToast implements Runnable {
    public final Activity activity;

    public NetworkErrorToast(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ToastUtils.showToastOnMainThread(false,
                activity.getResources().getString(R.string.accountsdk_error_network), Toast.LENGTH_SHORT);
    }
}
