package cache.state;

import kotlin.Pair;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Holds a source and response pair for one byte range until a caller claims it or it is closed.
 */
public final class HttpResponseCache {
    public final long rangeEnd;
    public final long rangeStart;
    public Call source;
    public Response sink;

    public HttpResponseCache(Call call, Response response, long rangeStart, long rangeEnd) {
        this.source = call;
        this.sink = response;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
    }

    /**
     * Closes only the response; both fields are then cleared. After a successful takeStreams this
     * does nothing.
     */
    public final synchronized void close() {
        Response response = this.sink;
        if (response != null) {
            response.close();
        }
        this.source = null;
        this.sink = null;
    }

    /**
     * Hands over both streams at most once, and only for an exact match on start and end. A range
     * that does not match returns null and leaves the pair in place for a later matching call.
     */
    public final synchronized Pair<Call, Response> takeStreams(long start, long end) {
        Pair<Call, Response> streams = null;
        if ((this.sink != null) && (source != null)) {
            if (start != rangeStart || end != rangeEnd) {
                streams = null;
            } else {
                Call call = source;
                if (call == null) {
                    Intrinsics.throwNpe();
                    throw null;
                } else if (sink != null) {
                    streams = new Pair<>(call, sink);
                    source = null;
                    sink = null;
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
        }
        return streams;
    }
}
