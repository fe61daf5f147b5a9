/*
 * Robolectric tests for ProcessUriActivity, the pay URI entry, run against the fake server. setUp
 * points the call executor at the server, clears ApiManager.instance so it is built again, resets
 * the pay-dialog flag and registers the test on the default EventBus, where onResult keeps the
 * last PayResultEvent. open starts the activity with a Uri in the "uri" extra and polls until a
 * predicate holds. tearDown unregisters the test and resets the same statics.
 */
package com.renvozo.pay.internal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.renvozo.account.util.CommonUtils;
import com.renvozo.pay.event.PayResultEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.network.call.CallExecutor;
import app.network3.ApiManager;
import app.state.PayState2;
import pay.channel.ui.PayChannelFragment;
import standin.subscription.SubscriptionServer;

/**
 * Pay URI entry: the "params" of the uri extra go to the pay server's cashier; its channels open
 * the channel picker, a refused order answers a pay-fail result and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcessUriActivityTest {

    private SubscriptionServer server;
    /**
     * Null until a pay result is posted; the refused-order test polls on it becoming non-null.
     */
    private PayResultEvent result;

    @Before
    public void setUp() throws Exception {
        server = new SubscriptionServer();
        CommonUtils.context = RuntimeEnvironment.getApplication();
        CallExecutor.baseUrl = server.baseUrl();
        // Cleared so the manager is created afresh inside this test.
        ApiManager.instance = null;
        // A fresh process: no pay dialog open.
        PayState2.enabled = false;
        // EventBus only accepts a subscriber with at least one @Subscribe method; onResult is that
        // method.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering keeps this instance from receiving results posted by later tests.
        EventBus.getDefault().unregister(this);
        server.stop();
        ApiManager.instance = null;
        PayState2.enabled = false;
    }

    @Subscribe
    public void onResult(PayResultEvent event) {
        result = event;
    }

    /**
     * Polls up to 1000 times at 20 ms each, then returns even if done never held, so callers make
     * their own assertions.
     */
    private ProcessUriActivity open(String uri, java.util.function.Predicate<ProcessUriActivity> done) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProcessUriActivity.class);
        intent.putExtra("uri", Uri.parse(uri));
        ProcessUriActivity activity = Robolectric.buildActivity(ProcessUriActivity.class, intent).setup().get();
        for (int i = 0; i < 1000 && !done.test(activity); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void payUriEntryOpensTheChannelPickerOnce() throws Exception {
        // The params value reaches the picker as its order_info argument, and the uri flag marks
        // an entry by URI.
        ProcessUriActivity activity = open("mtpay://pay?params=order-7",
                a -> a.getSupportFragmentManager().findFragmentByTag(PayChannelFragment.TAG) != null);

        Fragment picker = activity.getSupportFragmentManager().findFragmentByTag(PayChannelFragment.TAG);
        assertNotNull(picker);
        assertEquals("order-7", picker.getArguments().getString("order_info"));
        assertTrue(picker.getArguments().getBoolean("uri"));
        assertTrue(server.requests.get(0).startsWith("/payment/cashier/config_query.json"));

        // While the picker is open a second entry is refused as a repeat payment and closes.
        ProcessUriActivity second = open("mtpay://pay?params=order-8", a -> true);
        assertTrue(second.isFinishing());
        // The refused repeat sends nothing, so the one cashier query is still the only request.
        assertEquals(1, server.requests.size());
    }

    @Test
    public void refusedOrderAnswersPayFailAndCloses() throws Exception {
        // An empty params value is refused; polling stops as soon as a result has been posted.
        ProcessUriActivity activity = open("mtpay://pay?params=", a -> result != null);

        assertNotNull(result);
        assertEquals(PayResultEvent.TYPE_RESULT_PAY_FAIL, result.getType());
        assertEquals(20001, result.getSubType());
        // The close is posted after the result, possibly from the request thread.
        for (int i = 0; i < 1000 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void entryWithoutAUriAnswersPayFailAndCloses() {
        // With no extras at all, the fail result and the finish are both in place right after
        // setup, without any polling.
        ProcessUriActivity activity = Robolectric.buildActivity(ProcessUriActivity.class).setup().get();

        assertNotNull(result);
        assertEquals(PayResultEvent.TYPE_RESULT_PAY_FAIL, result.getType());
        assertTrue(activity.isFinishing());
    }
}
