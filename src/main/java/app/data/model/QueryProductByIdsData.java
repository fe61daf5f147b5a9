/*
 * Holds two strings read from JSON: product_ids, kept as a single string, and country_code. With
 * no constructor setting them, either one is null when its key is absent. equals, hashCode and
 * toString use product_ids first and country_code second.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

import com.renvozo.account.util.CommonUtils;

import kotlin.jvm.internal.Intrinsics;

public final class QueryProductByIdsData {

    @SerializedName("country_code")
    private String countryCode;

    @SerializedName("product_ids")
    private String productIds;

    public final String getCountryCode() {
        return this.countryCode;
    }

    public final String getProductIds() {
        return this.productIds;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof QueryProductByIdsData) {
                // Both strings are compared null-safely, so two objects with both fields missing
                // are equal.
                if (!Intrinsics.areEqual(productIds, ((QueryProductByIdsData)other).productIds) || !Intrinsics.areEqual(countryCode, ((QueryProductByIdsData)other).countryCode)) {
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
        // For product_ids "a" and a null country code: 97*31 + 0 = 3007.
        int hash = productIds != null ? productIds.hashCode() : 0;
        int hash2 = 0;
        hash *= 31;
        if (countryCode != null) {
            hash2 = countryCode.hashCode();
        }
        return hash + hash2;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("QueryProductByIdsData(");
        stringBuilder.append("product_ids=");
        stringBuilder.append(this.productIds);
        stringBuilder.append(", ");
        stringBuilder.append("country_code=");
        // The country code and the closing parenthesis go to CommonUtils.appendTwoStrings, whose
        // return value is the result.
        return CommonUtils.appendTwoStrings(stringBuilder, this.countryCode, ")");
    }
}
