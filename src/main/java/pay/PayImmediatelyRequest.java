/*
 * Checks the available channels before paying straight away on a chosen platform. On success it
 * starts payment through PayLauncher only if the server's payment list names that platform.
 * Otherwise, and on network or API errors, it reports a failure through CommonUtils with the time
 * elapsed since startTime and the uri flag fixed to false.
 */
package pay;

import android.app.Activity;

import com.renvozo.pay.IAPConstans;
import com.renvozo.pay.internal.network.ApiException;
import com.renvozo.pay.internal.network.bean.PayChannelInfo;

import app.pay2.PayLauncher;
import pay.analytics.PayAnalytics;
import app.network3.PayRequestCallback;
import com.renvozo.account.util.CommonUtils;

public class PayImmediatelyRequest extends PayRequestCallback {
    public final IAPConstans.PayPlatform platform;
    public final long startTime;
    public final Activity activity;
    public final String orderTag;
    public final IAPConstans.PayMode payMode;

    public PayImmediatelyRequest(IAPConstans.PayPlatform platform, long startTime, Activity activity, String orderTag, IAPConstans.PayMode payMode) {
        this.platform = platform;
        this.startTime = startTime;
        this.activity = activity;
        this.orderTag = orderTag;
        this.payMode = payMode;
    }

    @Override
    public void onApiError(ApiException apiE) {
        CommonUtils.onNetErrorWithCode(21, "payImmediately_PayChannelRequest_onError_" + "onApiError" + apiE.msg, apiE.code, false, System.currentTimeMillis() - startTime, orderTag, apiE.httpCode);
    }

    @Override
    public void onError(Throwable e) {
        CommonUtils.onNetError(21, "payImmediately_PayChannelRequest_onError" + e.getMessage(), 102, false, System.currentTimeMillis() - startTime);
    }

    @Override
    public void onSuccess(Object obj) {
        PayChannelInfo info = (PayChannelInfo) obj;
        // A null or empty payment list skips straight to the mismatch report at the end.
        if (info.getPayment() != null && !info.getPayment().isEmpty()) {
            // ALI maps to "alipay" and WECHAT to "weixin"; any other platform gives "", which
            // matches only if the list holds an empty string.
            String payName = platform == IAPConstans.PayPlatform.ALI ? "alipay"
                    : platform == IAPConstans.PayPlatform.WECHAT ? "weixin" : "";
            if (info.getPayment().contains(payName)) {
                PayAnalytics.trackCashierInfoRequestEnd(System.currentTimeMillis() - startTime, true, 0, "payImmediately_PayChannelRequest_success", 200);
                // The order tag becomes the config's order id, and the return keeps the mismatch
                // report from also firing.
                PayLauncher.PayConfig config = new PayLauncher.PayConfig(activity);
                config.orderId = orderTag;
                new PayLauncher(config, null).startPay(platform, payMode);
                return;
            }
        }
        // Reported with code 101 and HTTP status 200, as the response arrived but named no
        // matching channel.
        CommonUtils.onNetErrorWithCode(21, "payImmediately_PayChannelRequest_fail_支付渠道不匹配", 101, false, System.currentTimeMillis() - startTime, orderTag, 200);
    }
}
