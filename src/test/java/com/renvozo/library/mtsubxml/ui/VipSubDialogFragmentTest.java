/*
 * Robolectric tests that drive the subscription sheet against a local fake subscription server.
 * setUp fills the static contexts, initialises MTSub and points both the call executor and the API
 * host at the server. openSheet builds VipSubContainerActivity from one window config and polls
 * the main looper until the sheet fragment has a view; the tests then read its product list,
 * banner, rights tip, agreement tips and close button. Statics carry state between tests (the
 * click-guard time, the window config cache, web script handlers and the session cache), so
 * tearDown resets each of them. Waiting mixes looper idling with real sleeps because some of the
 * sheet's work finishes off the main looper, and idling alone does not drive it.
 */
package com.renvozo.library.mtsubxml.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.mtsub.MTSub;
import com.renvozo.library.mtsub.MTSubAppOptions;
import com.renvozo.library.mtsubxml.MTSubWindowConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.function.BooleanSupplier;

import account.internal.SessionStore;
import account.session.AccountSession;

import app.config.AppConfig;
import app.init3.SubscriptionInit;
import app.network.call.CallExecutor;
import app.subscribe.web.protocol.SubscribeProtocolHandler;
import app.support.context.AppContext2;
import app.vip.store.WindowConfigCache;
import app.vip.text.ClickUtils;
import app.web.bridge.net.WebViewCallbacks;
import app.webview.script.WebScriptHandler;
import com.renvozo.account.util.CommonUtils;
import com.renvozo.dreamavatar.app.AppContext;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.mtsubxml.api.VipSubApiHelper;
import com.renvozo.library.mtsubxml.widget.RightInfoDialog;
import com.renvozo.webview.core.CommonWebView;
import standin.subscription.SubscriptionServer;

/**
 * The subscription sheet opened the way the H5 "show subscribe dialog" protocol opens it in a new
 * activity: VipSubContainerActivity takes the window config, the presenter asks the subscription
 * server for the entrance's products and the sheet lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class VipSubDialogFragmentTest {

    /**
     * A new fake server for each test: its products, moreTabs and requests lists are what tests
     * change before opening the sheet and inspect afterwards.
     */
    private SubscriptionServer server;
    /**
     * Only openSheet sets this, so it stays null in a test that builds its own page, such as the
     * rights-tip test.
     */
    private ActivityController<VipSubContainerActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = new SubscriptionServer();
        // What the app's start sets before any screen opens.
        AppContext2.application = RuntimeEnvironment.getApplication();
        AppContext2.context = RuntimeEnvironment.getApplication();
        CommonUtils.context = RuntimeEnvironment.getApplication();
        // A fresh process: no tap yet for the double-tap guard.
        ClickUtils.lastClickTime = 0;
        MTSub.INSTANCE.init(RuntimeEnvironment.getApplication(), MTSubAppOptions.Channel.DEFAULT,
                new MTSubAppOptions(new MTSubAppOptions.Builder()));
        // Both hosts must point at the fake, or the presenter's calls would miss it and never show
        // up in server.requests.
        CallExecutor.baseUrl = server.baseUrl();
        AppConfig.apiHost = server.baseUrl();
    }

    @After
    public void tearDown() {
        // Null when the test never called openSheet.
        if (controller != null) {
            controller.destroy();
        }
        server.stop();
        AppConfig.apiHost = "";
        // Drops tokens the rights test saved, so later tests start logged out; the login test
        // below depends on that.
        SessionStore.clearLoginSessionCache();
        // As before the app's start: no window config, no subscription protocols for web views.
        WebScriptHandler.handlers.removeIf(handler -> handler instanceof SubscribeProtocolHandler);
        // Both the flag and the map are reset, so a later start loads the configs again instead of
        // reusing this test's.
        WindowConfigCache.initialized.set(false);
        WindowConfigCache.windowConfigs.clear();
        // The sheet's taps keep the last one for the double-tap guard of every later screen.
        ClickUtils.lastClickTime = 0;
    }

    /**
     * Polls up to 1500 times, each time idling the main looper and then sleeping 20 ms, so it
     * gives up after roughly 30 s. The final assert fails with no message if the check is still
     * false.
     */
    private static void waitFor(BooleanSupplier check) throws InterruptedException {
        for (int i = 0; i < 1500 && !check.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(check.getAsBoolean());
    }

    /**
     * Throws if the id is missing from the view or does not name a TextView.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Polls up to 200 times at 20 ms each (about 4 s) for the fragment tagged
     * VipSubDialogFragment. On timeout the error lists the requests the server received, which
     * shows how far loading got.
     */
    private Fragment openSheet() throws InterruptedException {
        MTSubWindowConfig config = new MTSubWindowConfig();
        config.setAppId(6829L);
        config.setEntranceBizCode("vip_entrance");
        config.setShowPayWindowByNewActivity(true);
        // The activity reads this static during setup, so it must be set before buildActivity.
        VipSubContainerActivity.windowConfigs = new LinkedHashSet<>(Collections.singleton(config));
        controller = Robolectric.buildActivity(VipSubContainerActivity.class).setup();
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Fragment sheet = controller.get().getSupportFragmentManager().findFragmentByTag("VipSubDialogFragment");
            // A non-null view means the fragment's view exists; one more idle lets posted
            // main-thread work run before callers read child views.
            if (sheet != null && sheet.getView() != null) {
                shadowOf(Looper.getMainLooper()).idle();
                return sheet;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no sheet; requests: " + server.requests);
    }

    @Test
    public void subscriptionDialogListsProducts() throws Exception {
        Fragment sheet = openSheet();
        RecyclerView products = sheet.requireView().findViewById(R.id.mtsub_vip__rv_vip_sub_vip_products);
        // Two rows: the server's default products, which the tests reach as products.get(0) and
        // products.get(1).
        assertEquals(2, products.getAdapter().getItemCount());
        // The sheet's first call to the server is the entrance's product group.
        assertTrue(server.requests.get(0).startsWith("/v2/entrance/products_group.json"));
    }

    @Test
    public void eachProductShowsItsPriceAndPeriod() throws Exception {
        RecyclerView products = openSheet().requireView().findViewById(R.id.mtsub_vip__rv_vip_sub_vip_products);
        // Rows follow the server's order: the monthly product first, then the yearly one.
        assertEquals("¥9.9/month", text(products.getChildAt(0), R.id.mtsub_vip__tv_vip_sub_product_total_price));
        assertEquals("¥99/year", text(products.getChildAt(1), R.id.mtsub_vip__tv_vip_sub_product_total_price));
    }

    @Test
    public void aPriceLineWithoutItsStruckPriceStillShows() throws Exception {
        // The server's struck-through price is not part of the product's price line.
        server.products.get(0).put("price_show_text", "¥9.9 first month");
        // Both fields change on the first product, yet the row count and its price line must stay
        // as they are.
        server.products.get(0).put("price_delete_line_text", "¥19.9");
        RecyclerView products = openSheet().requireView().findViewById(R.id.mtsub_vip__rv_vip_sub_vip_products);
        assertEquals(2, products.getChildCount());
        assertEquals("¥9.9/month", text(products.getChildAt(0), R.id.mtsub_vip__tv_vip_sub_product_total_price));
    }

    @Test
    public void aProductWithoutAPromotionShowsItsOwnPrice() throws Exception {
        // Without a promotion price the first row must still show its normal price line.
        server.products.get(0).remove("promote_product_price");
        RecyclerView products = openSheet().requireView().findViewById(R.id.mtsub_vip__rv_vip_sub_vip_products);
        assertEquals("¥9.9/month", text(products.getChildAt(0), R.id.mtsub_vip__tv_vip_sub_product_total_price));
    }

    @Test
    public void theBannerShowsTheEntrancesPicture() throws Exception {
        RecyclerView banner = openSheet().requireView().findViewById(R.id.mtsub_vip__rv_vip_sub_banner_rv);
        // The cover counts as shown only once its ImageView holds a BitmapDrawable, meaning the
        // picture was actually fetched and decoded. The request log, used as the failure message,
        // must then carry the entrance code.
        waitFor(() -> banner.getChildCount() > 0
                && ((ImageView) banner.getChildAt(0).findViewById(R.id.mtsub_vip__iv_banner_cover_show)).getDrawable() instanceof BitmapDrawable);
        assertTrue(server.requests.toString(), server.requests.toString().contains("entrance_biz_code=vip_entrance"));
    }

    @Test
    public void theRightsTipOfASignedInUserOpensTheRightsDialog() throws Exception {
        // A page of two tabs; the sheet shows the rights tip of the shown tab.
        Map<String, Object> tab = new HashMap<>();
        tab.put("tab_title", "VIP year");
        // The second tab reuses the yearly product.
        tab.put("products", Collections.singletonList(server.products.get(1)));
        server.moreTabs.add(tab);
        AccountSdkLoginConnectBean bean = new AccountSdkLoginConnectBean();
        bean.setAccess_token("token-7");
        // A saved access token makes the user count as signed in, which is what brings up the
        // rights tip.
        SessionStore.saveTokens(bean, AccountSession.getClientId());
        VipSubApiHelper.INSTANCE.setLastVipInfoRequestTime(0);
        // The app's start after consent, then an H5 page asks for the sheet.
        new SubscriptionInit().initSdk(RuntimeEnvironment.getApplication(), AppContext.env);
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommonWebView webView = new CommonWebView(page);
        page.setContentView(webView);
        webView.setMTCommandScriptListener(new WebViewCallbacks());
        webView.setEvaluateJavascriptEnable(true);
        webView.loadUrl("https://h5.example.org/vip.html");
        // The web view client must take over the mtcommand URL (returning true) instead of loading
        // it.
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(webView, "mtcommand://showBottomSheetOfSubscribe?handler=3"));
        // Idling lets the handler run its script on the page; the next line then answers that
        // script with the appId and scene JSON.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("{\"appId\":\"6829\",\"scene\":\"p12\"}");
        // The sheet opens in this page's own fragment manager rather than in a container activity.
        waitFor(() -> {
            Fragment shown = page.getSupportFragmentManager().findFragmentByTag("VipSubDialogFragment");
            return shown != null && shown.getView() != null;
        });
        View sheet = page.getSupportFragmentManager().findFragmentByTag("VipSubDialogFragment").requireView();
        // The tip text arrives after the sheet is shown, so the test waits for it rather than
        // reading it straight away.
        waitFor(() -> text(sheet, R.id.mtsub_vip__tv_vip_sub_vip_info).equals("VIP rights: see what members get"));

        sheet.findViewById(R.id.mtsub_vip__tv_vip_sub_vip_info).performClick();
        // The click opens the dialog asynchronously, so the test waits until the latest dialog is
        // a RightInfoDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RightInfoDialog);
        Dialog rights = ShadowDialog.getLatestDialog();
        assertEquals("VIP rights", text(rights.getWindow().getDecorView(), R.id.tv_dialog_title));
        RecyclerView items = rights.findViewById(R.id.rights_info_dialog_rv);
        // Two rights items, then a footer line under the list.
        assertEquals(2, items.getAdapter().getItemCount());
        assertEquals("Rights renew with each period", text(rights.getWindow().getDecorView(), R.id.mtsub_vip__rights_info_tv1));
    }

    @Test
    public void payIsHeldBackUntilTheAgreementIsTicked() throws Exception {
        Fragment sheet = openSheet();
        View tips = sheet.requireView().findViewById(R.id.mtsub_vip__ll_vip_sub_protocol_agreement_tips);
        // Tapping submit without ticking the agreement.
        sheet.requireView().findViewById(R.id.mtsub_vip__ll_vip_sub_product_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, tips.getVisibility());
        // No request at any point may have started a transaction.
        for (String request : server.requests) {
            assertFalse(request, request.startsWith("/v2/transaction/create.json"));
        }
    }

    @Test
    public void payWithTheAgreementTickedAsksALoggedOutUserToLogIn() throws Exception {
        Fragment sheet = openSheet();
        // Ticks the agreement first.
        sheet.requireView().findViewById(R.id.mtsub_vip__iv_vip_protocol_agreement_wrap).performClick();
        // Past the double-tap guard (500 ms on the wall clock).
        Thread.sleep(600);
        sheet.requireView().findViewById(R.id.mtsub_vip__ll_vip_sub_product_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View tips = sheet.requireView().findViewById(R.id.mtsub_vip__ll_vip_sub_protocol_agreement_tips);
        // Once ticked, submitting hides the tips and, with no session, starts the account login
        // screen.
        assertEquals(View.GONE, tips.getVisibility());
        android.content.Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.renvozo.library.account.activity.screen.AccountSdkLoginScreenActivity", login.getComponent().getClassName());
    }

    @Test
    public void closingTheSheetClosesItsActivity() throws Exception {
        Fragment sheet = openSheet();
        sheet.requireView().findViewById(R.id.mtsub_vip__iv_vip_sub_close).performClick();
        // idleFor moves the main looper's clock on by one second, so delayed work posted by the
        // close also runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertNotNull(sheet);
        assertTrue(controller.get().isFinishing());
    }
}
