/*
 * Builds the request for membership status by entrance. It holds an app id, account type, account
 * id and entrance business code, all strings set in the constructor and read back through getters.
 * No method here changes a field after construction. equals, hashCode and toString each cover all
 * four fields in the same order.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;
import com.renvozo.account.util.CommonUtils;
import kotlin.jvm.internal.Intrinsics;

public final class VipInfoByEntranceReqData {

    @SerializedName("account_id")
    private String accountId;

    // 账号类型
    @SerializedName("account_type")
    private String accountType;

    /**
     * app_id and account_type are strings here, while VipInfoByGroupReqData sends them as a long
     * and an int.
     */
    @SerializedName("app_id")
    private String appId;

    @SerializedName("entrance_biz_code")
    private String entranceBizCode;

    /**
     * Every argument passes the Kotlin null check before any field is assigned, so a null throws
     * and no object is returned. Each check's message uses the JSON key rather than the parameter
     * name.
     */
    public VipInfoByEntranceReqData(String appId, String accountType, String accountId, String entranceBizCode) {
        Intrinsics.checkNotNullParameter(appId, "app_id");
        Intrinsics.checkNotNullParameter(accountType, "account_type");
        Intrinsics.checkNotNullParameter(accountId, "account_id");
        Intrinsics.checkNotNullParameter(entranceBizCode, "entrance_biz_code");
        this.appId = appId;
        this.accountType = accountType;
        this.accountId = accountId;
        this.entranceBizCode = entranceBizCode;
    }

    public final String getAccountId() {
        return this.accountId;
    }

    public final String getAccountType() {
        return this.accountType;
    }

    public final String getAppId() {
        return this.appId;
    }

    public final String getEntranceBizCode() {
        return this.entranceBizCode;
    }

    @Override
    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof VipInfoByEntranceReqData) {
                VipInfoByEntranceReqData other = (VipInfoByEntranceReqData) object;
                // All four strings must match, compared null-safely in constructor order.
                if (Intrinsics.areEqual(this.appId, other.appId)
                        && Intrinsics.areEqual(this.accountType, other.accountType)
                        && Intrinsics.areEqual(this.accountId, other.accountId)
                        && Intrinsics.areEqual(this.entranceBizCode, other.entranceBizCode)) {
                    return true;
                }

                return false;
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Example: with four empty strings every step is 0. With only appId "1" (hash 49) and the
        // rest empty, the result is 49 * 31 * 31 * 31 = 1459759.
        String text = this.appId;
        int entranceBizCodeHash = 0;
        int appIdHash;
        if (text != null) {
            appIdHash = text.hashCode();
        } else {
            appIdHash = 0;
        }

        text = this.accountType;
        int accountTypeHash;
        if (text != null) {
            accountTypeHash = text.hashCode();
        } else {
            accountTypeHash = 0;
        }

        text = this.accountId;
        int accountIdHash;
        if (text != null) {
            accountIdHash = text.hashCode();
        } else {
            accountIdHash = 0;
        }

        text = this.entranceBizCode;
        if (text != null) {
            entranceBizCodeHash = text.hashCode();
        }

        return ((appIdHash * 31 + accountTypeHash) * 31 + accountIdHash) * 31 + entranceBizCodeHash;
    }

    @Override
    public String toString() {
        StringBuilder builder = CommonUtils.newBuilder("VipInfoByEntranceReqData(app_id=");
        builder.append(this.appId);
        builder.append(", account_type=");
        builder.append(this.accountType);
        builder.append(", account_id=");
        builder.append(this.accountId);
        builder.append(", entrance_biz_code=");
        return CommonUtils.appendToString(builder, this.entranceBizCode, ")");
    }
}
