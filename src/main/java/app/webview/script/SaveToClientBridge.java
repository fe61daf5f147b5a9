/*
 * Static entry points, registered under the name MTJs:saveToClient, that launch a background task
 * saving a base64 image data url. The two entry points differ only in the toast flag, and both
 * ignore null or empty input.
 */
package app.webview.script;

import android.text.TextUtils;

import app.webview.CoroutineLauncher;

public class SaveToClientBridge {
    public static final String NAME = "MTJs:saveToClient";

    public static void saveToClient(String dataUrl) {
        if (!TextUtils.isEmpty(dataUrl)) {
            CoroutineLauncher.launch(new ImageBase64SaveTask(dataUrl, false));
        }
    }

    public static void saveToClientWithToast(String dataUrl) {
        if (!TextUtils.isEmpty(dataUrl)) {
            CoroutineLauncher.launch(new ImageBase64SaveTask(dataUrl, true));
        }
    }
}
