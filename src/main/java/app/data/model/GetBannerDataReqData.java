/*
 * Carries the two string parameters of a banner request. Both must be non-null at construction,
 * and both are exposed read-only. equals, hashCode and toString compare, hash and print the pair
 * in field order.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

import com.renvozo.account.util.CommonUtils;

import kotlin.jvm.internal.Intrinsics;

public final class GetBannerDataReqData {

    @SerializedName("entrance_biz_code")
    private String entranceBizCode;

    @SerializedName("material_partition_type")
    private String materialPartitionType;

    public GetBannerDataReqData(String entranceBizCode, String materialPartitionType) {
        // A null in either argument throws here, before any field is assigned; the second argument
        // is only the label used in the exception message.
        Intrinsics.checkNotNullParameter(entranceBizCode, "entrance_biz_code");
        Intrinsics.checkNotNullParameter(materialPartitionType, "material_partition_type");
        this.entranceBizCode = entranceBizCode;
        this.materialPartitionType = materialPartitionType;
    }

    public final String getEntranceBizCode() {
        return this.entranceBizCode;
    }

    public final String getMaterialPartitionType() {
        return this.materialPartitionType;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof GetBannerDataReqData) {
                // Both strings must match; the null handling inside Intrinsics.areEqual only
                // matters for instances whose fields were filled without going through the
                // constructor.
                if (!Intrinsics.areEqual(entranceBizCode, ((GetBannerDataReqData)other).entranceBizCode) || !Intrinsics.areEqual(materialPartitionType, ((GetBannerDataReqData)other).materialPartitionType)) {
                    return false;
                }
            }
            else {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        // The first string is weighted by 31 and the second is added as is. For example, "a" (hash
        // 97) and "b" (hash 98) give 97*31 + 98 = 3105.
        int hash = entranceBizCode != null ? entranceBizCode.hashCode() : 0;
        int prime = 31;
        int hash2 = hash * prime;
        hash = materialPartitionType != null ? materialPartitionType.hashCode() : 0;
        return hash2 + hash;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("GetBannerDataReqData(");
        stringBuilder.append("entrance_biz_code=");
        stringBuilder.append(this.entranceBizCode);
        stringBuilder.append(", ");
        stringBuilder.append("material_partition_type=");
        return CommonUtils.appendTwoStrings(stringBuilder, this.materialPartitionType, ")");
    }
}
