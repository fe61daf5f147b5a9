/*
 * Dialog button handler whose constructor-fixed kind picks an action on an owner cast to
 * PhoneVerifyFragment.Listener. Kind 0 sets the inner fragment's currentTabIndex to false, and
 * kind 1 passes the listener owner's product to logValidContractChanged for any button.
 */
package unnamed;

import android.content.DialogInterface;

import app.sdk.vip.ui.banner.PhoneVerifyFragment;

public final class PaymentDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object argument;

    public PaymentDialogClickListener(int kind, Object owner, Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final void onClick(DialogInterface di, int i) {
        switch (kind) {
            case 0:
                // -2 is DialogInterface.BUTTON_NEGATIVE, so only that button changes
                // currentTabIndex.
                if (i == -2) {
                    final PhoneVerifyFragment.Listener targetState1 = (PhoneVerifyFragment.Listener) owner;
                    targetState1.owner.fragment.currentTabIndex = false;
                }
                break;
            case 1:
                final PhoneVerifyFragment.Listener targetState2 = (PhoneVerifyFragment.Listener) owner;
                final PhoneVerifyFragment fragment = targetState2.owner;
                fragment.fragment.logValidContractChanged(fragment.product);
                break;
            default:
                // Any kind other than 0 or 1 throws NullPointerException, because throw null
                // raises one.
                throw null;
        }
    }
}
