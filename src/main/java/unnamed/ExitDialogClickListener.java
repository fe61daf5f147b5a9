/*
 * Dialog button handler whose kind, set once in the constructor, selects what a click does to an
 * owner cast to PayResultCallback.Listener. Kind 0 clears the host's protocolLayout flag, and kind
 * 1 has the host confirm payment for the callback's product whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import app.vip.banner.PayResultCallback;

public final class ExitDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object argument;

    public ExitDialogClickListener(int kind, Object owner, Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final void onClick(DialogInterface di, int i) {
        switch (kind) {
            case 0:
                // -2 is DialogInterface.BUTTON_NEGATIVE, so other buttons leave protocolLayout as
                // it was.
                if (i == -2) {
                    final PayResultCallback.Listener targetState1 = (PayResultCallback.Listener) owner;
                    targetState1.owner.host.protocolLayout = false;
                }
                break;
            case 1:
                final PayResultCallback.Listener targetState2 = (PayResultCallback.Listener) owner;
                final PayResultCallback callback = targetState2.owner;
                callback.host.confirmPayment(callback.product);
                break;
            default:
                throw null;
        }
    }
}
