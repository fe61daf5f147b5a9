/*
 * Click handler for the cancel button of the settings-guide dialog; it only dismisses that dialog,
 * without opening settings or reporting anything.
 */
package app.webview.permission;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * Desc: 取消按钮的点击监听器
 */
public final class PermissionCancelListener implements View.OnClickListener {
    public final PermissionDialogFragment fragment;

    public PermissionCancelListener(PermissionDialogFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        PermissionDialogFragment fragment = this.fragment;
        int defaultValue = PermissionDialogFragment.DEFAULT_FLAG;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.dismiss();
    }
}
