/*
 * Adds the bytes already counted in uploadInfo.bytesDone to each request's byte count before
 * forwarding it, so the delegate sees a total for the whole file. Example: 3145728 done plus
 * 524288 gives 3670016.
 */
package upload.chunk;

import app.upload2.PuffBean;
import upload.okhttp.ProgressHooks;

public class ProgressForwarder implements ProgressHooks.ProgressListener {
    public ProgressHooks.ProgressListener delegate;
    public ChunkUploader ctx;

    /**
     * 用以各分片线程间的上传进度同步
     */
    @Override
    public void onProgress(long bytes) {
        PuffBean uploadInfo = ctx.uploadInfo;
        long uploaded;
        synchronized (uploadInfo) {
            uploaded = uploadInfo.bytesDone;
        }
        bytes += uploaded;
        if (delegate != null) {
            delegate.onProgress(bytes);
        }
    }

    public ProgressForwarder(final ChunkUploader ctx, final ProgressHooks.ProgressListener delegate) {
        this.delegate = delegate;
        this.ctx = ctx;
    }
}
