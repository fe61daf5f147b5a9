/*
 * Builds the request body that asks for entrance products by app id and entrance business code,
 * serialized under the annotated JSON keys. The constructor fixes that pair, and two setters
 * change the business flag and the vip group afterwards; platform stays at -1. Equality and
 * hashing look only at app id and business code, so requests that differ just in flag, group or
 * platform count as equal.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;
import com.renvozo.account.util.CommonUtils;
import kotlin.jvm.internal.Intrinsics;

public final class EntranceProductByBizCodeReqData {

    @SerializedName("app_id")
    private long appId;

    @SerializedName("business_flag")
    private int businessFlag;

    @SerializedName("entrance_biz_code")
    private String entranceBizCode;

    @SerializedName("platform")
    private int platform;

    @SerializedName("vip_group")
    private String vipGroup;

    /**
     * Throws from the Kotlin null check if the business code is null, before any field is set; the
     * check's message names the JSON key. businessFlag is left at 0.
     */
    public EntranceProductByBizCodeReqData(long appId, String entranceBizCode) {
        Intrinsics.checkNotNullParameter(entranceBizCode, "entrance_biz_code");
        this.appId = appId;
        this.entranceBizCode = entranceBizCode;
        this.platform = -1;
        this.vipGroup = "";
    }

    public final long getAppId() {
        return this.appId;
    }

    public final int getBusinessFlag() {
        return this.businessFlag;
    }

    public final String getEntranceBizCode() {
        return this.entranceBizCode;
    }

    public final int getPlatform() {
        return this.platform;
    }

    public final String getVipGroup() {
        return this.vipGroup;
    }

    @Override
    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof EntranceProductByBizCodeReqData) {
                EntranceProductByBizCodeReqData other = (EntranceProductByBizCodeReqData) object;
                // Only app id and business code are compared, which keeps equals consistent with
                // hashCode.
                if (this.appId == other.appId && Intrinsics.areEqual(this.entranceBizCode, other.entranceBizCode)) {
                    return true;
                }

                return false;
            }

            return false;
        } else {
            return true;
        }
    }

    public final void setBusinessFlag(int businessFlag) {
        this.businessFlag = businessFlag;
    }

    /**
     * Null is rejected by the same Kotlin check. The group is not hashed, so changing it leaves
     * hashCode and equals unchanged.
     */
    public final void setVipGroup(String vipGroup) {
        Intrinsics.checkNotNullParameter(vipGroup, "<set-?>");
        this.vipGroup = vipGroup;
    }

    @Override
    public int hashCode() {
        // Example: appId 1 with a null code gives Long.hashCode(1) = 1, then 1 * 31 + 0 = 31.
        int result = Long.hashCode(this.appId);
        String text = this.entranceBizCode;
        int entranceBizCodeHash;
        if (text != null) {
            entranceBizCodeHash = text.hashCode();
        } else {
            entranceBizCodeHash = 0;
        }

        return result * 31 + entranceBizCodeHash;
    }

    @Override
    public String toString() {
        StringBuilder builder = CommonUtils.newBuilder("EntranceProductByBizCodeReqData(app_id=");
        builder.append(this.appId);
        builder.append(", entrance_biz_code=");
        return CommonUtils.appendToString(builder, this.entranceBizCode, ")");
    }
}
