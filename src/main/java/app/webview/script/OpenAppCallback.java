/*
 * Resumes an open-app command once a permission request finishes, holding the script and its
 * parsed model until the permission fragment reports back.
 */
package app.webview.script;

import com.renvozo.webview.mtscript.MTCommandOpenAppScript;

import app.webview.permission.PermissionBean;
import app.webview.permission.PermissionRequestFragment;

import java.util.List;

public final class OpenAppCallback implements PermissionRequestFragment.PermissionCallback {
    public final MTCommandOpenAppScript script;
    public final MTCommandOpenAppScript.Model model;

    public OpenAppCallback(MTCommandOpenAppScript script, MTCommandOpenAppScript.Model model) {
        this.script = script;
        this.model = model;
    }

    @Override
    public void onResult(List<PermissionBean> permissions, int[] grantResults) {
        // Ignores permissions and grantResults: handleOpenApp is called with false whatever the
        // user granted.
        script.handleOpenApp(model, false);
    }
}
