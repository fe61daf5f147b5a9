/*
 * Sends the page's showBottomSheetOfSubscribe command through the web view's own client and
 * follows it until the sheet is closed. setUp points the network layers at a local
 * SubscriptionServer, which is fresh for each test. It registers a window config and a
 * SubscribeProtocolHandler in the static registries the bridge reads, then hosts a CommonWebView
 * in a plain FragmentActivity. The test answers the bridge's params request and polls until the
 * tagged sheet fragment has a view. It then counts the products, clicks close and reads the reply
 * posted to the page. tearDown removes the same statics, because they outlive the test.
 */
package com.renvozo.library.mtsubxml.h5.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.ValueCallback;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.account.util.CommonUtils;
import com.renvozo.dreamavatar.R;
import com.renvozo.library.mtsub.MTSub;
import com.renvozo.library.mtsub.MTSubAppOptions;
import com.renvozo.library.mtsubxml.MTSubWindowConfig;
import com.renvozo.webview.core.CommonWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config.AppConfig;
import app.network.call.CallExecutor;
import app.subscribe.web.protocol.SubscribeProtocolHandler;
import app.support.context.AppContext2;
import app.vip.store.WindowConfigCache;
import app.vip.text.ClickUtils;
import app.web.bridge.net.WebViewCallbacks;
import app.webview.script.WebScriptHandler;
import standin.subscription.SubscriptionServer;

/**
 * The page's mtcommand://showBottomSheetOfSubscribe, sent through the web view's own client: the
 * subscription sheet opens over the page with the entrance's products, and closing it tells the
 * page.
 */
@RunWith(RobolectricTestRunner.class)
public class MTSubShowSubscribeDialogScriptTest {

    private SubscriptionServer server;
    private FragmentActivity activity;
    private CommonWebView webView;
    private SubscribeProtocolHandler handler;

    @Before
    public void setUp() throws Exception {
        server = new SubscriptionServer();
        AppContext2.application = RuntimeEnvironment.getApplication();
        AppContext2.context = RuntimeEnvironment.getApplication();
        CommonUtils.context = RuntimeEnvironment.getApplication();
        // The click guard keeps its last tap in a static field, so an earlier test's tap could
        // swallow this test's close click.
        ClickUtils.lastClickTime = 0;
        MTSub.INSTANCE.init(RuntimeEnvironment.getApplication(), MTSubAppOptions.Channel.DEFAULT,
                new MTSubAppOptions(new MTSubAppOptions.Builder()));
        // The call executor and the app config each carry a host, and both point at the local
        // server so that every subscription request lands there.
        CallExecutor.baseUrl = server.baseUrl();
        AppConfig.apiHost = server.baseUrl();
        // What SubscriptionInit does at the app's start: the default window config and the
        // subscription protocols for every web view.
        MTSubWindowConfig config = new MTSubWindowConfig();
        config.setAppId(6829L);
        config.setEntranceBizCode("vip_entrance");
        // tearDown clears this whole map, not just this key.
        WindowConfigCache.windowConfigs.put("mtsub_default_config_key", config);
        handler = new SubscribeProtocolHandler();
        // The handler list is static and shared, which is why the instance is kept in a field:
        // tearDown must remove this exact object.
        WebScriptHandler.handlers.add(handler);

        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        webView = new CommonWebView(activity);
        activity.setContentView(webView);
        webView.setMTCommandScriptListener(new WebViewCallbacks());
        webView.setEvaluateJavascriptEnable(true);
        webView.loadUrl("https://h5.alpha.example/vip.html");
    }

    @After
    public void tearDown() {
        WebScriptHandler.handlers.remove(handler);
        WindowConfigCache.windowConfigs.clear();
        server.stop();
        AppConfig.apiHost = "";
        ClickUtils.lastClickTime = 0;
    }

    @Test
    public void showBottomSheetOfSubscribe() throws Exception {
        // A true result means the bridge claimed the mtcommand URL instead of letting the page
        // navigate. Idling then runs the work it posted, which ends with a params request
        // evaluated as JavaScript.
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(webView, "mtcommand://showBottomSheetOfSubscribe?handler=9"));
        shadowOf(Looper.getMainLooper()).idle();
        // The last evaluation's callback is how the page answers the bridge. The JSON given to it
        // carries appId 6829, the same as the registered config, plus track params.
        ValueCallback<String> params = shadowOf(webView).getLastEvaluatedJavascriptCallback();
        params.onReceiveValue("{\"appId\":\"6829\",\"trackParams\":{\"from\":\"h5\"}}");
        Fragment sheet = null;
        // The products request goes to a real local server on a background thread, so the loop
        // alternates idling with 20 ms sleeps for up to 250 rounds, about five seconds. It stops
        // once the tagged fragment exists and has inflated its view. If neither happens,
        // requireView below fails.
        for (int i = 0; i < 250 && (sheet == null || sheet.getView() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sheet = activity.getSupportFragmentManager().findFragmentByTag("VipSubDialogFragment");
            Thread.sleep(20);
        }
        // One more idle lets adapter updates posted during the last round land before the items
        // are counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView products = sheet.requireView().findViewById(R.id.mtsub_vip__rv_vip_sub_vip_products);
        // Two is the number of products the local server lists for the entrance.
        assertEquals(2, products.getAdapter().getItemCount());

        sheet.requireView().findViewById(R.id.mtsub_vip__iv_vip_sub_close).performClick();
        // Advances the main looper's clock by a second so that delayed work posted by the close
        // click runs before the reply is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Spaces are stripped so the check holds however the reply JSON is spaced. The handler
        // must be 9, echoed from the command URL.
        String reply = shadowOf(webView).getLastEvaluatedJavascript().replace(" ", "");
        assertTrue(reply, reply.contains("\"handler\":\"9\"") && reply.contains("\"closed\":true"));
    }
}
