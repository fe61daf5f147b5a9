/*
 * Forwards each write to the wrapped sink, then reports the running byte count against the body's
 * content length to the body's listener, if one is set. The content length is read on the first
 * write and read again while it stays 0; a body that reports -1 keeps -1. IllegalStateException
 * and IllegalArgumentException from the write or the listener are rethrown as IOException with the
 * same message.
 */
package download.progress;

import java.io.IOException;

import download.storage.DownloadLog;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

public class ProgressSink extends ForwardingSink {

    public final ProgressRequestBody body;

    public long bytesWritten = 0;
    public long contentLength = 0;

    public ProgressSink(ProgressRequestBody body, Sink delegate) {
        super(delegate);
        this.body = body;
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        try {
            delegate().write(source, byteCount);
            if (contentLength == 0) {
                contentLength = body.contentLength();
            }

            // Counted only after the delegate accepted the bytes, so a failed write is not added.
            bytesWritten += byteCount;

            /**
             * write log
             */
            DownloadLog.logger.debug(ProgressRequestBody.TAG, "sink : " + bytesWritten + "/" + contentLength, null);

            if (body.listener != null) {
                body.listener.onProgress(bytesWritten, contentLength);
            }
        }catch (IllegalStateException e) {
            throw new IOException(e.getMessage());
        }catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage());
        }
    }
}
