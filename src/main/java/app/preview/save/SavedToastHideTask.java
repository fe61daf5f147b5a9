/*
 * Runs after a successful save to hide the saved toast view with View.GONE. It then calls the
 * view's dismissListener, so that listener always runs after the view is already hidden.
 */
package app.preview.save;

import com.renvozo.daactor.ui.preview.view.SavedToastView;

import app.common.CommonUtilKt;

import kotlin.jvm.internal.Intrinsics;

public final class SavedToastHideTask implements Runnable {
    public final SavedToastView toastView;

    public SavedToastHideTask(SavedToastView savedToastView) {
        this.toastView = savedToastView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = SavedToastView.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(toastView, "this$0");
        CommonUtilKt.hide(toastView);
        toastView.dismissListener.invoke();
    }
}
