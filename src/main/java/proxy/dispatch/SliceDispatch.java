/*
 * Declares the callbacks a slice dispatcher implements: detaching and writing slice read tasks,
 * reporting a request's completion, failure, retry decision and received data, and overall
 * progress.
 */
package proxy.dispatch;

import lib.media.video.cache.task.FileRequest;
import app.cache.download.FileSliceReadTask;

public interface SliceDispatch {

    void detachSliceReadTask(FileSliceReadTask task);

    int writeSlice(FileSliceReadTask slice, long beginOffset, int length, final long expect);

    void onSliceDone(FileRequest task);

    void onSliceFailed(FileRequest task, Exception e, boolean recycle);

    boolean onSliceRetry(int tryCount, FileRequest task);

    boolean onSliceData(FileRequest task, long expectedLength, byte[] bytes, int length);

    void onProgress(long downloaded, long speed, long current);
}
