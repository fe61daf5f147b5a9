/*
 * startPay sends the order id and a channel name to one of two parameter endpoints, chosen by pay
 * mode, with a callback that records the request's duration and outcome in PayAnalytics. On
 * success, launch builds a WeChat PayReq from the returned weixin map and sends it; on failure,
 * fail posts a failure event and tells the listener. The ALI platform and a missing WeChat app
 * each end with an event only, without calling the listener.
 */
package app.pay2;

import android.app.Activity;

import com.renvozo.pay.IAPConstans;
import com.renvozo.pay.event.PayResultEvent;
import com.renvozo.pay.internal.network.ApiException;
import com.renvozo.pay.internal.network.bean.PaymentParamsInfo;
import com.renvozo.pay.internal.network.request.PayParamsRequest;
import com.renvozo.pay.internal.network.request.PaySubscribeParamsRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import app.sdk.pay.core.channel.ChannelManager;

import java.util.Map;

import app.network3.PayRequestCallback;
import pay.AppUtils;
import pay.PayListener;
import pay.analytics.PayAnalytics;
import pay.sdk.support.Logger2;
import pay.sdk.support.WxConfig;

/**
 * Step 3 and 4 of a payment: pre-orders the chosen channel on the pay server, then hands the
 * parameters to WeChat or Alipay. Results arrive as PayResultEvent.
 */
public class PayLauncher {

    /**
     * The constructor leaves orderId unset; it must be assigned before startPay, which sends it in
     * the request.
     */
    public static class PayConfig {
        public final Activity activity;
        public String orderId;

        public PayConfig(Activity activity) {
            this.activity = activity;
        }
    }

    public final PayConfig config;
    public final PayListener listener;

    /**
     * Without a listener of its own, the launch reports to the pay callback of the running flow
     * (ChannelManager.payCallback).
     */
    public PayLauncher(PayConfig config, PayListener listener) {
        this.config = config;
        // The fallback is read once here, so a later change to payCallback does not reach this
        // launcher; the result may still be null.
        this.listener = listener != null ? listener : ChannelManager.getInstance().payCallback;
    }

    public void startPay(final IAPConstans.PayPlatform platform, IAPConstans.PayMode payMode) {
        // Captured so that each callback branch can report the order request's elapsed
        // milliseconds.
        final long startTime = System.currentTimeMillis();
        // Any platform other than ALI, null included, is requested as "weixin".
        String channel = platform == IAPConstans.PayPlatform.ALI ? "alipay" : "weixin";
        PayRequestCallback<PaymentParamsInfo> callback = new PayRequestCallback<PaymentParamsInfo>() {
            @Override
            public void onSuccess(PaymentParamsInfo info) {
                PayAnalytics.trackOrderRequestEnd(System.currentTimeMillis() - startTime, true, 0, "", 200);
                launch(platform, info);
            }

            @Override
            public void onApiError(ApiException e) {
                PayAnalytics.trackOrderRequestEnd(System.currentTimeMillis() - startTime, false, e.code, e.msg, e.httpCode);
                fail(e.msg);
            }

            @Override
            public void onError(Throwable t) {
                // An error outside the API response is recorded with code 102 and HTTP status 0.
                PayAnalytics.trackOrderRequestEnd(System.currentTimeMillis() - startTime, false, 102, t.getMessage(), 0);
                fail(t.getMessage());
            }
        };
        // PAY uses the one-time parameter endpoint; every other mode uses the subscription one.
        if (payMode == IAPConstans.PayMode.PAY) {
            new PayParamsRequest(config.orderId, channel).postPayParams(config.activity, callback);
        } else {
            new PaySubscribeParamsRequest(config.orderId, channel).postPaySubscribeParams(config.activity, callback);
        }
    }

    void fail(String message) {
        // The event goes out before the listener is told; a null message appears as "null" both in
        // the event text and in onFailure.
        AppUtils.postEvent(new PayResultEvent(PayResultEvent.TYPE_RESULT_PAY_FAIL, "PayLauncher_order_fail_" + message));
        if (listener != null) {
            listener.onFailure(String.valueOf(message));
        }
    }

    void launch(IAPConstans.PayPlatform platform, PaymentParamsInfo info) {
        // Returns after the event without calling the listener, as the missing-WeChat branch below
        // also does.
        if (platform == IAPConstans.PayPlatform.ALI) {
            // This build carries no Alipay SDK.
            AppUtils.postEvent(new PayResultEvent(PayResultEvent.TYPE_NO_ALIPAY_SDK, "alipay sdk not found"));
            return;
        }
        IWXAPI api = WxConfig.createWxApi(config.activity);
        if (!api.isWXAppInstalled()) {
            AppUtils.postEvent(new PayResultEvent(PayResultEvent.TYPE_WX_UNINSTALLED, "wechat not installed"));
            return;
        }
        // Each PayReq field comes from a lowercase key in info.weixin; a missing key leaves that
        // field null.
        Map<String, String> params = info.weixin;
        PayReq req = new PayReq();
        req.appId = params.get("appid");
        req.partnerId = params.get("partnerid");
        req.prepayId = params.get("prepayid");
        req.packageValue = params.get("package");
        req.nonceStr = params.get("noncestr");
        req.timeStamp = params.get("timestamp");
        req.sign = params.get("sign");
        if (Logger2.enabled) {
            Logger2.debug("---------------step4 调起微信支付---------------");
        }
        PayAnalytics.trackStartThirdPay();
        // A false result posts a failure event marked as a connect error; onComplete below runs
        // either way.
        if (!api.sendReq(req)) {
            AppUtils.postEvent(new PayResultEvent(PayResultEvent.TYPE_RESULT_PAY_FAIL, "wechat sendReq fail", PayResultEvent.TYPE_RESULT_CONNECT_ERROR));
        }
        if (listener != null) {
            listener.onComplete();
        }
    }
}
