/*
 * Adds a resume Range header to requests that belong to registered download tasks. taskMap pairs
 * each task with its destination path, and a request matches a task when its URL string equals the
 * task's baseUrl. A matched task is removed from the map on every path, so each registration
 * affects one request. Only a matched request that carries an RFBP header and no Range is changed.
 * If the ResumeRecordDb record shows a partial download and the file on disk is exactly as long as
 * the recorded write count, RFBP is swapped for "bytes=<write>-". Otherwise the request goes on
 * unchanged, and when a destination is known the old record and file are deleted.
 */
package download.interceptor;

import android.text.TextUtils;

import net.jalvovia.RequestBuilder;
import download.storage.DownloadLog;
import download.storage.FileUtils;
import download.storage.ResumeRecordDb;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

public class RangeInterceptor implements Interceptor {

    public static final String TAG = "c";

    /**
     * Maps each task to its destination file path. A plain LinkedHashMap, so code that adds
     * entries must hold this interceptor's monitor, the lock taken by the scan and by removeTask.
     * Insertion order decides which task matches when two share a baseUrl.
     */
    public LinkedHashMap<RequestBuilder, String> taskMap = new LinkedHashMap<>();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = realChain(chain).request();

        // 是否本地的task列表中
        RequestBuilder task = null;
        synchronized (this) {
            Iterator<Map.Entry<RequestBuilder, String>> iterator = taskMap.entrySet().iterator();
            while (iterator.hasNext()){
                task = iterator.next().getKey();

                if (request.url().toString().equals(task.baseUrl)) {
                    break;
                }

                // Cleared on each miss, so task is null after the loop when no baseUrl matched.
                task = null;
            }
        }

        if (task == null) {
            DownloadLog.logger.debug(TAG, DownloadLog.threadTag() + "Chain no task in map: " + request.url(), null);
            return realChain(chain).proceed(request);
        }

        // Requests without RFBP are left alone, but the task is still dropped so it cannot match a
        // later request.
        if (TextUtils.isEmpty(request.header("RFBP"))) {
            DownloadLog.logger.debug(TAG, DownloadLog.threadTag() + "Chain arrive a NO-RFBP request : " + request.url(), null);
            removeTask(task);
            return realChain(chain).proceed(request);
        } else if (!TextUtils.isEmpty(request.header("Range"))){
            DownloadLog.logger.debug(TAG, DownloadLog.threadTag() + "Chain arrive a RFBP request but Range has value :" + request.url() + "  Range:" + request.header("Range"), null);
            removeTask(task);
            return realChain(chain).proceed(request);
        } else {
            String destination;
            // 获取下载目标文件
            synchronized (this) {
                // Read again under the lock; if removeTask ran in between, destination is null and
                // the resume check is skipped.
                destination = taskMap.get(task);
            }

            String rangeString = "";
            if (task != null && !TextUtils.isEmpty(task.baseUrl) && !TextUtils.isEmpty(destination)) {
                ResumeRecordDb dbHelper = new ResumeRecordDb(null);
                JSONObject object = dbHelper.findRecord(task.baseUrl);
                if (object != null && object.has("filesize") && object.has("write")) {
                    long fileSize = object.optLong("filesize", 0);
                    long offset = object.optLong("write", 0);
                    DownloadLog.logger.debug(TAG, new StringBuilder().append(DownloadLog.threadTag()).append("tryModifyRequestRangeHeader query in record [FileSize/Write][").append(fileSize).append("/").append(offset).append("]").toString(), null);
                    // Only a partial download qualifies: filesize 1000 with write 400 passes,
                    // while write 1000 (complete) or filesize 0 falls through to deletion below.
                    if (fileSize > offset && fileSize > 0){
                        // 本地文件不可用时长度记为 -1
                        long offsetW;
                        File of;
                        // isWritableDir only checks that the path exists, so together with isFile
                        // this requires an existing regular file; anything else is given length
                        // -1.
                        if (FileUtils.isWritableDir(destination) && (of = new File(destination)).isFile()) {
                            DownloadLog.logger.debug(FileUtils.TAG, new StringBuilder().append("length : ").append(destination).append("/").append(of.length()).toString(), null);
                            offsetW = of.length();
                        } else {
                            DownloadLog.logger.debug(FileUtils.TAG, "length : " + destination + "/ -1", null);
                            offsetW = -1;
                        }

                        // The file must hold exactly the recorded bytes: with write 400 and a
                        // 400-byte file the header is "bytes=400-", while a 380-byte file gives no
                        // header.
                        if (offsetW == offset) {
                            rangeString = new StringBuilder().append("bytes=").append(String.valueOf(offset)).append("-").toString();
                            DownloadLog.logger.debug(TAG, DownloadLog.threadTag() + "tryModifyRequestRangeHeader url : " + task.baseUrl + " the header is : " + rangeString, null);
                        }
                    }

                    // Any record that produced no Range is deleted together with the destination
                    // file, so the next attempt starts with neither.
                    if (TextUtils.isEmpty(rangeString)) {
                        dbHelper.deleteRecord(task.baseUrl);
                        FileUtils.deleteFile(destination);
                        DownloadLog.logger.warn(TAG, DownloadLog.threadTag() + "tryModifyRequestRangeHeader find the record error or file error, delete it : " + task.baseUrl, null);
                    }
                } else {
                    // With no record to resume from, any file already at the destination is
                    // removed.
                    FileUtils.deleteFile(destination);
                    DownloadLog.logger.debug(TAG, DownloadLog.threadTag() + "tryModifyRequestRangeHeader no record request is not breakpoint resume", null);
                }
            } else {
                DownloadLog.logger.debug(TAG, DownloadLog.threadTag() + "tryModifyRequestRangeHeader no helper request is not breakpoint resume", null);
            }

            // On this path the request keeps its RFBP header and gets no Range.
            if (TextUtils.isEmpty(rangeString)) {
                DownloadLog.logger.debug(TAG, DownloadLog.threadTag() + "Chain arrive a RFBP request but Range modify nothing :" + request.url(), null);
                removeTask(task);
                return realChain(chain).proceed(request);
            }

            // 更新请求的Range
            Request.Builder actionBuilder = request.newBuilder();
            // RFBP is removed as Range is added, so the request leaves with Range only.
            actionBuilder.removeHeader("RFBP");
            actionBuilder.addHeader("Range", rangeString);

            removeTask(task);
            DownloadLog.logger.debug(TAG, DownloadLog.threadTag() + "Chain a RFBP request success : " + request.url(), null);
            return realChain(chain).proceed(actionBuilder.build());
        }
    }


    static RealInterceptorChain realChain(Chain chain) {
        return (RealInterceptorChain) chain;
    }

    /**
     * Locks the interceptor's own monitor, the same one the lookups take.
     */
    public final synchronized void removeTask(RequestBuilder task) {
        taskMap.remove(task);
    }
}
