/*
 * Robolectric tests of the PayChannelFragment dialog. They cover the rows it builds from its
 * channel-info argument and what the pay button sends and posts. They also check that a second
 * picker is refused while one is open. The test registers itself on the default EventBus, so
 * PayChannelEvent and PayResultEvent both land in one ordered list that the tests read by index.
 * setUp points CallExecutor at a fresh SubscriptionServer and clears ApiManager.instance and
 * PayState2.enabled. tearDown undoes the registration and that static state, so one test's picker
 * cannot affect the next.
 */
package pay.channel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.renvozo.account.util.CommonUtils;
import com.renvozo.dreamavatar.R;
import com.renvozo.pay.IAPConstans;
import com.renvozo.pay.event.PayChannelEvent;
import com.renvozo.pay.event.PayResultEvent;
import com.renvozo.pay.internal.network.bean.PayChannelInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.network.call.CallExecutor;
import app.network3.ApiManager;
import app.state.PayState2;
import standin.subscription.SubscriptionServer;

/**
 * The pay channel picker: it lists the order's channels, and the pay button pre-orders the chosen
 * one and hands it to WeChat, which is not installed here.
 */
@RunWith(RobolectricTestRunner.class)
public class PayChannelFragmentTest {

    private SubscriptionServer server;
    /**
     * Filled by both subscribers in arrival order; the tests read it by position, so the order in
     * which the fragment posts matters.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onEvent(PayResultEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(PayChannelEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        server = new SubscriptionServer();
        // The base URL is static, so it must point at this test's server before any fragment sends
        // a request.
        CallExecutor.baseUrl = server.baseUrl();
        ApiManager.instance = null;
        PayState2.enabled = false;
        // Registering before any picker is shown matters: the refusal event in
        // secondPickerIsRefusedWhileOneIsOpen is read straight after show, without idling the
        // looper.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
        ApiManager.instance = null;
        PayState2.enabled = false;
    }

    @Test
    public void payChannelPicker() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Only this test sets CommonUtils.context, since it is the only one that presses pay.
        CommonUtils.context = activity.getApplicationContext();
        // What PayChannelRequest2 hands over after the pay server answered step 1.
        PayChannelInfo info = new Gson().fromJson("{\"subject\":\"VIP\",\"price\":\"9.90\",\"symbol\":\"¥\","
                + "\"payment\":[\"alipay\",\"weixin\"],\"default_pay_channel\":\"weixin\"}", PayChannelInfo.class);
        PayChannelFragment fragment = new PayChannelFragment();
        Bundle bundle = new Bundle();
        // These argument keys are the ones the fragment is given here; showPicker leaves out
        // order_info and pay_mode.
        bundle.putString("order_info", "order-9");
        bundle.putSerializable("channel_info", info);
        bundle.putSerializable("pay_mode", IAPConstans.PayMode.PAY);
        fragment.setArguments(bundle);
        fragment.show(activity.getSupportFragmentManager(), PayChannelFragment.TAG);
        // Running the main looper lets the dialog and its views be created before findViewById is
        // called on it.
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout panel = fragment.getDialog().findViewById(R.id.llChannelPanel);
        // One row for each of the two payment entries.
        assertEquals(2, panel.getChildCount());
        assertEquals("9.90", ((TextView) fragment.getDialog().findViewById(R.id.tvOrderAmount)).getText().toString());

        fragment.getDialog().findViewById(R.id.btn_pay).performClick();
        // The pay click's request runs off the main thread. The loop sleeps 20 ms and drains the
        // main looper up to 1500 times (about 30 seconds) until two events arrive. If they never
        // do, events.get below throws.
        for (int i = 0; i < 1500 && events.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The channel event comes first, then the result event reporting that the payment app is
        // not installed.
        assertEquals(IAPConstans.PayPlatform.WECHAT, ((PayChannelEvent) events.get(0)).getPlatform());
        assertEquals(PayResultEvent.TYPE_WX_UNINSTALLED, ((PayResultEvent) events.get(1)).getType());
        // Proves the pay click actually sent the pre-order request to the server.
        assertTrue(server.requests.toString().contains("/payment/cashier/pay.json"));
    }

    /**
     * Shows a picker whose channel info has only subject, price and the given payment array, with
     * no order info or pay mode. It returns after the looper has run.
     */
    private static PayChannelFragment showPicker(FragmentActivity activity, String payment) {
        PayChannelFragment fragment = new PayChannelFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("channel_info", new Gson().fromJson(
                "{\"subject\":\"VIP\",\"price\":\"9.90\",\"payment\":" + payment + "}", PayChannelInfo.class));
        fragment.setArguments(bundle);
        fragment.show(activity.getSupportFragmentManager(), PayChannelFragment.TAG);
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void aChannelTheAppDoesNotOfferGetsNoRow() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Three entries give two rows, so one listed channel is skipped.
        PayChannelFragment fragment = showPicker(activity, "[\"alipay\",\"unionpay\",\"weixin\"]");

        LinearLayout panel = fragment.getDialog().findViewById(R.id.llChannelPanel);
        assertEquals(2, panel.getChildCount());
    }

    @Test
    public void pickerWithoutChannelInfoStillOpens() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PayChannelFragment fragment = new PayChannelFragment();
        // No arguments at all; the dialog must still open.
        fragment.show(activity.getSupportFragmentManager(), PayChannelFragment.TAG);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(fragment.getDialog().isShowing());
    }

    @Test
    public void pickerClosedWithItsActivityDoesNotBlockTheNext() {
        ActivityController<FragmentActivity> first = Robolectric.buildActivity(FragmentActivity.class).setup();
        showPicker(first.get(), "[\"alipay\"]");
        // The first activity is destroyed while its picker is open. If that picker still counted
        // as open, the next show would post a refusal into events.
        first.pause().stop().destroy();

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PayChannelFragment fragment = showPicker(activity, "[\"alipay\"]");
        assertTrue(events.toString(), events.isEmpty());
        assertTrue(fragment.getDialog().isShowing());
    }

    @Test
    public void secondPickerIsRefusedWhileOneIsOpen() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Marks a picker as already open, so show is refused and posts a failure with the repeat
        // subtype.
        PayState2.enabled = true;
        new PayChannelFragment().show(activity.getSupportFragmentManager(), PayChannelFragment.TAG);

        PayResultEvent event = (PayResultEvent) events.get(0);
        assertEquals(PayResultEvent.TYPE_RESULT_PAY_FAIL, event.getType());
        assertEquals(PayResultEvent.SUB_TYPE_PAY_REPEAT, event.getSubType());
    }
}
