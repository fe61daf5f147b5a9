/*
 * Holds timing and outcome data for GID requests: first, last and request times as epoch
 * milliseconds, plus a state and an HTTP code. toString prints the three times as local date-time
 * text through the private formatters.
 */
package com.renvozo.library.analytics.gid;

import androidx.annotation.Keep;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Description GID相关信息
 */
@Keep
public class GidRelatedInfo {
    /**
     * All three times default to 0 until their setters run.
     */
    private long firstTime;
    private long lastTime;
    private long requestTime;
    private int state;
    /**
     * Defaults to 0 here, unlike the -1 default in GidBaseResult.
     */
    private int httpCode;

    /**
     * Builds a new SimpleDateFormat on each call, using the device's default time zone and locale;
     * an unset time of 0 prints as the epoch start rather than as a blank.
     */
    private String getFormattedFirstTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(firstTime));
    }

    private String getFormattedLastTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(lastTime));
    }

    private String getFormattedRequestTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(requestTime));
    }

    public long getFirstTime() {
        return firstTime;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public long getLastTime() {
        return lastTime;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public int getState() {
        return state;
    }

    public void setFirstTime(long firstTime) {
        this.firstTime = firstTime;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "GidRelatedInfo{" +
                "firstTime=" + getFormattedFirstTime() +
                ", lastTime=" + getFormattedLastTime() +
                ", requestTime=" + getFormattedRequestTime() +
                ", state=" + state +
                ", httpCode=" + httpCode +
                '}';
    }
}
