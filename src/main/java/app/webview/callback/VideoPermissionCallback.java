/*
 * Finishes a video-pick request once storage permission is answered. On grant it builds a
 * GET_CONTENT intent for any video type, allowing multiple selection when more than one video is
 * allowed, and calls back with the intent and no URI list. On denial it shows a dialog about
 * write-external-storage and calls back with two nulls.
 */
package app.webview.callback;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.webview.protocol.video.ChooseVideoProtocol;

import java.util.List;

import app.webview.permission.PermissionBean;
import app.webview.permission.PermissionDialogFragment;
import app.webview.permission.PermissionRequestFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class VideoPermissionCallback implements
        PermissionRequestFragment.PermissionCallback {
    public final ChooseVideoProtocol.VideoChooserParams params;
    /**
     * Invoked exactly once per onResult.
     */
    public final Function2<Intent, List<Uri>, Unit> callback;
    public final FragmentActivity activity;

    public VideoPermissionCallback(ChooseVideoProtocol.VideoChooserParams params,
                                   Function2<? super Intent, ? super List<Uri>, Unit> callback,
                                   FragmentActivity activity) {
        this.params = params;
        // The cast only narrows the wildcard generic types; erasure makes it free at runtime.
        this.callback = (Function2<Intent, List<Uri>, Unit>) (Function2) callback;
        this.activity = activity;
    }

    @Override
    public void onResult(List<PermissionBean> permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        // Only the first grant result is checked; an empty array counts as denied.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent("android.intent.action.GET_CONTENT");
            intent.setType("video/*");
            boolean canMultiSelect;
            // A max count of 1 or less gives single selection; 3 allows several.
            if (params.getMaxCount() > 1) {
                canMultiSelect = true;
            } else {
                canMultiSelect = false;
            }
            intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", canMultiSelect);
            // The URI list is null on this path; only the picker intent is supplied.
            callback.invoke(intent, null);
        } else {
            PermissionDialogFragment fragment =
                    new PermissionDialogFragment("android.permission.WRITE_EXTERNAL_STORAGE");
            fragment.show(
                    activity.getSupportFragmentManager(),
                    "PermissionDeniedFragment");
            callback.invoke(null, null);
        }
    }
}
