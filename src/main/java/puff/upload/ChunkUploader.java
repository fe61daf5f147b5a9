/*
 * Uploads one call's file by delegating to an upload executor. prepare must run first: it builds
 * the executor for the given server, honouring the config's cancel-on-error setting, and hands its
 * OkHttp client to the callback when the executor uses one. execute then adds a default
 * User-Agent, runs the upload for the call's current token segment with task and progress hooks,
 * and on success reports the full file size at 100 percent.
 */
package puff.upload;

import com.renvozo.puff.Puff;

import java.util.Map;

import app.upload2.PuffBean;
import app.upload2.PuffCall;
import app.upload2.PuffOption;
import app.upload2.UploadConfig;
import upload.task.BaseUploader;
import upload.task.PuffUploader;
import upload.okhttp.OkHttpUploadClient;
import upload.okhttp.ProgressHooks;
import okhttp3.OkHttpClient;

public class ChunkUploader implements Uploader {

    public BaseUploader executor;
    public Puff.Server uploadSource;

    @Override
    public Puff.Response execute(PuffCall call) throws Exception {
        PuffOption option = call.bean.puffOption;
        Map<String, String> headers = option.headers;
        // The header is written into the option's own map, not a copy; an existing User-Agent is
        // kept.
        if (!headers.containsKey("User-Agent")) {
            headers.put("User-Agent", option.getUserAgent());
        }

        Puff.Response response = executor.doUpload(uploadSource, call.uploader != null ? call.uploader.config : null,
                call.bean,
                call.uploadStatics,
                call.getCurrentSegment(),
                new TaskHolder(call),
                new ProgressReporter(call),
                call.puffCallback);
        // The final 100 percent comes only from here, since ProgressReporter caps its reports at
        // 95 percent.
        if (response != null && response.isSuccess() && call.puffCallback != null) {
            PuffBean bean = call.bean;
            Puff.Token segment = call.getCurrentSegment();
            call.puffCallback.onProgress(segment.key, bean.fileSize, 100.0);
        }
        return response;
    }

    @Override
    public void prepare(Puff.Server server, UploadConfig config, Callback callback) throws Exception {
        PuffUploader uploader = new PuffUploader(server, config.cancelOnError);
        executor = uploader;
        uploadSource = server;
        if (callback != null) {
            ProgressHooks client = uploader.client;
            if (client instanceof OkHttpUploadClient) {
                OkHttpClient okHttpClient = ((OkHttpUploadClient) client).httpClient;
                callback.onPrepared(this, okHttpClient);
            }
        }
    }

    public static class ProgressReporter implements ProgressHooks.ProgressListener {

        public PuffCall task;

        public ProgressReporter(PuffCall call) {
            this.task = call;
        }

        @Override
        public void onProgress(long length) {
            PuffBean bean = task.bean;
            double progress;
            // fileSize and bytesDone are read together under the bean's lock; an empty file
            // reports 0.
            synchronized (bean) {
                long fileSize = bean.fileSize;
                if (fileSize == 0L) {
                    progress = 0.0;
                } else {
                    progress = Math.min((double) bean.bytesDone / fileSize, 100.0);
                }
            }
            // 上传完成前进度最多回调到 95%
            if (progress >= 0.95) {
                progress = 0.95;
            }
            //更新统计数据
            task.uploadStatics.bytesWritten = length;
            //回调上传进度
            Puff.Token segment = task.getCurrentSegment();
            // A report that comes after the call has failed past its last token has no segment left.
            if (task.puffCallback != null && segment != null) {
                task.puffCallback.onProgress(segment.key, length, progress * 100);
            }
        }
    }

    public static class TaskHolder implements ProgressHooks.TaskListener {

        public PuffCall task;

        public TaskHolder(PuffCall task) {
            this.task = task;
        }
    }

}
