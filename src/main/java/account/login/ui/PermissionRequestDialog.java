/*
 * Dialog pinned to the top of the screen that walks through a list of permissions one at a time.
 * For each one not yet granted, it shows the title and description, requests it, and records the
 * outcome in grantResults, which runs parallel to the list. onRequestPermissionsResult moves on to
 * the next entry, and a denied permission marked aborted ends the chain. After each request, a
 * ShowViewTask is scheduled 200 ms ahead and cancelled when the result arrives. On destroy, the
 * list and results go to the callback.
 */
package account.login.ui;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.renvozo.dreamavatar.R;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionRequestDialog extends DialogFragment {
    public final List<AccountPermissionBean> permissions;
    public final Callback callback;
    /**
     * Index i holds the result for permissions.get(i); every entry starts as DENIED, so entries
     * never reached report denied.
     */
    public final int[] grantResults;
    @NotNull
    public String currentPermission;
    @NotNull
    public Runnable timeoutTask;
    public View contentView;
    public TextView titleView;
    public TextView descView;
    /**
     * This request code tells this dialog's permission results apart from any others delivered to
     * the fragment.
     */
    private static final int defaultRequestCode = 0x173;

    /**
     * A dialog created this way has no permissions and no callback, so onCreateView dismisses it
     * at once.
     */
    public PermissionRequestDialog() {
        this(null, null);
    }

    public PermissionRequestDialog(List<AccountPermissionBean> permissions, Callback callback) {
        this.permissions = permissions;
        this.callback = callback;
        int size = permissions == null ? 0 : permissions.size();
        int[] results = new int[size];
        for (int i = 0; i < size; i++) {
            results[i] = PackageManager.PERMISSION_DENIED;
        }
        this.grantResults = results;
        currentPermission = "";
        timeoutTask = new ShowViewTask(this);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With nothing to ask, or no one to report to, the dialog closes without a view.
        if ((permissions == null || permissions.isEmpty()) || callback == null) {
            dismiss();
            return null;
        } else {
            View root = inflater.inflate(R.layout.account_request_permission_tips, container, false);
            if (root != null) {
                titleView = root.findViewById(R.id.tv_title);
                descView = root.findViewById(R.id.tv_desc);
            }
            contentView = root;
            // The views are looked up first, so the first request can already show its title and
            // description.
            requestPermissionAt(0);
            return contentView;
        }
    }

    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }

        dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams attr = window.getAttributes();
                // No dimming, top gravity, full width and a transparent background, so only the
                // tip card appears over the screen.
                attr.dimAmount = 0f;
                attr.gravity = Gravity.TOP;
                attr.width = WindowManager.LayoutParams.MATCH_PARENT;
                attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(attr);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    /**
     * Requires a non-null list and a valid position. Granted entries are marked and skipped by
     * recursion; for example, with three permissions of which the first two are granted, only the
     * third is requested, and if all are granted the dialog dismisses without any request.
     */
    public final void requestPermissionAt(int position) {
        Context context = requireContext();
        AccountPermissionBean bean = permissions.get(position);
        currentPermission = bean.permission;
        if (ContextCompat.checkSelfPermission(context, currentPermission) != PackageManager.PERMISSION_GRANTED) {
            if (titleView != null) {
                titleView.setText(bean.title);
            }
            if (descView != null) {
                descView.setText(bean.desc);
            }
            requestPermissions(new String[]{currentPermission}, defaultRequestCode);
            if (contentView != null) {
                // timeoutTask runs after 200 ms unless the result arrives first and removes it.
                contentView.postDelayed(timeoutTask, 200L);
            }
        } else {
            grantResults[position] = PackageManager.PERMISSION_GRANTED;
            int nextPos = position + 1;
            if (nextPos < permissions.size()) {
                requestPermissionAt(nextPos);
            } else {
                dismiss();
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (contentView != null) {
            contentView.removeCallbacks(timeoutTask);
        }
        if (defaultRequestCode == requestCode) {
            boolean found = false;
            int bestPermission = -1;
            // Empty arrays fall back to the last requested permission and its current status.
            String currentPerm = permissions.length == 0 ? currentPermission : permissions[0];
            int result = grantResults.length == 0 ? ContextCompat.checkSelfPermission(requireContext(), currentPerm) : grantResults[0];

            int index = 0;
            if (this.permissions != null) {
                // The loop does not stop at a match, so every entry equal to currentPerm is
                // updated and the last match picks the next index. Example: for [A, B aborted, C]
                // with B denied, bestPermission stays -1 and found is true, so the dialog
                // dismisses and C stays DENIED.
                for (AccountPermissionBean bean : this.permissions) {
                    int nextIndex = index + 1;
                    if (Intrinsics.areEqual(bean.permission, currentPerm)) {
                        found = true;
                        this.grantResults[index] = result;
                        // an aborted permission that was denied stops the chain
                        if ((!bean.aborted || PackageManager.PERMISSION_DENIED != result)
                                && nextIndex < this.permissions.size()) {
                            bestPermission = nextIndex;
                        }
                    }
                    index = nextIndex;
                }
            }

            // If the result matches no entry, the dialog stays open and does nothing.
            if (bestPermission != -1) {
                requestPermissionAt(bestPermission);
            } else if (found) {
                dismiss();
            }
        }
    }

    public void onDestroy() {
        // The callback fires from onDestroy, so it also runs when the dialog is dismissed early or
        // closed by other means.
        super.onDestroy();
        if (callback != null) {
            callback.onPermissionResult(permissions, grantResults);
        }
    }

    public interface Callback {
        void onPermissionResult(@NotNull List<AccountPermissionBean> permissions, @NotNull int[] grantResults);
    }
}
