/*
 * Handles the response of a pay channel request. On success the returned channel info, along with
 * the order info, uri flag and pay mode captured at construction, becomes the arguments of a
 * PayChannelFragment shown on the host activity, and the request's duration is tracked. On either
 * kind of failure the error is reported through CommonUtils with the elapsed time.
 */
package pay;

import android.os.Bundle;

import com.renvozo.pay.IAPConstans;
import com.renvozo.pay.internal.network.ApiException;
import com.renvozo.pay.internal.network.bean.PayChannelInfo;

import androidx.fragment.app.FragmentActivity;

import pay.analytics.PayAnalytics;
import app.network3.PayRequestCallback;
import pay.channel.ui.PayChannelFragment;
import com.renvozo.account.util.CommonUtils;

public class PayChannelRequest2 extends PayRequestCallback {
    public final String orderInfo;
    public final boolean useUri;
    public final IAPConstans.PayMode payMode;
    public final FragmentActivity hostProvider;
    /**
     * Subtracted from System.currentTimeMillis() in every callback, so it must come from the same
     * clock for durations to be milliseconds.
     */
    public final long startTime;

    public PayChannelRequest2(String orderInfo, boolean useUri, IAPConstans.PayMode payMode, FragmentActivity hostProvider, long startTime) {
        this.orderInfo = orderInfo;
        this.useUri = useUri;
        this.payMode = payMode;
        this.hostProvider = hostProvider;
        this.startTime = startTime;
    }

    @Override
    public void onSuccess(Object obj) {
        // The result must be a PayChannelInfo; anything else throws ClassCastException before the
        // fragment is built.
        PayChannelInfo info = (PayChannelInfo) obj;
        PayChannelFragment fragment = new PayChannelFragment();
        Bundle bundle = new Bundle();
        bundle.putString("order_info", orderInfo);
        bundle.putSerializable("channel_info", info);
        bundle.putBoolean("uri", useUri);
        bundle.putSerializable("pay_mode", payMode);
        fragment.setArguments(bundle);
        fragment.show(hostProvider.getSupportFragmentManager(), PayChannelFragment.TAG);
        PayAnalytics.trackCashierInfoRequestEnd(System.currentTimeMillis() - startTime, true, 0, "PayChannelRequest_success", 200);
    }

    @Override
    public void onError(Throwable e) {
        // Transport errors carry the fixed code 102, while API errors below pass the server's
        // code, HTTP status and order info.
        CommonUtils.onNetError(21, "PayChannelRequest_onError_" + e.getMessage(), 102, useUri, System.currentTimeMillis() - startTime);
    }

    @Override
    public void onApiError(ApiException apiE) {
        CommonUtils.onNetErrorWithCode(21, "PayChannelRequest_onApiError_" + apiE.msg, apiE.code, useUri, System.currentTimeMillis() - startTime, orderInfo, apiE.httpCode);
    }
}
