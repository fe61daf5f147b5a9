/*
 * Closes a toast fragment when posted or run.
 */
package app.webview.protocol.action;

import com.renvozo.webview.protocol.ToastProtocol;

import kotlin.jvm.internal.Intrinsics;

public final class ToastDismissRunnable implements Runnable {

    public final ToastProtocol.ToastDialogFragment toastFragment;

    public ToastDismissRunnable(ToastProtocol.ToastDialogFragment toastFragment) {
        this.toastFragment = toastFragment;
    }

    @Override
    public final void run() {
        dismissToast(this.toastFragment);
    }

    private static final void dismissToast(ToastProtocol.ToastDialogFragment fragment) {
        // Throws if the fragment reference is null, before dismiss is attempted.
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.dismiss();
    }
}
