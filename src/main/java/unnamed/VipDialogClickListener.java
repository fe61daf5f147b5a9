/*
 * Dialog button handler acting on a VipBannerDialogState chosen by kind. Kind 0 resets the outer
 * owner's reminderShown flag, but only on the negative button (-2). Kind 1, for any button, calls
 * checkProductPaymentSubmit on the owner's VipSubDialogFragment with its ownPayPlatform and 1.
 */
package unnamed;

import android.content.DialogInterface;

import com.renvozo.library.mtsubxml.ui.VipSubDialogFragment;

import app.sdk.vip.ui.banner.VipBannerDialogState;

public final class VipDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public VipDialogClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface di, int i) {
        switch (kind) {
            case 0:
                if (i == -2) {
                    final VipBannerDialogState targetState1 = (VipBannerDialogState) target;
                    targetState1.outer.owner.reminderShown = false;
                }
                break;
            case 1:
                final VipBannerDialogState targetState2 = (VipBannerDialogState) target;
                final VipSubDialogFragment fragment = targetState2.outer.owner.fragment;
                fragment.checkProductPaymentSubmit(fragment.ownPayPlatform, 1);
                break;
            default:
                // Other kinds throw NullPointerException through throw null.
                throw null;
        }
    }
}
