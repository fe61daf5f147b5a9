package app.webview.script;

import android.app.Activity;

import com.renvozo.webview.mtscript.MTCommandOpenCameraScript;

import app.webview.permission.PermissionBean;
import app.webview.permission.PermissionRequestFragment;

import java.util.List;

/**
 * Launches the camera once the permission request ends, whichever permissions were granted. The
 * arguments are not read.
 */
public final class OpenCameraCallbackAlt implements PermissionRequestFragment.PermissionCallback {
    public final MTCommandOpenCameraScript listener;
    public final Activity activity;
    public final MTCommandOpenCameraScript.Model model;

    public OpenCameraCallbackAlt(MTCommandOpenCameraScript listener, Activity activity, MTCommandOpenCameraScript.Model model) {
        this.listener = listener;
        this.activity = activity;
        this.model = model;
    }

    @Override
    public void onResult(List<PermissionBean> permissions, int[] grantResults) {
        MTCommandOpenCameraScript.launchCamera(listener, activity, model);
    }
}
