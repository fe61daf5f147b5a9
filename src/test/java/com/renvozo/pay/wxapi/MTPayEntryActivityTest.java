/*
 * Builds MTPayEntryActivity with Robolectric and hands it a PayResp with a chosen errCode, as
 * WeChat's callback would. The PayResultEvent it posts on the default EventBus is collected by
 * this test's own @Subscribe method. ERR_OK must give a success event and finish the activity.
 * ERR_USER_CANCEL must give a cancel, and ERR_AUTH_DENIED a failure whose sub-type marks an
 * authorisation error.
 */
package com.renvozo.pay.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvozo.pay.event.PayResultEvent;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * WeChat hands its pay result to the entry activity, which turns it into a PayResultEvent and
 * closes.
 */
@RunWith(RobolectricTestRunner.class)
public class MTPayEntryActivityTest {

    /**
     * Events are kept in post order and read by index, so the order of the deliver calls decides
     * which index each check reads.
     */
    private final List<PayResultEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(PayResultEvent event) {
        events.add(event);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private MTPayEntryActivity deliver(int errCode) {
        // EventBus throws if the same subscriber registers twice, so registration happens only
        // once per test. tearDown unregisters it so the next test starts without a subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        MTPayEntryActivity activity = Robolectric.buildActivity(MTPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.errStr = "";
        activity.onResp(resp);
        return activity;
    }

    @Test
    public void weChatPayResult() {
        MTPayEntryActivity activity = deliver(BaseResp.ErrCode.ERR_OK);
        assertEquals(PayResultEvent.TYPE_RESULT_SUCCESS, events.get(0).getType());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelAndFailureCodes() {
        deliver(BaseResp.ErrCode.ERR_USER_CANCEL);
        deliver(BaseResp.ErrCode.ERR_AUTH_DENIED);
        assertEquals(PayResultEvent.TYPE_RESULT_PAY_CANCEL, events.get(0).getType());
        assertEquals(PayResultEvent.TYPE_RESULT_PAY_FAIL, events.get(1).getType());
        assertEquals(PayResultEvent.TYPE_RESULT_AUTH_ERROR, events.get(1).getSubType());
    }
}
