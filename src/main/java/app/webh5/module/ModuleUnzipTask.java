/*
 * Decides whether a web module's extracted folder must be rebuilt and, if so, extracts it from a
 * downloaded zip or from a bundled asset, reporting progress through the callback. All work runs
 * while holding the WebH5Utils class lock and is gated by the shared static
 * WebH5Utils.REQUEST_CODE. The task moves that code from 1001 to 1002 while checking, to 1003
 * while extracting, and back to 1001. After a successful extraction it stores the folder's
 * modification time and size, and for asset sources also the asset size and app version code, so
 * later runs can detect changes.
 */
package app.webh5.module;

import android.text.TextUtils;

import app.support.context.AppContext2;
import com.renvozo.account.util.CommonUtils;
import com.renvozo.webview.core.CommonWebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ModuleUnzipTask implements Runnable {
    public final String moduleName;
    public final String assetPath;
    public final WebH5Utils.ResultCallback callback;

    /**
     * Only stores the arguments. moduleName may be empty, in which case run extracts the common
     * module and then just resets the state. callback may be null.
     */
    public ModuleUnzipTask(final String moduleName, final String assetPath, final WebH5Utils.ResultCallback callback) {
        this.moduleName = moduleName;
        this.assetPath = assetPath;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The lock below is on WebH5Utils.class, not on this task, so concurrent tasks and any
        // other code locking that class run one after another.
        final String moduleName = this.moduleName;
        final String assetPath = this.assetPath;
        final WebH5Utils.ResultCallback callback = this.callback;
        synchronized (WebH5Utils.class) {
            final int state = WebH5Utils.REQUEST_CODE;
            // Only state 1001 lets the task do work. If the state is 1003, the callback gets 1003
            // with false and nothing else happens; any other state returns silently. Each callback
            // is cast to CommonWebView, so a callback of another type throws ClassCastException.
            if (state != 1001) {
                if (state == 1003 && callback != null) {
                    ((CommonWebView) callback).onModuleUnzipResult(1003, false);
                }
            } else {
                WebH5Utils.REQUEST_CODE = 1002;
                // The common module is extracted first. If that fails, the callback gets 1005 and
                // the named module is not touched.
                if (!WebH5Utils.unzipCommonModule()) {
                    if (callback != null) {
                        ((CommonWebView) callback).onModuleUnzipResult(1005, false);
                    }
                } else if (!TextUtils.isEmpty(moduleName)) {
                    final File webH5File = WebH5Utils.getWebH5File(moduleName);
                    // A null target folder ends the run with only the state reset and no callback.
                    if (webH5File != null) {
                        final File downloadFile = WebH5Utils.getDownloadFile(moduleName);
                        File newZipFile = null;
                        boolean needUnzip = false;
                        // A downloaded zip takes priority. If a name was saved for it and the file
                        // still exists in the download folder, it is extracted; if the file has
                        // vanished, the saved name is cleared so later runs stop looking for it.
                        if (downloadFile != null) {
                            final String newZipFileName = WebH5Utils.getNewZipFileName(moduleName);
                            if (!TextUtils.isEmpty(newZipFileName)) {
                                newZipFile = new File(downloadFile, newZipFileName);
                                if (newZipFile.exists()) {
                                    WebUtils.logInfo("MTCommandWebH5Utils", moduleName + "\u6a21\u5757\u5b58\u5728\u5728\u7ebf\u65b0\u7248\u672c");
                                    needUnzip = true;
                                } else {
                                    WebUtils.logInfo("MTCommandWebH5Utils", moduleName + "\u6a21\u5757\u65b0\u7248\u672c\u4e0b\u8f7d\u6587\u4ef6\u5df2\u4e22\u5931");
                                    WebH5Utils.saveNewZipFileName(moduleName, null);
                                    newZipFile = null;
                                }
                            }
                        }
                        // 没有在线新版本时，检查本地解压内容是否需要从assets重新解压
                        if (!needUnzip && !TextUtils.isEmpty(assetPath)) {
                            // Without a downloaded zip, the asset is re-extracted in four cases:
                            // the folder is missing; its stored time or size no longer match, and
                            // the stale folder is deleted first; the asset was recorded under
                            // another app version code; or the asset's current size differs from
                            // the recorded one.
                            if (!webH5File.exists()) {
                                WebUtils.logInfo("MTCommandWebH5Utils", moduleName + "");
                                needUnzip = true;
                            } else if (WebH5Utils.isModularChanged(webH5File, WebH5Utils.getModularModifyTime(moduleName), WebH5Utils.getModularModifySize(moduleName))) {
                                WebUtils.logInfo("MTCommandWebH5Utils", moduleName + "\u6a21\u5757\u6700\u540e\u4fee\u6539\u65f6\u95f4\u4e0d\u4e00\u81f4\uff0c\u91cd\u65b0\u89e3\u538b");
                                CommonUtils.deleteFile(webH5File, true);
                                needUnzip = true;
                            } else {
                                final int zipVersion = WebH5Utils.getModularZipVersion(assetPath);
                                // Example: a recorded zip version of 120 against a current version
                                // code of 121 forces re-extraction, even when the folder's time
                                // and size still match.
                                if (CommonUtils.getVersionCode() != zipVersion) {
                                    WebUtils.logInfo("MTCommandWebH5Utils", assetPath + "\u6a21\u5757\u6700\u540e\u7248\u672c\u53f7\u4e0d\u4e00\u81f4\uff0c\u91cd\u65b0\u89e3\u538b");
                                    needUnzip = true;
                                } else {
                                    final long zipSize = WebH5Utils.getModularZipSize(assetPath);
                                    if (WebH5Utils.getAssetSize(assetPath) != zipSize) {
                                        WebUtils.logInfo("MTCommandWebH5Utils", assetPath + "");
                                        needUnzip = true;
                                    }
                                }
                            }
                        }
                        if (needUnzip) {
                            // Reports 1003 with false before extraction starts; the final result
                            // follows with true once extraction has run.
                            WebH5Utils.REQUEST_CODE = 1003;
                            if (callback != null) {
                                ((CommonWebView) callback).onModuleUnzipResult(1003, false);
                            }
                            InputStream inputStream = null;
                            // available is filled only for asset streams and becomes the recorded
                            // zip size. For a downloaded zip it stays 0, and no zip size or
                            // version is saved.
                            int available = 0;
                            boolean unzipped = false;
                            boolean ioFailed = false;
                            // The inner catch turns an IOException into a failed result. The outer
                            // catch handles any other Throwable with the same cleanup and
                            // bookkeeping as the normal path, then resets the state to 1001 and
                            // rethrows, so no final callback is made in that case.
                            try {
                                try {
                                    if (newZipFile == null) {
                                        inputStream = AppContext2.application.getAssets().open(assetPath);
                                        available = inputStream.available();
                                    } else {
                                        inputStream = new FileInputStream(newZipFile);
                                    }
                                    unzipped = WebH5Utils.unzipStream(inputStream, webH5File);
                                } catch (IOException ex) {
                                    WebUtils.logError("CommonWebView", ex.toString(), ex);
                                    unzipped = false;
                                    ioFailed = true;
                                }
                            } catch (Throwable t) {
                                if (inputStream != null) {
                                    try {
                                        inputStream.close();
                                    } catch (IOException ex) {
                                        WebUtils.logError("CommonWebView", ex.toString(), ex);
                                    }
                                }
                                if (newZipFile != null) {
                                    CommonUtils.deleteFileSafely(newZipFile);
                                    WebH5Utils.saveNewZipFileName(moduleName, null);
                                    WebUtils.logInfo("MTCommandWebH5Utils", moduleName + "\u6a21\u5757\u5220\u9664\u5728\u7ebf\u538b\u7f29\u5305\u6587\u4ef6");
                                }
                                // If unzipStream had already returned true before the throw, the
                                // metadata is still recorded.
                                if (unzipped) {
                                    WebUtils.logInfo("MTCommandWebH5Utils", moduleName + "\u6a21\u5757\u89e3\u538b\u6210\u529f");
                                    final long lastModified = webH5File.lastModified();
                                    if (lastModified > 0L) {
                                        WebUtils.logInfo("MTCommandWebH5Utils", moduleName + "\u6a21\u5757\u8bbe\u7f6e\u6700\u540e\u4fee\u6539\u65f6\u65f6\u95f4");
                                        WebH5Utils.saveModularModifyTime(moduleName, lastModified);
                                    }
                                    WebH5Utils.saveModularModifySize(moduleName, WebUtils.getFileSize(webH5File));
                                    if (newZipFile == null && !TextUtils.isEmpty(assetPath)) {
                                        WebH5Utils.saveModularZipSize(assetPath, available);
                                        WebH5Utils.saveModularZipVersion(assetPath, CommonUtils.getVersionCode());
                                    }
                                }
                                WebH5Utils.REQUEST_CODE = 1001;
                                throw t;
                            }
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException ex) {
                                    WebUtils.logError("CommonWebView", ex.toString(), ex);
                                }
                            }
                            // The downloaded zip is deleted and its saved name cleared whether
                            // extraction worked or not, so the same download is never extracted
                            // twice.
                            if (newZipFile != null) {
                                CommonUtils.deleteFileSafely(newZipFile);
                                WebH5Utils.saveNewZipFileName(moduleName, null);
                                WebUtils.logInfo("MTCommandWebH5Utils", moduleName + "\u6a21\u5757\u5220\u9664\u5728\u7ebf\u538b\u7f29\u5305\u6587\u4ef6");
                            }
                            // After an IOException nothing is recorded; only a log line is
                            // written.
                            if (ioFailed) {
                                WebUtils.logInfo("MTCommandWebH5Utils", moduleName + "");
                            } else {
                                final String mtCommandWebH5Utils = "MTCommandWebH5Utils";
                                String string;
                                if (unzipped) {
                                    string = "";
                                } else {
                                    string = "";
                                }
                                WebUtils.logInfo(mtCommandWebH5Utils, moduleName + "" + string);
                                if (unzipped) {
                                    // lastModified is saved only when positive, because
                                    // File.lastModified returns 0 when the time can't be read. The
                                    // size is the recursive total from WebUtils.getFileSize, which
                                    // is what isModularChanged later compares against.
                                    final long lastModified = webH5File.lastModified();
                                    if (lastModified > 0L) {
                                        WebUtils.logInfo("MTCommandWebH5Utils", moduleName + "\u6a21\u5757\u8bbe\u7f6e\u6700\u540e\u4fee\u6539\u65f6\u65f6\u95f4");
                                        WebH5Utils.saveModularModifyTime(moduleName, lastModified);
                                    }
                                    WebH5Utils.saveModularModifySize(moduleName, WebUtils.getFileSize(webH5File));
                                    if (newZipFile == null && !TextUtils.isEmpty(assetPath)) {
                                        WebH5Utils.saveModularZipSize(assetPath, available);
                                        WebH5Utils.saveModularZipVersion(assetPath, CommonUtils.getVersionCode());
                                    }
                                }
                            }
                            // The final callback carries 1004 on success or 1005 on failure, with
                            // true to mark that extraction actually ran. When nothing needed
                            // extracting, it gets 1004 with false instead.
                            if (callback != null) {
                                ((CommonWebView) callback).onModuleUnzipResult(unzipped ? 1004 : 1005, true);
                            }
                        } else if (callback != null) {
                            ((CommonWebView) callback).onModuleUnzipResult(1004, false);
                        }
                    }
                }
                // Reset to 1001 on every normal exit from the work branch, including early ones
                // where nothing was extracted, so the next task is allowed to run.
                WebH5Utils.REQUEST_CODE = 1001;
            }
        }
    }
}
