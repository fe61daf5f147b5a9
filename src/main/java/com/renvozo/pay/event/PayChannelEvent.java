/*
 * Announces a pay platform and pay mode pair. At construction it stamps the tag that the
 * ChannelManager singleton holds at that moment. It has no setters, so platform, mode and tag are
 * fixed once built.
 */
package com.renvozo.pay.event;

import com.renvozo.pay.IAPConstans;

import app.sdk.pay.core.channel.ChannelManager;

/**
 * 支付渠道/方式/模式切换
 */
public class PayChannelEvent extends BaseBusEvent {

    private IAPConstans.PayPlatform platform;
    private IAPConstans.PayMode payMode;
    private String tag;

    public IAPConstans.PayPlatform getPlatform() {
        return platform;
    }

    public IAPConstans.PayMode getPayMode() {
        return payMode;
    }

    public String getTag() {
        return tag;
    }

    public PayChannelEvent(IAPConstans.PayPlatform ali, IAPConstans.PayMode sign) {
        this.platform = ali;
        this.payMode = sign;
        // Captured once here, so a later change to ChannelManager's tag does not alter this event.
        tag = ChannelManager.getInstance().tag;
    }

    @Override
    public String toString() {
        return "PayChannelEvent{" +
                "platform=" + platform +
                ", payMode=" + payMode +
                ", tag='" + tag + '\'' +
                '}';
    }
}
