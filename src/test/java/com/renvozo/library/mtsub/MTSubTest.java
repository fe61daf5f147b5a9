/*
 * Drives the subscription SDK's public request methods against a local SubscriptionServer. Each
 * test initialises MTSub, points the SDK's hosts at the server, issues requests with an Answer
 * callback, and polls until that callback is filled. The shared statics AppConfig.apiHost,
 * CallExecutor.baseUrl and ApiManager.instance are set in setUp and reset in tearDown, so each
 * test reaches only its own server. Assertions read both the callback result and server.requests,
 * the request strings the server recorded in arrival order, each starting with its path.
 */
package com.renvozo.library.mtsub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.mtsub.core.config.MTSubConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.config.AppConfig;
import app.data.model.CommonData;
import app.data.model.ErrorData;
import app.data.model.PayInfoData;
import app.data.model.ProgressCheckData;
import app.data.model.ProgressCheckReqData;
import app.data.model.TransactionCreateReqData;
import app.data.model.UseRedeemCodeReqData;
import app.data.model.VipInfoByEntranceData;
import app.data.model.VipInfoByEntranceReqData;
import app.data.model.VipInfoReqData;
import app.data.model.VipInfoData;
import app.network.call.CallExecutor;
import app.network3.ApiManager;
import standin.subscription.SubscriptionServer;

/**
 * The subscription SDK as its host drives it: MTSub.init, then its public requests answered by
 * the subscription stand-in (unpaid unless the test pays).
 */
@RunWith(RobolectricTestRunner.class)
public class MTSubTest {

    /**
     * Created fresh for each test and stopped in tearDown, so no server outlives its test.
     */
    private SubscriptionServer server;

    /** One answer of a request: the data or the error. */
    static final class Answer<T> implements MTSub.RequestCallback<T> {
        T data;
        ErrorData error;

        @Override
        public void onSuccess(T data) {
            this.data = data;
        }

        @Override
        public void onFailure(ErrorData error) {
            this.error = error;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        /**
         * Polls up to 3000 times, each time sleeping 10 ms and then running queued main-looper
         * tasks, so callbacks posted to the main thread get delivered. If no answer comes, it
         * gives up after roughly 30 seconds and callers see both fields null.
         */
        Answer<T> await() throws InterruptedException {
            for (int i = 0; i < 3000 && data == null && error == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new SubscriptionServer();
        MTSubAppOptions.Builder builder = new MTSubAppOptions.Builder();
        builder.apiEnvironment = MTSubAppOptions.ApiEnvironment.ONLINE;
        // init runs before the host overrides below, so whatever hosts init sets up are replaced
        // by the server's URL.
        MTSub.INSTANCE.init(RuntimeEnvironment.getApplication(), MTSubAppOptions.Channel.DEFAULT, new MTSubAppOptions(builder));
        AppConfig.apiHost = server.baseUrl();
        CallExecutor.baseUrl = server.baseUrl();
        // The cashier's API made anew for this server.
        ApiManager.instance = null;
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the host and the cached API keeps a later test from reaching this stopped
        // server.
        AppConfig.apiHost = "";
        ApiManager.instance = null;
    }

    /**
     * The second and fourth arguments show up in the request as platform=1 and
     * entrance_biz_code=vip, which the first test checks.
     */
    private Answer<VipInfoByEntranceData> vipInfo() throws InterruptedException {
        Answer<VipInfoByEntranceData> answer = new Answer<>();
        MTSub.INSTANCE.getVipInfoByEntrance(new VipInfoByEntranceReqData("6184", "1", "9001", "vip"), answer);
        return answer.await();
    }

    /** Jobs 1-3: after init the gid set by the host goes with each signed request; VIP only once paid. */
    @Test
    public void vipInfoIsUnpaidUntilTheServerSaysPaid() throws Exception {
        // The gid is set before the request so that it travels with it as client_gnum.
        MTSub.INSTANCE.setGid("gid-7");

        Answer<VipInfoByEntranceData> unpaid = vipInfo();
        // The error is used as the assertion message, so a failed request shows its error instead
        // of a bare null.
        assertNotNull(String.valueOf(unpaid.error), unpaid.data);
        assertFalse(unpaid.data.getVipInfo().isVip());
        // Index 0 is this test's first request, since the server is new in setUp.
        String request = server.requests.get(0);
        assertTrue(request, request.startsWith("/v2/user/info_by_entrance.json"));
        assertTrue(request, request.contains("client_gnum=gid-7") && request.contains("sig="));
        assertTrue(request, request.contains("entrance_biz_code=vip") && request.contains("platform=1"));

        // The same request after the flag flips must now report VIP, so the status is read from
        // each response.
        server.setPaid(true);
        assertTrue(vipInfo().data.getVipInfo().isVip());
    }

    /** Server error codes reach the caller as the SDK's codes; unknown ones pass through; bad input never leaves. */
    @Test
    public void failuresCarryTheSdkErrorCodes() throws Exception {
        Answer<CommonData> relieve = new Answer<>();
        MTSub.INSTANCE.relieveContract("c1", "9001", 1, relieve);
        // The server's refusal is expected to reach the caller as the SDK's code, not the server's
        // raw one.
        assertEquals("30003", relieve.await().error.getErrorCode());

        Answer<app.data.model.UseRedeemCodeData> redeem = new Answer<>();
        MTSub.INSTANCE.useRedeemCode(new UseRedeemCodeReqData(6184L, "CODE"), redeem);
        assertEquals("B2000", redeem.await().error.getErrorCode());

        // The count is taken before the empty request, so the equality below proves nothing was
        // sent for it.
        int sent = server.requests.size();
        Answer<VipInfoData> empty = new Answer<>();
        MTSub.INSTANCE.getVipInfo(new VipInfoReqData(), empty);
        // A VipInfoReqData with no fields set fails locally with 10003.
        assertEquals("10003", empty.await().error.getErrorCode());
        assertEquals(sent, server.requests.size());

        // A path the server does not serve makes the request fail, and the SDK reports that as
        // 10003 as well.
        AppConfig.apiHost = server.baseUrl() + "missing/";
        assertEquals("10003", vipInfo().error.getErrorCode());
    }

    /** Job 4: a WeChat purchase submits the order data, creates the order, asks the cashier, fails without WeChat; the order stays unpaid. */
    @Test
    public void payingWithoutWeChatFailsAfterTheOrderIsCreated() throws Exception {
        // pay needs a FragmentActivity; setup() brings it up to the resumed state.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Answer<PayInfoData> answer = new Answer<>();
        MTSub.INSTANCE.pay(activity, new TransactionCreateReqData("p-1", 1, "9001", 1), answer, 6184L,
                MTSubConstants.OwnPayPlatform.WECHAT, Collections.emptyMap());
        // await returns as soon as either field is set; in this test the error is expected.
        answer.await();

        assertNotNull(answer.error);
        assertEquals("wechat not installed", answer.error.getMessage());
        StringBuilder paths = new StringBuilder();
        for (String request : server.requests) {
            // Keeps each request's path, the text before its first space, so the order of calls
            // can be compared as one string.
            paths.append(request, 0, request.indexOf(' ')).append(' ');
        }
        // Order matters: transfer data, then order creation, then cashier config and pay. The
        // failure is reported only after pay.json has been sent.
        assertEquals("/v2/transaction/transfer_data.json /v2/transaction/create.json /payment/cashier/config_query.json "
                + "/payment/cashier/pay.json ", paths.toString());
        // The order-creation request must carry transfer_id=TR1, which links it to the preceding
        // transfer-data step.
        assertTrue(server.requests.get(1).contains("transfer_id=TR1"));

        // The created order stays unpaid when its progress is checked.
        Answer<ProgressCheckData> progress = new Answer<>();
        MTSub.INSTANCE.progressCheck(new ProgressCheckReqData(1, "2"), progress);
        // The check uses a separate request, answered with transaction id 2 and pay status 0, for
        // the order that was left unpaid.
        assertEquals(2L, progress.await().data.getTransactionId());
        assertEquals(0, progress.data.getPayStatus());
    }
}
