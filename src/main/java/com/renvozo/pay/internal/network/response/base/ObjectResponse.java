package com.renvozo.pay.internal.network.response.base;

/**
 * Reply whose data is one object.
 */
public class ObjectResponse<T> extends BaseResponse {
    /**
     * The reply's object, meaningful only once code reports success.
     */
    public T data;
}
