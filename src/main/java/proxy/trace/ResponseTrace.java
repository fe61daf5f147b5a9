/*
 * Groups the TraceItem list recorded under one trace name with the content length given when the
 * group was made. equals and hashCode use all three fields. traces is the same list that
 * NetTrace.addTrace keeps appending to, so equality and hash change as items arrive.
 */
package proxy.trace;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class ResponseTrace {
    public final String url;
    public final ArrayList<TraceItem> traces;
    public final int contentLength;

    public ResponseTrace(String url, ArrayList<TraceItem> traces, int contentLength) {
        Intrinsics.checkNotNullParameter(url, "url");
        this.url = url;
        this.traces = traces;
        this.contentLength = contentLength;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ResponseTrace) {
                ResponseTrace right = (ResponseTrace) other;
                // TraceItem does not override equals, so the lists match only when they hold the
                // same item objects in the same order.
                if (Intrinsics.areEqual(url, right.url) && Intrinsics.areEqual(traces, right.traces) && contentLength == right.contentLength) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String url = this.url;
        int result = url != null ? url.hashCode() : 0;
        ArrayList<TraceItem> traces = this.traces;
        // A url hash h, a list hash l and length 5 give (h*31 + l)*31 + 5; a null url or list
        // counts as 0.
        return (result * 31 + (traces != null ? traces.hashCode() : 0)) * 31 + contentLength;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("ResponseTraceBean(url=");
        sb.append(url).append(", trace=").append(traces).append(", contentLength=");
        sb.append(contentLength).append(")");
        return sb.toString();
    }
}
