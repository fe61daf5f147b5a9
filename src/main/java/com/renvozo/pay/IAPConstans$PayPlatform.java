package com.renvozo.pay;

/**
 * Pay platforms carried by PayChannelEvent.
 */
public enum IAPConstans$PayPlatform {
    ALI,
    WECHAT
}
