/*
 * Finishes a photo-capture request once permissions are answered. If the first result is granted,
 * it builds an image-capture intent whose output is a new file URI, in external storage when write
 * permission is held and in FileStore's location otherwise. It then passes the intent and that URI
 * to the callback. Otherwise it shows a camera-permission dialog and calls back with two nulls.
 */
package app.webview.callback;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.renvozo.webview.core.CommonWebView;

import java.io.File;
import java.util.List;

import app.web.bridge.FileStore;
import app.webview.permission.PermissionBean;
import app.webview.permission.PermissionDialogFragment;
import app.webview.permission.PermissionRequestFragment;
import app.webh5.module.WebFileUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ImageCapturePermissionCallback implements
        PermissionRequestFragment.PermissionCallback {
    public final CommonWebView webView;
    public final MediaChooseProvider handler;
    public final FragmentActivity activity;
    /**
     * Called exactly once per onResult, on both the grant and the denial path.
     */
    public final Function2<Intent, Uri, Unit> callback;

    @Override
    public void onResult(List<PermissionBean> permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        String intentCapture = MediaStore.ACTION_IMAGE_CAPTURE;

        // Only the first result decides; an empty array is treated as denied.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(intentCapture);
            boolean hasStorage = false;
            // Write access picks the file's location; it is checked separately from the
            // permissions that were just granted.
            int storage = ContextCompat.checkSelfPermission(webView.getContext(), "android.permission.WRITE_EXTERNAL_STORAGE");
            if(storage == PackageManager.PERMISSION_GRANTED) {
                hasStorage = true;
            }
            String filePath;
            if (hasStorage) {
                // The provider's path is taken as relative and appended to the external storage
                // root with a separator.
                filePath = Environment.getExternalStorageDirectory().toString() + File.separator +
                        handler.createImageFilePath(activity, null, "image/jpeg");
            } else {
                filePath = FileStore.fileStore.createImagePath(webView, "jpg");
            }

            File file = new File(filePath);
            Uri fileUri = WebFileUtils.getFileUri(this.webView, file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            // Read and write URI grants so the camera can write to fileUri.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The same URI goes to the camera as EXTRA_OUTPUT and to the callback, so the caller
            // knows where the photo is written.
            callback.invoke(intent, fileUri);
        } else {
            PermissionDialogFragment fragment =
                    new PermissionDialogFragment(Manifest.permission.CAMERA);
            fragment.show(
                    activity.getSupportFragmentManager(),
                    "PermissionDeniedFragment");
            callback.invoke(null, null);
        }
    }

    public ImageCapturePermissionCallback(CommonWebView webView, MediaChooseProvider handler,
                                          FragmentActivity activity, Function2<? super Intent,
            ? super Uri, Unit> callback) {
        this.webView = webView;
        this.handler = handler;
        this.activity = activity;
        // The double cast only narrows the wildcard generic type; erasure makes it a no-op at
        // runtime.
        this.callback = (Function2<Intent, Uri, Unit>) (Function2) callback;
    }
}
