package proxy.trace;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.cache.response.DnsCache;
import app.video.socket.ProxyServerHolder;

/** Job 6: a video request's attempts are traced with their host, timing, status and DNS answer. */
@RunWith(RobolectricTestRunner.class)
public class NetTraceTimingsTest {

    @Test
    public void attemptsAreTracedPerHost() {
        ProxyServerHolder.getProxyServer(RuntimeEnvironment.getApplication());
        String url = "http://127.0.0.1/v/a.mp4";
        DnsCache.dnsCache.put(url, "127.0.0.1");
        ActivityNetTrace trace = new ActivityNetTrace();

        trace.recordRequest(url, null, 1, "ok", 206, 120);
        // The same URL and status again only counts the host once more.
        trace.recordRequest(url, null, 2, "ok", 206, 80);
        trace.recordRequest(url, null, 3, "timeout", 504, 3000);

        assertEquals(Arrays.asList(new Pair<>("127.0.0.1", 3)), trace.hostRecords);
        assertEquals(Arrays.asList(new Pair<>(1, 120), new Pair<>(3, 3000)), trace.costRecords);
        // 206 is the normal answer to a range request and is not kept.
        assertEquals(Arrays.asList(new Pair<>(3, 504)), trace.codeRecords);
        assertEquals(Arrays.asList(new Pair<>(1, "127.0.0.1"), new Pair<>(3, "127.0.0.1")), trace.dnsRecords);

        trace.appendTrace("DispatchV2", 1);
        trace.appendTrace("DispatchV2", 3);
        assertEquals("DispatchV213,", trace.traceBuilder.toString());
    }
}
