/*
 * Permission callback that launches the camera through MTCommandOpenCameraScript.launchCamera with
 * the script, activity and model captured at construction.
 */
package app.webview.script;

import android.app.Activity;

import com.renvozo.webview.mtscript.MTCommandOpenCameraScript;

import app.webview.permission.PermissionBean;
import app.webview.permission.PermissionRequestFragment;

import java.util.List;

public final class OpenCameraCallback implements PermissionRequestFragment.PermissionCallback {
    public final MTCommandOpenCameraScript script;
    public final Activity activity;
    public final MTCommandOpenCameraScript.Model model;

    public OpenCameraCallback(MTCommandOpenCameraScript script, Activity activity, MTCommandOpenCameraScript.Model model) {
        this.script = script;
        this.activity = activity;
        this.model = model;
    }

    @Override
    public void onResult(List<PermissionBean> permissions, int[] grantResults) {
        // grantResults is not checked, so launchCamera runs whether or not the permissions were
        // granted.
        MTCommandOpenCameraScript.launchCamera(script, activity, model);
    }
}
