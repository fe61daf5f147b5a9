/*
 * Gson-mapped holder of one transfer_id string, read through a getter, whose equality and hash
 * depend on that string alone, null included.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * 分流id
 */
public final class TransferIdData {

  @SerializedName("transfer_id")
  private String transferId;

  public final String getTransferId() {
    return this.transferId;
  }

  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof TransferIdData) {
        TransferIdData it = (TransferIdData) other;
        if (Intrinsics.areEqual(this.transferId, it.transferId)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  /**
   * Returns the string's own hash, or 0 for null, so the hash agrees with equals.
   */
  public int hashCode() {
    String value = this.transferId;
    return value != null ? value.hashCode() : 0;
  }

  public String toString() {
    return "TransferIdData(transfer_id=" + this.transferId + ")";
  }
}
