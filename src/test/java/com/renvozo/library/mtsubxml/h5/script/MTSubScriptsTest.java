package com.renvozo.library.mtsubxml.h5.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import android.os.Looper;
import android.webkit.ValueCallback;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.renvozo.library.mtsubxml.ui.VipSubToastDialog;
import pay.channel.ui.PayChannelFragment;

import com.renvozo.library.mtsubxml.ui.VipSubMangerActivity;
import com.renvozo.library.mtsubxml.ui.VipSubRedeemCodeActivity;
import com.renvozo.webview.core.CommonWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;

import account.internal.SessionStore;
import account.session.AccountSession;
import android.widget.TextView;
import app.config.AppConfig;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import org.robolectric.shadows.ShadowDialog;
import app.subscribe.web.protocol.SubscribeProtocolHandler;
import app.vip.store.WindowConfigCache;
import app.webview.script.WebScriptHandler;
import com.renvozo.library.mtsub.MTSub;
import com.renvozo.library.mtsub.MTSubAppOptions;
import com.renvozo.library.mtsubxml.MTSubWindowConfig;
import app.network.call.CallExecutor;
import app.network3.ApiManager;
import app.state.PayState2;
import app.support.context.AppContext2;
import app.web.bridge.net.WebViewCallbacks;
import standin.subscription.SubscriptionServer;

/**
 * The H5 subscription calls (mtcommand://HOST) sent through the web view's own client as the page
 * sends them, reaching the handler that the subscription SDK's init registers, answered by the
 * subscription stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MTSubScriptsTest {

    private SubscriptionServer server;
    private FragmentActivity activity;
    private CommonWebView webView;
    private SubscribeProtocolHandler handler;

    @Before
    public void setUp() throws Exception {
        // Set first, before anything that may read the context from these statics.
        AppContext2.application = AppContext2.context = RuntimeEnvironment.getApplication();
        server = new SubscriptionServer();
        // As the app's SubscriptionInit does: the SDK's init, the default window config, the H5 handler.
        MTSubAppOptions.Builder options = new MTSubAppOptions.Builder();
        options.apiEnvironment = MTSubAppOptions.ApiEnvironment.ONLINE;
        MTSub.INSTANCE.init(RuntimeEnvironment.getApplication(), MTSubAppOptions.Channel.DEFAULT, new MTSubAppOptions(options));
        MTSubWindowConfig config = new MTSubWindowConfig();
        // This app id reappears in the getConfigOfSubscribe reply and in the manage screen's appId
        // extra.
        config.setAppId(6829803307028000000L);
        // This theme id is the one the Exchange test expects to find in
        // VipSubRedeemCodeActivity.style.
        config.setThemePath(com.renvozo.dreamavatar.R.style.mtsub_default_theme);
        WindowConfigCache.windowConfigs.put("mtsub_default_config_key", config);
        handler = new SubscribeProtocolHandler();
        // Adding the handler to this shared static list is what routes commands to it. tearDown
        // removes it again, so handlers do not pile up across tests.
        WebScriptHandler.handlers.add(handler);
        AppConfig.apiHost = server.baseUrl();
        CallExecutor.baseUrl = server.baseUrl();
        // A fresh process: no pay dialog open, the cashier's API made anew for this server.
        PayState2.enabled = false;
        ApiManager.instance = null;
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        webView = new CommonWebView(activity);
        // The web view is the activity's content, so commands that open fragments, dialogs or
        // activities have a live host.
        activity.setContentView(webView);
        webView.setMTCommandScriptListener(new WebViewCallbacks());
        // evaluateJavascript is enabled because the assertions read the scripts the shadow records
        // from it, along with their callbacks.
        webView.setEvaluateJavascriptEnable(true);
        webView.loadUrl("https://h5.example.org/vip.html");
    }

    @After
    public void tearDown() {
        WebScriptHandler.handlers.remove(handler);
        server.stop();
        AppConfig.apiHost = "";
        ApiManager.instance = null;
        PayState2.enabled = false;
    }

    /**
     * Polls up to 1500 times at 20 ms, idling the main looper each time, so it waits about 30
     * seconds at most. The final assertTrue turns a timeout into a test failure.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private String lastScript() {
        // The shadow keeps only the most recent script, so a later script hides an earlier reply.
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /** The page's call: the bridge asks MTJs.getParams(handler) and the page answers with params. */
    private void call(String url, String params) {
        // Goes through the client's shouldOverrideUrlLoading as a page navigation would, so URL
        // parsing and handler lookup run for real.
        webView.getWebViewClient().shouldOverrideUrlLoading(webView, url);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWebView shadow = shadowOf(webView);
        // The bridge's first step must be to ask the page for params; any other script means the
        // command was not picked up.
        assertTrue(lastScript(), lastScript().startsWith("MTJs.getParams("));
        ValueCallback<String> callback = shadow.getLastEvaluatedJavascriptCallback();
        // Answering the recorded callback plays the page's part: the params string becomes the
        // command's input.
        callback.onReceiveValue(params);
        // Idling again lets work posted after the params arrive start before the test begins
        // waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String awaitReply(String handler) throws Exception {
        // The match includes the handler id, so a reply to another handler does not end the wait.
        waitFor(() -> lastScript() != null && lastScript().startsWith("javascript:MTJs.postMessage({\"handler\":\"" + handler + "\""));
        return lastScript();
    }

    /** A signed-in user, as the account SDK stores one after login. */
    private static void signIn() {
        // Only the access token is set. The tokens are saved under AccountSession's client id,
        // which is where the login check is expected to find them.
        AccountSdkLoginConnectBean bean = new AccountSdkLoginConnectBean();
        bean.setAccess_token("token-7");
        SessionStore.saveTokens(bean, AccountSession.getClientId());
    }

    /**
     * Pay input shared by two tests: a scene plus productData with an id and a type.
     */
    private static final String PRODUCT = "{\"scene\":\"home\",\"productData\":{\"product_id\":\"vip.month\",\"product_type\":2}}";

    @Test
    public void payWithoutWeChatOffersTheStoreAndAnswersPayCancelled() throws Exception {
        signIn();
        // The device is on Wi-Fi (the cashier request names the network).
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is set by reflection so that the active network reports WIFI, which the
        // cashier request names.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // Handler 24 ties the later reply to this call.
        call("mtcommand://pay?handler=24", PRODUCT);
        // The order is created and the cashier's channel picker opens; the user pays with WeChat.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(PayChannelFragment.TAG) != null);
        assertTrue(server.requests.toString(), server.requests.toString().contains("/v2/transaction/create.json"));
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(PayChannelFragment.TAG))
                .getDialog().findViewById(com.renvozo.dreamavatar.R.id.btn_pay).performClick();
        // Paying on a device where the channel's app is not installed ends in this reply and in a
        // dialog titled with the uninstalled-app string.
        String reply = awaitReply("24");
        assertTrue(reply, reply.contains("\"code\":403") && reply.contains("Pay Cancelled"));
        TextView title = ShadowDialog.getLatestDialog().findViewById(com.renvozo.dreamavatar.R.id.tv_dialog_title);
        assertEquals(activity.getString(com.renvozo.dreamavatar.R.string.mtsub_vip__share_uninstalled), title.getText().toString());
    }

    @Test
    public void payWithAUsedPromotionAnswersItsCodeAndShowsPromotionAlreadyUsed() throws Exception {
        signIn();
        // The same promotion is used for both attempts below; the second attempt is expected to be
        // refused as already used.
        String promoted = "{\"productData\":{\"product_id\":\"vip.year\",\"product_type\":2,"
                + "\"promotions\":[{\"promotion_id\":88}]}}";
        call("mtcommand://pay?handler=26", promoted);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(PayChannelFragment.TAG) != null);
        // The user closes the channel picker and tries again.
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(PayChannelFragment.TAG))
                .getDialog().findViewById(com.renvozo.dreamavatar.R.id.ivDlgClose).performClick();
        // This waits for the 403 reply to handler 26 before the second call, so the later
        // lastScript checks cannot mix up the two attempts.
        waitFor(() -> lastScript().contains("\"handler\":\"26\"") && lastScript().contains("\"code\":403"));

        // A new handler id, 27, keeps this attempt's reply apart from the first one.
        call("mtcommand://pay?handler=27", promoted);
        String message = activity.getString(com.renvozo.dreamavatar.R.string.mtsub_vip__dialog_vip_sub_promotion_already);
        waitFor(() -> {
            // The toast is found under the tag VipSubLoadingDialog. It must be a VipSubToastDialog
            // whose view already exists before its text can be read.
            Fragment toast = activity.getSupportFragmentManager().findFragmentByTag("VipSubLoadingDialog");
            return toast instanceof VipSubToastDialog && toast.getView() != null
                    && message.equals(((TextView) toast.requireView().findViewById(com.renvozo.dreamavatar.R.id.toast)).getText().toString());
        });
        assertTrue(server.requests.toString(), server.requests.toString().contains("promotion_id=88"));
        assertTrue(lastScript(), lastScript().contains("\"code\":403"));
    }

    @Test
    public void tapOfSubscribeExchangeOpensTheRedeemCodeScreen() throws Exception {
        signIn();
        // Exchange opens the redeem-code screen. No reply is awaited, because call() has already
        // idled the looper before the started intent is read.
        call("mtcommand://tapOfSubscribe?handler=28", "{\"type\":\"Exchange\"}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(VipSubRedeemCodeActivity.class.getName(), started.getComponent().getClassName());
        // style is a static on the activity, and it is expected to hold the theme of the default
        // window config cached in setUp.
        assertEquals(com.renvozo.dreamavatar.R.style.mtsub_default_theme, VipSubRedeemCodeActivity.style);
    }

    @Test
    public void payWithoutLoginAnswersNotLogin() throws Exception {
        // No signIn here, so pay fails before any request: the reply is 401002 and the request
        // list stays empty.
        call("mtcommand://pay?handler=25", PRODUCT);
        String reply = awaitReply("25");
        assertTrue(reply, reply.contains("\"code\":401002"));
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void requestOfSubscribeAnswersTheServersReply() throws Exception {
        // The page supplies path, method and data; the bridge sends them to the server and relays
        // its status and body back.
        call("mtcommand://requestOfSubscribe?handler=21",
                "{\"url\":\"v2/user/vip_info.json\",\"method\":\"POST\",\"data\":{\"account_id\":\"7\"}}");
        String reply = awaitReply("21");
        assertTrue(reply, reply.contains("\"statusCode\":200"));
        assertTrue(reply, reply.contains("is_vip") && reply.contains("false"));
        // Index 0 is valid because this test sends nothing else.
        assertTrue(server.requests.get(0).startsWith("/v2/user/vip_info.json"));
    }

    @Test
    public void getConfigOfSubscribeAnswersTheDefaultWindowConfig() throws Exception {
        // The reply is expected to hold the config cached in setUp as defaultConfig, recognised by
        // its app id.
        call("mtcommand://getConfigOfSubscribe?handler=22", "{\"appId\":\"1\",\"scene\":\"home\"}");
        String reply = awaitReply("22");
        assertTrue(reply, reply.contains("\"defaultConfig\":{") && reply.contains("6829803307028000000"));
    }

    @Test
    public void showDialogOfSubscribeRenewShowsTheAlertAndEchoesTheParams() throws Exception {
        // Renew shows a CommonAlertDialog and replies with code 0, echoing the params back.
        call("mtcommand://showDialogOfSubscribe?handler=29", "{\"type\":\"Renew\",\"scene\":\"home\",\"appId\":\"1\"}");
        String reply = awaitReply("29");
        assertTrue(reply, reply.contains("\"code\":0") && reply.contains("\"type\":\"Renew\""));
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.renvozo.library.mtsubxml.widget.CommonAlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void goSettingsOfSubscribeOpensTheManageScreen() throws Exception {
        call("mtcommand://goSettingsOfSubscribe?handler=23", "{\"type\":\"Inside\"}");
        // The reply is awaited before the intent is read, so the screen has been started by the
        // time the intent is checked.
        awaitReply("23");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(VipSubMangerActivity.class.getName(), started.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the assertion.
        assertEquals(6829803307028000000L, started.getLongExtra("appId", 0));
    }
}
