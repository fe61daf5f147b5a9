/*
 * Marks progress points of a payment before a result arrives: showing the pay dialog, starting to
 * read the order, and reading it successfully. Each event carries a message, which defaults to
 * empty, and the ChannelManager tag held at construction.
 */
package com.renvozo.pay.event;

import app.sdk.pay.core.channel.ChannelManager;

/**
 * 支付状态点
 */
public class PayStateEvent extends BaseBusEvent {

    // 展示支付弹框
    public static final int TYPE_SHOW_PAY_DIALOG = 10;
    // 查询订单成功
    public static final int TYPE_READ_ORDER_SUCCESS = 11;
    //  开始读取订单
    public static final int TYPE_READ_ORDER_BEGIN = 12;

    private String message;

    private String tag;

    private int type;

    public PayStateEvent(int type) {
        // Uses an empty message rather than null.
        this(type, "");
    }

    public PayStateEvent(int type, String message) {
        this.type = type;
        this.message = message;
        // Copies the tag current at construction; setTag can replace it afterwards.
        this.tag = ChannelManager.getInstance().tag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag1) {
        this.tag = tag1;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "PayStateEvent{" +
                "type=" + type +
                ", message='" + message + '\'' +
                ", tag='" + tag + '\'' +
                '}';
    }
}
