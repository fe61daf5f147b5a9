package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.sdk.core.AppGlobals;
import app.support.context.AppContext2;
import app.webview.callback.DefaultProtocolHandlers;
import app.webview.callback.MediaChooseProvider;

import com.renvozo.daactor.ui.web.DaWebActivity;
import com.renvozo.dreamavatar.R;
import com.renvozo.webview.core.CommonWebView;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** Job 11: the H5 page's mt-hogger://request is sent with the native signer's headers. */
@RunWith(RobolectricTestRunner.class)
public class RequestSigningTest {

    /** The screen installs itself as the pages' provider (a static); other tests keep the default. */
    private final MediaChooseProvider defaultProvider = DefaultProtocolHandlers.mediaHandler;

    @After
    public void restoreProvider() {
        // Puts back the media provider the screen replaced, so later tests see the default static
        // value.
        DefaultProtocolHandlers.mediaHandler = defaultProvider;
    }

    @Test
    public void pagesRequestArrivesSigned() throws Exception {
        Map<String, String> received = new ConcurrentHashMap<>();
        // Port 0 lets the system pick a free port, which the test reads back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/user", exchange -> {
            received.put("query", exchange.getRequestURI().getRawQuery());
            // String.valueOf stores a missing header as the text "null" rather than null, which
            // ConcurrentHashMap would reject.
            received.put("sig", String.valueOf(exchange.getRequestHeaders().getFirst("sig")));
            received.put("sigTime", String.valueOf(exchange.getRequestHeaders().getFirst("sigTime")));
            byte[] body = "ok".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) { os.write(body); }
        });
        server.start();
        try {
            AppContext2.application = RuntimeEnvironment.getApplication();
            AppGlobals.application = RuntimeEnvironment.getApplication();
            AppGlobals.token = "user-token";
            DaWebActivity.Companion.start(RuntimeEnvironment.getApplication(), "https://h5.example.org/page.html", "1", "0");
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            DaWebActivity screen = Robolectric.buildActivity(DaWebActivity.class, intent).setup().get();
            CommonWebView web = screen.findViewById(R.id.mWebView);
            web.setEvaluateJavascriptEnable(true);

            // The client claims the custom-scheme URL, and the handler then asks the page for its
            // request data through evaluateJavascript; the test answers that callback below.
            assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, "mt-hogger://request?handler=5"));
            shadowOf(Looper.getMainLooper()).idle();
            ShadowWebView page = shadowOf(web);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/user?b=1";
            // Answers as the page would, with a url, method and data; the url already carries b=1
            // in its query and the data adds a=2.
            page.getLastEvaluatedJavascriptCallback().onReceiveValue(
                    "{\"url\":\"" + url + "\",\"method\":\"GET\",\"data\":{\"a\":\"2\"}}");
            String reply = null;
            // Polls up to 250 times at 20 ms each, about 5 seconds, draining the main looper each
            // time so the reply posted after the network call can run. The loop stops once the
            // last evaluated script starts with "javascript:".
            for (int i = 0; i < 250 && (reply == null || !reply.startsWith("javascript:")); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                reply = page.getLastEvaluatedJavascript();
            }
            assertTrue(reply, reply.contains("\"statusCode\":200") && reply.contains("\"data\":\"ok\""));
            // The data field's a=2 ends up in the sent query ahead of the URL's own b=1.
            assertEquals("a=2&b=1", received.get("query"));
            // sig must be 64 lowercase hex characters, the length of a 256-bit digest written in
            // hex.
            assertTrue(received.get("sig"), received.get("sig").matches("[0-9a-f]{64}"));
            long sent = Long.parseLong(received.get("sigTime"));
            // sigTime is in seconds and must be within a minute of the test's clock.
            assertTrue(Math.abs(System.currentTimeMillis() / 1000 - sent) < 60);
        } finally {
            server.stop(0);
        }
    }
}
