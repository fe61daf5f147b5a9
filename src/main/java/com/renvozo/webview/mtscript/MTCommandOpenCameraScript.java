/*
 * Handles a web page's request to open the device camera. It parses a width, a height and a data
 * map from the request, and stops if the host listener's isAppInstalled check returns true for
 * that data. Otherwise it either launches the capture at once or first asks for whichever of
 * camera and storage permission is missing, giving a matching callback the script, activity and
 * model. launchCamera records the target size and handler code in static fields, creates an image
 * file and starts the system capture activity writing into it.
 */
package com.renvozo.webview.mtscript;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.util.DeviceParamsHelper;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.account.util.CommonUtils;
import app.webview.permission.PermissionBean;
import app.webview.script.BaseScript2;
import app.webview.script.OpenCameraCallback;
import app.webview.script.OpenCameraCallbackAlt;
import app.webview.script.OpenCameraCallbackSecond;
import app.webh5.module.WebFileUtils;
import app.webh5.module.WebUtils;

public class MTCommandOpenCameraScript extends BaseScript2 {

    public MTCommandOpenCameraScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }

    @Override
    public boolean execute() {
        // execute always returns true; the real work runs in handleModel once requestParams has
        // parsed the request into a Model.
        requestParams(new ParamRequest<Model>(Model.class) {
            @Override
            public void handleModel(Model model) {
                CommonWebView webView = getWebView();
                final Activity activity = getActivity();
                // Both a WebView and a FragmentActivity are required, because every permission
                // request below casts the activity to FragmentActivity; otherwise the request is
                // dropped, even when both permissions are already granted.
                if (webView == null || !(activity instanceof FragmentActivity)) {
                    return;
                }
                // If the host listener reports true for the data map serialized to JSON, the
                // camera path is skipped entirely.
                if (commandListener != null
                        && commandListener.isAppInstalled(activity, toJsonString(model.data))) {
                    return;
                }

                // Storage and camera grants are checked through two different WebUtils helpers,
                // and their four combinations choose among the branches below.
                boolean hasStoragePermission = WebUtils.isPermissionGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                boolean hasCameraPermission = WebUtils.hasPermission(activity, Manifest.permission.CAMERA);

                if(hasStoragePermission && hasCameraPermission){
                    launchCamera(MTCommandOpenCameraScript.this, activity, model);
                }else if(hasStoragePermission){
                    List<PermissionBean> permissionBeans = Collections.singletonList(
                            new PermissionBean(
                                    Manifest.permission.CAMERA,
                                    activity.getString(R.string.web_view_camera_permission_title),
                                    activity.getString(R.string.web_view_camera_permission_desc, WebUtils.getAppLabel(activity))
                            )
                    );
                    webView.getMTCommandScriptListener().requestPermissions(
                            (FragmentActivity) activity, permissionBeans, new OpenCameraCallbackSecond(MTCommandOpenCameraScript.this, activity, model)
                    );
                }else if(hasCameraPermission){
                    List<PermissionBean> permissionBeans = Collections.singletonList(
                            new PermissionBean(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    activity.getString(R.string.web_view_storage_permission_title),
                                    activity.getString(R.string.web_view_storage_permission_desc, WebUtils.getAppLabel(activity))
                            )
                    );
                    webView.getMTCommandScriptListener().requestPermissions(
                            (FragmentActivity) activity, permissionBeans, new OpenCameraCallbackAlt(MTCommandOpenCameraScript.this, activity, model)
                    );
                }else{
                    ArrayList<PermissionBean> permissionBeans = new ArrayList<>();
                    permissionBeans.add(
                            new PermissionBean(
                                    Manifest.permission.CAMERA,
                                    activity.getString(R.string.web_view_camera_permission_title),
                                    activity.getString(R.string.web_view_camera_permission_desc, WebUtils.getAppLabel(activity))
                            )
                    );
                    permissionBeans.add(
                            new PermissionBean(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    activity.getString(R.string.web_view_storage_permission_title),
                                    activity.getString(R.string.web_view_storage_permission_desc, WebUtils.getAppLabel(activity))
                            )
                    );
                    webView.getMTCommandScriptListener().requestPermissions(
                            (FragmentActivity) activity, permissionBeans, new OpenCameraCallback(MTCommandOpenCameraScript.this, activity, model)
                    );
                }
            }
        });
        return true;
    }

    /**
     * Static state written by launchCamera, so it is shared by all instances and each launch
     * overwrites the values left by the one before.
     */
    public static String imagePath;
    public static int targetWidth;
    public static int targetHeight;
    /**
     * Holds "0" until the first launch copies the script's handler code into it.
     */
    public static String savedHandlerCode = "0";

    /**
     * Stores the requested size and handler code before the storage check, so they are updated
     * even when the camera is not started.
     */
    public static void launchCamera(MTCommandOpenCameraScript script, Activity activity, Model model){
        targetHeight = model.height;
        targetWidth = model.width;
        savedHandlerCode = script.getHandlerCode();

        // The camera starts only when storage is readable and the default free-space check passes;
        // otherwise a debug message is logged and nothing is launched.
        if (DeviceParamsHelper.isStorageReadable() && CommonUtils.hasEnoughStorageDefault()) {
            try {
                // imagePath is assigned before the intent is built, so if a later step throws it
                // still holds the new path although no capture runs.
                imagePath = WebFileUtils.createImageFilePath();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT makes the capture app write the full image to the URI for
                // imagePath, and the grant flags let it read and write that URI.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, WebFileUtils.getFileUri(script.getWebView(), new File(imagePath)));
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Started for a result with request code 680.
                activity.startActivityForResult(intent, 680);
            } catch (Exception e) {
                WebUtils.logError("CommonWebView", e.toString(), e);
            }
        } else {
            WebUtils.logDebug("MTScript", "无法读写存储卡, 不能启动相机");
        }
    }

    /**
     * Request parameters: width and height become targetWidth and targetHeight, and data is only
     * passed, as JSON, to isAppInstalled.
     */
    public static class Model implements UnProguard {
        public int width;
        public int height;
        public HashMap data;
    }
}
