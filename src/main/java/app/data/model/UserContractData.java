/*
 * Gson-mapped wrapper around one untyped data list, which starts as null rather than as an empty
 * list.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 *  合同查询返回
 */
public final class UserContractData {

  @SerializedName("data")
  private List<Object> data;

  /**
   * Because data starts null, readers must handle a missing list; equals treats two null lists as
   * equal, and hashCode returns 0 for null.
   */
  public UserContractData() {
    this.data = (List) null;
  }

  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof UserContractData) {
        UserContractData it = (UserContractData) other;
        if (Intrinsics.areEqual(this.data, it.data)) {
          return true;
        }
      }
      return false;
    } else {
        return true;
    }
  }

  public int hashCode() {
    List value = this.data;
    return value != null ? value.hashCode() : 0;
  }

  public String toString() {
    return "UserContractData(data=" + this.data + ")";
  }
}
