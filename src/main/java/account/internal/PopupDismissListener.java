/*
 * Restores the background dimming to 0 when its popup is dismissed, through AccountSdkUtils.
 */
package account.internal;

import android.widget.PopupWindow;

import account.sdk.util.AccountSdkUtils;

public class PopupDismissListener implements PopupWindow.OnDismissListener {

    public final PopupWindow window;

    public PopupDismissListener(PopupWindow window) {
        this.window = window;
    }

    @Override
    public void onDismiss() {
        AccountSdkUtils.dimPopupBackground(window, 0.0f);
    }
}
