/*
 * Permission callback that resumes a photo share by passing the stored model to the script's
 * handleShareRequest.
 */
package app.webview.script;

import com.renvozo.webview.mtscript.MTCommandSharePhotoScript;

import app.webview.permission.PermissionBean;
import app.webview.permission.PermissionRequestFragment;

import java.util.List;

public final class SharePhotoCallback implements PermissionRequestFragment.PermissionCallback {
    public final MTCommandSharePhotoScript script;
    public final MTCommandSharePhotoScript.Model model;

    public SharePhotoCallback(MTCommandSharePhotoScript script, MTCommandSharePhotoScript.Model model) {
        this.script = script;
        this.model = model;
    }

    @Override
    public void onResult(List<PermissionBean> permissions, int[] grantResults) {
        // Called for any result; grantResults is not checked here, so handleShareRequest runs even
        // when permissions were denied.
        script.handleShareRequest(model);
    }
}
