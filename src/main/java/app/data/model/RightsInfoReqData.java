/*
 * Holds the request body for a rights-info query: app id, account type, account id and commodity
 * id, all carried as strings. Every value comes in through the constructor, and there are no
 * setters, so an instance is fixed once built. Equality, hashing and toString cover all four
 * fields.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

public final class RightsInfoReqData {
    @SerializedName("app_id")
    private String appId;

    /**
     * Unlike the other requests in this package, account_type is a String here, so Gson emits it
     * as a JSON string rather than a number.
     */
    @SerializedName("account_type")
    private String accountType;

    @SerializedName("account_id")
    private String accountId;

    @SerializedName("commodity_id")
    private String commodityId;

    /**
     * Stores the arguments as given without null checks. By default Gson leaves out any null value
     * when serializing, so a null argument drops its key from the request.
     */
    public RightsInfoReqData(final String appId, final String accountType, final String accountId,
                             final String commodityId) {
        this.appId = appId;
        this.accountType = accountType;
        this.accountId = accountId;
        this.commodityId = commodityId;
    }

    /**
     * Getter "account_id"
     */
    public final String getAccountId() {
        return this.accountId;
    }

    /**
     * Getter "account_type"
     */
    public final String getAccountType() {
        return this.accountType;
    }

    /**
     * Getter "app_id"
     */
    public final String getAppId() {
        return this.appId;
    }

    /**
     * Getter "commodity_id"
     */
    public final String getCommodityId() {
        return this.commodityId;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            // All four strings are compared with Kotlin's null-safe areEqual; the first mismatch
            // short-circuits the chain.
            return (obj instanceof RightsInfoReqData) && kotlin.jvm.internal.Intrinsics.areEqual(this.appId,
                    ((RightsInfoReqData) obj).appId) && kotlin.jvm.internal.Intrinsics.areEqual(this
                    .accountType, ((RightsInfoReqData) obj).accountType) && kotlin.jvm.internal.Intrinsics.areEqual(this
                    .accountId, ((RightsInfoReqData) obj).accountId) && kotlin.jvm.internal.Intrinsics.areEqual(this
                    .commodityId, ((RightsInfoReqData) obj).commodityId);
        }
        return true;
    }

    public int hashCode() {
        // Four-field fold with multiplier 31, where a null field adds 0. For "a", "b" and two
        // nulls: ((97*31+98)*31+0)*31+0 = 2983993.
        return ((((this.appId != null ? this.appId.hashCode() : 0) * 31 + (this.accountType != null ? this
                .accountType.hashCode() : 0)) * 31 + (this.accountId != null ? this.accountId.hashCode() : 0)) * 31
                +
                (this.commodityId != null ? this.commodityId.hashCode() : 0));
    }

    public String toString() {
        return "RightsInfoReqData(app_id=" + this.appId + ", account_type=" + this.accountType + ", " +
                "account_id=" + this.accountId + ", commodity_id=" + this.commodityId + ')';
    }
}
