/*
 * When a dismiss animation ends, closes the dialog held in PayConfigHolder.config through its
 * timer path, clears that shared slot, then dismisses the given DialogFragment.
 */
package app.vip.banner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.fragment.app.DialogFragment;

import app.vip.text.PayConfigHolder;

/**
 * 当取消动画结束，需要隐藏付费弹窗
 *
 */
public final class DismissAnimatorListener extends AnimatorListenerAdapter {

    public final DialogFragment dialogFragment;

    public DismissAnimatorListener(DialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        LoadingDialogFragment commonDialog = PayConfigHolder.config;
        if (commonDialog != null) {
            commonDialog.dismissFromTimer();
        }
        // The shared slot is cleared even when it was already null, so a later end callback finds
        // nothing to dismiss again.
        PayConfigHolder.config = null;
        dialogFragment.dismiss();
    }
}
