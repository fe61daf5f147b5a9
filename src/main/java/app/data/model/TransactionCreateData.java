/*
 * Models the result of creating a transaction: type code, transaction id, a financial content
 * string and a pay mode, all read by Gson. The strings default to empty and the ints to 0.
 * Equality, hashing and toString cover all four fields.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

public final class TransactionCreateData {
    @SerializedName("transaction_type")
    private int transactionType;

    @SerializedName("transaction_id")
    private String transactionId;

    @SerializedName("financial_content")
    private String financialContent;

    @SerializedName("pay_mode")
    private int payMode;

    /**
     * Gson uses this no-argument constructor, so both strings stay empty when their keys are
     * missing from the response.
     */
    public TransactionCreateData() {
        this.transactionId = "";
        this.financialContent = "";
    }

    /**
     * Getter "financial_content"
     */
    public final String getFinancialContent() {
        return this.financialContent;
    }

    /**
     * Getter "pay_mode"
     */
    public final int getPayMode() {
        return this.payMode;
    }

    /**
     * Getter "transaction_id"
     */
    public final String getTransactionId() {
        return this.transactionId;
    }

    /**
     * Getter "transaction_type"
     */
    public final int getTransactionType() {
        return this.transactionType;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof TransactionCreateData) && this.transactionType == ((TransactionCreateData) obj)
                    .transactionType && kotlin.jvm.internal.Intrinsics.areEqual(this.transactionId, ((TransactionCreateData) obj).transactionId) && kotlin.jvm.internal.Intrinsics.areEqual(this.financialContent, ((TransactionCreateData) obj).financialContent) && this.payMode == ((TransactionCreateData) obj).payMode;
        }
        return true;
    }

    public int hashCode() {
        // Starts from transactionType*31 and folds the rest in order. For type 1, two empty
        // strings and payMode 2: ((31+0)*31+0)*31+2 = 29793.
        int result = this.transactionType * 31;
        return ((result + (this.transactionId != null ? this.transactionId.hashCode() : 0)) * 31 + (this.financialContent != null ?
                this.financialContent.hashCode() : 0)) * 31 + this.payMode;
    }

    public String toString() {
        return "TransactionCreateData(transaction_type=" + this.transactionType + ", transaction_id=" + this.transactionId + ", " +
                "financial_content=" + this.financialContent + ", pay_mode=" + this.payMode + ')';
    }
}
