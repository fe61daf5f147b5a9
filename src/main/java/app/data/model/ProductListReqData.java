/*
 * Holds product-list request parameters: app id, country code, member type, platform, product
 * type, supplier id and user id. Gson fills them from snake_case keys, and callers read them
 * through getters. No constructor or setters are declared, so fields keep Java defaults (0 or
 * null) unless set by reflection. toString, hashCode and equals look only at appId.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 获取商品列表请求入参
 */
public final class ProductListReqData {

    /**
     * 应用id
     */
    @SerializedName("app_id")
    private long appId;

    /**
     * 国家码
     */
    @SerializedName("country_code")
    private String countryCode;

    /**
     * 会员类型
     */
    @SerializedName("member_type")
    private int memberType;

    /**
     * 设备平台
     */
    @SerializedName("platform")
    private int platform;

    /**
     * 商品类型
     */
    @SerializedName("product_type")
    private int productType;

    /**
     * 供应商id
     */
    @SerializedName("supplier_id")
    private int supplierId;

    /**
     * 用户id
     */
    @SerializedName("uid")
    private String uid;

    /**
     * @return 应用id
     */
    public final long getAppId() {
        return appId;
    }

    /**
     * @return 国家码
     */
    public final String getCountryCode() {
        return countryCode;
    }

    /**
     * @return 会员类型
     */
    public final int getMemberType() {
        return memberType;
    }

    /**
     * @return 设备平台
     */
    public final int getPlatform() {
        return platform;
    }

    /**
     * @return 商品类型
     */
    public final int getProductType() {
        return productType;
    }

    /**
     * @return 供应商id
     */
    public final int getSupplierId() {
        return supplierId;
    }

    /**
     * @return 用户id
     */
    public final String getUid() {
        return uid;
    }

    public String toString() {
        return "ProductListReqData(app_id=" + appId + ")";
    }

    /**
     * Long.hashCode XORs the high and low 32 bits. So appId 4294967297, whose two halves are both
     * 1, hashes to 0, the same as appId 0.
     */
    public int hashCode() {
        return Long.hashCode(this.appId);
    }

    /**
     * Two requests with the same appId are equal even if every other field differs.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ProductListReqData) {
                ProductListReqData that = (ProductListReqData) other;
                return this.appId == that.appId;
            }

            return false;
        } else {
            return true;
        }
    }
}
