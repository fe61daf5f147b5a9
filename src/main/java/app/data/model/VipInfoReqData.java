/*
 * Holds the membership-info request parameters account_id, account_type, app_id and commodity_id.
 * Gson fills them and callers read them through getters; no constructor or setters are declared.
 * toString, hashCode and equals all cover the four fields.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 会员信息请求入参
 */
public final class VipInfoReqData {

    /**
     * 账号id
     */
    @SerializedName("account_id")
    private String accountId;

    /**
     * 账号类型
     */
    @SerializedName("account_type")
    private int accountType;

    /**
     * 应用id
     */
    @SerializedName("app_id")
    private long appId;

    /**
     * 商品id
     */
    @SerializedName("commodity_id")
    private int commodityId;

    /**
     * @return 账号id
     */
    public final String getAccountId() {
        return accountId;
    }

    /**
     * @return 账号类型
     */
    public final int getAccountType() {
        return accountType;
    }

    /**
     * @return 应用id
     */
    public final long getAppId() {
        return appId;
    }

    /**
     * @return 商品id
     */
    public final int getCommodityId() {
        return commodityId;
    }

    public String toString() {
        return "VipInfoReqData(app_id=" + appId + ", commodity_id=" + commodityId + ", account_type=" + accountType + ", account_id=" + accountId + ")";
    }

    /**
     * Combines appId, commodityId, accountType and accountId in that order with multiplier 31,
     * with 0 for a null accountId; e.g. appId 1, commodityId 2, accountType 3 and a null accountId
     * give ((1 * 31 + 2) * 31 + 3) * 31 = 31806.
     */
    public int hashCode() {
        int appIdHash = Long.hashCode(this.appId);
        int commodity = this.commodityId;
        int type = this.accountType;
        String account = this.accountId;
        int accountHash;
        if (account != null) {
            accountHash = account.hashCode();
        } else {
            accountHash = 0;
        }

        return ((commodity + appIdHash * 31) * 31 + type) * 31 + accountHash;
    }

    /**
     * Compares the three primitives before the account id string; Intrinsics.areEqual treats two
     * null ids as equal.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof VipInfoReqData) {
                VipInfoReqData that = (VipInfoReqData) other;
                return this.appId == that.appId && this.commodityId == that.commodityId && this.accountType == that.accountType && kotlin.jvm.internal.Intrinsics.areEqual(this.accountId, that.accountId);
            }

            return false;
        } else {
            return true;
        }
    }
}
