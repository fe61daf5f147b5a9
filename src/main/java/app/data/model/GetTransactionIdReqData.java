/*
 * Request body pairing a numeric app id with a purchase token string. The token must be non-null
 * at construction. equals, hashCode and toString cover both fields, id first.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

import com.renvozo.account.util.CommonUtils;

import kotlin.jvm.internal.Intrinsics;

public final class GetTransactionIdReqData {

    @SerializedName("app_id")
    private long appId;

    @SerializedName("purchase_tokens")
    private String purchaseTokens;

    public GetTransactionIdReqData(long appId, String purchaseTokens) {
        // Only the token is checked: a null throws before any assignment, while appId is a
        // primitive and cannot be null.
        Intrinsics.checkNotNullParameter(purchaseTokens, "purchase_tokens");
        this.appId = appId;
        this.purchaseTokens = purchaseTokens;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof GetTransactionIdReqData) {
                // The long id is compared first, so the string comparison runs only when the ids
                // match.
                if (appId != ((GetTransactionIdReqData)other).appId || !Intrinsics.areEqual(purchaseTokens, ((GetTransactionIdReqData)other).purchaseTokens)) {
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
        int hash = this.purchaseTokens != null ? this.purchaseTokens.hashCode() : 0;
        // Long.hashCode XORs the id's two 32-bit halves. For id 5 and a null token, the result is
        // 5*31 + 0 = 155.
        return Long.hashCode(this.appId) * 31 + hash;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("GetTransactionIdReqData(");
        stringBuilder.append("app_id=");
        stringBuilder.append(this.appId);
        stringBuilder.append(", ");
        stringBuilder.append("purchase_tokens=");
        return CommonUtils.appendTwoStrings(stringBuilder, this.purchaseTokens, ")");
    }
}
