/*
 * Confirm callback that closes the subscription dialog. It runs a 300 ms animation from 1 to 0,
 * with FadeInUpdateListener moving the background view and card each frame and
 * DismissAnimatorListener handling the end. It then dismisses the loading dialog held in
 * PayConfigHolder.config and clears that static reference.
 */
package app.vip.banner;

import android.animation.ObjectAnimator;
import android.view.View;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.mtsubxml.ui.VipSubDialogFragment;

import app.data.model.ProductListData;
import app.vip.text.PayConfigHolder;
import app.vip.text.RedeemDialogs;

/**
 * Animates the dialog card out and closes the loading dialog
 */
public final class SubDialogFadeOut implements RedeemDialogs.RedeemConfirmCallback {

    public final VipSubDialogFragment fragment;

    @Override
    public void onConfirm() {
        View v = this.fragment.requireView().findViewById(R.id.mtsub_vip__v_sub_background);
        // If either view is missing, no animation runs, but the loading dialog below is still
        // dismissed.
        if (v != null) {
            View card = this.fragment.requireView().findViewById(R.id.mtsub_vip__cl_vip_sub_dialog_card);
            if (card != null) {
                // The card height is read once, before the animation starts; a card not yet laid
                // out gives 0.
                float cardHeight = card.getHeight();
                var animator = ObjectAnimator.ofFloat(new float[]{1.0F, 0.0F});
                FadeInUpdateListener updateListener = new FadeInUpdateListener(v, card, cardHeight);
                animator.addUpdateListener(updateListener);
                DismissAnimatorListener dismissListener = new DismissAnimatorListener(fragment);
                animator.addListener(dismissListener);
                animator.setDuration(300L).start();
            }
        }

        // This uses the same close routine as the loading dialog's own timeout, which swallows any
        // failure from dismiss.
        var loadingDialog = PayConfigHolder.config;
        if (loadingDialog != null) {
            loadingDialog.dismissFromTimer();
        }

        // Clearing the shared holder releases the dialog and stops another callback from
        // dismissing it again through this reference.
        PayConfigHolder.config = null;
    }

    public SubDialogFadeOut(VipSubDialogFragment fragment, ProductListData.ProductItem productItem) {
        this.fragment = fragment;
    }
}
