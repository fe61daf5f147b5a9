/*
 * Closes the protocol's current toast and then unregisters a lifecycle observer from the activity.
 * Protocol, activity and observer are fixed at construction.
 */
package app.webview.protocol.action;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleObserver;

import com.renvozo.webview.protocol.ToastProtocol;

import kotlin.jvm.internal.Intrinsics;

public final class ToastObserverRemovalRunnable implements Runnable {

    public final ToastProtocol protocol;
    public final FragmentActivity activity;
    public final LifecycleObserver observer;

    public ToastObserverRemovalRunnable(ToastProtocol protocol,
                                        FragmentActivity activity,
                                        LifecycleObserver observer) {
        this.protocol = protocol;
        this.activity = activity;
        this.observer = observer;
    }

    @Override
    public final void run() {
        ToastProtocol protocol = this.protocol;
        ComponentActivity activity = this.activity;
        LifecycleObserver observer = this.observer;

        // All three references are checked before any step runs, so a null leaves the toast and
        // observer untouched.
        Intrinsics.checkNotNullParameter(protocol, "this$0");
        Intrinsics.checkNotNullParameter(activity, "$activity");
        Intrinsics.checkNotNullParameter(observer, "$observer");
        // The toast is dismissed first, and then the observer is removed. Once removed, the
        // observer receives no further lifecycle events from this activity.
        protocol.dismissCurrentToast();
        activity.getLifecycle().removeObserver(observer);
    }
}
