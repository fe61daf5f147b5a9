/*
 * Opens VipSubMangerActivity with the extras the settings script passes and runs it against a
 * local SubscriptionServer. Each test waits through VipSubRedeemCodeActivityTest.waitFor, a static
 * polling helper of that class. With a paid contract, the screen shows the next payment. Turning
 * off auto-renewal asks for confirmation, finishes with RESULT_OK and ends on a relieve-contract
 * request. Without a contract, the same button opens no dialog and the screen stays open.
 */
package com.renvozo.library.mtsubxml.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.mtsub.MTSub;
import com.renvozo.library.mtsub.MTSubAppOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.config.AppConfig;
import app.network.call.CallExecutor;
import app.support.context.AppContext2;
import app.vip.text.ClickUtils;
import app.vip.store.VipInfoProvider;
import standin.subscription.SubscriptionServer;

/** The manage screen as the settings script opens it: the renewal contract listed, then unsigned. */
@RunWith(RobolectricTestRunner.class)
public class VipSubMangerActivityTest {

    private SubscriptionServer server;

    @Before
    public void setUp() throws Exception {
        // The Application keeps itself there at the app's start.
        AppContext2.application = AppContext2.context = RuntimeEnvironment.getApplication();
        server = new SubscriptionServer();
        MTSub.INSTANCE.init(RuntimeEnvironment.getApplication(), MTSubAppOptions.Channel.DEFAULT,
                new MTSubAppOptions(new MTSubAppOptions.Builder()));
        AppConfig.apiHost = server.baseUrl();
        CallExecutor.baseUrl = server.baseUrl();
        // contractStore is static and outlives a test. Nulling it makes the first test's wait pass
        // only once this screen's own load has filled it.
        VipInfoProvider.contractStore = null;
    }

    @After
    public void tearDown() {
        server.stop();
        AppConfig.apiHost = "";
        // Clicks on this screen set the static click time, which would block the first tap of a
        // later test.
        ClickUtils.lastClickTime = 0;
    }

    private VipSubMangerActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipSubMangerActivity.class);
        // The extras mirror what the settings script sends. groupId is empty and managerBg is -1
        // as passed.
        intent.putExtra("appId", 6829803307028000000L);
        intent.putExtra("managerBg", -1);
        intent.putExtra("themeId", R.style.mtsub_default_theme);
        intent.putExtra("groupId", "");
        return Robolectric.buildActivity(VipSubMangerActivity.class, intent).setup().get();
    }

    @Test
    public void manageScreenListsTheContractAndUnsignsIt() throws Exception {
        // With paid set, the server reports a signed contract whose next payment includes 9.9.
        server.setPaid(true);
        VipSubMangerActivity screen = open();
        VipSubRedeemCodeActivityTest.waitFor(() -> VipInfoProvider.contractStore != null);
        assertTrue(((TextView) screen.findViewById(R.id.mtsub_vip__tv_vip_sub_manager_next_payment_amount))
                .getText().toString().contains("9.9"));

        screen.findViewById(R.id.mtsub_vip__tv_vip_sub_manager_turnoff_automatic).performClick();
        // The turn-off click shows a confirmation dialog, and its positive button sends the unsign
        // request.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // The screen finishes only after the unsign reply arrives, which is on another thread, so
        // this waits.
        VipSubRedeemCodeActivityTest.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The last request recorded must be the relieve-contract call, so nothing else follows the
        // unsign.
        assertTrue(server.requests.get(server.requests.size() - 1).startsWith("/v2/contract/sub/relieve_contract.json"));
    }

    @Test
    public void withoutAContractTurnOffOpensNothing() throws Exception {
        VipSubMangerActivity screen = open();
        // Waiting for any request means the screen's load has begun before the click. Without a
        // paid contract, that load gives the button nothing to act on.
        VipSubRedeemCodeActivityTest.waitFor(() -> !server.requests.isEmpty());
        screen.findViewById(R.id.mtsub_vip__tv_vip_sub_manager_turnoff_automatic).performClick();
        // Robolectric resets the latest-dialog record between tests, so null means this click
        // showed no dialog at all.
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertTrue(!screen.isFinishing());
    }
}
