package com.renvozo.daactor.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;

import com.renvozo.dreamavatar.R;
import com.renvozo.webview.core.CommonWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.sdk.core.AppGlobals;
import app.support.context.AppContext2;

/** The H5 screen as the home cards open it, and the page's dreamavatar:// calls through its web view client. */
@RunWith(RobolectricTestRunner.class)
public class DaWebActivityTest {

    private DaWebActivity screen;
    private CommonWebView webView;

    private final app.webview.callback.MediaChooseProvider previousMediaHandler = app.webview.callback.DefaultProtocolHandlers.mediaHandler;

    @Before
    public void setUp() {
        AppContext2.application = AppContext2.context = AppContext2.AppContext2 = RuntimeEnvironment.getApplication();
        AppGlobals.application = RuntimeEnvironment.getApplication();
        AppGlobals.token = "user-token";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DaWebActivity.class)
                .putExtra("PageUrl", "https://h5.example.org/studio/index.html")
                .putExtra("showBar", "0").putExtra("lightPage", "1");
        screen = Robolectric.buildActivity(DaWebActivity.class, intent).setup().get();
        webView = screen.findViewById(R.id.mWebView);
    }

    @After
    public void tearDown() {
        // the screen hands its share delegate to a static the protocols read
        app.webview.callback.DefaultProtocolHandlers.mediaHandler = previousMediaHandler;
    }

    private void call(String url, String params) {
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(webView, url));
        shadowOf(Looper.getMainLooper()).idle();
        // the bridge asks through prompt(); the page answers it with its params
        String ask = shadowOf(webView).getLastLoadedUrl();
        assertTrue(ask, ask.startsWith("javascript:prompt('MTJs:commonJsExecute#"));
        String key = ask.substring(ask.indexOf('#') + 1, ask.indexOf("'", ask.indexOf('#')));
        webView.getWebChromeClient().onJsPrompt(webView, webView.getUrl(), "MTJs:commonJsExecute#" + key, params,
                new JsPromptResult(result -> { }));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void h5ScreenLoadsThePageWithoutTheNativeBar() {
        assertEquals("https://h5.example.org/studio/index.html", webView.getUrl());
        assertEquals(View.GONE, screen.findViewById(R.id.mWebTitleView).getVisibility());
    }

    @Test
    public void getDataHandsThePageTheTokenAndAppId() {
        call("dreamavatar://getData?handler=5", "{\"type\":\"requestHeader\"}");
        String js = shadowOf(webView).getLastLoadedUrl();
        assertTrue(js, js.contains("5") && js.contains("user-token") && js.contains("app_id"));
    }

    @Test
    public void goPageRoutesThePagesRouter() {
        call("dreamavatar://goPage?handler=6", "{\"router\":\"dreamavatar://H5?url=https%3A%2F%2Fh5.example.org%2Fnext.html&showNativeNavBar=1\"}");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DaWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://h5.example.org/next.html", next.getStringExtra("PageUrl"));
        assertEquals("1", next.getStringExtra("showBar"));
    }

    private Intent awaitStarted() throws Exception {
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(screen).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void goPageAiActorRoutesDownloadThenOpenTheAvatarAndVideoScreens() throws Exception {
        java.io.File served = java.nio.file.Files.createTempDirectory("served").toFile();
        java.nio.file.Files.write(new java.io.File(served, "face.jpg").toPath(), new byte[] {1, 2, 3});
        java.nio.file.Files.write(new java.io.File(served, "clip.mp4").toPath(), new byte[] {0, 0, 0, 24});
        standin.storage.StorageServer storage = new standin.storage.StorageServer(served);
        try {
            String img = java.net.URLEncoder.encode(storage.baseUrl() + "/face.jpg", "utf-8");
            call("dreamavatar://goPage?handler=9", "{\"router\":\"dreamavatar://aiActor/chooseDigitalHuman?imgPath=" + img
                    + "&videoUrl=https%3A%2F%2Fcdn.example%2Fv.mp4&videoDuration=9000&maskMilliseconds=1500\"}");
            Intent drag = awaitStarted();
            assertEquals(com.renvozo.daactor.ui.drag.view.DaDragAvatarActivity.class.getName(), drag.getComponent().getClassName());
            assertEquals(3, new java.io.File(drag.getStringExtra("imgPath")).length());

            String video = java.net.URLEncoder.encode(storage.baseUrl() + "/clip.mp4", "utf-8");
            call("dreamavatar://goPage?handler=10", "{\"router\":\"dreamavatar://aiActor/playVideo?videoUrl=" + video + "\"}");
            Intent preview = awaitStarted();
            assertEquals(com.renvozo.daactor.ui.preview.view.PreviewVideoActivity.class.getName(), preview.getComponent().getClassName());
            assertEquals(4, new java.io.File(preview.getStringExtra("intent_key_file_path")).length());
        } finally {
            storage.stop();
        }
    }

    @Test
    public void backStepsThroughTheWebHistoryBeforeLeaving() {
        shadowOf(webView).pushEntryToHistory("https://h5.example.org/studio/index.html");
        shadowOf(webView).pushEntryToHistory("https://h5.example.org/studio/detail.html");
        screen.findViewById(R.id.mWebBackView).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void setTitleShowsThePagesTitleButNotAUrl() {
        call("mtcommand://setTitle?handler=7", "{\"content\":\"My studio\"}");
        call("mtcommand://setTitle?handler=8", "{\"content\":\"https://h5.example.org/x\"}");
        assertEquals("My studio", ((android.widget.TextView) screen.findViewById(R.id.mWebTitleText)).getText().toString());
    }
}
