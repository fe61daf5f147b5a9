/*
 * Starts a download of a URL through the system DownloadManager into a folder named after the
 * app's label under the public Downloads directory, and tracks each download in two static maps
 * keyed by download id. startDownload rejects empty or already-tracked URLs, makes sure the folder
 * exists, picks a file name and MIME type, enqueues the request, records the url and path,
 * registers the completion receiver once and tells the caller. For names ending in ".apk" it also
 * polls the download status every five seconds on the main thread and opens the file once the
 * download succeeds.
 */
package app.download2;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.renvozo.dreamavatar.R;

import java.io.File;
import java.util.HashMap;

import app.webh5.module.WebUtils;
import app.toast.ToastUtils;
import com.renvozo.account.util.CommonUtils;
import app.support.context.AppContext2;

/**
 * 下载任务完成后，打开apk下载对应的uri，打开文件
 */

public class DownloadHelper {
    /**
     * Download id to source URL; a URL stays here until the APK poller or other code removes it,
     * so starting the same URL again is refused while it is present.
     */
    public static final HashMap<Long, String> downloadUrls = new HashMap<>();
    /**
     * Download id to file location: an absolute path for APKs, but a path relative to external
     * storage ("Download/<label>/<name>") for everything else.
     */
    public static final HashMap<Long, String> downloadPaths = new HashMap<>();

    /**
     * 通过系统下载管理器开始下载
     *
     * @param url                下载链接
     * @param contentDisposition 下载响应 contentDisposition
     * @param mimeType           下载文件类型
     */
    public static boolean startDownload(final String url, final String contentDisposition, String mimeType, final DownloadCallback downloadCallback) {
        // Empty URLs and URLs already in downloadUrls are refused and logged, and false is
        // returned before anything is enqueued.
        String msg = null;
        if (TextUtils.isEmpty(url)) {
            msg = "download url is null or length = 0";
        } else if (downloadUrls.containsValue(url)) {
            msg = CommonUtils.concatStrings("file is downloading! so return. ", url);
        }
        if (msg != null) {
            WebUtils.logDebug("DownloadHelper", msg);
            return false;
        }
        String dirType = Environment.DIRECTORY_DOWNLOADS;
        boolean dirExist = false;
        // dirExist stays false when there is not enough storage, so the method returns false
        // without trying the download.
        if (CommonUtils.hasEnoughStorageDefault()) {
            File file = Environment.getExternalStoragePublicDirectory(dirType);
            if (!file.exists() || !file.isDirectory()) {
                dirExist = file.mkdirs();
            } else {
                dirExist = true;
            }
        }

        if (!dirExist) {
            return false;
        }
        final Application application = AppContext2.application;
        String fileName = WebUtils.guessFileName(url, contentDisposition, mimeType);
        if (fileName == null) {
            fileName = "application.apk";
        }

        // Builds <public Downloads>/<app label>/<fileName>, e.g. ".../Download/MyApp/a.apk" for
        // label "MyApp" and file "a.apk"; this matches the destination handed to the request
        // further down.
        String path = CommonUtils.newBuilderWithTwoStrings(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(dirType))
                        .append(File.separator).append(application.getPackageManager().getApplicationLabel(application.getApplicationInfo())),
                File.separator, fileName);
        File downloadFile = new File(path);
        // Deleting a leftover file with the same name means the path recorded and opened later
        // belongs to this download, not to an older copy.
        if (downloadFile.exists()) {
            boolean delete = downloadFile.delete();
            WebUtils.logDebug("DownloadHelper", fileName + " apk file exist, delete it, result: " + delete);
        }

        final String downloadTitle = fileName;
        // 优先用文件名的后缀求mimeType，而不是传过来的
        String extension = CommonUtils.getFileExtension(fileName);
        // The extension takes priority over the passed mimeType; if MimeTypeMap has no entry for
        // it, the request gets null rather than the caller's value.
        if (!TextUtils.isEmpty(extension)) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            mimeType = mime.getMimeTypeFromExtension(extension);
        }
        try {
            // begin to down load apk file
            final DownloadManager downloadManager = (DownloadManager) application.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(downloadTitle);
            request.setMimeType(mimeType); // 设置下载文件的mimetype

            //设置利用系统的下载管理器下载的文件的路径
            PackageManager manager = application.getPackageManager();
            ApplicationInfo info = application.getApplicationInfo();
            String folderName = manager.getApplicationLabel(info) + File.separator + downloadTitle;
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, folderName);

            // 设置下载显示在通知栏和下载管理界面
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // 加入下载队列
            final long downloadId = downloadManager.enqueue(request);
            // Relative path reported to the callback and stored for non-APK files.
            final String filePath = Environment.DIRECTORY_DOWNLOADS + File.separator + folderName;
            if (downloadTitle.endsWith(".apk")) {
                final String fullPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + folderName;
                // The poller reads this absolute path because File.exists and opening need a real
                // location.
                downloadPaths.put(downloadId, fullPath);
                // 5秒查询一次下载记录
                final Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Each run reads one status row. Success opens the file, pending or
                        // running schedules the next check five seconds later, and any other
                        // status (failed, paused) ends the polling without rescheduling.
                        try {
                            Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
                            if (cursor == null) {
                                return;
                            }
                            if (cursor.moveToNext()) {
                                int i = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                                if (i > -1) {
                                    switch (cursor.getInt(i)) {
                                        case DownloadManager.STATUS_SUCCESSFUL:
                                            // The file is opened only if the id is still tracked,
                                            // and both entries are removed first, so this poller
                                            // opens a given download at most once.
                                            if (downloadUrls.containsKey(downloadId)) {
                                                downloadUrls.remove(downloadId);
                                                downloadPaths.remove(downloadId);
                                                File file = new File(fullPath);
                                                if (file.exists()) {
                                                    WebUtils.openFile(fullPath);
                                                }
                                            }
                                            break;
                                        case DownloadManager.STATUS_PENDING:
                                        case DownloadManager.STATUS_RUNNING:
                                            mHandler.postDelayed(this, 5 * 1000);
                                            break;
                                    }
                                }
                            }
                            cursor.close();
                        } catch (Exception e) {
                            WebUtils.logWarning("DownloadHelper", e.getMessage());
                        }
                    }
                }, 5 * 1000);
            } else {
                downloadPaths.put(downloadId, filePath);
            }
            // The URL is recorded only after enqueue has succeeded, so a failed enqueue leaves no
            // entry that would block a retry.
            downloadUrls.put(downloadId, url);
            // The static flag keeps the receiver from being registered again on later downloads;
            // it is set only when registration does not throw, so a failed attempt is tried again
            // next time.
            if (!DownloadCompleteReceiver.receiverRegistered) {
                try {
                    application.getApplicationContext().registerReceiver(new DownloadCompleteReceiver(), new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                    DownloadCompleteReceiver.receiverRegistered = true;
                } catch (Exception e) {
                    // 注册失败则忽略
                }
            }

            WebUtils.logInfo("DownloadHelper", "start download app: " + url);
            ToastUtils.showToastOnMainThread(false,
                    application.getString(R.string.meitu_webview_start_download) + downloadTitle,
                    Toast.LENGTH_SHORT
            );

            // The callback gets the relative path, even for APKs.
            if (downloadCallback != null) {
                downloadCallback.onDownloadStarted(url, filePath);
            }
            return true;
        } catch (Exception e) {
            WebUtils.logError("CommonWebView", e.toString(), e);
            ToastUtils.showToastOnMainThread(false, application.getString(R.string.meitu_webview_download_failed), Toast.LENGTH_SHORT);
        }
        return false;
    }
}
