package com.renvozo.pay.internal.network.response.base;

/**
 * Envelope of every pay API reply: code 100000 is success, any other code an error with msg.
 */
public class BaseResponse {
    /**
     * Compare with 100000 before reading data; msg explains any other code.
     */
    public int code;
    public String msg;
}
