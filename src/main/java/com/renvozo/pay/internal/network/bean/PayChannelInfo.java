/*
 * Carries the cashier data of one order as the pay server sends it; the snake_case fields match
 * the JSON names as they are, and Serializable lets the whole object be written with Java
 * serialization.
 */
package com.renvozo.pay.internal.network.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The cashier configuration of an order: what is bought, its price and the pay channels offered
 * ("alipay", "weixin").
 */
public class PayChannelInfo implements Serializable {
    private String subject;
    private String price;
    private String symbol;
    private List<String> payment;
    private String default_pay_channel;
    private String alipay_marketing_tip;
    private String weixin_marketing_tip;

    public String getSubject() {
        return subject;
    }

    public String getPrice() {
        return price;
    }

    public String getSymbol() {
        // A missing symbol reads as an empty string, so it can be put before the price without a
        // null check; the other getters can return null.
        return symbol == null ? "" : symbol;
    }

    public List<String> getPayment() {
        return payment;
    }

    public String getDefault_pay_channel() {
        return default_pay_channel;
    }

    public String getAlipay_marketing_tip() {
        return alipay_marketing_tip;
    }

    public String getWeixin_marketing_tip() {
        return weixin_marketing_tip;
    }
}
