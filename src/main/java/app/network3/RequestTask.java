/*
 * Holds one request's callback, tag, params and progress listener, and ends the request's progress
 * display. dismiss reports the finish on the main thread at most once, and onError dismisses
 * before handing the error to the callback.
 */
package app.network3;

import android.content.Context;
import android.os.Looper;

import com.renvozo.pay.internal.network.ApiException;

import java.util.HashMap;

import app.pay.sdk.RequestProgressListener;
import app.sdk.pay.core.channel.ChannelManager;
import pay.sdk.support.MainHandlerHolder;

public class RequestTask<V> {
    public String tag;
    public HashMap<String, String> params;
    public PayCallback<V> callback;
    public RequestProgressListener progress;

    public RequestTask(Context context, PayCallback<V> callback, HashMap<String, String> params, String tag) {
        this.callback = callback;
        this.tag = tag;
        this.params = params;

        // The listener is captured once here, so a listener set on ChannelManager later does not
        // apply to this task.
        progress = ChannelManager.getInstance().progressListener;
    }

    // 在主线程通知请求结束
    public final void dismiss() {
        if (null != progress) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // Rechecked because a posted run may follow another that already cleared
                    // progress; clearing it turns every later dismiss into a no-op.
                    if (null != progress) {
                        progress.onRequestFinish();
                        progress = null;
                    }
                }
            };
            if (Looper.myLooper() == MainHandlerHolder.mainHandler.getLooper()) {
                task.run();
            } else {
                MainHandlerHolder.mainHandler.post(task);
            }
        }
    }

    /**
     * Because dismiss comes first, the finish notice normally precedes the callback; off the main
     * thread it is posted instead and runs after the callback below.
     */
    public void onError(Throwable t) {
        dismiss();

        if (null != callback) {
            if (t instanceof ApiException) {
                callback.onApiError((ApiException) t);
            } else {
                callback.onError(t);
            }
        }
    }
}
