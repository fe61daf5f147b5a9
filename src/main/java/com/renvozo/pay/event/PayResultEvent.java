/*
 * Reports how a payment ended through a type code, an optional message and an optional sub-type.
 * It also carries the ChannelManager tag captured at construction, plus a pay-action state and
 * finish flag that are set afterwards. Every field has a setter, so receivers may see values
 * changed after the event was built.
 */
package com.renvozo.pay.event;

import app.sdk.pay.core.channel.ChannelManager;

/**
 * 支付完成后的状态
 */
public class PayResultEvent extends BaseBusEvent {
    /**
     * Result codes: 20 to 25 for the payment outcome itself, 10 for a failed order read, the 40s
     * for the WX checks, the 50s for Alipay, and 60 for failing to create another pay object.
     */
    public static final int TYPE_RESULT_SUCCESS = 20;
    public static final int TYPE_RESULT_PAY_FAIL = 21;
    public static final int TYPE_RESULT_PAY_CANCEL = 22;
    public static final int TYPE_RESULT_CONNECT_ERROR = 23;
    public static final int TYPE_RESULT_HANDLING = 24;
    public static final int TYPE_RESULT_AUTH_ERROR = 25;
    public static final int TYPE_READ_ORDER_FAIL = 10;

    public static final int TYPE_WX_UNINSTALLED = 40;
    public static final int TYPE_WX_NOTSUPPORT = 41;
    public static final int TYPE_NO_WX_SDK = 42;
    public static final int TYPE_ALIPAY_UNINSTALLED = 50;
    public static final int TYPE_NO_ALIPAY_SDK = 51;

    public static final int TYPE_OTHER_PAY_OBJ_CREATE_FAIL = 60;

    /**
     * These codes (101 to 103) go into subType rather than type; only the three-argument
     * constructor or setSubType assigns them.
     */
    public static final int SUB_TYPE_PERMISSION_DENIED = 101;
    public static final int SUB_TYPE_READ_CONFIG_FAIL = 102;
    public static final int SUB_TYPE_PAY_REPEAT = 103;


    /**
     * Stays -1 until setPayActionState is called.
     */
    private int payActionState = -1;

    private int type;

    private String message;

    /**
     * Stays 0 when built with the one- or two-argument constructor.
     */
    private int subType;

    private String tag;
    private boolean isPayFinish;


    public PayResultEvent(int type) {
        // Uses an empty message rather than null.
        this(type, "");
    }

    public PayResultEvent(int type, String message) {
        this.type = type;
        this.message = message;
        // Copies the tag current at construction; setTag can overwrite it later.
        this.tag = ChannelManager.getInstance().tag;
    }

    public PayResultEvent(int type, String message, int subType) {
        this.type = type;
        this.message = message;
        this.subType = subType;
        this.tag = ChannelManager.getInstance().tag;
    }

    public boolean isPayFinish() {
        return isPayFinish;
    }

    public void setPayFinish(boolean payFinish) {
        isPayFinish = payFinish;
    }

    public int getPayActionState() {
        return payActionState;
    }

    public void setPayActionState(int payState) {
        this.payActionState = payState;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag1) {
        this.tag = tag1;
    }


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "PayResultEvent{" +
                "type=" + type +
                ", message='" + message + '\'' +
                ", subType=" + subType +
                ", tag='" + tag + '\'' +
                ", payActionState='" + payActionState + '\'' +
                ", isPayFinish=" + isPayFinish +
                '}';
    }
}
