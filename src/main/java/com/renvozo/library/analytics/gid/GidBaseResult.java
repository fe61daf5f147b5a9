/*
 * Carries the numeric state and HTTP code reported back from a GID request, as a mutable bean that
 * subclasses extend with more fields.
 */
package com.renvozo.library.analytics.gid;

import androidx.annotation.Keep;

/**
 * @Description 获取GID接口回调的数据
 */
@Keep
public class GidBaseResult {
    /**
     * Starts at 0, which is neither 1 nor 2, so a fresh result reports failure from isSuccess.
     */
    public int state = 0;
    /**
     * Stays -1 until setHttpCode stores a code.
     */
    public int httpCode = -1;

    public int getHttpCode() {
        return httpCode;
    }

    public int getState() {
        return state;
    }

    public boolean isSuccess() {
        // states 1 and 2 both count as success
        return state == 1 || state == 2;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "GidBaseResult{" +
                "state=" + state +
                ", httpCode=" + httpCode +
                '}';
    }
}
