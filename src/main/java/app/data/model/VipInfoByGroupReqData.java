/*
 * Builds the request for membership status by vip group. App id, group, account type and account
 * id come from the constructor, and a business code and platform can be changed afterwards through
 * setters. Identity covers only the four constructor values, so equals, hashCode and toString all
 * ignore bizCode, platform and googleId.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;
import com.renvozo.account.util.CommonUtils;
import kotlin.jvm.internal.Intrinsics;

public final class VipInfoByGroupReqData {

    @SerializedName("account_id")
    private String accountId;

    @SerializedName("account_type")
    private int accountType;

    @SerializedName("app_id")
    private long appId;

    /**
     * Serialized under the camel-case key bizCode, unlike the snake_case keys beside it.
     */
    @SerializedName("bizCode")
    private String bizCode;

    /**
     * Set to an empty string by the constructor, and no method here changes it.
     */
    @SerializedName("google_id")
    private String googleId;

    @SerializedName("platform")
    private int platform;

    @SerializedName("vip_group")
    private String vipGroup;

    /**
     * Rejects a null group or account id before assigning anything. bizCode and googleId start
     * empty, and platform starts at 1, unlike the -1 that EntranceProductByBizCodeReqData uses.
     */
    public VipInfoByGroupReqData(long appId, String vipGroup, int accountType, String accountId) {
        Intrinsics.checkNotNullParameter(vipGroup, "vip_group");
        Intrinsics.checkNotNullParameter(accountId, "account_id");
        this.appId = appId;
        this.vipGroup = vipGroup;
        this.accountType = accountType;
        this.accountId = accountId;
        this.bizCode = "";
        this.platform = 1;
        this.googleId = "";
    }

    public final String getAccountId() {
        return this.accountId;
    }

    public final int getAccountType() {
        return this.accountType;
    }

    public final long getAppId() {
        return this.appId;
    }

    public final String getBizCode() {
        return this.bizCode;
    }

    public final String getVipGroup() {
        return this.vipGroup;
    }

    @Override
    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof VipInfoByGroupReqData) {
                VipInfoByGroupReqData other = (VipInfoByGroupReqData) object;
                // Compares only the four constructor values, matching the fields hashCode uses.
                if (this.appId == other.appId
                        && Intrinsics.areEqual(this.vipGroup, other.vipGroup)
                        && this.accountType == other.accountType
                        && Intrinsics.areEqual(this.accountId, other.accountId)) {
                    return true;
                }

                return false;
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Rejects null. bizCode is not hashed, so changing it keeps the object's hash and equality
     * unchanged.
     */
    public final void setBizCode(String bizCode) {
        Intrinsics.checkNotNullParameter(bizCode, "<set-?>");
        this.bizCode = bizCode;
    }

    public final void setPlatform(int platform) {
        this.platform = platform;
    }

    @Override
    public int hashCode() {
        // fieldHash holds the group hash first and then the account id hash. Example: appId 5, an
        // empty group, account type 1 and an empty account id give ((5 * 31 + 0) * 31 + 1) * 31 +
        // 0 = 148986.
        int result = Long.hashCode(this.appId);
        String text = this.vipGroup;
        int fieldHash;
        if (text != null) {
            fieldHash = text.hashCode();
        } else {
            fieldHash = 0;
        }

        result = ((result * 31 + fieldHash) * 31 + this.accountType) * 31;
        text = this.accountId;
        if (text != null) {
            fieldHash = text.hashCode();
        } else {
            fieldHash = 0;
        }

        return result + fieldHash;
    }

    @Override
    public String toString() {
        StringBuilder builder = CommonUtils.newBuilder("VipInfoByGroupReqData(app_id=");
        builder.append(this.appId);
        builder.append(", vip_group=");
        builder.append(this.vipGroup);
        builder.append(", account_type=");
        builder.append(this.accountType);
        builder.append(", account_id=");
        return CommonUtils.appendToString(builder, this.accountId, ")");
    }
}
