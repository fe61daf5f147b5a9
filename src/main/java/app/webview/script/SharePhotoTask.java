/*
 * Runnable that passes a photo to the script's command listener for sharing. If a listener exists,
 * it turns off page bounce while the script is awaiting image data, then logs the title, image
 * path and share type. If the activity is still available, it calls uploadFile with a listener
 * that reports back to the script. Without a listener, nothing happens.
 */
package app.webview.script;

import android.app.Activity;

import com.renvozo.webview.mtscript.MTCommandSharePhotoScript;

import com.renvozo.account.util.CommonUtils;
import app.webview.callback.WebViewHandler;
import app.webh5.module.WebUtils;

public final class SharePhotoTask implements Runnable {
    public final String imagePath;
    public final MTCommandSharePhotoScript script;
    public final int shareType;

    @Override
    public final void run() {
        MTCommandSharePhotoScript script = this.script;
        String imagePath = this.imagePath;
        int shareType = this.shareType;

        WebViewHandler commandListener = script.commandListener;
        if (commandListener != null) {
            if (script.awaitingImageData) {
                commandListener.setBounces(script.getActivity(), false);
            }
            // The log line reads like: onWebViewSharePhoto [title]T [img]P [type]N.
            StringBuilder builder = CommonUtils.newBuilderWithString("onWebViewSharePhoto [title]");
            CommonUtils.appendFourStrings(builder, script.shareTitle, " [img]", imagePath, " [type]");
            WebUtils.logInfo("MTScript", builder.append(shareType).toString());
            Activity activity = script.getActivity();
            if (activity != null) {
                // Uploads only when the activity is non-null; the bounce call above does not check
                // the activity.
                script.commandListener.uploadFile(activity, script.shareTitle, imagePath, shareType, new SharePhotoListener(script));
            }
        }
    }

    public SharePhotoTask(MTCommandSharePhotoScript script, String imagePath, int shareType) {
        this.script = script;
        this.imagePath = imagePath;
        this.shareType = shareType;
    }
}
