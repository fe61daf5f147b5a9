/*
 * Walks a list of PermissionBean entries one at a time, asking the system for each missing
 * permission while a banner at the top shows that entry's title and description.
 * requestPermissionAt records and skips permissions that are already granted. Otherwise it
 * requests the permission and schedules ShowTipsRunnable to reveal the banner after 200 ms.
 * onRequestPermissionsResult cancels that task, stores the outcome and moves on, stopping early
 * when an aborted entry is denied. When the walk ends the dialog dismisses itself, and
 * onDestroyView passes the list and the results per entry to the callback unless the activity is
 * finishing.
 */
package app.webview.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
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

import java.util.List;

import com.renvozo.dreamavatar.R;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Desc: 权限引导和受影响功能说明的蒙层
 */
public final class PermissionRequestFragment extends DialogFragment {
    public static final int DEFAULT_FLAG = 0;
    public final List<PermissionBean> items;
    public final PermissionCallback callback;
    /**
     * Indexed in parallel with items. Every entry starts as PERMISSION_DENIED, so entries never
     * reached, for example after an aborted denial, are reported as denied.
     */
    public final int[] grantResults;
    /**
     * The permission requested most recently, used when the system returns an empty permissions
     * array.
     */
    public String currentPermission;
    public TextView titleView;
    public TextView descView;
    public View tipsView;

    public Runnable showTipsTask;

    public interface PermissionCallback {
        void onResult(List<PermissionBean> permissions, int[] grantResults);
    }

    public PermissionRequestFragment() {
        // With no items and no callback, onCreateView dismisses at once and nothing is reported.
        this(null, null);
    }

    public PermissionRequestFragment(List<PermissionBean> items, PermissionCallback callback) {
        this.items = items;
        this.callback = callback;
        this.grantResults = new int[items == null ? 0 : items.size()];

        for (int i = 0; i < grantResults.length; ++i) {
            grantResults[i] = PackageManager.PERMISSION_DENIED;
        }

        this.currentPermission = "";
        this.showTipsTask = new ShowTipsRunnable(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        if (items != null && !items.isEmpty()
                && callback != null) {
            View view = inflater.inflate(R.layout.webview_request_permission_tips, container, false);
            if (view != null) {
                this.titleView = (TextView) view.findViewById(R.id.tv_title);
                this.descView = (TextView) view.findViewById(R.id.tv_desc);
            }

            this.tipsView = view;
            // The first request is made while the view is being created, so titleView and descView
            // are already assigned when requestPermissionAt fills them.
            this.requestPermissionAt(0);
            return this.tipsView;
        } else {
            dismiss();
            return null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }

        dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                // No dimming, top gravity, full width (-1) and wrap-content height (-2) make this
                // a transparent strip across the top of the screen rather than a centred modal
                // box.
                attributes.dimAmount = 0.0F;
                attributes.gravity = Gravity.TOP;
                attributes.width = -1;
                attributes.height = -2;
                window.setAttributes(attributes);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Activity activity = this.getActivity();
        // The callback receives the same grantResults array this fragment filled, not a copy made
        // here.
        if (activity != null && !activity.isFinishing()) {
            PermissionCallback permissionCallback = this.callback;
            if (permissionCallback != null) {
                List<PermissionBean> beans = this.items;
                Intrinsics.checkNotNull(beans);
                permissionCallback.onResult(beans, this.grantResults);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        final View view = this.tipsView;
        if (view != null) {
            // A reply that arrives within 200 ms keeps the banner from being revealed for this
            // request.
            view.removeCallbacks(this.showTipsTask);
        }

        if (371 == requestCode) {
            boolean matched = false;
            // When the arrays are empty, the code falls back to currentPermission and a fresh
            // checkSelfPermission for it.
            String permission = permissions.length == 0 ? this.currentPermission : permissions[0];
            int result = grantResults.length != 0 ? grantResults[0] : ContextCompat.checkSelfPermission(requireContext(), permission);
            final List<PermissionBean> items = this.items;
            int next = -1;
            if (items != null) {
                int index = 0;
                for (PermissionBean item : items) {
                    int nextIndex = index + 1;
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }

                    // Example with three items where item 0 is aborted: if item 0 is denied, next
                    // stays -1 and matched is true, so the dialog dismisses with items 1 and 2
                    // still denied. If item 0 is granted, next becomes 1. For the last item
                    // nextIndex equals the size, so next stays -1 and the dialog closes.
                    if (Intrinsics.areEqual(item.permission, permission)) {
                        this.grantResults[index] = result;
                        // 标记为 aborted 的权限被拒绝后不再继续申请
                        if ((!item.aborted || PackageManager.PERMISSION_DENIED != result) && nextIndex < items.size()) {
                            next = nextIndex;
                        }
                        matched = true;
                    }
                    index = nextIndex;
                }
            }

            // If no item matches the returned permission, nothing is recorded and the dialog stays
            // open.
            if (next != -1) {
                this.requestPermissionAt(next);
            } else if (matched) {
                this.dismiss();
            }
        }
    }

    /**
     * 申请第 index 个权限，已授予时直接处理下一个
     */
    public final void requestPermissionAt(final int index) {
        Context context = this.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
        List<PermissionBean> beans = this.items;
        Intrinsics.checkNotNull(beans);
        // index must lie within items; callers pass 0, or a previous index plus one that has
        // already been checked against the size.
        final PermissionBean itemCurrent = beans.get(index);
        // Permissions already granted are recorded and skipped without showing any prompt.
        if (ContextCompat.checkSelfPermission(context, this.currentPermission = itemCurrent.permission) == PackageManager.PERMISSION_GRANTED) { // have granted, go next
            this.grantResults[index] = PackageManager.PERMISSION_GRANTED;
            int nextIndex = index + 1;
            if (nextIndex < this.items.size()) {
                // Recurses through consecutive granted entries, so if all of them are granted the
                // dialog dismisses without any system prompt.
                this.requestPermissionAt(nextIndex);
            } else {
                this.dismiss();
            }
        } else { // show and request permission for provided items
            TextView textView = this.titleView;
            if (textView != null) {
                textView.setText(itemCurrent.title);
            }

            textView = this.descView;
            if (textView != null) {
                textView.setText(itemCurrent.desc);
            }
            // The answer arrives in onRequestPermissionsResult, which acts only on this request
            // code.
            this.requestPermissions(new String[]{itemCurrent.permission}, 371); // 具体的权限申请方法
            View view = this.tipsView;
            if (view != null) {
                // The banner is revealed later by ShowTipsRunnable, which
                // onRequestPermissionsResult removes if the answer comes first.
                view.postDelayed(this.showTipsTask, 200L);
            }
        }
    }
}
