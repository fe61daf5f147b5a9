package app.webview.script;

import com.renvozo.webview.mtscript.MTCommandSharePhotoScript;

import app.webview.permission.PermissionBean;
import app.webview.permission.PermissionRequestFragment;

import java.util.List;

public final class SharePhotoCallback implements PermissionRequestFragment.PermissionCallback {
    public final MTCommandSharePhotoScript listener;
    public final MTCommandSharePhotoScript.Model model;

    public SharePhotoCallback(MTCommandSharePhotoScript listener, MTCommandSharePhotoScript.Model model) {
        this.listener = listener;
        this.model = model;
    }

    /**
     * Proceeds with handleShareRequest whatever the grant results are. The permissions and results
     * are not read.
     */
    @Override
    public void onResult(List<PermissionBean> permissions, int[] grantResults) {
        listener.handleShareRequest(model);
    }
}
