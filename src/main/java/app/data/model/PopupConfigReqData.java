/*
 * Holds the popup request parameters app_id, entrance_biz_code and popup_key, which are set once
 * through the constructor. It also holds business_flag and product_id, which start empty and can
 * be replaced through setters. Only the three constructor fields take part in toString, hashCode
 * and equals, so requests that differ only in business flag or product id count as equal.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 弹窗请求入参
 */
public final class PopupConfigReqData {

    /**
     * 应用id
     */
    @SerializedName("app_id")
    private String appId;

    /**
     * 业务入口code标识
     */
    @SerializedName("entrance_biz_code")
    private String entranceBizCode;

    /**
     * 弹窗标识
     */
    @SerializedName("popup_key")
    private String popupKey;

    /**
     * 业务标识
     */
    @SerializedName("business_flag")
    private String businessFlag;

    /**
     * 商品id
     */
    @SerializedName("product_id")
    private String productId;

    /**
     * @return 应用id
     */
    public final String getAppId() {
        return appId;
    }

    public final String getBusinessFlag() {
        return businessFlag;
    }

    /**
     * @return 业务入口code标识
     */
    public final String getEntranceBizCode() {
        return entranceBizCode;
    }

    /**
     * @return 弹窗标识
     */
    public final String getPopupKey() {
        return popupKey;
    }

    public final String getProductId() {
        return productId;
    }

    /**
     * Throws from checkNotNullParameter on null. A new flag value does not change hashCode or
     * equals.
     */
    public final void setBusinessFlag(String businessFlag) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(businessFlag, "<set-?>");
        this.businessFlag = businessFlag;
    }

    /**
     * Follows the same null rule as setBusinessFlag. The product id is likewise ignored by
     * hashCode and equals.
     */
    public final void setProductId(String productId) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(productId, "<set-?>");
        this.productId = productId;
    }

    public String toString() {
        return "PopupConfigReqData(app_id=" + appId + ", entrance_biz_code=" + entranceBizCode + ", popup_key=" + popupKey + ")";
    }

    /**
     * Combines appId, entranceBizCode and popupKey with multiplier 31, with 0 for null; e.g.
     * hashes a, b and c give (a * 31 + b) * 31 + c.
     */
    public int hashCode() {
        String value = this.appId;
        int popupKeyHash = 0;
        int appIdHash;
        if (value != null) {
            appIdHash = value.hashCode();
        } else {
            appIdHash = 0;
        }

        value = this.entranceBizCode;
        int entranceHash;
        if (value != null) {
            entranceHash = value.hashCode();
        } else {
            entranceHash = 0;
        }

        value = this.popupKey;
        if (value != null) {
            popupKeyHash = value.hashCode();
        }

        return (entranceHash + appIdHash * 31) * 31 + popupKeyHash;
    }

    /**
     * Compares the same three fields that hashCode reads, so the two methods agree.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof PopupConfigReqData) {
                PopupConfigReqData that = (PopupConfigReqData) other;
                return kotlin.jvm.internal.Intrinsics.areEqual(this.appId, that.appId) && kotlin.jvm.internal.Intrinsics.areEqual(this.entranceBizCode, that.entranceBizCode) && kotlin.jvm.internal.Intrinsics.areEqual(this.popupKey, that.popupKey);
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * All three arguments must be non-null. The other two fields start as empty strings, so their
     * getters return non-null values on objects built here until a setter runs.
     */
    public PopupConfigReqData(String appId, String entranceBizCode, String popupKey) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(appId, "app_id");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(entranceBizCode, "entrance_biz_code");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(popupKey, "popup_key");
        this.appId = appId;
        this.entranceBizCode = entranceBizCode;
        this.popupKey = popupKey;
        this.businessFlag = "";
        this.productId = "";
    }
}
