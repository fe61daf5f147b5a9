/*
 * Delayed task posted by PermissionRequestFragment.requestPermissionAt that makes the fragment's
 * banner view visible; it reads tipsView when it runs and does nothing if that is null.
 */
package app.webview.permission;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * Desc: 视图 tipsView 在申请权限 200ms 之后显示
 */
public final class ShowTipsRunnable implements Runnable {
    public final PermissionRequestFragment fragment;

    public ShowTipsRunnable(PermissionRequestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        PermissionRequestFragment fragment = this.fragment;
        int defaultFlag = PermissionRequestFragment.DEFAULT_FLAG;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        View view = fragment.tipsView;
        if (view != null) {
            // It only sets VISIBLE; nothing here hides the banner again.
            view.setVisibility(View.VISIBLE);
        }
    }
}
