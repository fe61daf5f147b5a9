/*
 * Streams a successful HTTP response body into a file and can resume from a byte offset that is
 * stored for each URL in a resume-record database. onResponse takes the total size from
 * Content-Length, or from the part after "/" in Content-Range when the request carried a Range
 * header. It then creates or checks the URL's record, cuts and seeks the file to the recorded
 * offset, and copies the body in chunks while updating the record. The finally block closes both
 * streams, drops the record once filesize equals write, and reports onComplete. Subclasses receive
 * onBegin, onProgress, onComplete and notifyError.
 */
package download.file;

import android.content.ContentValues;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import net.jalvovia.RequestBuilder;
import net.jalvovia.ResponseHolder;
import download.callback.DownloadCallback;
import download.storage.DownloadLog;
import download.storage.FileUtils;
import download.storage.ResumeRecordDb;

import org.json.JSONObject;

import okhttp3.Response;

public abstract class FileDownloadHandler extends DownloadCallback {
    public static final String TAG = "a";
    public String savePath = "";
    /**
     * 262144 bytes; the read buffer is allocated from this once per onResponse call, so a change
     * only affects later responses.
     */
    public int bufferSize = 256 * 1024;

    /**
     * Total size of the file taken from the headers, or -1 when it cannot be read.
     */
    public long fileSize = 0;
    /**
     * Length of this response body only; on a resumed request it is smaller than fileSize.
     */
    public long contentLength = 0;

    /**
     * Counts only the bytes of this response; the record stores this plus the resume offset.
     */
    public long bytesWritten = 0;


    public FileDownloadHandler(String filePath) {
        super();
        this.savePath = filePath;

        DownloadLog.logger.log(TAG, "fileSavePath: " + savePath, null);
    }


    public abstract void onBegin(long fileSize, long contentLength);

    public abstract void onProgress(long fileSize, long contentLength, long current);

    public abstract void onComplete(long fileSize, long contentLength, long written);

    public abstract void notifyError(RequestBuilder task, int statusCode, Exception e);

    @Override
    public void onSuccess(RequestBuilder task) {

    }

    @Override
    public final void onFailure(RequestBuilder task, Exception e) {
        // Status -1 marks a failure that has no HTTP response, and the handler's own task is
        // passed on rather than the argument.
        notifyError(this.task, -1, e);
    }

    @Override
    public final void onResponse(ResponseHolder holder) {
        Response response = holder.responseBody;
        if (!response.isSuccessful()) {// 网络链接或响应码错误
            try {
                response.close();
            } catch (Exception e) {
                // do nothing.
            }
            // The status is read after close; the Response keeps its code, so this still works.
            int errCode = response.code();
            notifyError(this.task, errCode, new Exception("statusCode is : " + errCode));
            return;
        }
        // 网络链接和响应码都正常，提取文件大小
        // 本次下载的数据量 有可能只是总数据量的一部分
        long httpFileSize = -1;
        // The request's Range header, not anything in the response, decides which header gives the
        // total size.
        if (response.request().header("Range") == null) {
            // 一次性写出
            String headerValue = response.header("Content-Length");
            if (headerValue == null) {
                headerValue = "-1";
            }

            // For example, "Content-Length: 1048576" gives 1048576, and a missing header gives -1.
            httpFileSize = Long.valueOf(headerValue);
        } else {
            // 进行断点续传，分段请求，分段写出
            String headerValue = response.header("Content-Range");
            if (headerValue == null) {
                headerValue = "";
            }

            if (headerValue.contains("/")) {
                try {
                    httpFileSize = Long.valueOf(headerValue.substring(headerValue.indexOf("/") + 1, headerValue.length()));
                } catch (NumberFormatException e) {
                    httpFileSize = -1;
                }
            }
        }

        // 获取本次文件下载总长度
        this.fileSize = httpFileSize;

        // 获取本次响应体的长度
        long httpContentLength = response.body().contentLength();

        this.contentLength = httpContentLength;

        DownloadLog.logger.log(TAG, "[mFileRealLength/mHttpContentLength][" + this.fileSize + "/" + this.contentLength + "]", null);

        // 根据当前url在数据库中寻找历史记录，如果没有找到，说明没有下载过，
        // 则插入一条新纪录(url, 当前文件的总长度, 已经写入文件的长度)。
        // 如果找到记录，说明已经下载过，接着上次的点继续下载。

        ResumeRecordDb record = new ResumeRecordDb(null);
        // A null result means there is no earlier download for this URL, so the download starts at
        // offset 0.
        JSONObject json = record.findRecord(holder.getUrl());

        long recordOfWrite = 0;// 用户已下载的文件大小

        // 获取数据库中的文件下载总大小，单位 byte
        long recordOfFileSize = 0;
        if (json == null) {
            recordOfFileSize = 0;

            String url = holder.getUrl();
            // The shared lock keeps this open, write and close sequence from interleaving with
            // other code that holds ResumeRecordDb.lock.
            synchronized (ResumeRecordDb.lock) {
                if (record.openDatabase()) {
                    try {
                        String[] whereArgs = {String.valueOf(url)};
                        ContentValues values = new ContentValues();
                        values.put("url", url);
                        values.put("filesize", Long.valueOf(this.fileSize));
                        values.put("write", Long.valueOf(0L));
                        // Deleting before inserting keeps at most one row per URL.
                        record.database.delete("filedownloader", "url=?", whereArgs);
                        record.database.insert("filedownloader", null, values);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        record.closeDatabase();
                    }
                }
            }
        } else {
            // 获取数据库中的文件下载总大小
            recordOfFileSize = json.optLong("filesize", 0L);
            // 已下载的文件总大小
            recordOfWrite = json.optLong("write", 0L);

            DownloadLog.logger.log(TAG, "[recordOfFileSize/recordOfWrite][" + recordOfFileSize + "/" + recordOfWrite + "]", null);

            String tip = null;
            // 如果 数据库中，记录的已经下载文件数量 > 数据库记录的文件总大小，视为无效下载
            if (recordOfWrite > recordOfFileSize) {
                tip = "recordOfWrite is Large than recordOfFileSize";
            } else if (recordOfFileSize != this.fileSize) {
                // 如果 数据库中，记录的文件总大小 != HTTP返回的文件大小， 视为无效下载行为
                tip = "recordOfWrite is not equal httpFileSize";
            } else if (recordOfFileSize < 0) {
                // 如果 数据库中，记录的 文件下载总大小 <0，数据值不合法
                tip = "recordOfFileSize is invalid";
            } else if (this.fileSize < 0) {
                // 如果 HTTP返回的 文件下载总大小 <0，数据值不合法
                tip = "httpFileSize is invalid";
            }

            if (!TextUtils.isEmpty(tip)) {
                // 属于无效下载
                record.deleteRecord(holder.getUrl());
                record.release();

                try {
                    response.close();
                } catch (Exception e) {

                }

                String msg = "FileCallBackException[" + tip + "][mFileRealLength/mHttpContentLength/recordOfFileSize/recordOfWrite][" + this.fileSize + "/" + this.contentLength + "/" + recordOfFileSize + "/" + recordOfWrite + "]";
                notifyError(this.task, response.code(), new Exception(msg));
                return;
            }

        }

        byte[] buffer = new byte[bufferSize];
        boolean isFinished = true;

        // 写出流(内存->dst)
        RandomAccessFile outStream = null;
        try {
            // 获取可用的存储位置
            if (!FileUtils.isWritableDir(savePath)) {
                FileUtils.ensureFile(savePath);
            }

            outStream = new RandomAccessFile(new File(savePath), "rw");
            // Truncating or extending to the recorded offset makes the file match the record. For
            // example, with 400 recorded, the file becomes 400 bytes long and writing begins
            // there.
            outStream.setLength(recordOfWrite);

            // 跳到已下载处的位置，接着下载
            outStream.seek(recordOfWrite);

            DownloadLog.logger.log(TAG, "RandomAccessFile Seek to :" + recordOfWrite, null);

            // onBegin is reached only after the file opened, so a FileNotFoundException skips it.
            onBegin(fileSize, contentLength);

            // 通知调用者回调已报头信息。
            int readBytesLen = 0;// 读取到的字节数
            // read returns -1 at end of stream, which ends the loop.
            while ((readBytesLen = response.body().byteStream().read(buffer)) > 0) {

                // 写入文件
                outStream.write(buffer, 0, readBytesLen);

                bytesWritten += readBytesLen;

                // The stored value is an absolute offset. For example, 400 from the record plus
                // 300 read so far stores 700.
                record.updateRecord(holder.getUrl(), fileSize, bytesWritten + recordOfWrite);

                // 通知用户下载进度
                onProgress(this.fileSize, this.contentLength, this.bytesWritten);
            }

            // 读到结尾，即返回-1
        } catch (FileNotFoundException e) {
            isFinished = false;
            notifyError(this.task, response.code(), e);
            // 找不到文件拒绝访问异常?
        } catch (IOException e) {
            isFinished = false;
            // When the task was canceled, the read error is not reported, but isFinished stays
            // false, so onComplete is skipped.
            if (!task.isCanceled()) {
                notifyError(this.task, response.code(), e);
            }
            // cancelled by user stop socket read.
        } finally {
            try {
                response.close();
            } catch (Exception e) {
                // do nothing
            }

            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    // A failed close is reported and also blocks onComplete.
                    notifyError(this.task, response.code(), e);
                    isFinished = false;
                }
            }

            // 判断是否下载完整
            json = record.findRecord(holder.getUrl());
            // The defaults -1 and -2 differ, so a record that lacks either field never counts as
            // complete. For example, 1000/1000 deletes the record.
            if (json != null && json.optLong("filesize", -1) == json.optLong("write", -2)) {
                DownloadLog.logger.log(TAG, "File Download Finish : " + holder.getUrl(), null);
                record.deleteRecord(holder.getUrl());
            }

            record.release();

            // onComplete depends only on whether an exception occurred, not on the check above. A
            // body that ends early still gets here, and its record is kept for resuming.
            if (isFinished) {
                // 文件下载完成
                onComplete(this.fileSize, this.contentLength, this.bytesWritten);
            }
        }
    }
}
