/*
 * Listens on the local broadcast manager for the analytics post action, sets the shared pay mode
 * and platform on PayAnalytics, and tracks one cashier-info request end. It then checks the
 * broadcast intent's event id and its params map. In that map the duration 1500 must arrive as
 * "1.5", the error code 102 as "102", the subscribe mode as "1" and the WeChat platform as
 * "weixin".
 */
package pay.analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvozo.account.util.CommonUtils;
import com.renvozo.pay.IAPConstans;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Pay events go to the analytics SDK as a local broadcast carrying the shared pay parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class PayAnalyticsTest {

    @Test
    public void payEventCarriesSharedParams() {
        Context context = RuntimeEnvironment.getApplication();
        // Set before tracking. The broadcast manager registered below belongs to this same
        // application context.
        CommonUtils.context = context;
        final List<Intent> intents = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                intents.add(intent);
            }
        }, new IntentFilter("com.renvozo.library.analytics.ACTION_EVENT_POST"));

        PayAnalytics.setPayMode(IAPConstans.PayMode.SUBSCRIBE);
        PayAnalytics.setPayPlatform(IAPConstans.PayPlatform.WECHAT);
        PayAnalytics.trackCashierInfoRequestEnd(1500, false, 102, "timeout", 0);
        // LocalBroadcastManager delivers through the main looper, so idling it runs the receiver
        // before the intent list is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = intents.get(0);
        assertEquals("mtpay_cashier_info_request_end", intent.getStringExtra("KEY_LOG_EVENT_ID"));
        HashMap<?, ?> params = (HashMap<?, ?>) intent.getSerializableExtra("KEY_LOG_EVENT_PARAMS");
        // The test expects the 1500 passed in to be divided by 1000 and sent as a string: 1500 /
        // 1000 = 1.5.
        assertEquals("1.5", params.get("duration"));
        assertEquals("102", params.get("ecode"));
        assertEquals("1", params.get("payMode"));
        assertEquals("weixin", params.get("payPlatform"));
    }
}
