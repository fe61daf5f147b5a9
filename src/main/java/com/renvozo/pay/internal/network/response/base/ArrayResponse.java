package com.renvozo.pay.internal.network.response.base;

import java.util.List;

/**
 * Reply whose data is a list.
 */
public class ArrayResponse<T> extends BaseResponse {
    /**
     * The reply's list, to be read only once code reports success.
     */
    public List<T> data;
}
