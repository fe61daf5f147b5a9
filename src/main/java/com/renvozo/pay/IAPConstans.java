package com.renvozo.pay;

/**
 * Constants of the pay SDK.
 */
public final class IAPConstans {

    /**
     * Pay platforms carried by PayChannelEvent.
     */
    public enum PayPlatform {
        /**
         * A separate type from MTSubConstants.OwnPayPlatform with the same constant names.
         */
        ALI,
        WECHAT
    }

    /**
     * PAY is a one-off purchase, SUBSCRIBE a contract only, PAY_SUBSCRIBE a purchase that also
     * signs a contract.
     */
    public enum PayMode {
        PAY,
        SUBSCRIBE,
        PAY_SUBSCRIBE
    }
}
