package download.progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;

/**
 * Wraps a body so its writes pass through ProgressSink for byte counting.
 */
public class ProgressRequestBody extends RequestBody {

    public static final String TAG = "b";

    /**
     * The actual request body that is being written.
     */
    public final RequestBody delegate;
    /**
     * Optional ProgressListener for reporting about write progress. May be {@code null}.
     */
    public final ProgressListener listener;

    public ProgressRequestBody(RequestBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        // The listener argument is stored as given and may be null.
        this.listener = listener;
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        ProgressSink progressSink = new ProgressSink(this, sink);
        // The delegate writes into a buffer over the counting sink; progress arrives in buffered
        // chunks, not per delegate write.
        BufferedSink bufferedSink = Okio.buffer(progressSink);
        delegate.writeTo(bufferedSink);
        // Without this flush, bytes still buffered would never reach the real sink.
        bufferedSink.flush();
    }

    public interface ProgressListener {
        void onProgress(long currentBytesCount, long totalBytesCount);
    }
}
