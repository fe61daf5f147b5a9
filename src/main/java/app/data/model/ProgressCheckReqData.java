/*
 * Request for a progress check: a required string transaction id and a boxed transaction type that
 * may be null, since the constructor does not check it. Both values are exposed read-only. equals,
 * hashCode and toString handle the type first and the id second.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

import com.renvozo.account.util.CommonUtils;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressCheckReqData {

    @SerializedName("transaction_id")
    private String transactionId;

    @SerializedName("transaction_type")
    private Integer transactionType;

    public ProgressCheckReqData(Integer transactionType, String transactionId) {
        // Only the id is checked; passing null for transactionType is accepted and stored as is.
        Intrinsics.checkNotNullParameter(transactionId, "transaction_id");
        this.transactionType = transactionType;
        this.transactionId = transactionId;
    }

    public final String getTransactionId() {
        return this.transactionId;
    }

    public final Integer getTransactionType() {
        return this.transactionType;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ProgressCheckReqData) {
                // Intrinsics.areEqual compares the Integer values through equals, not by
                // reference, so separately boxed equal numbers still match.
                if (!Intrinsics.areEqual(transactionType, ((ProgressCheckReqData)other).transactionType) || !Intrinsics.areEqual(transactionId, ((ProgressCheckReqData)other).transactionId)) {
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
        int hash = 0;
        // A null type and a type of 0 both contribute 0, so they hash alike, but equals still
        // tells them apart. For a null type and id "a", the result is 0*31 + 97 = 97.
        int hash2 = transactionType != null ? transactionType.hashCode() : 0;
        hash2 *= 31;
        if (transactionId != null) {
            hash = transactionId.hashCode();
        }
        return hash2 + hash;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ProgressCheckReqData(");
        stringBuilder.append("transaction_type=");
        stringBuilder.append(this.transactionType);
        stringBuilder.append(", ");
        stringBuilder.append("transaction_id=");
        return CommonUtils.appendTwoStrings(stringBuilder, this.transactionId, ")");
    }
}
