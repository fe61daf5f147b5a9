package app.preview.save;

import com.renvozo.daactor.ui.preview.view.SavedToastView;

import app.common.CommonUtilKt;

import kotlin.jvm.internal.Intrinsics;

public final class SavedToastHideTask implements Runnable {
    public final SavedToastView toastView;

    public SavedToastHideTask(SavedToastView savedToastView) {
        this.toastView = savedToastView;
    }

    /**
     * The view is hidden first, then dismissListener is notified.
     */
    @Override // java.lang.Runnable
    public final void run() {
        SavedToastView this$0 = this.toastView;
        int i = SavedToastView.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        CommonUtilKt.hide(this$0);
        this$0.dismissListener.invoke();
    }
}
