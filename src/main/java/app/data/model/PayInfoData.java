/*
 * Immutable Gson-mapped payment info made of three strings (transaction id, data and order id),
 * with equality, hashing and a text form over all three.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class PayInfoData {

  @SerializedName("transactionId")
  private String transactionId;

  @SerializedName("data")
  private String data;


  @SerializedName("orderId")
  private String orderId;

  public PayInfoData(String transactionId, String data, String orderId) {
    super();
    this.transactionId = transactionId;
    this.data = data;
    this.orderId = orderId;
  }

  /**
   * Delegates to the main constructor with three empty strings, so an object built this way starts
   * with all fields non-null.
   */
  public PayInfoData() {
    this("", "", "");
  }

  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof PayInfoData) {
        PayInfoData it = (PayInfoData) other;
        if (Intrinsics.areEqual(this.transactionId, it.transactionId) && Intrinsics.areEqual(this.data, it.data) && Intrinsics.areEqual(this.orderId, it.orderId)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  /**
   * Chains the three string hashes with multiplier 31 in declaration order, with null counting as
   * 0, matching the fields equals compares.
   */
  public int hashCode() {
    String value = this.transactionId;
    int result = (value != null ? value.hashCode() : 0) * 31;
    value = this.data;
    result = (result + (value != null ? value.hashCode() : 0)) * 31;
    value = this.orderId;
    return result + (value != null ? value.hashCode() : 0);
  }

  public String toString() {
    return "PayInfoData(transactionId=" + this.transactionId + ", data=" + this.data + ", orderId=" + this.orderId + ")";
  }
}
