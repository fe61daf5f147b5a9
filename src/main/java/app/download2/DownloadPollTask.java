/*
 * Timer job that polls DownloadManager for one download id and mirrors its state into
 * DownloadUtils' static maps. Pending, paused and running states write a percentage into
 * downloadProgress, keyed by URL. Success clears the id's entries and runs MD5 verification and
 * install once. Failure, or a missing row, clears the entries and shows a failure toast. Each
 * terminal state cancels the Timer.
 */
package app.download2;

import android.app.DownloadManager;
import android.database.Cursor;
import android.text.TextUtils;
import android.widget.Toast;

import com.renvozo.dreamavatar.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import app.webh5.module.WebUtils;
import app.toast.ToastUtils;
import com.renvozo.account.util.CommonUtils;
import app.support.context.AppContext2;

public class DownloadPollTask extends TimerTask {

    public final DownloadManager downloadManager;
    public final DownloadManager.Query query;
    public final long downloadId;
    public final String url;
    public final String md5;
    public final String filePath;
    /**
     * Timer that runs this task; cancelling it stops polling and discards any other task scheduled
     * on it.
     */
    public final Timer timer;

    public DownloadPollTask(
                     DownloadManager downloadManager,
                     DownloadManager.Query query,
                     long downloadId,
                     String url,
                     String md5,
                     String filePath,
                     Timer timer
    ) {
        this.downloadManager = downloadManager;
        this.query = query;
        this.downloadId = downloadId;
        this.url = url;
        this.md5 = md5;
        this.filePath = filePath;
        this.timer = timer;
    }

    /**
     * Shared failure path for a failed status and for a query that yields no row: it removes this
     * download's entries from all three maps, shows the toast, then cancels the Timer.
     */
    public final void cleanupFailed() {
        DownloadUtils.downloadPaths.remove(downloadId);
        DownloadUtils.downloadProgress.remove(url);
        String filePath = DownloadUtils.downloadUrls.remove(downloadId);

        if (!TextUtils.isEmpty(filePath) && CommonUtils.fileExists(filePath)) {
            File file = new File(filePath);
            file.delete();
        }
        ToastUtils.showToastOnMainThread(false,
                AppContext2.application.getString(R.string.meitu_webview_download_failed),
                Toast.LENGTH_SHORT);
        timer.cancel();
    }

    @Override
    public void run() {
        Cursor cursor = null;
        try {
            // setFilterById sets the id on the shared Query and returns it. A query exception
            // leaves cursor null, which is handled below as a missing row.
            cursor = downloadManager.query(query.setFilterById(downloadId));
        } catch (Exception e) {
            WebUtils.logWarning("DownloadApkHelper", e.getMessage());
        }
        if (cursor != null && cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PENDING: {
                    DownloadUtils.downloadProgress.put(url, 0);
                    break;
                }
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_RUNNING: {
                    int soFar = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int totalSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    // Float division keeps the fraction before truncation, e.g. 512 of 2048 bytes
                    // gives 0.25 * 100 = 25.
                    int progress = (int) (soFar * 1.0f / totalSize * 100);
                    DownloadUtils.downloadProgress.put(url, progress);
                    break;
                }
                case DownloadManager.STATUS_SUCCESSFUL: {
                    // The containsKey check and the non-null removal from downloadPaths let
                    // verification run at most once per id. The Timer is cancelled whether or not
                    // they pass.
                    if (DownloadUtils.downloadUrls.containsKey(downloadId)) {
                        DownloadUtils.downloadUrls.remove(downloadId);
                        DownloadUtils.downloadProgress.remove(url);
                        if (DownloadUtils.downloadPaths.remove(downloadId) != null) {
                            DownloadUtils.verifyApkAndInstall(url, md5, filePath);
                        }
                    }
                    timer.cancel();
                    break;
                }
                case DownloadManager.STATUS_FAILED: {
                    cleanupFailed();
                    break;
                }
            }
            cursor.close();
        } else { // 极少的情况，查不到进度条ID
            // A missing row, or a failed query, is treated as a failure.
            cleanupFailed();
        }
    }
}
