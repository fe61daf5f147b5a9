/*
 * Holds the request body for querying a user's valid contracts without a VIP group. It has no
 * constructor or setters, so a new instance keeps platform 0, appId 0, accountType 0 and a null
 * accountId unless the fields are set reflectively.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 查询用户有效合约信息
 */
public final class GetValidContractReqData {
    @SerializedName("platform")
    private int platform;

    @SerializedName("app_id")
    private long appId;

    @SerializedName("account_type")
    private int accountType;

    @SerializedName("account_id")
    private String accountId;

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
     * Getter "platform"
     */
    public final int getPlatform() {
        return this.platform;
    }

    /**
     * Platform is left out, so requests that differ only in platform are equal; accountId is
     * compared null-safely.
     */
    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof GetValidContractReqData) && this.appId == ((GetValidContractReqData) obj).appId
                    && this.accountType == ((GetValidContractReqData) obj).accountType && kotlin.jvm.internal.Intrinsics.areEqual(this.accountId,
                    ((GetValidContractReqData) obj).accountId);
        }
        return true;
    }

    public int hashCode() {
        int result = Long.hashCode(this.appId);
        // For appId 1, accountType 2 and a null accountId: (1*31+2)*31+0 = 1023.
        return (result * 31 + this.accountType) * 31 + (this.accountId != null ? this.accountId.hashCode() : 0);
    }

    public String toString() {
        return "GetValidContractReqData(app_id=" + this.appId + ", account_type=" + this.accountType + ", " +
                "account_id=" + this.accountId + ')';
    }
}
