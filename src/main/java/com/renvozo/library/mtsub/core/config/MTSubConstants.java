package com.renvozo.library.mtsub.core.config;

/**
 * Constants of the subscription SDK.
 */
public final class MTSubConstants {

    /**
     * Own payment platforms: ALI is Alipay and WECHAT is WeChat Pay.
     */
    public enum OwnPayPlatform {

        /**
         * A separate type from IAPConstans.PayPlatform, although the constants have the same
         * names.
         */
        ALI,//支付宝
        WECHAT//微信

    }
}
