/*
 * Sends step 1 of the payment flow. The content string is the only @Submit field; it becomes a
 * form param alongside the common device params, and the channel-config call is then enqueued.
 */
package com.renvozo.pay.internal.network.request;

import android.content.Context;

import com.renvozo.dreamavatar.R;
import com.renvozo.pay.internal.network.annotation.Submit;
import com.renvozo.pay.internal.network.request.base.BaseRequest;

import app.network3.ApiManager;
import app.network3.PayRequestCallback;
import app.network3.RequestTask;
import app.network.call.CallExecutor;
import pay.sdk.support.Logger2;

/**
 * 步骤1，客户端请求商户可用支付渠道
 */
public class PayChannelRequest extends BaseRequest {

    @Submit
    public String content;

    public PayChannelRequest(String content) {
        this.content = content;
    }

    public void postPayChannel(Context context, PayRequestCallback callback) {
        if (Logger2.enabled) {
            Logger2.debug("---------------step1 请求商户可用支付渠道---------------");
        }
        // The loading text is read from a string resource, so context must be non-null. The
        // Retrofit call is built from requestTask.params rather than from a second generateParams
        // call.
        RequestTask requestTask = new RequestTask<>(context, callback, generateParams(), context.getString(R.string.mtpay_loading));
        CallExecutor.enqueue(ApiManager.getInstance().apiService.createPayChannel(requestTask.params), requestTask);
    }
}
