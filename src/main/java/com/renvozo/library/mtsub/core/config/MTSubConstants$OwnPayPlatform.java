package com.renvozo.library.mtsub.core.config;

/**
 * Own payment platforms: ALI is Alipay and WECHAT is WeChat Pay.
 */
public enum MTSubConstants$OwnPayPlatform {

    ALI,//支付宝
    WECHAT//微信

}
