package com.renvozo.library.mtsubxml.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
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

import java.util.Collections;
import java.util.LinkedHashSet;

import app.config.AppConfig;
import app.network.call.CallExecutor;
import app.support.context.AppContext2;
import app.vip.text.ClickUtils;
import com.renvozo.account.util.CommonUtils;
import standin.subscription.SubscriptionServer;

/**
 * The subscription sheet opened the way the H5 "show subscribe dialog" protocol opens it in a new
 * activity: VipSubContainerActivity takes the window config, the presenter asks the subscription
 * server for the entrance's products and the sheet lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class VipSubDialogFragmentTest {

    private SubscriptionServer server;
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
        CallExecutor.baseUrl = server.baseUrl();
        AppConfig.apiHost = server.baseUrl();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        server.stop();
        AppConfig.apiHost = "";
    }

    private Fragment openSheet() throws InterruptedException {
        MTSubWindowConfig config = new MTSubWindowConfig();
        config.setAppId(6829L);
        config.setEntranceBizCode("vip_entrance");
        config.setShowPayWindowByNewActivity(true);
        VipSubContainerActivity.windowConfigs = new LinkedHashSet<>(Collections.singleton(config));
        controller = Robolectric.buildActivity(VipSubContainerActivity.class).setup();
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Fragment sheet = controller.get().getSupportFragmentManager().findFragmentByTag("VipSubDialogFragment");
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
        assertEquals(2, products.getAdapter().getItemCount());
        assertTrue(server.requests.get(0).startsWith("/v2/entrance/products_group.json"));
    }

    @Test
    public void payIsHeldBackUntilTheAgreementIsTicked() throws Exception {
        Fragment sheet = openSheet();
        View tips = sheet.requireView().findViewById(R.id.mtsub_vip__ll_vip_sub_protocol_agreement_tips);
        sheet.requireView().findViewById(R.id.mtsub_vip__ll_vip_sub_product_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, tips.getVisibility());
        for (String request : server.requests) {
            assertFalse(request, request.startsWith("/v2/transaction/create.json"));
        }
    }

    @Test
    public void payWithTheAgreementTickedAsksALoggedOutUserToLogIn() throws Exception {
        Fragment sheet = openSheet();
        sheet.requireView().findViewById(R.id.mtsub_vip__iv_vip_protocol_agreement_wrap).performClick();
        // Past the double-tap guard (500 ms on the wall clock).
        Thread.sleep(600);
        sheet.requireView().findViewById(R.id.mtsub_vip__ll_vip_sub_product_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View tips = sheet.requireView().findViewById(R.id.mtsub_vip__ll_vip_sub_protocol_agreement_tips);
        assertEquals(View.GONE, tips.getVisibility());
        android.content.Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.renvozo.library.account.activity.screen.AccountSdkLoginScreenActivity", login.getComponent().getClassName());
    }

    @Test
    public void closingTheSheetClosesItsActivity() throws Exception {
        Fragment sheet = openSheet();
        sheet.requireView().findViewById(R.id.mtsub_vip__iv_vip_sub_close).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertNotNull(sheet);
        assertTrue(controller.get().isFinishing());
    }
}
