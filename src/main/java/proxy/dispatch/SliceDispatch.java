package proxy.dispatch;

import app.cache.download.FileDownloadTask;
import app.cache.download.FileSliceReadTask;

/**
 * Callbacks for slice read tasks and download tasks. onSliceRetry and onSliceData return a boolean
 * to their caller.
 */
public interface SliceDispatch {

    void onSliceAdded(FileSliceReadTask task);

    int writeSlice(FileSliceReadTask slice, long beginOffset, int length, final long expect);

    void onSliceDone(FileDownloadTask task);

    void onSliceFailed(FileDownloadTask task, Exception e, boolean recycle);

    boolean onSliceRetry(int tryCount, FileDownloadTask task);

    boolean onSliceData(FileDownloadTask task, long expectedLength, byte[] bytes, int length);

    void onProgress(long downloaded, long speed, long current);
}
