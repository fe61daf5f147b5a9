/*
 * Runs PayChannelRequest against a local subscription server and records which of the three
 * callback methods fires. setUp points the SDK statics at the application and the server's base
 * URL and clears ApiManager's cached instance. tearDown stops the server and clears the instance
 * again, so no two tests share a manager. queryChannels posts the request and waits for the single
 * result slot to fill.
 */
package com.renvozo.pay.internal.network.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.renvozo.account.util.CommonUtils;
import com.renvozo.pay.internal.network.ApiException;
import com.renvozo.pay.internal.network.bean.PayChannelInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.network.call.CallExecutor;
import app.network3.ApiManager;
import app.network3.PayRequestCallback;
import standin.subscription.SubscriptionServer;

/**
 * Step 1 of the legacy pay API, the merchant's pay channels: replies with code 100000 hand their
 * data field to onSuccess, other codes reach onApiError with the server's code and message.
 */
@RunWith(RobolectricTestRunner.class)
public class PayChannelRequestTest {

    private SubscriptionServer server;
    /**
     * A one-element array lets the anonymous callback store the outcome. Whichever callback runs
     * last is kept, and the slot stays null if none runs in time.
     */
    private final Object[] result = new Object[1];

    @Before
    public void setUp() throws Exception {
        server = new SubscriptionServer();
        // What the pay SDK's init sets: its context and the pay server's base URL.
        CommonUtils.context = RuntimeEnvironment.getApplication();
        CallExecutor.baseUrl = server.baseUrl();
        ApiManager.instance = null;
    }

    @After
    public void tearDown() {
        server.stop();
        ApiManager.instance = null;
    }

    private void queryChannels(String content) throws InterruptedException {
        PayRequestCallback<Object> callback = new PayRequestCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                result[0] = data;
            }

            @Override
            public void onApiError(ApiException e) {
                result[0] = e;
            }

            @Override
            public void onError(Throwable t) {
                result[0] = t;
            }
        };
        new PayChannelRequest(content).postPayChannel(RuntimeEnvironment.getApplication(), callback);
        // Polls up to 200 times at 20 ms each, about 4 seconds, idling the main looper every round
        // so a callback posted there can run. On timeout result[0] stays null, and the assertions
        // then fail on it.
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void payChannelsOfAnOrder() throws Exception {
        queryChannels("order-1");

        PayChannelInfo info = (PayChannelInfo) result[0];
        assertEquals("VIP order-1", info.getSubject());
        assertEquals(Arrays.asList("alipay", "weixin"), info.getPayment());
        assertEquals("weixin", info.getDefault_pay_channel());
    }

    @Test
    public void otherCodesReachOnApiError() throws Exception {
        // Empty content makes the server answer code 20001 with HTTP 200, so onApiError gets the
        // code from the body, not from an HTTP failure.
        queryChannels("");

        ApiException e = (ApiException) result[0];
        assertNotNull(e);
        assertEquals(20001, e.code);
        assertEquals("content missing", e.msg);
        assertEquals(200, e.httpCode);
    }
}
