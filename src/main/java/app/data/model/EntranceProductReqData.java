/*
 * Holds the three JSON fields app_id, entrance_id and platform, which Gson maps through
 * @SerializedName and callers read through getters. Only appId and entranceId decide identity:
 * toString, hashCode and equals all leave platform out, so two objects that differ only in
 * platform compare equal and hash alike.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 入口商品请求入参
 */
public final class EntranceProductReqData {
    /**
     * 应用id
     */
    @SerializedName("app_id")
    private long appId;

    /**
     * 入口id
     */
    @SerializedName("entrance_id")
    private String entranceId;

    /**
     * 设备平台
     */
    @SerializedName("platform")
    private int platform;

    /**
     * @return 应用id
     */
    public final long getAppId() {
        return appId;
    }

    /**
     * @return 入口id
     */
    public final String getEntranceId() {
        return entranceId;
    }

    /**
     * @return 设备平台
     */
    public final int getPlatform() {
        return platform;
    }

    /**
     * Prints appId and entranceId only; platform is not shown.
     */
    public String toString() {
        return "EntranceProductReqData(app_id=" + appId + ", entrance_id=" + entranceId + ")";
    }

    /**
     * Runs the long appId through Long.hashCode and adds the entranceId hash, with 0 for null;
     * e.g. appId 5 and a null entranceId give 5 * 31 + 0 = 155.
     */
    public int hashCode() {
        int appIdHash = Long.hashCode(this.appId);
        String entrance = this.entranceId;
        int entranceHash;
        if (entrance != null) {
            entranceHash = entrance.hashCode();
        } else {
            entranceHash = 0;
        }

        return appIdHash * 31 + entranceHash;
    }

    /**
     * The same reference returns true at once. Otherwise the other object must be this type, with
     * the same appId and an entranceId that Intrinsics.areEqual matches (two nulls count as
     * equal). These are the two fields hashCode reads.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof EntranceProductReqData) {
                EntranceProductReqData that = (EntranceProductReqData) other;
                return this.appId == that.appId && kotlin.jvm.internal.Intrinsics.areEqual(this.entranceId, that.entranceId);
            }

            return false;
        } else {
            return true;
        }
    }
}
