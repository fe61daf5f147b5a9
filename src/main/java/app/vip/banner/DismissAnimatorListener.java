package app.vip.banner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.vip.text.PayConfigHolder;

/**
 * 当取消动画结束，需要隐藏付费弹窗
 *
 */
public final class DismissAnimatorListener extends AnimatorListenerAdapter {

    public final k.m.b.l_2 callback;

    public DismissAnimatorListener(k.m.b.l_2 callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        SubPayDialog commonDialog = PayConfigHolder.currentDialog;
        if (commonDialog != null) {
            commonDialog.dismissFromTimer();
        }
        PayConfigHolder.currentDialog = null;
        callback.d1();
    }
}
