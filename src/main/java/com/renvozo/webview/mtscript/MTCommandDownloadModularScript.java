/*
 * Starts the download of a zipped H5 module that the page names by url and module. The zip name is
 * a digest of the url plus .zip. WebH5Utils.isDownloading, a process-wide flag guarded by the
 * WebH5Utils class lock, lets only one request through at a time. When the name differs from the
 * module's stored new-zip name, the stored name is cleared and the web view may be told to
 * refresh. The command listener then gets the save path and ModuleTaskParams with the file name,
 * module, refresh flag and web view. The default reply is posted right after this call returns.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.io.File;

import app.webh5.module.WebFileUtils;
import app.webh5.module.ModuleTaskParams;
import app.webh5.module.WebH5Utils;
import app.webh5.module.WebUtils;
import app.webview.callback.WebViewHandler;
import app.webview.script.BaseScript2;

public class MTCommandDownloadModularScript extends BaseScript2 {

    public MTCommandDownloadModularScript(Activity activity, CommonWebView commonWebView, Uri uri) {
        super(activity, commonWebView, uri);
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }

    @Override
    public boolean execute() {
        requestParams(new ParamRequest(Model.class) {
            @Override
            public void handleModel(UnProguard model) {
                MTCommandDownloadModularScript.this.downloadH5Modular((Model) model);
                doJsPostMessage(getDefaultCmdJsPost());
            }
        });
        return true;
    }

    private void downloadH5Modular(Model model) {
        String url = model.url;
        String module = model.module;
        boolean disableRefresh = model.disableRefresh;
        // An empty url or module returns before the lock, leaving the flag untouched.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(module)) {
            return;
        }
        Activity activity = getActivity();
        CommonWebView commonWebView = getWebView();
        WebViewHandler commandListener = this.commandListener;
        // only one module download runs at a time
        synchronized (WebH5Utils.class) {
            // While another request holds the flag, this one is dropped, not queued.
            if (!TextUtils.isEmpty(module) && !TextUtils.isEmpty(url) && !WebH5Utils.isDownloading) {
                // Reset below only when the name already matches or the module directory is null.
                // Once a save path is built, the flag stays set after this method returns.
                WebH5Utils.isDownloading = true;
                // Repeated requests for one url produce the same name, which the next check
                // compares against the module's stored name.
                String fileName = WebFileUtils.digestString(url) + ".zip";
                // skip when this zip is already the current one of the module
                if (!fileName.equals(WebH5Utils.getNewZipFileName(module))) {
                    // After clearing, a repeat request for this url no longer matches and goes
                    // through again.
                    WebH5Utils.saveNewZipFileName(module, null);
                    File moduleDir = WebH5Utils.getModuleDir(module);
                    if (moduleDir != null) {
                        File saveFile = new File(moduleDir, fileName);
                        WebUtils.logInfo("MTCommandWebH5Utils", "downloadModule: savePath " + saveFile.getAbsolutePath());
                        if (!disableRefresh && commonWebView != null) {
                            // UI event 1002 with false is dispatched unless the page set
                            // disableRefresh or the web view is null.
                            commonWebView.dispatchUiEvent(1002, false);
                        }
                        if (commandListener != null) {
                            commandListener.requestPermission(activity, url, saveFile.getAbsolutePath(),
                                    new ModuleTaskParams(fileName, module, disableRefresh, commonWebView));
                        }
                    } else {
                        WebH5Utils.isDownloading = false;
                    }
                } else {
                    WebH5Utils.isDownloading = false;
                }
            }
        }
    }

    public static class Model implements UnProguard{
        public String url;
        public String module;
        public boolean disableRefresh;
    }
}
