/*
 * Gson-mapped payment result holding an int transaction type and a transaction id string, with
 * equality, hashing and a text form over both.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * 支付结果
 */
public final class MDPayResultData {

  @SerializedName("transaction_type")
  private int transactionType;

  @SerializedName("transaction_id")
  private String transactionId;

  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof MDPayResultData) {
        MDPayResultData it = (MDPayResultData) other;
        if (transactionType == it.transactionType && Intrinsics.areEqual(this.transactionId, it.transactionId)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  /**
   * Type 3 with a null id hashes to 3 * 31 + 0 = 93; equal objects get equal hashes because both
   * methods use the same two fields.
   */
  public int hashCode() {
    int result = transactionType * 31;
    String value = this.transactionId;
    return result + (value != null ? value.hashCode() : 0);
  }

  public String toString() {
    return "MDPayResultData(transaction_type=" + transactionType + ", transaction_id=" + this.transactionId + ")";
  }
}
