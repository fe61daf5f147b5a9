/*
 * Shows a bottom dialog with camera, gallery and cancel buttons, titled according to mode. All
 * three buttons share one ChooserCancelListener, which sets chosen and forwards the click to
 * cancelListener, so the caller tells the choices apart by the clicked view. If the dialog is torn
 * down without any click, onDestroyView calls cancelListener itself, so the caller hears back on
 * either path. cancelListener must be set before the view is created, or the dialog dismisses
 * itself.
 */
package app.webview.permission;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renvozo.dreamavatar.R;

import androidx.fragment.app.DialogFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * 选择拍摄或者选择
 */
public final class ChooserDialogFragment extends DialogFragment {
    public static final int DEFAULT_FLAG = 0;
    /**
     * 1 shows the video title and 2 the image-or-video title; 0 and any other value keep the
     * layout's own title.
     */
    public final int mode;
    public View.OnClickListener cancelListener;
    /**
     * True once any button is clicked; onDestroyView reads it to tell a plain dismiss apart from a choice.
     */
    public boolean chosen;

    public ChooserDialogFragment() {
        this.mode = 0;
    }

    public ChooserDialogFragment(int mode) {
        this.mode = mode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // With no listener there is nobody to report to, so the dialog closes before inflating
        // anything.
        if (cancelListener == null) {
            dismiss();
            return null;
        }
        return inflater.inflate(R.layout.web_view_fragment_chooser, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        ChooserCancelListener listener = new ChooserCancelListener(this);
        if (mode == 1) {
            ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.web_view_add_video);
        } else if (mode == 2) {
            ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.web_view_add_image_or_video);
        }
        view.findViewById(R.id.tv_camera).setOnClickListener(listener);
        view.findViewById(R.id.tv_gallery).setOnClickListener(listener);
        view.findViewById(R.id.tv_cancel).setOnClickListener(listener);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // -1 is MATCH_PARENT; with bottom gravity the dialog spans the full width along
                // the bottom edge.
                lp.width = -1;
                lp.gravity = Gravity.BOTTOM;
                window.setAttributes(lp);
                // A transparent background drops the default dialog frame, so only the inflated
                // layout's own drawing shows.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (!chosen) {
            View.OnClickListener listener = cancelListener;
            if (listener != null) {
                // When no view is available the listener receives null instead of the cancel view,
                // so listeners must accept a null view.
                listener.onClick(getView() == null ? null : getView().findViewById(R.id.tv_cancel));
            }
        }
    }
}
