package app.webview.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.ValueCallback;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.webview.core.CommonWebView;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import app.support.context.AppContext2;
import app.web.bridge.net.WebViewCallbacks;

/** The page's mtcommand:// calls, sent through the web view's own client as the page sends them. */
@RunWith(RobolectricTestRunner.class)
public class MtCommandScriptsTest {

    private FragmentActivity activity;
    private CommonWebView webView;

    @Before
    public void setUp() {
        AppContext2.application = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        webView = new CommonWebView(activity);
        activity.setContentView(webView);
        webView.setMTCommandScriptListener(new WebViewCallbacks());
        // The tests read replies as evaluated scripts, so evaluation is switched on before any
        // command is sent.
        webView.setEvaluateJavascriptEnable(true);
        // The host loaded here is the page the commands come from; one test loads another host to
        // see its call refused.
        webView.loadUrl("https://h5.alpha.example/page.html");
    }

    private boolean send(String url) {
        // A true result means the client took the URL as a command instead of loading it.
        boolean handled = webView.getWebViewClient().shouldOverrideUrlLoading(webView, url);
        // Idling runs what the command posted to the main looper, so its effects are visible when
        // send returns.
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    private String lastScript() {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /** The page's call: the bridge asks MTJs.getParams and the page answers with these params. */
    private void call(String url, String params) {
        assertTrue(send(url));
        ShadowWebView shadow = shadowOf(webView);
        // The stored evaluate callback gets the params JSON, as the page's answer, only when the
        // command asked the page for its params.
        if (lastScript() != null && lastScript().startsWith("MTJs.getParams(")) {
            ValueCallback<String> callback = shadow.getLastEvaluatedJavascriptCallback();
            callback.onReceiveValue(params);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Idles the main looper until a reply to this handler arrives from a background job. */
    private String awaitReply(String handler) {
        // Up to 250 rounds of idling plus a 20 ms sleep, about 5 s of real time, because
        // background jobs post their replies at no fixed moment.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = lastScript();
            // Spaces are removed before matching, so handler: 3 and handler:3 both match; the
            // handler in the prefix keeps a reply to another call from counting.
            if (js != null && js.replace(" ", "").startsWith("javascript:MTJs.postMessage({handler:" + handler)) {
                return js;
            }
            try { Thread.sleep(20); } catch (InterruptedException ignored) { }
        }
        // On timeout the last script is returned anyway, so the caller's assertion message shows
        // what did arrive.
        return lastScript();
    }

    @Test
    public void closeWebviewFinishesTheScreen() {
        assertTrue(send("mtcommand://closeWebview"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void getNetworkTellsThePageItsType() {
        send("mtcommand://getNetwork?handler=3");
        String js = awaitReply("3");
        assertTrue(js, js.contains("platform:'android',type:'"));
    }

    @Test
    public void localStorageSetThenGet() {
        // The value is a string that holds single-quoted JSON; the get reply is expected to return
        // it unchanged after data:.
        call("mtcommand://localstorageset?handler=4", "{\"key\":\"theme\",\"value\":\"{'dark':1}\"}");
        awaitReply("4");
        call("mtcommand://localstorageget?handler=5", "{\"key\":\"theme\"}");
        String js = awaitReply("5");
        assertTrue(js, js.contains("data: {'dark':1}"));
    }

    @Test
    public void localStorageOfAPageOffTheWhiteListIsNotRead() {
        webView.loadUrl("https://other.org/page.html");
        call("mtcommand://localstorageget?handler=6", "{\"key\":\"theme\"}");
        // String.valueOf turns a missing script into the text null, so the check also holds when
        // nothing was evaluated.
        assertFalse(String.valueOf(lastScript()), String.valueOf(lastScript()).contains("handler: 6"));
    }

    @Test
    public void isAppInstalledKeepsTheOrderOfTheRequest() {
        // The first package is not installed and the second is the test app itself. The reply's 0
        // and 1 follow the request's order.
        call("mtcommand://isappinstalled?handler=7",
                "{\"packages\":[\"no.such.app\",\"" + activity.getPackageName() + "\"]}");
        // Read right after call without waiting, so this reply must be produced while call idles
        // the main looper.
        assertTrue(lastScript(), lastScript().contains("apps:[0, 1]"));
    }

    @Test
    public void goBackStepsBackInTheWebHistory() {
        // Two history entries give goBack a page to step back to.
        shadowOf(webView).pushEntryToHistory("https://h5.alpha.example/page.html");
        shadowOf(webView).pushEntryToHistory("https://h5.alpha.example/second.html");
        assertTrue(send("mtcommand://goBack"));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void getProxyFetchesForThePage() throws Exception {
        // Port 0 picks a free port; /data answers with a small JSON body that the reply must
        // contain.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/data", exchange -> {
            byte[] body = "{\"greeting\":\"hi\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) { os.write(body); }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/data";
            call("mtcommand://getproxy?handler=8", "{\"url\":\"" + url + "\"}");
            String js = awaitReply("8");
            assertTrue(js, js.contains("\"greeting\":\"hi\""));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void getProxyOfARelativeUrlAnswersTheError() {
        // A URL with no scheme or host makes the reply carry code 110 in its data.
        call("mtcommand://getproxy?handler=14", "{\"url\":\"/data\"}");
        String js = awaitReply("14");
        assertTrue(js, js.replace(" ", "").contains("handler:14,data:{code:110}"));
    }

    @Test
    public void aRepeatedCallWithinHalfASecondIsDropped() {
        // The first call with this URL is not repeated, and the same URL again right away is.
        assertFalse(ProtocolRouter.isRepeatedCall("mtcommand://closeWebview?x=1"));
        assertTrue(ProtocolRouter.isRepeatedCall("mtcommand://closeWebview?x=1"));
        assertFalse(ProtocolRouter.isProtocolUrl("https://h5.alpha.example/"));
    }

    @Test
    public void clearWebViewHistory() {
        assertTrue(send("mtcommand://clearWebViewHistory"));
        assertTrue(shadowOf(webView).wasClearHistoryCalled());
    }

    @Test
    public void openAppOfAnInstalledPackageOpensItsScheme() {
        // The test app's own package counts as installed, so openapp starts an activity whose data
        // is the given scheme.
        call("mtcommand://openapp?handler=9",
                "{\"package\":\"" + activity.getPackageName() + "\",\"scheme\":\"otherapp://page\"}");
        android.content.Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("otherapp://page", String.valueOf(started.getData()));
    }

    @Test
    public void broadcastSendsOnlyTheAppsOwnActionsFromAWhiteListedPage() {
        call("mtcommand://broadcast?handler=10", "{\"action\":\"com.renvozo.avatar.DONE\",\"data\":\"42\"}");
        // A system action from the same page must not be sent, so only one broadcast is expected
        // in total.
        call("mtcommand://broadcast?handler=11", "{\"action\":\"android.intent.action.SCREEN_ON\"}");
        java.util.List<android.content.Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("com.renvozo.avatar.DONE", sent.get(0).getAction());
        // The page's data string arrives as the intent's data extra.
        assertEquals("42", sent.get(0).getStringExtra("data"));
    }

    @Test
    public void saveImageDownloadsThePagesImageAndReportsAMissingOne() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.png", exchange -> {
            // 321 zero bytes are served as image/png; a saved file of length 321 shows the whole
            // body was written.
            byte[] body = new byte[321];
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) { os.write(body); }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            call("mtcommand://saveImage?handler=12", "{\"url\":\"" + base + "/a.png\",\"showToast\":false}");
            String js = awaitReply("12");
            assertTrue(js, js.contains("code:0, path:'"));
            // Cuts out the text between path:' and the next single quote; the +6 skips the six
            // characters of path:'.
            String path = js.substring(js.indexOf("path:'") + 6, js.indexOf("'", js.indexOf("path:'") + 6));
            assertEquals(321, new java.io.File(path).length());
            // With no context for /missing.png, the JDK server answers 404, and the reply to
            // handler 13 must carry 110.
            call("mtcommand://saveImage?handler=13", "{\"url\":\"" + base + "/missing.png\"}");
            assertTrue(awaitReply("13"), awaitReply("13").contains("110"));
        } finally {
            server.stop(0);
        }
    }
}
