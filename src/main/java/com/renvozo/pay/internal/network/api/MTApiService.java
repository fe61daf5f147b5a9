/*
 * Declares the Retrofit endpoints that the request classes in this package call. Each endpoint is
 * a form-encoded POST whose body is the flat string map built by generateParams. Step 1 fetches
 * the available channels, step 3 places a one-time or subscription pre-order, and a separate query
 * lists the user's subscriptions.
 */
package com.renvozo.pay.internal.network.api;

import com.renvozo.pay.internal.network.bean.PayChannelInfo;
import com.renvozo.pay.internal.network.bean.PaymentParamsInfo;
import com.renvozo.pay.internal.network.bean.UserSubscribeInfos;
import com.renvozo.pay.internal.network.response.base.ArrayResponse;
import com.renvozo.pay.internal.network.response.base.ObjectResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MTApiService {

    /**
     * 步骤1，客户端请求商户可用支付渠道
     */
    @FormUrlEncoded
    @POST("payment/cashier/config_query.json")
    Call<ObjectResponse<PayChannelInfo>> createPayChannel(@FieldMap Map<String, String> params);

    /**
     * 步骤3，客户端金融一次性商品预下单
     */
    @FormUrlEncoded
    @POST("payment/cashier/pay.json")
    Call<ObjectResponse<PaymentParamsInfo>> createPayParams(@FieldMap Map<String, String> params);

    /**
     * 步骤3，客户端金融订阅商品预下单
     */
    @FormUrlEncoded
    @POST("payment/cashier/agreement.json")
    Call<ObjectResponse<PaymentParamsInfo>> createPaySubscribeParams(@FieldMap Map<String, String> params);

    /**
     * 客户端查询用户订阅信息
     */
    @FormUrlEncoded
    @POST("payment/cashier/agreement_user_query.json")
    Call<ArrayResponse<UserSubscribeInfos>> queryUserSubscribeInfos(@FieldMap Map<String, String> params);

}
