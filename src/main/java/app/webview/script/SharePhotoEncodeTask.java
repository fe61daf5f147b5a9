/*
 * Decodes a base64 image and, if it forms a valid bitmap, either saves it to the album and shares
 * the file path, or re-encodes it as JPEG base64. The result is posted to the script held in the
 * static MTCommandSharePhotoScript.pendingScript on that script's main thread. The whole run holds
 * MTCommandSharePhotoScript.lock, and pendingScript is always cleared at the end, so each pending
 * script receives at most one result.
 */
package app.webview.script;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.renvozo.webview.mtscript.MTCommandSharePhotoScript;

import java.io.ByteArrayInputStream;

import app.support.context.AppContext2;
import com.renvozo.account.util.CommonUtils;
import app.webh5.module.WebUtils;
import app.webview.CoroutineLauncher;
import app.webview.callback.DefaultProtocolHandlers;
import app.webview.callback.MediaChooseProvider;

public final class SharePhotoEncodeTask implements Runnable {
    public final String base64Data;

    public SharePhotoEncodeTask(String base64Data) {
        this.base64Data = base64Data;
    }

    @Override
    public void run() {
        // Holding the shared lock keeps the read and the clearing of pendingScript from
        // overlapping with another run.
        synchronized (MTCommandSharePhotoScript.lock) {
            String image;
            boolean isBitmapValid;
            try {
                Application applicationContext = AppContext2.AppContext2;
                byte[] imageBytes = Base64.decode(base64Data, Base64.NO_WRAP);
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                // If the bytes do not form a valid bitmap, nothing is posted, but the finally
                // block still clears pendingScript.
                isBitmapValid = CommonUtils.isBitmapValid(bitmap);
                if (isBitmapValid) {
                    if (MTCommandSharePhotoScript.saveToAlbum) {
                        MediaChooseProvider handler = DefaultProtocolHandlers.mediaHandler;
                        String mimeType = "image/jpeg";
                        image = handler.createImageFilePath(applicationContext, base64Data, mimeType);
                        // The file path is created first and the bytes are then written to the
                        // album; a null path from the save ends the run without sharing.
                        image = CoroutineLauncher.saveStreamToAlbum(new ByteArrayInputStream(imageBytes), applicationContext, image, mimeType);
                        if (image == null) {
                            return;
                        }
                        // pendingScript is read only after the slow work, so it may already be
                        // null, and then the result is discarded.
                        MTCommandSharePhotoScript pendingScript = MTCommandSharePhotoScript.pendingScript;
                        if (pendingScript == null) {
                            return;
                        }
                        pendingScript.runOnMainThread(new SharePhotoTask(pendingScript, image, MTCommandSharePhotoScript.TYPE_FILE));
                    } else {
                        image = CoroutineLauncher.bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG);
                        if (image == null) {
                            return;
                        }
                        MTCommandSharePhotoScript pendingScript = MTCommandSharePhotoScript.pendingScript;
                        if (pendingScript == null) {
                            return;
                        }
                        pendingScript.runOnMainThread(new SharePhotoTask(pendingScript, image, 3));
                    }
                }
            } catch (Exception error) {
                WebUtils.logError("CommonWebView", error.toString(), error);
            } finally {
                // This runs on every early return and on exceptions too, so a failed run does not
                // leave a script waiting for a later task.
                MTCommandSharePhotoScript.pendingScript = null;
            }
        }
    }
}
