package app.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The web view's toasts: shown on the main thread whatever thread asks, through the app's
 * toast (debugOnly toasts only in debug builds).
 */
public final class ToastUtils {
    public static final ToastUtils instance = new ToastUtils();
    /**
     * This handler is bound to the main looper, so posted tasks run on the UI thread whichever
     * thread posted them.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The application context that the account SDK's init task hands over. */
    public static Context context;

    private ToastUtils() {
    }

    /**
     * The field is static and unsynchronized, so the last call wins.
     */
    public static void rememberContext(Context context) {
        ToastUtils.context = context;
    }

    public static void showToastOnMainThread(boolean debugOnly, String msg, int duration) {
        instance.show(debugOnly, msg, duration);
    }

    public void show(boolean debugOnly, String msg, int duration) {
        Runnable task = () -> {
            if (debugOnly) {
                app.albedor.ToastUtils.showDebugToast(msg);
            } else {
                app.albedor.ToastUtils.showToast(msg);
            }
        };
        // On the main thread the toast is shown at once, in order with the caller's other UI work.
        // Other threads post it to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }
}
