/*
 * Opens VipSubRedeemCodeActivity with the intent its companion start method sends from a host
 * activity, then types a code, taps submit, and checks the outcome against a SubscriptionServer.
 * For a paid user, a success dialog appears and its confirm button finishes the screen. A refused
 * code shows an error toast and leaves the screen open. setUp initialises the SDK, points the
 * hosts at the server and clears AppConfig.userInfo; tearDown stops the server and clears the
 * host.
 */
package com.renvozo.library.mtsubxml.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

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

import java.util.concurrent.Callable;

import app.config.AppConfig;
import app.network.call.CallExecutor;
import app.support.context.AppContext2;
import standin.subscription.SubscriptionServer;

/** The redeem-code screen as MTSubTopScript opens it: a code typed and submitted to the subscription server. */
@RunWith(RobolectricTestRunner.class)
public class VipSubRedeemCodeActivityTest {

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
        // Cleared so that each test starts without a stored user.
        AppConfig.userInfo = null;
    }

    @After
    public void tearDown() {
        server.stop();
        AppConfig.apiHost = "";
    }

    /**
     * Up to 500 polls of 20 ms, idling the main looper each time: about 10 seconds before the
     * closing assertion fails.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private VipSubRedeemCodeActivity open() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // start only launches through the host. The captured intent then builds the screen, so its
        // extras are exactly the ones start put there.
        VipSubRedeemCodeActivity.Companion.start(host, 6829803307028000000L, R.style.mtsub_default_theme, 0, null, "");
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(VipSubRedeemCodeActivity.class, started).setup().get();
    }

    private void submit(VipSubRedeemCodeActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.mtsub_vip__tv_vip_sub_redeem_code_et)).setText(code);
        // Typing a code is expected to reveal the second layout, which confirms the button is on
        // screen before it is clicked.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mtsub_vip__tv_vip_sub_redeem_code_layout2).getVisibility());
        screen.findViewById(R.id.mtsub_vip__tv_vip_sub_redeem_code_bt).performClick();
    }

    @Test
    public void redeemCodeOfAPaidUserShowsTheSuccessDialogWhoseConfirmClosesTheScreen() throws Exception {
        // The paid flag is set before the screen opens, so the redeem call is answered as a
        // success.
        server.setPaid(true);
        VipSubRedeemCodeActivity screen = open();
        submit(screen, "GIFT-2026");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The last request is checked because the redeem call is the one submit sends.
        assertTrue(server.requests.get(server.requests.size() - 1),
                server.requests.get(server.requests.size() - 1).startsWith("/v2/promote/use_redeem_code.json"));
        assertTrue(server.requests.get(server.requests.size() - 1).contains("GIFT-2026"));
        // The dialog's positive button is what finishes the screen; isFinishing confirms that
        // finish was called.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusedCodeShowsTheInvalidCodeToast() throws Exception {
        VipSubRedeemCodeActivity screen = open();
        submit(screen, "NOT-A-CODE");
        // The toast is looked up in the redeem screen's own fragment manager, not the host's.
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("VipSubToastDialog") != null);
        Fragment toast = screen.getSupportFragmentManager().findFragmentByTag("VipSubToastDialog");
        assertEquals(screen.getString(R.string.mtsub_vip__dialog_vip_sub_redeem_error),
                ((android.widget.TextView) toast.requireView().findViewById(R.id.toast)).getText().toString());
        assertTrue(!screen.isFinishing());
    }
}
