/*
 * takeStreams and close both lock the instance, so a claim and a close never interleave. After
 * either one, both fields are null, and later calls to takeStreams return null unless the fields
 * are set again.
 */
package cache.state;

import kotlin.Pair;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Holds a call and response pair for one byte range until a caller claims it or it is closed.
 */
public final class HttpResponseCache {
    public final long rangeEnd;
    public final long rangeStart;
    public Call call;
    public Response response;

    public HttpResponseCache(Call call, Response response, long rangeStart, long rangeEnd) {
        this.call = call;
        this.response = response;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
    }

    public final synchronized void close() {
        Response response = this.response;
        if (response != null) {
            // Closes the response; the call itself is only dropped and is not cancelled.
            response.close();
        }
        this.call = null;
        this.response = null;
    }

    public final synchronized Pair<Call, Response> takeStreams(long start, long end) {
        Pair<Call, Response> streams = null;
        if ((this.response != null) && (this.call != null)) {
            // Only an exact match hands the pair over: held 0-999 and asked for 0-1000 returns
            // null and keeps the pair held.
            if (start != rangeStart || end != rangeEnd) {
                streams = null;
            } else {
                Call call = this.call;
                if (call == null) {
                    Intrinsics.throwNpe();
                    throw null;
                } else if (response != null) {
                    streams = new Pair<>(call, response);
                    this.call = null;
                    // Clears the field, not a local, so the pair cannot be taken twice.
                    response = null;
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
        }
        return streams;
    }
}
