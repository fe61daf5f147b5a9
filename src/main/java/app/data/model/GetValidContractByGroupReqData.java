/*
 * Holds the request body for querying a user's valid contracts by VIP group, which Gson writes to
 * JSON under the snake_case keys in the annotations. The constructor fixes app_id, vip_group,
 * account_type and account_id, and defaults platform to 1 and google_id to an empty string. Only
 * the two setters can change those defaults afterwards. Equality, hashing and toString use just
 * the four constructor fields.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 查询用户有效合约信息（通过商品组）
 */
public final class GetValidContractByGroupReqData {
    @SerializedName("app_id")
    private long appId;

    @SerializedName("vip_group")
    private String vipGroup;

    @SerializedName("account_type")
    private int accountType;

    @SerializedName("account_id")
    private String accountId;

    @SerializedName("platform")
    private int platform;

    @SerializedName("google_id")
    private String googleId;

    public GetValidContractByGroupReqData(final long appId, final String vipGroup, final int accountType,
                                          final String accountId) {
        this.appId = appId;
        this.vipGroup = vipGroup;
        this.accountType = accountType;
        this.accountId = accountId;
        // Platform starts at 1 and google_id at an empty string rather than null, so Gson still
        // writes both keys unless a setter stores null.
        this.platform = 1;
        this.googleId = "";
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
    public final int getAccountType() {
        return this.accountType;
    }

    /**
     * Getter "app_id"
     */
    public final long getAppId() {
        return this.appId;
    }

    /**
     * Getter "google_id"
     */
    public final String getGoogleId() {
        return this.googleId;
    }

    /**
     * Getter "platform"
     */
    public final int getPlatform() {
        return this.platform;
    }

    /**
     * Getter "vip_group"
     */
    public final String getVipGroup() {
        return this.vipGroup;
    }

    /**
     * Setter "google_id"
     */
    public final void setGoogleId(final String googleId) {
        this.googleId = googleId;
    }

    /**
     * Setter "platform"
     */
    public final void setPlatform(final int platform) {
        this.platform = platform;
    }

    /**
     * Compares the four constructor fields with Kotlin's null-safe areEqual, which treats two
     * nulls as equal; two requests that differ only in platform or googleId compare equal.
     */
    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof GetValidContractByGroupReqData) && this.appId == ((GetValidContractByGroupReqData) obj)
                    .appId && kotlin.jvm.internal.Intrinsics.areEqual(this
                    .vipGroup, ((GetValidContractByGroupReqData) obj).vipGroup) && this.accountType ==
                    ((GetValidContractByGroupReqData) obj).accountType && kotlin.jvm.internal.Intrinsics.areEqual(this.accountId
                    , ((GetValidContractByGroupReqData) obj).accountId);
        }
        return true;
    }

    public int hashCode() {
        int result = Long.hashCode(this.appId);
        // Folds fields in declaration order with multiplier 31, and a null string adds 0. For
        // appId 1, null vipGroup, accountType 2 and null accountId: ((1*31+0)*31+2)*31+0 = 29853.
        return (((result * 31 + (this.vipGroup != null ? this.vipGroup.hashCode() : 0)) * 31 + this.accountType) *
                31 + (this.accountId != null ? this.accountId.hashCode() : 0));
    }

    public String toString() {
        return "GetValidContractByGroupReqData(app_id=" + this.appId + ", vip_group=" + this.vipGroup + ", " +
                "account_type=" + this.accountType + ", account_id=" + this.accountId + ')';
    }
}
