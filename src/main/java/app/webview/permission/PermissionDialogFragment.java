/*
 * Shows a non-cancelable dialog that asks the user to turn on a permission in system settings,
 * with cancel and settings buttons. The constructor picks the title and text resource ids from the
 * permission string. onSaveInstanceState saves them and onCreate reads them back, so a dialog that
 * the framework rebuilds through the no-argument constructor still shows the right texts.
 * PermissionCancelListener only dismisses it, while PermissionSettingsListener opens the app's
 * details page and then dismisses it.
 */
package app.webview.permission;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renvozo.dreamavatar.R;

import app.language.DensityUtils;

import androidx.fragment.app.DialogFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Desc: 引导用户前往系统设置开启权限的弹窗
 */
public final class PermissionDialogFragment extends DialogFragment {
    public static final int DEFAULT_FLAG = 0;
    public int titleRes;
    public int contentRes;

    /**
     * The camera texts are the default, and they are what a framework-recreated dialog starts with
     * before onCreate restores its state.
     */
    public PermissionDialogFragment() {
        titleRes = R.string.web_view_turn_on_camera_permission;
        contentRes = R.string.web_view_turn_on_camera_permission_desc;
    }

    public PermissionDialogFragment(String permission) {
        this();
        Intrinsics.checkNotNullParameter(permission, "permission");
        // Only storage and camera have texts of their own; any other permission keeps the camera
        // texts set by this().
        if (Intrinsics.areEqual(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            titleRes = R.string.web_view_turn_on_album_permission;
            contentRes = R.string.web_view_turn_on_album_permission_desc;
        } else if (Intrinsics.areEqual(permission, Manifest.permission.CAMERA)) {
            titleRes = R.string.web_view_turn_on_camera_permission;
            contentRes = R.string.web_view_turn_on_camera_permission_desc;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The current value is the fallback, so a missing key keeps what the constructor
            // chose.
            titleRes = savedInstanceState.getInt("titleRes", titleRes);
            contentRes = savedInstanceState.getInt("contentRes", contentRes);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("titleRes", titleRes);
        outState.putInt("contentRes", contentRes);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.webview_fragment_permission, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        ((TextView) view.findViewById(R.id.tv_title)).setText(titleRes);
        ((TextView) view.findViewById(R.id.tv_content)).setText(contentRes);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new PermissionCancelListener(this));
        view.findViewById(R.id.tv_settings).setOnClickListener(new PermissionSettingsListener(this));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Neither the back key nor an outside tap closes the dialog, leaving the two buttons as
        // the only way out.
        setCancelable(false);
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }
        Dialog dialog1 = this.getDialog();
        if (dialog1 != null) {
            Window window = dialog1.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // A fixed width of 280dp, converted to pixels for the window's density.
                layoutParams.width = DensityUtils.dpToPx(window.getContext(), 280.0F);
                window.setAttributes(layoutParams);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }
}
