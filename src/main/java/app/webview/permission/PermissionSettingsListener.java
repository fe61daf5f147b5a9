/*
 * Click handler for the settings button: it opens the system app-details screen for this app's
 * package, then dismisses the dialog.
 */
package app.webview.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentHostCallback;

import kotlin.jvm.internal.Intrinsics;

/**
 * Desc: 设置按钮的点击监听器
 * 要求 Fragment 已依附宿主，否则抛出 IllegalStateException
 */
public final class PermissionSettingsListener implements View.OnClickListener {
    public final PermissionDialogFragment fragment;

    public PermissionSettingsListener(PermissionDialogFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        PermissionDialogFragment fragment = this.fragment;
        int defaultFlag = PermissionDialogFragment.DEFAULT_FLAG;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The package name comes from the clicked view's context, giving a package: URI for the
        // current app.
        intent.setData(Uri.fromParts("package", v.getContext().getPackageName(), null));
        Context context = fragment.getContext();
        if (context != null) {
            // The activity is started through the fragment's context, not the view's; when that
            // context is null nothing is opened.
            context.startActivity(intent, null);
            // Dismissed only after startActivity returns, so if starting fails and throws, the
            // dialog stays open.
            fragment.dismiss();
            return;
        }
        throw new IllegalStateException("Fragment " + fragment + " not attached to Activity");
    }
}
