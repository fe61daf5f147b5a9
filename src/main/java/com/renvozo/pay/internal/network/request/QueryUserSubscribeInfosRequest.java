/*
 * Queries a user's subscription records page by page. Six caller-supplied strings become form
 * fields, common params are added, and the result arrives as a List of UserSubscribeInfos through
 * the typed callback. Unlike the pay requests, it logs nothing before sending.
 */
package com.renvozo.pay.internal.network.request;

import android.content.Context;

import com.renvozo.dreamavatar.R;
import com.renvozo.pay.internal.network.annotation.Submit;
import com.renvozo.pay.internal.network.bean.UserSubscribeInfos;
import com.renvozo.pay.internal.network.request.base.BaseRequest;

import java.util.List;

import app.network3.ApiManager;
import app.network3.PayRequestCallback;
import app.network3.RequestTask;
import app.network.call.CallExecutor;

/**
 * 查询用户订阅信息
 */
public class QueryUserSubscribeInfosRequest extends BaseRequest {

    @Submit
    public String payer_uid;
    @Submit
    public String merchant_id;
    @Submit
    public String sign;
    /**
     * sign is sent exactly as given; nothing here computes it or checks it.
     */
    @Submit
    public String business_type;
    /**
     * page and page_size are strings, so the caller formats the numbers, for example "1" and "20".
     */
    @Submit
    public String page;
    @Submit
    public String page_size;

    public QueryUserSubscribeInfosRequest(String payerUid, String merchantId, String sign, String businessType, String page, String pageSize) {
        this.payer_uid = payerUid;
        this.merchant_id = merchantId;
        this.sign = sign;
        this.business_type = businessType;
        this.page = page;
        this.page_size = pageSize;
    }

    /**
     * Unlike the other requests, the task is typed, so the callback receives the list type
     * declared by the ArrayResponse endpoint.
     */
    public void querySubscribeInfos(Context context, PayRequestCallback<List<UserSubscribeInfos>> callback) {
        RequestTask<List<UserSubscribeInfos>> requestTask = new RequestTask<>(context, callback, generateParams(), context.getString(R.string.mtpay_loading));
        CallExecutor.enqueue(ApiManager.getInstance().apiService.queryUserSubscribeInfos(requestTask.params), requestTask);
    }

}
