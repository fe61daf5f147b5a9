/*
 * Sends the step-3 pre-order for a one-time purchase. content and pay_channel become form fields,
 * common params are appended, and the call is enqueued with a RequestTask that reports to the
 * PayCallback.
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
 * 步骤3，客户端金融一次性商品预下单
 */
public class PayParamsRequest extends BaseRequest {

    @Submit
    public String content;
    /**
     * The Java field name is the wire key, so renaming pay_channel changes the key the server
     * receives.
     */
    @Submit
    public String pay_channel;

    public PayParamsRequest(String content, String payChannel) {
        this.content = content;
        this.pay_channel = payChannel;
    }

    public void postPayParams(Context context, PayCallback callback) {
        if (Logger2.enabled) {
            Logger2.debug("---------------step3 金融一次性商品购买预下单---------------");
        }
        RequestTask requestTask = new RequestTask<>(context, callback, generateParams(), context.getString(R.string.mtpay_loading));
        CallExecutor.enqueue(ApiManager.getInstance().apiService.createPayParams(requestTask.params), requestTask);
    }
}
