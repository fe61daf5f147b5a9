/*
 * Decodes a base64 image from a page and, if it forms a valid bitmap, writes the raw decoded bytes
 * to the album as JPEG. The path comes from the media handler. A short toast with that path
 * follows only when showToast is set and the save returned a result. Failures are logged, not
 * rethrown.
 */
package app.webview.script;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.Toast;

import com.renvozo.dreamavatar.R;

import java.io.ByteArrayInputStream;

import app.support.context.AppContext2;
import com.renvozo.account.util.CommonUtils;
import app.toast.ToastUtils;
import app.webh5.module.WebUtils;
import app.webview.CoroutineLauncher;
import app.webview.callback.DefaultProtocolHandlers;
import app.webview.callback.MediaChooseProvider;

public final class ImageBase64SaveTask implements Runnable {
    public final String base64Data;
    public final boolean showToast;

    public ImageBase64SaveTask(String base64Data, boolean showToast) {
        this.base64Data = base64Data;
        this.showToast = showToast;
    }

    @Override
    public void run() {
        String base64Data = this.base64Data;
        boolean showToast = this.showToast;
        // Locks on SaveToClientBridge.class so that concurrent saves run one at a time.
        synchronized (SaveToClientBridge.class) {
            try {
                Application context = AppContext2.AppContext2;
                // Malformed base64 throws here and lands in the catch below.
                byte[] imageBytes = Base64.decode(base64Data, Base64.NO_WRAP);
                // Yields null when the bytes are not an image.
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                if (CommonUtils.isBitmapValid(bitmap)) {
                    MediaChooseProvider handler = DefaultProtocolHandlers.mediaHandler;
                    String path = handler.createImageFilePath(context, base64Data, "image/jpeg");
                    // The original decoded bytes are saved, not a re-encoded bitmap.
                    String result = CoroutineLauncher.saveStreamToAlbum(
                            new ByteArrayInputStream(imageBytes), context, path, "image/jpeg");
                    if (showToast && result != null) {
                        String message = AppContext2.AppContext2.getString(R.string.meitu_webview_pic_save_at) + " " + path;
                        ToastUtils.showToastOnMainThread(false, message, Toast.LENGTH_SHORT);
                    }
                }
                // Logged whenever nothing throws, including when the bitmap check fails.
                WebUtils.logInfoIfEnabled("MTCommandImageBase64SaveScript", "save image success");
            } catch (Exception error) {
                WebUtils.logError("CommonWebView", error.toString(), error);
            }
        }
    }
}
