package com.renvozo.pay.internal.network.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * Pre-order parameters of step 3: the fields of a WeChat pay request (appid, partnerid, prepayid,
 * package, noncestr, timestamp, sign), or the Alipay order string.
 */
public class PaymentParamsInfo implements Serializable {
    /**
     * Key/value fields of the WeChat pay request; alipay carries the Alipay order string.
     */
    public Map<String, String> weixin;
    public String alipay;
}
