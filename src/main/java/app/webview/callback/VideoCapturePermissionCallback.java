/*
 * Finishes a video-capture request once permissions are answered. When exactly two results arrive
 * and the first is granted, it builds a capture intent with high quality, a duration limit and, if
 * asked, front-camera hints. It points the output to a new file, in external storage when write
 * access is held and in FileStore's location otherwise. The callback then gets the intent, the
 * file path and its URI. Otherwise a camera-permission dialog is shown and the callback gets three
 * nulls.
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
import com.renvozo.webview.protocol.video.ChooseVideoProtocol;

import java.io.File;
import java.util.List;

import app.web.bridge.FileStore;
import app.webview.permission.PermissionBean;
import app.webview.permission.PermissionDialogFragment;
import app.webview.permission.PermissionRequestFragment;
import app.webh5.module.WebFileUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

public final class VideoCapturePermissionCallback implements
        PermissionRequestFragment.PermissionCallback {
    public final FragmentActivity activity;
    /**
     * Invoked exactly once per onResult, with all three arguments null on denial.
     */
    public final Function3<Intent, String, Uri, Unit> callback;
    public final ChooseVideoProtocol.VideoChooserParams params;
    public final CommonWebView webView;
    public final MediaChooseProvider chooserHandler;

    @Override
    public void onResult(List<PermissionBean> permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        String intentCapture = "android.media.action.VIDEO_CAPTURE";
        // Capture proceeds only when exactly two results came back and the first is granted; any
        // other count, empty included, takes the denial path.
        if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(intentCapture);
            // Quality 1 asks the platform's capture action for its high-quality setting.
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            // The maximum duration from the page's parameters is passed as the duration-limit
            // extra, which the platform reads in seconds.
            intent.putExtra("android.intent.extra.durationLimit", params.getMaxDuration());
            // Several keys name the front camera in different ways; all are set so that whichever
            // key the receiving camera app reads is present.
            if (params.getFrontCamera()) {
                intent.putExtra("com.google.assistant.extra.USE_FRONT_CAMERA", true);
                intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
                intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
                intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                intent.putExtra("camerafacing", "front");
                intent.putExtra("previous_mode", "front");
            }

            boolean hasStorage = false;
            // Write access decides where the file goes and is checked on its own, apart from the
            // results passed in.
            int storage = ContextCompat.checkSelfPermission(webView.getContext(), "android.permission.WRITE_EXTERNAL_STORAGE");
            if(storage == PackageManager.PERMISSION_GRANTED) {
                hasStorage = true;
            }
            String filePath;
            if (hasStorage) {
                StringBuilder sb = new StringBuilder();
                sb.append(Environment.getExternalStorageDirectory().toString());
                sb.append(File.separator);
                // An empty fileName is passed and "video/mp4" goes as suffix; the result is
                // appended to the external storage root.
                sb.append(chooserHandler.createVideoFilePath(activity, "", "video/mp4"));
                filePath = sb.toString();
            } else {
                // Without write access, FileStore builds the path from the web view.
                filePath = FileStore.fileStore.createVideoPath(webView);
            }

            Uri fileUri = WebFileUtils.getFileUri(webView, new File(filePath));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            // Read and write URI grants, so the camera app may write the output URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The caller gets the absolute path alongside the URI, so it can read the file
            // directly once capture ends.
            callback.invoke(intent, filePath, fileUri);
        } else {
            PermissionDialogFragment fragment =
                    new PermissionDialogFragment(Manifest.permission.CAMERA);
            fragment.show(
                    activity.getSupportFragmentManager(),
                    "PermissionDeniedFragment");
            callback.invoke(null, null, null);
        }
    }

    public VideoCapturePermissionCallback(FragmentActivity activity,
                                          Function3<? super Intent, ? super
                                                  String, ? super Uri, Unit> callback,
                                          ChooseVideoProtocol.VideoChooserParams params,
                                          CommonWebView webView,
                                          MediaChooseProvider chooserHandler) {
        this.activity = activity;
        // The cast through the raw Function3 narrows the wildcard types and has no runtime effect.
        this.callback = (Function3<Intent, String, Uri, Unit>) (Function3) callback;
        this.params = params;
        this.webView = webView;
        this.chooserHandler = chooserHandler;
    }

}
