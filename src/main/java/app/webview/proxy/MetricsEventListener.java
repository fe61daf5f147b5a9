/*
 * Collects per-request network timing for OkHttp calls. One shared listener receives OkHttp's
 * lifecycle callbacks and, for each event, writes the current wall-clock time in epoch
 * milliseconds into a CallMetrics record kept for that Call in a static map. Every callback goes
 * through metricsFor, which creates the record when the first event for a Call arrives, so later
 * callbacks fill in the same object. Each setter overwrites, so when an event fires more than once
 * for a call, the last value wins. The annotated field names are the JSON keys Gson uses when a
 * record is serialized.
 */
package app.webview.proxy;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;

public final class MetricsEventListener extends EventListener {
    /**
     * metricsFor and callStart are synchronized instance methods, so they lock on the listener
     * object they are called on; sending every call through this one instance keeps map access
     * made through them under a single lock.
     */
    public static final MetricsEventListener instance = new MetricsEventListener();

    //region Metrics by Call
    public static final HashMap<Call, CallMetrics> metricsByCall = new HashMap<>();

    /**
     * Returns the record for a call, creating and storing an empty one on first use. The lookup
     * and the insert run under the lock, so two callbacks for the same call racing here cannot
     * each create a separate record. The map is keyed by the Call object and is public and static,
     * so other code reads these same records.
     */
    public final synchronized CallMetrics metricsFor(Call call) {
        Intrinsics.checkNotNullParameter(call, "call");
        CallMetrics metrics = metricsByCall.get(call);
        if (metrics != null) {
            return metrics;
        }
        CallMetrics created = new CallMetrics();
        metricsByCall.put(call, created);
        return created;
    }

    //region Event Callbacks

    @Override
    public synchronized void callStart(Call call) {
        Intrinsics.checkNotNullParameter(call, "call");
        // The earliest timestamp of a call; with fetchStart 1000 and a later responseEnd of 1350,
        // the whole call took 350 ms.
        metricsFor(call).setFetchStart(System.currentTimeMillis());
    }

    @Override
    public void connectEnd(Call call,
            InetSocketAddress inetSocketAddress,
            Proxy proxy,
            Protocol protocol) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(inetSocketAddress, "inetSocketAddress");
        Intrinsics.checkNotNullParameter(proxy, "proxy");
        // OkHttp may try several routes, so connectStart and connectEnd hold only the latest
        // attempt.
        metricsFor(call).setConnectEnd(System.currentTimeMillis());
    }

    @Override
    public void connectFailed(Call call,
            InetSocketAddress inetSocketAddress,
            Proxy proxy,
            Protocol protocol,
            IOException ioe) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(inetSocketAddress, "inetSocketAddress");
        Intrinsics.checkNotNullParameter(proxy, "proxy");
        Intrinsics.checkNotNullParameter(ioe, "ioe");
        // A failed attempt also sets connectEnd, so the field is filled whether or not the attempt
        // succeeded; a retry's connectStart then overwrites the earlier start.
        metricsFor(call).setConnectEnd(System.currentTimeMillis());
    }

    @Override
    public void connectStart(Call call,
            InetSocketAddress inetSocketAddress,
            Proxy proxy) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(inetSocketAddress, "inetSocketAddress");
        Intrinsics.checkNotNullParameter(proxy, "proxy");
        metricsFor(call).setConnectStart(System.currentTimeMillis());
    }

    @Override
    public void dnsEnd(Call call,
            String domainName,
            List<InetAddress> inetAddressList) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(domainName, "domainName");
        Intrinsics.checkNotNullParameter(inetAddressList, "inetAddressList");
        // With dnsStart at 1000 and dnsEnd at 1042, the lookup took 42 ms; if no lookup event
        // fires for a call, both fields stay null.
        metricsFor(call).setDomainLookupEnd(System.currentTimeMillis());
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(domainName, "domainName");
        metricsFor(call).setDomainLookupStart(System.currentTimeMillis());
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        Intrinsics.checkNotNullParameter(call, "call");
        // Overwrites the values written in requestHeadersEnd. For a request with a body, OkHttp
        // reports the body's end after the headers' end, so a 512-byte body leaves requestEnd at
        // the body's finish and sendBytesCount at 512.
        metricsFor(call).setRequestEnd(System.currentTimeMillis());
        metricsFor(call).setSendBytesCount(byteCount);
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(request, "request");
        // A request without a body fires only the header events, so requestEnd is the time the
        // headers finished and the byte count stays 0.
        metricsFor(call).setRequestEnd(System.currentTimeMillis());
        metricsFor(call).setSendBytesCount(0L);
    }

    @Override
    public void requestHeadersStart(Call call) {
        Intrinsics.checkNotNullParameter(call, "call");
        // Marks the start of header writing, not of connection setup, so the time spent on DNS and
        // connecting falls between fetchStart and this value.
        metricsFor(call).setRequestStart(System.currentTimeMillis());
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        Intrinsics.checkNotNullParameter(call, "call");
        // Stays null until OkHttp reports the response body finished; byteCount is the number of
        // body bytes OkHttp reports.
        metricsFor(call).setResponseEnd(System.currentTimeMillis());
        metricsFor(call).setReceivedBytesCount(byteCount);
    }

    @Override
    public void responseHeadersStart(Call call) {
        Intrinsics.checkNotNullParameter(call, "call");
        // No responseHeadersEnd handler exists, so the span from responseStart to responseEnd
        // covers headers and body together.
        metricsFor(call).setResponseStart(System.currentTimeMillis());
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        Intrinsics.checkNotNullParameter(call, "call");
        // Only TLS connections fire the secure-connect events; for plain HTTP both
        // secure-connection fields remain null.
        metricsFor(call).setSecureConnectionEnd(System.currentTimeMillis());
    }

    @Override
    public void secureConnectStart(Call call) {
        Intrinsics.checkNotNullParameter(call, "call");
        metricsFor(call).setSecureConnectionStart(System.currentTimeMillis());
    }

    //endregion

    //region CallMetrics data class

    public static final class CallMetrics {
        /**
         * Every field is a boxed Long that stays null until its event fires. Gson leaves null
         * fields out of its JSON by default, so a missing key means the event was not recorded for
         * that call.
         */
        @SerializedName("fetchStart")
        private Long fetchStart;

        @SerializedName("connectStart")
        private Long connectStart;

        @SerializedName("connectEnd")
        private Long connectEnd;

        @SerializedName("domainLookupStart")
        private Long domainLookupStart;

        @SerializedName("domainLookupEnd")
        private Long domainLookupEnd;

        @SerializedName("secureConnectionStart")
        private Long secureConnectionStart;

        @SerializedName("secureConnectionEnd")
        private Long secureConnectionEnd;

        @SerializedName("requestStart")
        private Long requestStart;

        @SerializedName("requestEnd")
        private Long requestEnd;

        @SerializedName("responseStart")
        private Long responseStart;

        @SerializedName("responseEnd")
        private Long responseEnd;

        @SerializedName("sendBytesCount")
        private Long sendBytesCount;

        @SerializedName("receivedBytesCount")
        private Long receivedBytesCount;

        public final void setConnectEnd(Long connectEnd) {
            this.connectEnd = connectEnd;
        }

        public final void setConnectStart(Long connectStart) {
            this.connectStart = connectStart;
        }

        public final void setDomainLookupEnd(Long domainLookupEnd) {
            this.domainLookupEnd = domainLookupEnd;
        }

        public final void setDomainLookupStart(Long domainLookupStart) {
            this.domainLookupStart = domainLookupStart;
        }

        public final void setFetchStart(Long fetchStart) {
            this.fetchStart = fetchStart;
        }

        public final void setReceivedBytesCount(Long receivedBytesCount) {
            this.receivedBytesCount = receivedBytesCount;
        }

        public final void setRequestEnd(Long requestEnd) {
            this.requestEnd = requestEnd;
        }

        public final void setRequestStart(Long requestStart) {
            this.requestStart = requestStart;
        }

        public final void setResponseEnd(Long responseEnd) {
            this.responseEnd = responseEnd;
        }

        public final void setResponseStart(Long responseStart) {
            this.responseStart = responseStart;
        }

        public final void setSecureConnectionEnd(Long secureConnectionEnd) {
            this.secureConnectionEnd = secureConnectionEnd;
        }

        public final void setSecureConnectionStart(Long secureConnectionStart) {
            this.secureConnectionStart = secureConnectionStart;
        }

        public final void setSendBytesCount(Long sendBytesCount) {
            this.sendBytesCount = sendBytesCount;
        }
    }

    //endregion
}
