/*
 * Shows toast messages on the looper it was built with, reusing one Toast stored in AppUtils and
 * creating it on first use.
 */
package pay.sdk.support;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import pay.AppUtils;

public class ToastHandler extends Handler {

    public final Context context;

    public ToastHandler(Looper looper, final Context context) {
        super(looper);
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        if (AppUtils.toast == null) {
            AppUtils.toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
        }
        // The message's what field is used as the duration and its obj as the text, so obj must
        // not be null.
        AppUtils.toast.setDuration(msg.what);
        AppUtils.toast.setText(msg.obj.toString());
        AppUtils.toast.show();
    }
}
