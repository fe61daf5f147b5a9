package account.internal;

import android.app.Activity;
import android.app.Dialog;
import android.widget.PopupWindow;

/**
 * 需要显示/隐藏 popup 或 dialog 的上下文
 */
public interface PopupHost {

    /**
     * 设置当前显示的弹窗为 {@code popupWindow}
     */
    void setPopupWindow(PopupWindow popupWindow);

    /**
     * 隐藏全屏 loading
     */
    void hideLoading();

    /**
     * 返回显示的弹窗
     */
    PopupWindow getPopupWindow();

    /**
     * 显示弹窗
     */
    void showDialog(Dialog dialog);

    /**
     * Activity used to start screens from the popup.
     */
    Activity getActivity();
}
