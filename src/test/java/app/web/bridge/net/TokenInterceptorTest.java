/*
 * Checks that TokenInterceptor adds the user's token and common headers to outgoing OkHttp calls.
 * A local HttpServer stores every request header it gets under a lowercased name and answers 200
 * with no body. The test sets AppGlobals.token and sends one GET through a client that has only
 * this interceptor. It then reads access_token, app_id and the JSON in common_params.
 */
package app.web.bridge.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.sdk.core.AppGlobals;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Job 14: a web proxy request carries the user's token, the common parameters and the app id. */
@RunWith(RobolectricTestRunner.class)
public class TokenInterceptorTest {
    private HttpServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        // Resets the shared token so other tests do not send it.
        AppGlobals.token = "";
    }

    @Test
    public void proxyRequestCarriesTokenHeaders() throws Exception {
        Map<String, String> received = new ConcurrentHashMap<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Lowercasing the names lets the lookups below use fixed lowercase keys whatever case
            // the server reports; only the first value of each header is kept.
            exchange.getRequestHeaders().forEach((name, values) -> received.put(name.toLowerCase(), values.get(0)));
            // A length of -1 sends a response with no body, so close alone completes the exchange.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        AppGlobals.token = "token-123";

        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new TokenInterceptor()).build();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
        }

        assertEquals("token-123", received.get("access_token"));
        assertNotNull(received.get("app_id"));
        // common_params is a single header that holds a JSON object, expected to carry os_type
        // "android" and a language key.
        JSONObject common = new JSONObject(received.get("common_params"));
        assertEquals("android", common.getString("os_type"));
        assertTrue(common.has("language"));
    }
}
