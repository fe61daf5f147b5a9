/*
 * Gson-mapped page of records: a cursor string and a list of untyped entries, starting as an empty
 * cursor and Kotlin's shared EmptyList.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

/**
 * 充值记录响应
 * @property cursor String 游标
 * @property list List 充值记录列表
 */
public final class MDReChargeData {

  @SerializedName("cursor")
  private String cursor;

  @SerializedName("list")
  private List<Object> list;

  /**
   * EmptyList.INSTANCE is a read-only singleton shared by every instance built here, so the
   * default list is not for adding elements.
   */
  public MDReChargeData() {
    List list = (List) EmptyList.INSTANCE;
    this.cursor = "";
    this.list = list;
  }

  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof MDReChargeData) {
        MDReChargeData it = (MDReChargeData) other;
        if (Intrinsics.areEqual(this.cursor, it.cursor) && Intrinsics.areEqual(this.list, it.list)) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }

  /**
   * The hash is hash(cursor) * 31 + hash(list), with null counting as 0; under the List contract
   * an empty list hashes to 1.
   */
  public int hashCode() {
    String cursorValue = this.cursor;
    int result = (cursorValue != null ? cursorValue.hashCode() : 0) * 31;
    List listValue = this.list;
    return result + (listValue != null ? listValue.hashCode() : 0);
  }

  public String toString() {
    return "MDReChargeData(cursor=" + this.cursor + ", list=" + this.list + ")";
  }
}
