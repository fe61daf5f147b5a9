/*
 * Holds one address entry: a url, a url_prefix, a ttl in seconds, and an updateTime kept as a
 * decimal string of epoch milliseconds. isOutOfDate parses updateTime, adds ttl seconds and
 * compares the sum with the current clock. An entry is therefore fresh for ttl seconds after its
 * updateTime, and parse and setUpdateTime are what move that start point.
 */
package com.renvozo.chaos.dispatcher.bean;

import androidx.annotation.Keep;

import org.json.JSONObject;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Keep
public final class UrlBean implements Serializable {

    private static final String FIELD_TTL = "ttl";
    private static final String FIELD_URL = "url";
    private static final String FIELD_URL_PREFIX = "url_prefix";
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }

    private String url;
    private String url_prefix;
    private int ttl;
    private String updateTime;

    public UrlBean() {
    }

    /**
     * Reads one entry of a dispatch result's "urls" array; its ttl counts from now. Null for a
     * null object.
     */
    public static UrlBean parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        UrlBean bean = new UrlBean();
        bean.url = json.optString(FIELD_URL, null);
        bean.url_prefix = json.optString(FIELD_URL_PREFIX, null);
        bean.ttl = json.optInt(FIELD_TTL);
        bean.updateTime = String.valueOf(System.currentTimeMillis());
        return bean;
    }

    /**
     * updateTime must be decimal epoch milliseconds, because isOutOfDate runs Long.parseLong on it
     * and a non-numeric value throws NumberFormatException there.
     */
    public UrlBean(String url, int ttl, String urlPrefix, String updateTime) {
        Intrinsics.checkParameterIsNotNull(url, FIELD_URL);
        Intrinsics.checkParameterIsNotNull(urlPrefix, "urlPrefix");
        Intrinsics.checkParameterIsNotNull(updateTime, "updateTime");
        this.url = url;
        this.ttl = ttl;
        this.url_prefix = urlPrefix;
        this.updateTime = updateTime;
    }

    public final int getTtl() {
        return this.ttl;
    }

    public final String getUpdateTime() {
        return this.updateTime;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getUrl_prefix() {
        return this.url_prefix;
    }

    /**
     * The comparison is strict, so the entry is still current at the exact millisecond when
     * updateTime plus ttl equals the clock.
     */
    public final boolean isOutOfDate() {
        long updateMillis;
        String updateTime = this.updateTime;
        if (updateTime != null) {
            if (updateTime != null) {
                updateMillis = Long.parseLong(updateTime);
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } else {
            // A null updateTime counts as epoch 0, so the entry reads as out of date unless ttl
            // seconds reach past the present time.
            updateMillis = 0;
        }
        // The ttl product is long arithmetic, so large ttl values do not overflow.
        // Example: updateTime "1000000", ttl 60 gives 1060000.
        if (updateMillis + (((long) this.ttl) * 1000) < System.currentTimeMillis()) {
            return true;
        }
        return false;
    }

    public final void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public final void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setUrl_prefix(String url_prefix) {
        this.url_prefix = url_prefix;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("url = ");
        builder.append(this.url).append(" , ttl = ").append(this.ttl).append(" ").append(" , updateTime = ").append(this.updateTime).append(" , outOfDate ");
        // Because isOutOfDate is called here, toString reads the clock and throws if updateTime is
        // not numeric.
        builder.append(isOutOfDate()).append(" , url_prefix ").append(this.url_prefix);
        return builder.toString();
    }
}
