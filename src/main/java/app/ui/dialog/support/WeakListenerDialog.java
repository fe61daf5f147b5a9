/*
 * Dialog whose cancel, dismiss, key and show listeners are each wrapped in a holder that keeps
 * only a weak reference, so the dialog does not keep the listener objects reachable. When a
 * listener has already been collected, its wrapper does nothing, and the key wrapper reports the
 * event as unhandled. Callers must keep their own strong reference to any listener they want to
 * keep firing.
 */
package app.ui.dialog.support;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import java.lang.ref.WeakReference;

public class WeakListenerDialog extends Dialog {
    public WeakListenerDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Each setter hands Dialog the wrapper rather than the listener; passing null still installs a
     * wrapper with an empty reference, so that callback simply becomes a no-op.
     */
    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        super.setOnCancelListener(new WeakOnCancelListener(listener));
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(new WeakOnDismissListener(listener));
    }

    @Override
    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        super.setOnKeyListener(new WeakOnKeyListener(listener));
    }

    @Override
    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        super.setOnShowListener(new WeakOnShowListener(listener));
    }

    /**
     * The dialog holds this wrapper strongly while the wrapped listener is held only through
     * listenerRef.
     */
    public static class WeakOnCancelListener implements DialogInterface.OnCancelListener {
        public final WeakReference<DialogInterface.OnCancelListener> listenerRef;

        public WeakOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            if (this.listenerRef.get() != null) {
                this.listenerRef.get().onCancel(dialog);
            }
        }
    }

    public static class WeakOnDismissListener implements DialogInterface.OnDismissListener {
        public final WeakReference<DialogInterface.OnDismissListener> listenerRef;

        public WeakOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (this.listenerRef.get() != null) {
                this.listenerRef.get().onDismiss(dialog);
            }
        }
    }

    public static class WeakOnKeyListener implements DialogInterface.OnKeyListener {
        public final WeakReference<DialogInterface.OnKeyListener> listenerRef;

        public WeakOnKeyListener(DialogInterface.OnKeyListener listener) {
            this.listenerRef = new WeakReference<>(listener);
        }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Reading the reference once into a local keeps the listener reachable for the whole
            // call.
            DialogInterface.OnKeyListener listener = this.listenerRef.get();
            if (listener != null) {
                return listener.onKey(dialog, keyCode, event);
            }
            // Returning false with no listener lets the dialog fall back to its default key
            // handling, such as the back key cancelling it.
            return false;
        }
    }

    public static class WeakOnShowListener implements DialogInterface.OnShowListener {
        public final WeakReference<DialogInterface.OnShowListener> listenerRef;

        public WeakOnShowListener(DialogInterface.OnShowListener listener) {
            this.listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onShow(DialogInterface dialog) {
            if (this.listenerRef.get() != null) {
                this.listenerRef.get().onShow(dialog);
            }
        }
    }
}
