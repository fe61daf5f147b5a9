/*
 * Result of a transaction progress query: a long transaction id plus four int codes for
 * transaction type, transaction status, delivery status and pay status. All fields are read-only.
 * equals requires all five to match, and hashCode and toString use the same five in the same
 * order.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

import com.renvozo.account.util.CommonUtils;

public final class ProgressCheckData {

    @SerializedName("delivery_status")
    private int deliveryStatus;

    @SerializedName("pay_status")
    private int payStatus;

    @SerializedName("transaction_id")
    private long transactionId;

    @SerializedName("transaction_status")
    private int transactionStatus;

    @SerializedName("transaction_type")
    private int transactionType;

    public final int getDeliveryStatus() {
        return this.deliveryStatus;
    }

    public final int getPayStatus() {
        return this.payStatus;
    }

    public final long getTransactionId() {
        return this.transactionId;
    }

    public final int getTransactionStatus() {
        return this.transactionStatus;
    }

    public final int getTransactionType() {
        return this.transactionType;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ProgressCheckData) {
                ProgressCheckData data = (ProgressCheckData)other;
                // Written as a positive test, unlike the other equals methods here: true only when
                // all five fields match, and any mismatch falls through to false.
                if (transactionType == data.transactionType && transactionId == data.transactionId && transactionStatus == data.transactionStatus && deliveryStatus == data.deliveryStatus && payStatus == data.payStatus) {
                    return true;
                }
                return false;
            }
            // Reached for null or any other type.
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Each field is folded in with a factor of 31, and the long id is first reduced by
        // Long.hashCode. For type 1, id 2 and zeros elsewhere: 33*31*31*31 = 983103.
        return (((transactionType * 31 + Long.hashCode(transactionId)) * 31 + transactionStatus) * 31 + deliveryStatus) * 31 + payStatus;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ProgressCheckData(");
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
        // The pay status and the closing parenthesis go to CommonUtils.appendIntString, whose
        // return value is the result.
        return CommonUtils.appendIntString(stringBuilder, this.payStatus, ")");
    }
}
