/*
 * Holds a redeem code length and a list of PrefixList entries, each with three strings:
 * prefix_regular, prefix_code_start and prefix_code_end. Equality recurses from the outer object
 * into each entry through the list's equals. Both levels hash exactly the fields they compare, in
 * the same order.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

import com.renvozo.account.util.CommonUtils;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class GetRedeemPrefixData {

    @SerializedName("prefix_list")
    private List<PrefixList> prefixList;

    @SerializedName("redeem_code_length")
    private int redeemCodeLength;

    public static final class PrefixList {

        @SerializedName("prefix_code_end")
        private String prefixCodeEnd;

        @SerializedName("prefix_code_start")
        private String prefixCodeStart;

        @SerializedName("prefix_regular")
        private String prefixRegular;

        public final String getPrefixRegular() {
            return this.prefixRegular;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof PrefixList) {
                    PrefixList prefixList = (PrefixList)other;
                    // All three strings must match, each compared null-safely with
                    // Intrinsics.areEqual.
                    if (!Intrinsics.areEqual(prefixRegular, prefixList.prefixRegular)
                        || !Intrinsics.areEqual(prefixCodeStart, prefixList.prefixCodeStart)
                        || !Intrinsics.areEqual(prefixCodeEnd, prefixList.prefixCodeEnd)) {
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
            // Folds the strings in the order prefixRegular, prefixCodeStart, prefixCodeEnd. With
            // only prefixRegular "a" set: 97*31 = 3007, then 3007*31 = 93217, plus 0 = 93217.
            int hash = prefixRegular != null ? prefixRegular.hashCode() : 0;
            int prime = 31;
            int hash2 = hash * prime;
            hash = prefixCodeStart != null ? prefixCodeStart.hashCode() : 0;
            hash2 = (hash2 + hash) * prime;
            hash = prefixCodeEnd != null ? prefixCodeEnd.hashCode() : 0;
            return hash2 + hash;
        }

        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("PrefixList(");
            stringBuilder.append("prefix_regular=");
            stringBuilder.append(this.prefixRegular);
            stringBuilder.append(", ");
            stringBuilder.append("prefix_code_start=");
            stringBuilder.append(this.prefixCodeStart);
            stringBuilder.append(", ");
            stringBuilder.append("prefix_code_end=");
            return CommonUtils.appendTwoStrings(stringBuilder, this.prefixCodeEnd, ")");
        }
    }

    public final List<PrefixList> getPrefixList() {
        return this.prefixList;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof GetRedeemPrefixData) {
                // Because || short-circuits, the lists are compared only when the lengths already
                // match.
                if (redeemCodeLength != ((GetRedeemPrefixData)other).redeemCodeLength || !Intrinsics.areEqual(prefixList, ((GetRedeemPrefixData)other).prefixList)) {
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
        // The length is weighted by 31 and the list hash is added; length 8 with a null list gives
        // 248.
        int hash = redeemCodeLength * 31;
        int hash2 = prefixList != null ? prefixList.hashCode() : 0;
        return hash + hash2;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("GetRedeemPrefixData(");
        stringBuilder.append("redeem_code_length=");
        stringBuilder.append(this.redeemCodeLength);
        stringBuilder.append(", ");
        stringBuilder.append("prefix_list=");
        // Prints the list through its toString, which for the usual list implementations calls
        // PrefixList.toString on each entry.
        stringBuilder.append(this.prefixList);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
