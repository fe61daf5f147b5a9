/*
 * Handles a page command that opens another app, installing or updating it first when needed.
 * execute parses the parameters into Model and calls handleOpenApp. handleOpenApp decides whether
 * the named package is missing or older than the required version. If an install is needed and a
 * download URL is given, it first makes sure storage permission is granted and then calls
 * downloadAndOpenApp; otherwise it tries the scheme URI and then the package's launch intent.
 * downloadAndOpenApp picks one of these: load a non-APK URL in the web view, do a plain download,
 * reuse an APK already on disk, enqueue a DownloadManager job that is polled every second, or open
 * the app market. Enqueued jobs are recorded in the static DownloadUtils.downloadUrls and
 * downloadPaths maps, and that record is what stops a second download of the same URL.
 */
package com.renvozo.webview.mtscript;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.renvozo.dreamavatar.R;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

import androidx.fragment.app.FragmentActivity;

import app.support.context.AppContext2;
import app.toast.ToastUtils;
import com.renvozo.account.util.CommonUtils;
import app.webview.callback.WebViewHandler;
import app.download2.DownloadHelper;
import app.download2.DownloadPollTask;
import app.download2.DownloadUtils;
import app.webview.permission.PermissionBean;
import app.webview.script.BaseScript2;
import app.webview.script.OpenAppCallback;
import app.webh5.module.WebUtils;

public class MTCommandOpenAppScript extends BaseScript2 {

    /**
     * When false, downloadAndOpenApp skips every download path and opens the app market. It
     * defaults to true and is replaced by webView.isCanDownloadApk when a web view is given.
     */
    public boolean downloadEnabled = true;

    public MTCommandOpenAppScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
        if (webView != null) {
            downloadEnabled = webView.isCanDownloadApk;
        }
    }

    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }

    @Override
    public boolean execute() {
        // The result of handleOpenApp is ignored, so execute reports true even when nothing could
        // be opened.
        requestParams(new ParamRequest<Model>(Model.class) {
            @Override
            public void handleModel(Model model) {
                // true lets this pass ask for storage permission if it is missing.
                handleOpenApp(model, true);
            }
        });
        return true;
    }

    /**
     * Returns false only when there is no web view or the activity is not a FragmentActivity;
     * every other path returns true, whether or not anything opened. The order is fixed: install
     * check first, then scheme, then launch intent.
     */
    public boolean handleOpenApp(final Model model, final boolean isAllowToRequestStoragePermission) {
        final String packageName;
        final String pkScheme;
        final String downloadUrl;
        packageName = model.packageName;
        pkScheme = model.scheme;
        downloadUrl = model.url;

        final Activity activity = getActivity();
        final CommonWebView webView = getWebView();
        // The permission request below casts the activity to FragmentActivity, so any other
        // activity type stops here.
        if (webView == null || !(activity instanceof FragmentActivity)) {
            return false;
        }

        // Stays false when no package name is sent, so such a request goes straight to the scheme
        // or launch steps.
        boolean needInstall = false;
        // 如果传包名过来
        if (!TextUtils.isEmpty(model.packageName)) {
            if (!CommonUtils.isPackageInstalled(model.packageName)) {
                // 没安装,需要调起安装
                needInstall = true;
            } else {
                // 安装了,再做版本判断
                int vCodeRequired = model.version;
                // A version of 0 or less accepts any installed version.
                if (vCodeRequired <= 0) {
                    // 不作版本检查,那么 不需要安装了
                    needInstall = false;
                } else {
                    int installedCode;
                    try {
                        installedCode = AppContext2.application.getPackageManager()
                                .getPackageInfo(model.packageName, 0).versionCode;
                    } catch (Exception e) {
                        WebUtils.logError("CommonWebView", e.toString(), e);
                        // If the lookup fails, the installed code counts as 0, so any positive
                        // required version forces an install.
                        installedCode = 0;
                    }
                    // Example: required 120 and installed 115 gives an install; installed 120 or
                    // higher does not.
                    if (installedCode < vCodeRequired) {
                        // 低于指定版本,调起安装
                        needInstall = true;
                    } else {
                        // 高于指定版本,无需安装
                        needInstall = false;
                    }
                }
            }
        }
        // 需要安装,先尝试检测下载链接给出的文件等内容
        if (needInstall) {
            // 是否需要判定下载权限
            if (!TextUtils.isEmpty(downloadUrl)) {
                // This handler comes from the web view, while the scheme branch below uses
                // commandListener.
                WebViewHandler handler = webView.getMTCommandScriptListener();
                // 确保有这个权限
                boolean hasPermission = WebUtils.isPermissionGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Without permission the method returns here. It asks for permission only when
                // allowed and a handler exists; otherwise nothing happens for this command.
                if (!hasPermission) {
                    if(isAllowToRequestStoragePermission && handler != null){
                        List<PermissionBean> permissionBeans = Collections.singletonList(
                                new PermissionBean(
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        activity.getString(R.string.web_view_storage_permission_title),
                                        activity.getString(R.string.web_view_storage_permission_desc, WebUtils.getAppLabel(activity))
                                )
                        );
                        // The callback is given this script and the same model.
                        handler.requestPermissions((FragmentActivity) activity, permissionBeans, new OpenAppCallback(this, model));
                    }

                    return true;
                }
            }
            // Reached with permission granted or with an empty URL; an empty URL makes
            // downloadAndOpenApp open the app market.
            downloadAndOpenApp(activity, webView, model);
            return true;
        }

        // 如果没有传安装包,那就尝试打开协议
        if (!TextUtils.isEmpty(pkScheme)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(pkScheme));

                // 如果主app没有处理协议事件,那就代码自己处理
                WebViewHandler handler = commandListener;
                // The listener gets the first chance to handle the intent. If it is absent or
                // returns false, the activity starts the intent itself, and any exception, such as
                // no app for the scheme, is logged and swallowed.
                if (handler == null || !handler.handleIntent(activity, intent)) {
                    activity.startActivity(intent);
                }
            } catch (Exception e) {
                WebUtils.logError("CommonWebView", e.toString(), e);
            }
            return true;
        }

        // 尝试打开应用
        if (!TextUtils.isEmpty(packageName) && CommonUtils.isPackageInstalled(packageName)) {
            if (activity != null) {
                Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
                // A null launch intent means the package has no launchable activity; this is only
                // logged, and the method still returns true.
                if (launchIntent == null) {
                    Debug.log(Debug.defaultTag, "launch App, the get Intent is null. Make sure the app has installed.", null);
                } else {
                    activity.startActivity(launchIntent);
                    return true;
                }
            } else {
                Debug.log(Debug.defaultTag, "launch App context is null", null);
            }
        }

        return true;
    }

    /**
     * Only the md5 branch checks for duplicate downloads, reuses existing files and polls
     * progress. Without an md5 the file goes straight to DownloadHelper.
     */
    public final void downloadAndOpenApp(Context context, CommonWebView webView, Model model) {
        String downloadUrl = model.url;
        if (!TextUtils.isEmpty(downloadUrl)) {
            String apkPackageName = null;
            // A URL that is not recognised as an APK is loaded as a normal page in the web view.
            boolean isAppExe = WebUtils.isApkFile(downloadUrl, null, null);
            if (!isAppExe) {
                webView.loadUrl(downloadUrl);
                return;
            }
            if (downloadEnabled) {
                if (TextUtils.isEmpty(model.md5)) {
                    DownloadHelper.startDownload(downloadUrl, null, WebUtils.getApkMimeType(), null);
                    return;
                }
                String md5 = model.md5;
                String logMessage;
                if (context != null && !TextUtils.isEmpty(downloadUrl)) {
                    // downloadUrls maps download ids to URLs, so containsValue means this URL was
                    // already enqueued while its entry is kept. Such a request is only logged.
                    if (!DownloadUtils.downloadUrls.containsValue(downloadUrl)) {
                        boolean downloadDirReady;
                        if (CommonUtils.hasEnoughStorageDefault()) {
                            File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                            // Parsed as (exists && isDirectory) || mkdirs. If storage is short or
                            // the directory cannot be created, the method returns without a
                            // message.
                            downloadDirReady = downloadDir.exists() && downloadDir.isDirectory() || downloadDir.mkdirs();
                        } else {
                            downloadDirReady = false;
                        }
                        if (!downloadDirReady) {
                            return;
                        }
                        boolean exists;
                        if (!TextUtils.isEmpty(downloadUrl)) {
                            try {
                                // The expected path comes from the URL's file name. Enqueued
                                // downloads use the same name, so a finished earlier download is
                                // found here.
                                exists = new File(DownloadUtils.downloadFilePath(DownloadUtils.fileNameFromUrl(downloadUrl))).exists();
                            } catch (Exception e) {
                                WebUtils.logWarning("DownloadApkHelper", e.getMessage());
                                exists = false;
                            }
                        } else {
                            exists = false;
                        }
                        // 安装包已下载:应用已安装则直接打开,否则安装
                        if (exists) {
                            String apkPath = DownloadUtils.downloadFilePath(DownloadUtils.fileNameFromUrl(downloadUrl));
                            if (!TextUtils.isEmpty(apkPath)) {
                                PackageInfo packageArchiveInfo = AppContext2.application.getPackageManager()
                                        .getPackageArchiveInfo(apkPath, 1);
                                if (packageArchiveInfo != null) {
                                    apkPackageName = packageArchiveInfo.packageName;
                                }
                            }
                            if (!TextUtils.isEmpty(apkPackageName) && CommonUtils.isPackageInstalled(apkPackageName)) {
                                try {
                                    Intent launchIntent = context.getPackageManager()
                                            .getLaunchIntentForPackage(apkPackageName);
                                    // Starting an activity from a non-Activity context needs
                                    // NEW_TASK. If the launch intent is null, the exception is
                                    // caught and the code falls through to install.
                                    if (!(context instanceof Activity)) {
                                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    }
                                    context.startActivity(launchIntent);
                                    return;
                                } catch (Exception e) {
                                    WebUtils.logWarning("DownloadApkHelper", e.getMessage());
                                }
                            }
                            if (CommonUtils.isFileExists(apkPath)) {
                                // The md5 is passed along so the APK can be verified before it is
                                // installed. If the file has vanished, the code falls through to a
                                // fresh download.
                                DownloadUtils.verifyApkAndInstall(downloadUrl, md5, apkPath);
                                return;
                            }
                        }
                        // 交给系统下载管理器下载,并每秒查询一次下载状态
                        try {
                            DownloadManager downloadManager = (DownloadManager) AppContext2.application.getSystemService(Context.DOWNLOAD_SERVICE);
                            if (downloadManager == null) {
                                return;
                            }
                            String fileName = DownloadUtils.fileNameFromUrl(downloadUrl);
                            String filePath = DownloadUtils.downloadFilePath(fileName);
                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
                            request.setTitle(fileName);
                            request.setMimeType(WebUtils.getApkMimeType());
                            // The destination name matches the path built by downloadFilePath, so
                            // the existence check above finds it next time.
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            long downloadId = downloadManager.enqueue(request);
                            // Both maps are filled under the new id before polling starts, so
                            // repeat commands for this URL are ignored from now on.
                            DownloadUtils.downloadUrls.put(downloadId, downloadUrl);
                            DownloadUtils.downloadPaths.put(downloadId, filePath);
                            WebUtils.logInfo("DownloadApkHelper", "start download app: " + downloadUrl);
                            ToastUtils.instance.show(false, AppContext2.application.getString(R.string.meitu_webview_start_download) + fileName, 0);
                            DownloadManager.Query query = new DownloadManager.Query();
                            // The task runs at once and then every 1000 ms, and it receives the
                            // timer along with the id, md5 and path.
                            Timer timer = new Timer();
                            timer.schedule(new DownloadPollTask(downloadManager, query, downloadId, downloadUrl, md5, filePath, timer), 0L,
                                    1000L);
                            return;
                        } catch (Exception e) {
                            WebUtils.logWarning("DownloadApkHelper", e.getMessage());
                            ToastUtils.instance.show(false, AppContext2.application.getString(R.string.meitu_webview_download_failed), 0);
                            return;
                        }
                    }
                    // Reached only when the URL is already registered in downloadUrls.
                    logMessage = "file is download! so return. " + downloadUrl;
                } else {
                    logMessage = "download url is null or length = 0";
                }
                WebUtils.logDebug("DownloadApkHelper", logMessage);
                return;
            }
        }
        // 如果没传下载地址或不允许下载,那么直接跳应用市场
        WebUtils.openAppMarket(context, model.packageName);
    }

    /**
     * JSON "package" maps to packageName. The push_ fields are not read in this class.
     */
    public static class Model implements UnProguard {
        @SerializedName("package")
        public String packageName;
        public int version;
        public String scheme;
        public String url;
        public String md5;
        public String push_title;
        public String push_installed;
        public String push_not_installed;
    }
}
