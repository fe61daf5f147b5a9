/*
 * Defines the upload contract: one method taking a target URL, a request description and optional
 * cancel and progress hooks, returning a Puff.Response.
 */
package upload.okhttp;

import com.renvozo.puff.Puff;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import puff.statics.UploadStatics;

//添加或安装“钩子”，以便监视上传进度或取消上传任务。
public abstract class ProgressHooks {

    /**
     * Has no methods; OkHttpUploadClient casts it to TaskHolder to read the cancel flag.
     */
    public interface TaskListener {
    }

    public interface ProgressListener {
        void onProgress(long bytesWritten);
    }

    public abstract Puff.Response upload(String serverUrl, UploadRequest file,
            TaskListener canceller, ProgressListener listener);

    public static class UploadRequest {

        /**
         * Either file or data carries the payload; when file is set, OkHttpUploadClient sends it
         * and leaves data unused.
         */
        public final File file;
        public final byte[] data;
        public Map<String, Object> formParams = new HashMap<>();
        public Map<String, String> headers = new HashMap<>();
        public String mimeType;
        public String fileName = "?";
        public UploadStatics statics;

        public UploadRequest(File file, byte[] data, long size) {
            this.file = file;
            this.data = data;
        }
    }
}
