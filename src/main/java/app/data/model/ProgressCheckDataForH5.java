/*
 * Holds the same progress fields as ProgressCheckData, except that the transaction id is a string.
 * A no-arg constructor yields zeros and an empty id, and a full constructor rejects a null id.
 * equals, hashCode and toString visit type, id, transaction status, delivery status and pay
 * status, in that order.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

import com.renvozo.account.util.CommonUtils;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressCheckDataForH5 {

    @SerializedName("delivery_status")
    private int deliveryStatus;

    @SerializedName("pay_status")
    private int payStatus;

    @SerializedName("transaction_id")
    private String transactionId;

    @SerializedName("transaction_status")
    private int transactionStatus;

    @SerializedName("transaction_type")
    private int transactionType;

    /**
     * Uses an empty id rather than null, so an object filled through this constructor with the
     * transaction_id key missing still has a non-null id.
     */
    public ProgressCheckDataForH5() {
        Intrinsics.checkNotNullParameter("", "transaction_id");
        this.transactionType = 0;
        this.transactionId = "";
        this.transactionStatus = 0;
        this.deliveryStatus = 0;
        this.payStatus = 0;
    }

    public ProgressCheckDataForH5(int transactionType, String transactionId, int transactionStatus, int deliveryStatus, int payStatus) {
        // Only the id is checked, and a null id throws before any field is set; the four ints are
        // stored exactly as given, with no range check.
        Intrinsics.checkNotNullParameter(transactionId, "transaction_id");
        this.transactionType = transactionType;
        this.transactionId = transactionId;
        this.transactionStatus = transactionStatus;
        this.deliveryStatus = deliveryStatus;
        this.payStatus = payStatus;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ProgressCheckDataForH5) {
                ProgressCheckDataForH5 data = (ProgressCheckDataForH5)other;
                // The id is compared null-safely and the four ints directly; every one of the five
                // fields must match.
                if (transactionType != data.transactionType || !Intrinsics.areEqual(transactionId, data.transactionId) || transactionStatus != data.transactionStatus || deliveryStatus != data.deliveryStatus || payStatus != data.payStatus) {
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
        int hash = transactionId != null ? transactionId.hashCode() : 0;
        // With type 1, an empty id (hash 0) and zero statuses: (((1*31+0)*31+0)*31+0)*31+0 =
        // 923521.
        return (((transactionType * 31 + hash) * 31 + transactionStatus) * 31 + deliveryStatus) * 31 + payStatus;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ProgressCheckDataForH5(");
        stringBuilder.append("transaction_type=");
        stringBuilder.append(this.transactionType);
        stringBuilder.append(", ");
        stringBuilder.append("transaction_id=");
        stringBuilder.append(this.transactionId);
        stringBuilder.append(", ");
        stringBuilder.append("transaction_status=");
        stringBuilder.append(this.transactionStatus);
        stringBuilder.append(", ");
        stringBuilder.append("delivery_status=");
        stringBuilder.append(this.deliveryStatus);
        stringBuilder.append(", ");
        stringBuilder.append("pay_status=");
        return CommonUtils.appendIntString(stringBuilder, this.payStatus, ")");
    }
}
