/*
 * Handles the system download-complete broadcast. It removes the finished id from DownloadHelper's
 * URL and path maps, then opens the file if it is an APK, or otherwise shows a toast with the
 * saved path. A download whose id has no stored path is ignored.
 */
package app.download2;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.renvozo.dreamavatar.R;

import app.webh5.module.WebUtils;
import app.toast.ToastUtils;

/**
 * 下载完成的广播
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {

    public static boolean receiverRegistered;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            // A missing extra yields -1, so the method then acts only if -1 is a key in the path
            // map.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            DownloadHelper.downloadUrls.remove(downloadId);
            String filePath = DownloadHelper.downloadPaths.remove(downloadId);
            if (filePath != null) {
                if (WebUtils.isApkFile(filePath, null, null)) {
                    //判断downloadManager能查询到下载文件的Uri
                    try {
                        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                        // When the manager can give a content Uri, it is passed to WebUtils along
                        // with the path; any exception during the lookup falls back to opening by
                        // path alone.
                        Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
                        WebUtils.openFileUri(filePath, uri);
                    } catch (Exception e) {
                        WebUtils.openFile(filePath);
                    }
                } else {
                    ToastUtils.showToastOnMainThread(false,
                            context.getString(R.string.meitu_webview_pic_save_at) + " " + filePath,
                            Toast.LENGTH_SHORT);
                }
            }
        }
    }

}
