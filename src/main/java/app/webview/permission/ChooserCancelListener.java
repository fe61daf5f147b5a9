package app.webview.permission;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * Desc: 选择弹窗中拍摄、相册、取消按钮共用的点击监听器
 */
public final class ChooserCancelListener implements View.OnClickListener {
    public final ChooserDialogFragment chooser;

    public ChooserCancelListener(ChooserDialogFragment chooser) {
        this.chooser = chooser;
    }

    public final void onClick(View v) {
        ChooserDialogFragment chooser = this.chooser;
        int defaultFlag = ChooserDialogFragment.DEFAULT_FLAG;
        Intrinsics.checkNotNullParameter(chooser, "this$0");
        // Set before forwarding so that onDestroyView sees a choice was made and does not fire the cancel
        // listener a second time.
        chooser.chosen = true;
        // Camera, gallery and cancel all share this listener; the owner tells them apart by the
        // clicked view's id.
        View.OnClickListener onClickListener = chooser.cancelListener;
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }
}
