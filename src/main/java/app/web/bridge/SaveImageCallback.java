/*
 * Keeps a save path and, once a permission request finishes, saves to the client through
 * SaveToClientBridge with that path, ignoring the permission results.
 */
package app.web.bridge;

import java.util.List;

import app.webview.permission.PermissionRequestFragment.PermissionCallback;
import app.webview.script.SaveToClientBridge;

public final class SaveImageCallback implements PermissionCallback {
    public SaveImageCallback(String savePath) {
        this.savePath = savePath;
    }

    public final String savePath;

    @Override
    public final void onResult(List allGranted,
                               int[] results) {
        SaveToClientBridge.saveToClient(this.savePath);
    }
}
