/*
 * Works like the one-time pre-order, but for a subscription product. It sends the same two fields
 * to the agreement endpoint and reports through a PayCallback.
 */
package com.renvozo.pay.internal.network.request;

import android.content.Context;

import com.renvozo.dreamavatar.R;
import com.renvozo.pay.internal.network.annotation.Submit;
import com.renvozo.pay.internal.network.request.base.BaseRequest;

import app.network3.ApiManager;
import app.network3.PayCallback;
import app.network3.RequestTask;
import app.network.call.CallExecutor;
import pay.sdk.support.Logger2;

/**
 * 步骤3，客户端金融订阅商品预下单
 */
public class PaySubscribeParamsRequest extends BaseRequest {

    @Submit
    public String content;
    @Submit
    public String pay_channel;

    /**
     * Neither argument is checked. A null is put into the map as a null entry, and an empty string
     * is kept, because only the common params skip empty values.
     */
    public PaySubscribeParamsRequest(String content, String payChannel) {
        this.content = content;
        this.pay_channel = payChannel;
    }

    public void postPaySubscribeParams(Context context, PayCallback callback) {
        if (Logger2.enabled) {
            Logger2.debug("---------------step3 金融订阅商品购买预下单---------------");
        }
        RequestTask requestTask = new RequestTask<>(context, callback, generateParams(), context.getString(R.string.mtpay_loading));
        CallExecutor.enqueue(ApiManager.getInstance().apiService.createPaySubscribeParams(requestTask.params), requestTask);
    }
}
